package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView with a pull-down refresh header and a load-more footer.
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	public interface PullDownListener extends OnPullDownListener {
	}

	public interface OnListViewScrollListener {
		void onScrollChanged(int scrollY);

		void onScroll(AbsListView list, int firstVisibleItem, int visibleCount, int totalCount);
	}

	private final FrameLayout headerView;
	private final FrameLayout footerView;
	private final int pullDistance;
	private OnPullDownListener pullDownListener;
	private OnListViewScrollListener scrollListener;
	private final List<OnTouchListener> touchListeners = new ArrayList<>();
	private boolean headerEnabled;
	private boolean footerShown;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public ScrollOverListView(Context context) {
		this(context, null);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = newProgressRow(context);
		footerView = newProgressRow(context);
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		setRowVisible(headerView, false);
		setRowVisible(footerView, false);
		super.setOnScrollListener(this);
	}

	private static FrameLayout newProgressRow(Context context) {
		FrameLayout row = new FrameLayout(context);
		ProgressBar bar = new ProgressBar(context);
		row.addView(bar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		return row;
	}

	private void setRowVisible(View row, boolean visible) {
		row.setLayoutParams(new AbsListView.LayoutParams(-1, visible ? pullDistance : 1, ITEM_VIEW_TYPE_HEADER_OR_FOOTER));
		row.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.pullDownListener = listener;
	}

	public void setOnListViewScrollListener(OnListViewScrollListener listener) {
		this.scrollListener = listener;
	}

	public void addOnTouchListener(OnTouchListener listener) {
		touchListeners.add(listener);
	}

	public void setListTouchListener(OnTouchListener listener) {
		addOnTouchListener(listener);
	}

	public View getPullHeaderView() {
		return headerView;
	}

	public void setShowHeader() {
		headerEnabled = true;
	}

	public void setHideHeader() {
		headerEnabled = false;
	}

	public void setShowFooter() {
		footerShown = true;
		setRowVisible(footerView, true);
	}

	public void setHideFooter() {
		footerShown = false;
		loadingMore = false;
		setRowVisible(footerView, false);
	}

	public void startRefresh() {
		refreshing = true;
		setRowVisible(headerView, true);
		setSelection(0);
		if (pullDownListener != null) {
			pullDownListener.onRefresh();
		}
	}

	public void refreshComplete() {
		refreshing = false;
		setRowVisible(headerView, false);
	}

	public void loadMoreComplete() {
		loadingMore = false;
	}

	public void onRefreshComplete() {
		refreshComplete();
	}

	public void stopRefresh() {
		refreshComplete();
	}

	public void finishRefresh() {
		refreshComplete();
	}

	public void notifyRefreshComplete() {
		refreshComplete();
	}

	public void onLoadMoreComplete() {
		loadMoreComplete();
	}

	public void stopLoadMore() {
		loadMoreComplete();
	}

	public void getMoreComplete() {
		loadMoreComplete();
	}

	public void finishLoadMore() {
		loadMoreComplete();
	}

	public void onMoreComplete() {
		loadMoreComplete();
	}

	public void notifyLoadComplete() {
		loadMoreComplete();
	}

	public void loadComplete() {
		loadMoreComplete();
	}

	public boolean isAtBottom() {
		return getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		for (OnTouchListener l : touchListeners) {
			l.onTouch(this, ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (headerEnabled && !refreshing && downY >= 0 && ev.getY() - downY > pullDistance
						&& getFirstVisiblePosition() == 0) {
					startRefresh();
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScrollChanged(firstVisibleItem);
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (footerShown && !loadingMore && !refreshing && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && pullDownListener != null) {
			loadingMore = true;
			pullDownListener.onMore();
		}
	}
}
