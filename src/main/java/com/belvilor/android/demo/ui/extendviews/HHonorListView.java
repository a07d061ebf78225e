/*
 * Horizontal scrolling row that builds one child view per adapter item into an inner LinearLayout,
 * sizing items so at most four fit across the screen. It tracks a selected index and colours that
 * item's tv_game_name text blue and the rest dark. Taps on other items go to an
 * OnHonorItemClickListener, and scroll changes go to an OnHScrollListener.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

/**
 * Honor List View
 */
public class HHonorListView extends HorizontalScrollView {

	private int dividerWidth;
	/**
	 * One LayoutParams instance is shared by every item added in setAdapter, so changing it
	 * changes all of them.
	 */
	private LinearLayout.LayoutParams itemParams;
	private LinearLayout container;
	private BaseAdapter adapter;
	private List<View> itemViews;
	/**
	 * Index of the highlighted item. It starts at 0 and is reset by each setAdapter call.
	 */
	private int selectedIndex;

	private OnHonorItemClickListener itemClickListener;
	private OnHScrollListener scrollListener;

	public HHonorListView(Context context) {
		super(context);

		init();
	}

	public HHonorListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public void init() {
		this.dividerWidth = DensityUtils.dp2px(getContext(), 8);
		itemViews = new ArrayList<View>();
		itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		itemParams.gravity = Gravity.CENTER;
		
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void setDivider(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}

	/**
	 * Each item view must contain a TextView with id tv_game_name, or setTextColor is called on
	 * null. A position outside the item range leaves every item in the normal colour.
	 */
	public void highlightItem(int position) {
		selectedIndex = position;
		for (int i = 0; i < itemViews.size(); i++) {
			View view = itemViews.get(i);
			if (i != position) {
				((TextView) view.findViewById(R.id.tv_game_name)).setTextColor(getContext().getResources().getColor(R.color.text_color_main_light_black));
			} else {
				((TextView) view.findViewById(R.id.tv_game_name)).setTextColor(getContext().getResources().getColor(R.color.blue_normal));
			}
		}
	}

	public void resetSelection() {
		this.selectedIndex = 0;
	}

	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Selection returns to 0, but no item is coloured until highlightItem is called.
		resetSelection();
		itemViews.clear();
		container.removeAllViews();
		this.adapter = adapter;
		if (this.adapter != null) {
			int count = adapter.getCount();
			for (int position = 0; position < count; position++) {
				final int pos = position;
				final View view = adapter.getView(position, null, null);
				itemViews.add(view);
				// Fewer than four items share the screen width equally; four or more get a quarter
				// each and the row scrolls. On a 1080 px screen, 3 items are 360 px wide and 6
				// items are 270 px, 1620 px in all. With zero items the loop body never runs, so
				// there is no division by zero.
				if (count < 4) {
					itemParams.width = DensityUtils.getScreenWidth(getContext()) / count;
				} else {
					itemParams.width = DensityUtils.getScreenWidth(getContext()) / 4;
				}

				container.addView(view, itemParams);

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on the selected item is ignored. Without a listener, taps change
						// neither the selection nor the colours.
						if (selectedIndex == pos) {
							return;
						}
						if (itemClickListener != null) {
							selectedIndex = pos;
							highlightItem(pos);
							itemClickListener.onItemClick(v, pos);
						}
					}
				});
			}
		}
	}

	private LinearLayout wrapItem(View view, int leftMargin, int rightMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.setMargins(leftMargin, 0, rightMargin, 0);

		LinearLayout container = new LinearLayout(getContext());
		container.setLayoutParams(params);
		params.gravity = Gravity.CENTER;

		container.addView(view);
		return container;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener sees the new offsets before the superclass handles the change.
		if (scrollListener != null) {
			scrollListener.onScrolled(this, getScrollX(), getScrollY());
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnItemClickListener(OnHonorItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnHScrollListener(OnHScrollListener listener) {
		this.scrollListener = listener;
	}

	public interface OnHScrollListener {
		void onScrolled(View listview, int x, int y);
	}

	public interface OnHonorItemClickListener {
		void onItemClick(View view, int position);
	}
}
