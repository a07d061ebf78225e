package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * ScrollOverListView whose cover view (a copy of a list header) shows at the top once the header
 * in the list has scrolled past it.
 */
public class QuickReturnListView extends ScrollOverListView {

	private View goneView;
	private View inListView;
	private View coverView;

	public QuickReturnListView(Context context) {
		super(context);
	}

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The header above the in-list view; while any part of it shows, the cover stays hidden. */
	public void setFiterGoneView(View view) {
		this.goneView = view;
	}

	public void setCoverLayView(View inList, View cover) {
		this.inListView = inList;
		this.coverView = cover;
		cover.setVisibility(GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (coverView == null) {
			return;
		}
		boolean goneShown = goneView != null && goneView.getParent() == this && goneView.getBottom() > 0;
		boolean inListShown = inListView.getParent() == this && inListView.getTop() >= 0;
		coverView.setVisibility(!goneShown && !inListShown ? VISIBLE : GONE);
	}
}
