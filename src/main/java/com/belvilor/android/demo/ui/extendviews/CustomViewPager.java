/*
 * A ViewPager whose touch paging can be switched off with setScanScroll(false). Both touch hooks
 * then return false without calling the ViewPager code, so swipes neither change the page nor are
 * consumed, while setCurrentItem still works.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以全面禁止（扫描，滚动）viewpager的滚动事件的ViewPager.
 *
 */
public class CustomViewPager extends ViewPager {
    //是否可以扫描滚动
    private boolean scanEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean enable) {
        scanEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scanEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanEnabled && super.onTouchEvent(event);
    }
}
