/*
 * Downloads a GIF and plays it a set number of times, showing a placeholder drawable meanwhile.
 * loadGif stores the listener and loop count and shows the placeholder. The download callback
 * decodes the file into gifController and posts updateGifRunnable, which swaps the GIF in and
 * calls startGif. Completion reaches the listener directly or, for single-loop GIFs, 1.5 s later
 * through handler. Every constructor casts the context to BaseActivity, so the view must live in
 * one.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import unnamed.CacheCleaner;
import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import unnamed.GifDownloader;

public class AsyncGifImageView extends GifImageView implements AnimationListener {

	private static final int MSG_HIDE_LOADING = 101;

	private BaseActivity activity;

	private GifDrawable gifController;

	private GifStateListener gifListener;

	private int loopCount = 0;

	public AsyncGifImageView(Context context) {
		super(context);
		activity = (BaseActivity) getContext();
	}

	public AsyncGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) getContext();
	}

	public AsyncGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (BaseActivity) getContext();
	}

	/**
	 * 加载gif图片
	 */
	public void loadGif(String url, int loopCount, Drawable loadingDrawable, GifStateListener listener) {
		// Clears a pending end notice left by a previous GIF so it cannot fire for this one.
		handler.removeMessages(MSG_HIDE_LOADING);
		this.gifListener = listener;
		// Counts below 1 become 1, so 0 or -3 plays the GIF once.
		this.loopCount = loopCount < 1 ? 1 : loopCount;
		setLoadingDrawable(loadingDrawable);

		GifDownloader.getInstance().download(1, url, CacheCleaner.getCacheDir(), new GifDownloader.Callback() {
			@Override
			public void onSuccess(File file) {
				if (file != null && file.exists()) {
					GifDrawableBuilder decoder = new GifDrawableBuilder();
					decoder.from(file);
					try {
						gifController = decoder.build();
						if (gifController != null) {
							// post runs the drawable swap and start on the UI thread, where view
							// changes must happen.
							post(updateGifRunnable);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// On failure the placeholder simply stays on screen.
			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	private void setLoadingDrawable(Drawable loadingDrawable) {
		if (loadingDrawable != null) {
			setImageDrawable(loadingDrawable);
			if (loadingDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) loadingDrawable).start();
			}
		}
	}

	private void startGif() {
		gifController.addAnimationListener(this);
		// Stopping first means setLoopCount and start begin from a halted drawable, and the
		// listener hears onStart before playback begins.
		gifController.stop();
		if (gifListener != null) {
			gifListener.onStart();
		}
		gifController.setLoopCount(loopCount);
		gifController.setSpeed(1f);
		gifController.start();
	}

	@Override
	public void onAnimationCompleted(int index) {
		// index counts from zero, so with loopCount 3 the last loop reports index 2.
		if (index == loopCount - 1) {
			if (gifListener != null) {
				// A single-loop GIF delays onLoopEnd by 1500 ms through handler, which also checks
				// that the activity is not finishing. Multi-loop GIFs notify at once.
				if (loopCount == 1) {
					handler.removeMessages(MSG_HIDE_LOADING);
					handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1500L);
				} else {
					gifListener.onLoopEnd();
				}
			}
		}
	}

	/**
	 * Detaches this view as animation listener and cancels the delayed notice, so gifListener
	 * hears nothing more. The drawable itself is not stopped here.
	 */
	public void stopGif() {
		if (gifController != null) {
			handler.removeMessages(MSG_HIDE_LOADING);
			gifController.removeAnimationListener(this);
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HIDE_LOADING:
					if (activity != null && !activity.isFinishing() && gifListener != null) {
						gifListener.onLoopEnd();
					}
					break;
			}
		}
	};


	private Runnable updateGifRunnable = new Runnable() {
		@Override
		public void run() {
			setImageDrawable(gifController);
			startGif();
		}
	};

	public interface GifStateListener {

		void onStart();

		void onLoopEnd();
	}
}
