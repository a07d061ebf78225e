package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages horizontally or vertically.
 */
public class OrientedViewPager extends ViewPager {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private Orientation orientation = Orientation.HORIZONTAL;

	public OrientedViewPager(Context context) {
		super(context);
	}

	public OrientedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		if (orientation == Orientation.VERTICAL) {
			setOverScrollMode(OVER_SCROLL_NEVER);
			setPageTransformer(true, new PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					page.setTranslationX(page.getWidth() * -position);
					page.setTranslationY(position * page.getHeight());
				}
			});
		} else {
			setPageTransformer(false, null);
		}
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (orientation == Orientation.HORIZONTAL) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(orientation == Orientation.VERTICAL ? swapXY(ev) : ev);
	}
}
