package com.belvilor.android.demo.ui.extendviews.viewpagertransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base class for a {@link android.support.v4.view.ViewPager.PageTransformer}
 * that will perform animations when a page is scrolled by applying a transformation on each page.
 */
public abstract class VerticalBaseTransformer implements ViewPager.PageTransformer {

    /**
     * The page is reset first, so every call starts from a neutral state. Then the subclass
     * transform runs, and the extra hook runs last, so it can override both.
     */
    @Override
    public void transformPage(View view, float position) {
        resetPage(view, position);
        transformItem(view, position);
        applyExtraTransform(view, position);
    }

    /* Whether pages outside the visible range are hidden */
    protected boolean shouldFade() {
        return true;
    }

    /* Whether pages keep their vertical position instead of being offset by the scroll position */
    protected boolean isPositionFixed() {
        return false;
    }

    protected void resetPage(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationX(0);
        // With height 800 and position 1, translationY is -800. Subclasses that override
        // isPositionFixed to return true get 0 instead.
        view.setTranslationY(isPositionFixed() ? 0 : -height * position);

        if (shouldFade()) {
            // There is no gradual fade. A page one full position or more away is fully
            // transparent, and anything strictly between -1 and 1 is opaque.
            view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            view.setAlpha(1);
        }
    }

    protected abstract void transformItem(View view, float position);

    protected void applyExtraTransform(View view, float position) {
        // Do nothing
    }

    /**
     * Returns the larger of the two values, so it clamps val to at least min. For example,
     * min(0.3f, 0.5f) returns 0.5f.
     */
    protected static final float min(float val, float min) {
        return val < min ? min : val;
    }
}
