/*
 * Lays pages out as a stack. Pages at position 0 or below move with the scroll, while the next
 * three positions are pinned behind the current page, each shrunk further and pushed down. Pages
 * beyond position 3 keep the base reset, which hides them.
 */
package com.belvilor.android.demo.ui.extendviews.viewpagertransformer;

import android.content.Context;
import android.view.View;

import unnamed.DensityUtils;

/**
 * Transformer that stacks the pages vertically, each following page scaled down and shifted by a dp based offset.
 */
public class VerticalStackTransformer extends VerticalBaseTransformer {
    private Context context;
    /**
     * Both values are in dp and are turned into pixels by DensityUtils.dip2px. For example, with a
     * width of 1000 px and 20 dp equal to 60 px, the scale at position 1 is 0.94.
     */
    private int stackOffset = 20;
    private int stackSpacing = 10;

    public VerticalStackTransformer(Context context) {
        this.context = context;
    }

    public VerticalStackTransformer(Context context, int offset, int spacing) {
        this.context = context;
        this.stackOffset = offset;
        this.stackSpacing = spacing;
    }

    @Override
    protected void transformItem(View view, float position) {
        if (position <= 0f) {
            view.setAlpha(1.0f);
            float translationY = 0.0f;
            view.setTranslationY(translationY);
            view.setClickable(true);
        } else if (position <= 3.0f) {
            float scale = (float) (view.getWidth() - (DensityUtils.dip2px(context, (stackOffset * position))))
                    / view.getWidth();
            view.setAlpha(1.0f);
            view.setClickable(false);
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // The first term cancels the pager's own offset. The second moves the center-scaled
            // page down so its bottom edge meets the unscaled one, and the third adds one spacing
            // per step.
            float translationY = -view.getHeight() * position
                    + view.getHeight() * 0.5f * (1 - scale) + DensityUtils.dip2px(context, stackSpacing) * position;
            view.setTranslationY(translationY);
        }
    }
}
