/*
 * Shows a row of up to three suggested search keys behind a fixed prompt, each an underlined red
 * text that reports its own text to a listener when tapped. setRecommendKeys rebuilds the row from
 * scratch on each call. The listener is read at click time, so it may be set before or after the
 * keys.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 动态搜索词
 */
public class SearchRecommonKeyView extends LinearLayout {
	
	private LinearLayout contentLayout;

	/**
	 * Null until set; taps are ignored while it is null.
	 */
	private OnRecommonKeyClickListener clickListener;
	
	public SearchRecommonKeyView(Context context) {
		super(context);
		initView();
	}

	public SearchRecommonKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layer_search_recommon_key, this);
		contentLayout = (LinearLayout) findViewById(R.id.layout_key_content);
	}
	
	public void setRecommendKeys(List<String> keys) {
		// A null or empty list returns early, leaving the visibility and the previously shown keys
		// unchanged.
		if (ToastUtil.isEmpty(keys)) {
			return;
		}
		setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(createHeaderView());
		for (int i = 0; i < keys.size(); i++) {
			// Only indices 0 to 2 are added, so a list of five keys shows the first three.
			if (i > 2) {
				break;
			}
			contentLayout.addView(createKeyView(keys.get(i)));
		}
	}
	
	private TextView createHeaderView() {
		LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, DensityUtils.dip2px(getContext(), 10), 0);
		TextView headerView = new TextView(getContext());
		headerView.setTextSize(18);
		headerView.setSingleLine();
		headerView.setTextColor(getContext().getResources().getColor(R.color.black));
		headerView.setLayoutParams(lp);
		headerView.setText("您要找的是不是:");
		return headerView;
	}
	
	private TextView createKeyView(final String key) {
		LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, DensityUtils.dip2px(getContext(), 10), 0);
		final TextView keyView = new TextView(getContext());
		keyView.setTextSize(18);
		keyView.setTextColor(getContext().getResources().getColor(R.color.red_normal));
        // Width is capped at 200dp on a single line, so long keys are cut off.
        keyView.setMaxWidth(DensityUtils.dip2px(getContext(), 200));
        keyView.setSingleLine();
        keyView.setLayoutParams(lp);
        // ORs in the underline flag so the paint's existing flags are kept.
        keyView.getPaint().setFlags(keyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // An empty key leaves the view without text, and a tap on it then reports an empty string.
        if (StringUtil2.isNotEmpty(key)) {
    		keyView.setText(key);
        }
        keyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onKeyClick(keyView.getText().toString());
				}
			}
		});
		return keyView;
	}
	
	public void setOnRecommonKeyClickListener(OnRecommonKeyClickListener listener) {
		this.clickListener = listener;
	}
	
	public interface OnRecommonKeyClickListener {
		
		public void onKeyClick(String key);
	}
}
