/*
 * Lays out an adapter's item views directly as children of a LinearLayout, without recycling, and
 * can separate them with colored divider views. setAdapter rebuilds all children on every call,
 * and refresh repeats it with the stored adapter. Divider height, divider color, the footer flag
 * and the click listener are read only while building, so they must be set before setAdapter or
 * followed by refresh.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ListBaseAdapter;

/**
 * 线性列表
 */
public class LinearListView extends LinearLayout implements View.OnClickListener {

	private ListBaseAdapter adapter;
	private int itemMargin;
	private int dividerHeight;//分隔线高度
	private int dividerColor;//分隔线颜色
	private int itemWidth = 0;
	private boolean footerEnabled = true;
	private View header;
	private OnLinearItemClickListener itemClickListener;

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearListView(Context context) {
		super(context);
	}

	public void setDivider(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
	
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public void setFooterEnabled(boolean footerEnabled) {
		this.footerEnabled = footerEnabled;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	
	public ListBaseAdapter getAdapter() {
		return adapter;
	}

	public void refresh() {
		if (adapter != null) {
			setAdapter(adapter);
		}
	}

	/**
	 * Example: 3 items with footerEnabled true and dividerHeight 2 give item, divider, item,
	 * divider, item, divider; with footerEnabled false the last divider is skipped, giving 5
	 * children.
	 */
	public void setAdapter(ListBaseAdapter adapter) {
		if (getChildCount() > 0) {
			removeAllViews();
		}
		if (header != null) {
			addView(header);
		}
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each view is built fresh with a null convertView and parent, so the adapter must
			// create its view without a parent.
			View view = adapter.getView(i, null, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (itemMargin > 0) {
				params.setMargins(itemMargin, 0, 0, 0);
			}
			view.setLayoutParams(params);
			// The position goes into the tag only when a listener exists, and onClick reads it
			// back; a listener set after setAdapter gets no clicks until refresh.
			if (itemClickListener != null) {
				view.setTag(i);
				view.setOnClickListener(this);
			}
			addView(view);
			if (footerEnabled) {
				addDivider();
			} else {
				if (i != adapter.getCount() - 1) {
					addDivider();
				}
			}
		}
	}

	private void addDivider() {
		// A height of zero or less, the default, adds no divider.
		if (dividerHeight > 0) {
			View view = new View(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
			view.setLayoutParams(params);
			view.setBackgroundColor(dividerColor);
			addView(view);
		}
	}

	public void setOnItemClickListener(OnLinearItemClickListener linearItemClickListener) {
		itemClickListener = linearItemClickListener;
	}

	@Override
	public void onClick(View v) {
		itemClickListener.onItemClick(this, v, (Integer) v.getTag());
	}

	public interface OnLinearItemClickListener {

		public void onItemClick(View parent, View view, int position);
	}
}
