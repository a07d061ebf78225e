package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PageIndicatorFirstClick;
import unnamed.PageIndicatorRunnable;

/**
 * Tab strip over a ViewPager: one text tab per page title and an underline under the selected tab.
 */
public class PageSlidingIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	public interface OnSelectTabClickListener {
		void onSelectTab(int index);
	}

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnSelectTabClickListener selectTabClickListener;
	private int currentPosition;
	private float currentOffset;
	private boolean shouldExpand;
	private int textSize;
	private int textColor = Color.WHITE;
	private int selectColor = Color.WHITE;

	public PageSlidingIndicator(Context context) {
		this(context, null);
	}

	public PageSlidingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(-1, -1));
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			FrameLayout tab = new FrameLayout(getContext());
			TextView text = new TextView(getContext());
			text.setText(pager.getAdapter().getPageTitle(i));
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			int pad = textSize;
			text.setPadding(pad, 0, pad, 0);
			tab.addView(text, new FrameLayout.LayoutParams(-1, -1));
			tab.setOnClickListener(PageIndicatorFirstClick.create(this, i));
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, -1, 1f) : new LinearLayout.LayoutParams(-2, -1));
		}
		updateTabStyles();
	}

	public static void onFirstTabViewClick(PageSlidingIndicator indicator, int index, View view) {
		if (indicator.selectTabClickListener != null) {
			indicator.selectTabClickListener.onSelectTab(index);
		} else {
			indicator.pager.setCurrentItem(index);
		}
	}

	public static void onTabViewPosted(PageSlidingIndicator indicator, View view) {
		indicator.smoothScrollTo(view.getLeft() - (indicator.getWidth() - view.getWidth()) / 2, 0);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			FrameLayout tab = (FrameLayout) tabsContainer.getChildAt(i);
			TextView text = (TextView) tab.getChildAt(0);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			text.setTextColor(i == currentPosition ? selectColor : textColor);
		}
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setOnSelectTabClickListener(OnSelectTabClickListener listener) {
		this.selectTabClickListener = listener;
	}

	public void setCurrentItem(int index) {
		pager.setCurrentItem(index);
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setTextSize(int px) {
		this.textSize = px;
		updateTabStyles();
	}

	public void setTextColor(int colorRes) {
		this.textColor = ContextCompat.getColor(getContext(), colorRes);
		updateTabStyles();
	}

	public void setSelectTabColor(int colorRes) {
		this.selectColor = ContextCompat.getColor(getContext(), colorRes);
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentOffset > 0) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		paint.setColor(selectColor);
		int h = getHeight();
		canvas.drawRect(left, h - textSize / 6f, right, h, paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentOffset = positionOffset;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		currentOffset = 0;
		updateTabStyles();
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			post(PageIndicatorRunnable.create(this, tab));
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
