/*
 * Shows one page of a banner carousel: a banner's picture, with taps reported along with the
 * banner and its position to a single registered listener. setBanner loads the image at once,
 * while setPosition only stores the index that is handed back on click.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.Banner;
import com.belvilor.android.demo.R;

import unnamed.ImageLoader2;

public class BannerItemView extends RelativeLayout implements View.OnClickListener {

	private Banner banner;

	private int position;

	private ImageView imageView;

	private OnBannerItemClickListener clickListener;

	public BannerItemView(Context context) {
		super(context);
		initView();
	}

	public BannerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BannerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_banner_item_view, this);
		imageView = (ImageView) findViewById(R.id.img_banner);
		setOnClickListener(this);
	}

	public void setBanner(Banner banner) {
		// A null banner is ignored, leaving the previous banner and image in place.
		if (banner != null) {
			this.banner = banner;
			loadImage();
		}
	}

	/**
	 * onClick reports whatever index is stored here, which is 0 until this is called.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		this.clickListener = listener;
	}

	private void loadImage(){
		ImageLoader2.display(banner.picUrl, imageView);
	}

	@Override
	public void onClick(View v) {
		// Taps are reported only once a listener is set. Before that they are dropped.
		if(v == this && clickListener != null){
			clickListener.onBannerItemClick(this, banner, position);
		}
	}

	public interface OnBannerItemClickListener{

		/**
		 * Listen Ad itemView click
		 * @param view 点击的itemView
		 * @param position banner在list中的position
		 */
		void onBannerItemClick(BannerItemView view, Banner banner, int position);
	}
}
