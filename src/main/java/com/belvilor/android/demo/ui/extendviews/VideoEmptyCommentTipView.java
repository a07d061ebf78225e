/*
 * Wraps an empty-comment tip layout that starts hidden and is toggled by show() and hide(). A tap
 * on the tip goes to an OnEmptyCommentClickListener if one is set. Visibility changes apply to the
 * inner layout only; this view's own visibility is never changed.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;

public class VideoEmptyCommentTipView extends RelativeLayout implements
        View.OnClickListener {

    private OnEmptyCommentClickListener listener;
    private RelativeLayout emptyTipLayout;
    /**
     * Only the constructor that takes a String sets this; the attribute-based constructors leave
     * it null.
     */
    private String commentTip;

    public VideoEmptyCommentTipView(Context context, String commentTip) {
        super(context);
        inflate(getContext(), R.layout.include_face_video_comment_tip, this);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.rlayout_no_comment_tip);
        emptyTipLayout.setOnClickListener(this);
        // Every constructor hides the tip right after inflation, so it appears only after an
        // explicit show().
        hide();

        this.commentTip = commentTip;
    }

    public VideoEmptyCommentTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_face_video_comment_tip, this);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.rlayout_no_comment_tip);
        emptyTipLayout.setOnClickListener(this);
        hide();
    }

    public VideoEmptyCommentTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_face_video_comment_tip, this);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.rlayout_no_comment_tip);
        emptyTipLayout.setOnClickListener(this);
        hide();
    }

    public void setOnEmptyCommentClickListener(OnEmptyCommentClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        emptyTipLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        emptyTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the tip layout are forwarded, and nothing happens while no listener is
        // set.
        if (view == emptyTipLayout && listener != null) {
            listener.onEmptyCommentClick();
        }
    }

    public interface OnEmptyCommentClickListener {
        void onEmptyCommentClick();
    }
}
