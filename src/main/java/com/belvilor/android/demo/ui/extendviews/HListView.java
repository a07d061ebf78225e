/*
 * Horizontal scrolling tab strip that wraps each adapter item in a LinearLayout with a left gap of
 * dividerWidth and adds it to an inner row. selectTab requires a TopicListAdapter. It swaps the
 * previous tab's icon to its normal image and the new tab's icon to its selected image, records
 * the index, and posts a runnable that centres the tab. Taps reach the OnItemClickListener through
 * notifyItemClick, which ignores the tab already selected. Static helpers expose the private click
 * and centring methods to outside code.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ArResContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.HListViewClickListener;
import unnamed.HListViewRunnable;
import unnamed.ImageLoader2;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.TopicListAdapter;

public class HListView extends HorizontalScrollView {

	/**
	 * Left gap before each item, 15 dp by default. setDivider affects only items built by a later
	 * setAdapter.
	 */
	private int dividerWidth;
	private LinearLayout.LayoutParams itemParams;
	private LinearLayout container;
	private BaseAdapter adapter;
	private List<View> itemViews;

	private OnItemClickListener itemClickListener;

	private Runnable scrollRunnable;

	/**
	 * Index of the tab showing its selected icon. It is changed only by selectTab and
	 * setSelectedIndex, not by taps.
	 */
	private int selectedIndex;

	public HListView(Context context) {
		super(context);

		init();
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		dividerWidth = DensityUtils.dp2px(getContext(), 15);
		itemViews = new ArrayList<View>();

		itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		itemParams.gravity = Gravity.CENTER_VERTICAL;

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	private LinearLayout wrapItem(View view, int leftMargin, int rightMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params.setMargins(leftMargin, 0, rightMargin, 0);
		view.setLayoutParams(params);

		LinearLayout container = new LinearLayout(getContext());
		container.addView(view);
		return container;
	}

	private void scheduleScrollTo(int selectedIndex) {
		// The children of container are the wrappers from wrapItem, so this gets the wrapper at
		// that index.
		final View itemView = container.getChildAt(selectedIndex);
		// Any scroll still pending is removed so only the latest selection scrolls. Posting moves
		// the scroll to a later pass of the message queue.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = HListViewRunnable.create(this, itemView);
		post(scrollRunnable);
	}

	private void centerItem(View itemView) {
		// Centres the item. With a 1080 px strip, an item at left 900 that is 200 px wide scrolls
		// to 900 - (1080 - 200) / 2 = 460. Negative targets for early items are clamped to 0 by
		// HorizontalScrollView.
		smoothScrollTo(itemView.getLeft() - (getWidth() - itemView.getWidth()) / 2, 0);
		// Clearing the field marks that no scroll is pending.
		scrollRunnable = null;
	}

	public void setDivider(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void selectTab(int selectedIndex) {
		// The adapter must be a TopicListAdapter, and selectedIndex must be a valid position in
		// both the list and itemViews, or get throws.
		List<ArResContent.ArTab> list = ((TopicListAdapter) adapter).getList();
		if(!ToastUtil.isEmpty(list)) {
			String selTabId = list.get(selectedIndex).tabId;
			String norTabId = null; 
			// The previous index gets the normal icon only if it lies inside the list; the new tab
			// always gets the selected icon.
			if(this.selectedIndex >= 0 && this.selectedIndex < list.size()) {
				norTabId = list.get(this.selectedIndex).tabId;
			}
			
			ImageView selImageView = (ImageView)itemViews.get(selectedIndex).findViewById(R.id.ic_beauty_ar_topic_pic);
			ImageView norImageView = norTabId != null ? (ImageView)itemViews.get(this.selectedIndex).findViewById(R.id.ic_beauty_ar_topic_pic) : null;
			if(!StringUtil2.isEmpty(norTabId)) {
				// HISTORY and HOT tabs use bundled drawables; every other tab loads its norPic or
				// selPic through ImageLoader2.
				if(ArResContent.HISTORY.equals(norTabId)) {
					ImageLoader2.displayRes(R.drawable.ic_sticker_topic_like_nor, norImageView);
				} else if(ArResContent.HOT.equals(norTabId)) {
					ImageLoader2.displayRes(R.drawable.ic_beauty_ar_recomm_hot_nor, norImageView);
				} else {
					ImageLoader2.display(list.get(this.selectedIndex).norPic, norImageView);
				}
			}

			if(ArResContent.HISTORY.equals(selTabId)) {
				ImageLoader2.displayRes(R.drawable.ic_sticker_topic_like_sel, selImageView);
			} else if(ArResContent.HOT.equals(selTabId)) {
				ImageLoader2.displayRes(R.drawable.ic_beauty_ar_recomm_hot_sel, selImageView);
			} else {
				ImageLoader2.display(list.get(selectedIndex).selPic, selImageView);
			}
			this.selectedIndex = selectedIndex;
			scheduleScrollTo(selectedIndex);
		}
	}
	
	public void setAdapter(BaseAdapter adapter) {
		itemViews.clear();
		container.removeAllViews();
		this.adapter = adapter;
		if (this.adapter != null) {
			// The item view itself, not its wrapper, is stored in itemViews and given the click
			// listener, so selectTab can find its icon by id.
			for (int position = 0; position < adapter.getCount(); position++) {
				final int pos = position;
				final View view = adapter.getView(position, null, null);
				LinearLayout container = wrapItem(view, dividerWidth, 0);
				itemViews.add(view);
				this.container.addView(container, itemParams);
				
				view.setOnClickListener(HListViewClickListener.create(this, pos));
			}
		}
	}

	private void notifyItemClick(int position, View view) {
		// Taps on the selected tab are dropped; the selection itself is not updated here.
		if (selectedIndex == position) {
			return;
		}
		if (itemClickListener != null) {
			itemClickListener.onItemClick(view, position);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public static void notifyItemClickFor(HListView listView, int position, View view) {
		listView.notifyItemClick(position, view);
	}
	
	public static void centerItemFor(HListView listView, View view) {
		listView.centerItem(view);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
