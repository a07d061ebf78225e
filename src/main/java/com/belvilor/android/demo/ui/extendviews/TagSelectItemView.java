/*
 * Every constructor inflates a tag layout into this view, and the view shows one tag label whose
 * text setTagTv wraps in hash marks.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

public class TagSelectItemView extends RelativeLayout {

    private TextView tagTextView;

    public TagSelectItemView(Context context) {
        super(context);
        initView();
    }

    public TagSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagSelectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_tag_select_view, this);
        tagTextView = (TextView) findViewById(R.id.tv_tag_item_view);
    }

    /**
     * Call only after construction has inflated the layout. For example, "travel" is shown as "#
     * travel #", and a null argument shows "# null #".
     */
    public void setTagTv(String tagText) {
        tagTextView.setText("# "+tagText+" #");
    }
}
