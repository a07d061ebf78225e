/*
 * Shows up to 20 recommended impression tags inside an AddImpressionActivity, which must be the
 * view's context because initView casts it. loadImpressions stores the video and starts an
 * ImpressionLoader with RecomImpressionContent. renderImpressions rebuilds the tag rows, and each
 * tag gets its own ImpressionClickListener. The change button calls loadImpressions again with the
 * stored video and records a stats event.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.RecomImpressionContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;

import java.util.List;

import unnamed.ImpressionClickListener;
import unnamed.ImpressionLoader;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.DensityUtils;

/**
 * 查看推荐印象
 */
public class RecomImpressionView extends RelativeLayout implements View.OnClickListener {

	public FaceVideo faceVideo;
	private AddImpressionActivity activity;

	private LinearLayout contentLayout;
	private TextView changeView;
	
	public RecomImpressionView(Context context) {
		super(context);
		initView();
	}

	public RecomImpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RecomImpressionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
        // Casting the context here throws ClassCastException if the view is inflated anywhere
        // other than an AddImpressionActivity.
        this.activity = (AddImpressionActivity) getContext();
        LayoutInflater.from(this.activity).inflate(R.layout.layer_recom_impression, this);
		
		contentLayout = (LinearLayout) findViewById(R.id.ll_impression_content);
		changeView = (TextView) findViewById(R.id.tv_change_impression);
		
		changeView.setOnClickListener(this);
	}
	
	/**
	 * 加载印象数据
	 */
	public void loadImpressions(FaceVideo item) {
		this.faceVideo = item;
		new ImpressionLoader(this).start(RecomImpressionContent.class);
	}
	
	/**
	 * 设置数据 
	 */
	public void renderImpressions(List<Impression> list) {
		// An empty list returns before removeAllViews, so tags from the previous render stay on
		// screen.
		if (ToastUtil.isEmpty(list)) {
			return;
		}
		
		contentLayout.removeAllViews();
		LinearLayout layout = null;
		// The list is capped at 20 tags, so a 25-item list renders only indices 0 to 19.
		int count = list.size() > 20 ? 20 : list.size();
		for (int i = 0; i < count; i++) {
			if (list.get(i) == null) {
				continue;
			}
			// A new row starts at index remainders 0 and 2, so rows alternate two and three tags:
			// 20 items give rows 0-1, 2-4, 5-6, 7-9 and so on, 8 rows in all. A null entry at a
			// row-start index means no new row is opened, so the tags after it join the previous
			// row, or are dropped if no row exists yet.
			if (i % 5 == 0 || i % 5 == 2) {
				layout = getNewLayout();
				contentLayout.addView(layout);
			}
			if (layout != null) {
				layout.addView(createImpressionTag(list.get(i)));
			}
		}
	}
	
	private LinearLayout getNewLayout() {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Each row is centered horizontally and has a 15dp bottom margin to separate it from the
		// next row.
		layoutParams.setMargins(0, 0, 0, DensityUtils.dipToPx(activity, 15f));
		layout.setLayoutParams(layoutParams);
		
		return layout;
	}
	
	/**
	 * 创建印象标签
	 */
	private TextView createImpressionTag(Impression impression) {
		// The tag is inflated with no parent, so its LinearLayout params are built and set by hand
		// below.
		TextView tv = (TextView)inflate(activity, R.layout.include_layer_recom_impression_tag,  null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(DensityUtils.dipToPx(activity, 10f), 0, DensityUtils.dipToPx(activity, 10f), 0);
		tv.setLayoutParams(layoutParams);
		tv.setText(impression == null ? "" : impression.tagName);
		
		if (impression != null) {
			// tagCateId "1", "2" and "3" pick purple, green and blue backgrounds; any other id,
			// including null, falls through to yellow.
			if ("1".equals(impression.tagCateId)) {
				tv.setBackgroundResource(R.drawable.bg_impress_purple);
			} else if ("2".equals(impression.tagCateId)) {
				tv.setBackgroundResource(R.drawable.bg_impress_green);
			} else if ("3".equals(impression.tagCateId)) {
				tv.setBackgroundResource(R.drawable.bg_impress_blue);
			} else {
				tv.setBackgroundResource(R.drawable.bg_impress_yellow);
			}
		} else {
			tv.setBackgroundResource(R.drawable.bg_impress_yellow);
		}
		
		tv.setOnClickListener(new ImpressionClickListener(this, impression));
		
		return tv;
	}

	@Override
	public void onClick(View v) {
		// changeView is the only view this listener is registered on in initView.
		if (v == changeView) {
			loadImpressions(faceVideo);
			StatsReporter.getInstance().track("btncli", new String[]{"type:change_tags"});
		}
	}
}
