/*
 * A tip row that inflates its layout into itself and reports taps on its text to a single
 * TipClickListener. Each of the three constructors repeats the same inflate, lookup and listener
 * wiring. A tap made while no listener is set is dropped.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

import android.support.annotation.Nullable;

/**
 * 评论输入提示布局
 */
public class CommentInputTipView extends LinearLayout implements View.OnClickListener{

    private TipClickListener clickListener;
    private TextView tipText;

    public CommentInputTipView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views, so the lookup below finds the
        // tip text.
        inflate(getContext(), R.layout.include_comment_input_tip_view, this);
        tipText = (TextView) findViewById(R.id.tv_show_input_comment);
        tipText.setOnClickListener(this);
    }

    public CommentInputTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_comment_input_tip_view, this);
        tipText = (TextView) findViewById(R.id.tv_show_input_comment);
        tipText.setOnClickListener(this);
    }

    public CommentInputTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.include_comment_input_tip_view, this);
        tipText = (TextView) findViewById(R.id.tv_show_input_comment);
        tipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the tip text is registered here, so only its taps are forwarded.
        if(v==tipText && clickListener!=null){
            clickListener.onTipClick();
        }
    }

    public void setCommentInputTipClickListener(TipClickListener clickListener){
        // Setting a new listener replaces the previous one; passing null stops forwarding.
        this.clickListener = clickListener;
    }

    public interface TipClickListener{
        void onTipClick();
    }
}
