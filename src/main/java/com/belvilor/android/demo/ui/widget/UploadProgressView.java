package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Row showing the cover of the video being uploaded and the upload progress (0..100).
 */
public class UploadProgressView extends LinearLayout {

	private final ImageView imageView;
	private final ProgressBar progressBar;

	public UploadProgressView(Context context) {
		this(context, null);
	}

	public UploadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(size, size));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LayoutParams lp = new LayoutParams(0, -2, 1f);
		lp.gravity = android.view.Gravity.CENTER_VERTICAL;
		addView(progressBar, lp);
	}

	public void setUploadImg(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
