/*
 * Cover picker for a recorded video: a MediaMetadataRetriever is opened on the record's video
 * (selfVideoPath for type 2, localPath otherwise), a thumbnail strip is filled from it, and an
 * image view shows the current cover. Dragging the strip sends a time to onPositionChanged, which
 * extracts that frame on a single worker thread and passes it back to the main thread with
 * MSG_SET_FRAME. For types other than 1 the handler switches the cover every 500 ms between the
 * last extracted frame (or imgUrl) and originImgUrl. Confirming saves the last extracted frame
 * over imgUrl. The retriever and mNotifyBitmap are shared between the worker and the main thread
 * under synchronized(this), and onDestroy shuts the executor down before releasing them.
 */
package com.belvilor.android.demo.shoot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.ui.VideoPosterSelecter;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.yixia.camera.MediaRecorderNative;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BitmapSaver;
import unnamed.LogUtil;
import unnamed.ImageLoader2;
import unnamed.DensityUtils;

/**
 * 视频封面截取
 *
 */
public class VideoPosterActivity extends BaseActivity implements View.OnClickListener,
		VideoPosterSelecter.OnScrolledListener {
	/**
	 * MSG_LOAD_ORIGIN and MSG_LOAD_FRAME re-post each other, so once one is sent they keep looping
	 * until both are removed.
	 */
	private static final int MSG_LOAD_ORIGIN = 1;
	private static final int MSG_LOAD_FRAME = 2;
	private static final int MSG_SET_FRAME = 3;

	private static final int FRAME_INTERVAL = 500;

	private MediaMetadataRetriever mMediaMetadataRetriever;
	private ImageView mPosterImage;
	private VideoPosterSelecter mVideoPosterSelecter;

	private ExecutorService mThumbnailThreadExecutor;

	/**
	 * Last frame pulled from the retriever, written by getScaledFrameAt on either thread and read
	 * by the handler and by onClick.
	 */
	private Bitmap mNotifyBitmap;

	private FaceRecord mFaceRecord;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_FRAME:
					if (mNotifyBitmap != null) {
						mPosterImage.setImageBitmap(mNotifyBitmap);
					} else {
						// With no extracted frame yet, the saved cover at imgUrl stands in.
						ImageLoader2.display(mFaceRecord.imgUrl, mPosterImage);
					}

					mHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGIN, FRAME_INTERVAL);
					break;
				case MSG_LOAD_ORIGIN:
					ImageLoader2.display(mFaceRecord.originImgUrl, mPosterImage);
					mHandler.sendEmptyMessageDelayed(MSG_LOAD_FRAME, FRAME_INTERVAL);
					break;
				case MSG_SET_FRAME:
					mPosterImage.setImageBitmap((Bitmap) msg.obj);
					break;
			}
		}
	};

	/**
	 * FaceRecord is passed as a Serializable extra and read back in onCreate under the same key.
	 */
	public static void start(Context context, FaceRecord faceRecord) {
		Intent starter = new Intent(context, VideoPosterActivity.class);
		starter.putExtra("faceRecord", faceRecord);
		context.startActivity(starter);
	}

	@Override
	public String getPageName() {
		return "edit_cover";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFullscreenLegacy();
		enableTransparentStatusBar();

		setContentView(R.layout.layer_video_crop_poster);
		mFaceRecord = (FaceRecord) getIntent().getSerializableExtra("faceRecord");
		// Only localPath is checked for existence here, even for type 2 records.
		if (mFaceRecord == null || !new File(mFaceRecord.localPath).exists()) {
			finish();
		} else {
			mMediaMetadataRetriever = new MediaMetadataRetriever();
			mMediaMetadataRetriever.setDataSource(mFaceRecord.type == 2 ? mFaceRecord.selfVideoPath
					: mFaceRecord.localPath);

			initViews();
			setPosterSize();

			loadPoster();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// nothing was set up when onCreate finished early
		if (mThumbnailThreadExecutor == null) {
			return;
		}
		mThumbnailThreadExecutor.shutdownNow();
		synchronized (this) {
			try {
				// Called under the same lock as getScaledFrameAt, so it cannot release the
				// retriever in the middle of a frame extraction on the worker.
				mMediaMetadataRetriever.release();
			} catch (java.io.IOException e) {
				LogUtil.logException(e);
			}
		}
		mVideoPosterSelecter.release();
		mHandler.removeMessages(MSG_SET_FRAME);
		// The alternation loop is only started for types other than 1, so only those have loop
		// messages to remove.
		if (mFaceRecord.type != 1) {
			mHandler.removeMessages(MSG_LOAD_ORIGIN);
			mHandler.removeMessages(MSG_LOAD_FRAME);
		}
		synchronized (this) {
			if (mNotifyBitmap != null) {
				mNotifyBitmap.recycle();
			}
		}
	}

	private void initViews() {
		// 视频截取
		int retrieverWidth = DensityUtils.dip2px(mActivity, 40f);
		int retrieverHeight = DensityUtils.dip2px(mActivity, 54f);
		int thumbnailBarWidth = DensityUtils.getScreenWidth(mActivity) - DensityUtils.dip2px(mActivity, 10f) * 2;
		// Integer division drops a partial cell: a 1080 px screen at density 3 gives a bar of 1080
		// - 60 = 1020 px and 120 px cells, so 8 thumbnails.
		int thumbnailBarCount = thumbnailBarWidth / retrieverWidth;

		mPosterImage = (ImageView) findViewById(R.id.iv_film_poster);
		mVideoPosterSelecter = (VideoPosterSelecter) findViewById(R.id.vps_poster);
		mVideoPosterSelecter.extractThumbnails(thumbnailBarWidth, mMediaMetadataRetriever, mFaceRecord, retrieverWidth,
				retrieverHeight, thumbnailBarCount);

		mVideoPosterSelecter.setOnScrolledListener(this);

		// 截取线程池
		mThumbnailThreadExecutor = Executors.newFixedThreadPool(1);

		findViewById(R.id.tv_crop_title_back).setOnClickListener(this);
		findViewById(R.id.iv_crop_poster_ok).setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) findViewById(R.id.tv_crop_title_back)
				.getLayoutParams();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			layoutParams1.topMargin = DensityUtils.dip2px(mActivity, 15f);
		} else {
			layoutParams1.topMargin = DensityUtils.dip2px(mActivity, 30f);
		}
		findViewById(R.id.tv_crop_title_back).setLayoutParams(layoutParams1);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) findViewById(R.id.iv_crop_poster_ok)
				.getLayoutParams();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			layoutParams2.topMargin = DensityUtils.dip2px(mActivity, 15f);
		} else {
			layoutParams2.topMargin = DensityUtils.dip2px(mActivity, 30f);
		}
		findViewById(R.id.iv_crop_poster_ok).setLayoutParams(layoutParams2);
	}

	private void setPosterSize() {
		// The layout params are changed in place; the new size is picked up on the next layout
		// pass.
		this.mPosterImage.getLayoutParams().width = MediaRecorderNative.VIDEO_HEIGHT_480;
		this.mPosterImage.getLayoutParams().height = MediaRecorderNative.VIDEO_WIDTH_640;
	}

	private void loadPoster() {
		if (!TextUtils.isEmpty(mFaceRecord.imgUrl) && new File(mFaceRecord.imgUrl).exists()) {
			// The cache entry is evicted so that a file rewritten earlier under the same path is
			// read again from disk.
			ImageLoader2.removeFromCache(mFaceRecord.imgUrl);
			ImageLoader2.display(mFaceRecord.imgUrl, mPosterImage);
			if (mFaceRecord.type != 1) {
				mHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGIN, FRAME_INTERVAL);
			}
			setPosterSize();
		} else {
			// Without a saved cover, the first frame is extracted on the main thread; getFrameAt
			// also stores it in mNotifyBitmap, so the loop's MSG_LOAD_FRAME shows it again.
			Bitmap b = getFrameAt(0);
			if (b != null) {
				mPosterImage.setImageBitmap(b);
				if (mFaceRecord.type != 1) {
					mHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGIN, FRAME_INTERVAL);
				}
				BitmapSaver.save(b, mFaceRecord.imgUrl, 100);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// There is no break, so after saving, the confirm button falls through to the back
			// action.
			case R.id.iv_crop_poster_ok:
				// 保存底片
				if (mNotifyBitmap != null) {
					BitmapSaver.save(mNotifyBitmap, mFaceRecord.imgUrl, 100);
				}
			case R.id.tv_crop_title_back: // 取消
				onBackPressed();
				break;
		}
	}

	// 滑动胶卷，显示最近帧
	@Override
	public void onPositionChanged(final long time) {
		// For type 2 the alternation stops while the user drags, so it does not overwrite the
		// frame being chosen; onDragEnd starts it again.
		if (mFaceRecord.type == 2) {
			mHandler.removeMessages(MSG_LOAD_ORIGIN);
			mHandler.removeMessages(MSG_LOAD_FRAME);
		}
		// getFrameAtTime reads this time as microseconds.
		mThumbnailThreadExecutor.execute(() -> showFrame(time));
	}

	/**
	 * Runs on the worker thread, so the bitmap is handed to the main thread by message instead of
	 * being set on the view here.
	 */
	private void showFrame(long time) {
		if (mActivity == null || mActivity.isFinishing())
			return;

		Bitmap b = getFrameAt(time);
		if (b != null) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_FRAME, b));
		}
	}

	// 滑动停止
	@Override
	public void onDragEnd() {
		// Resumes the alternation half a second after dragging stops.
		if (mFaceRecord.type == 2) {
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGIN, FRAME_INTERVAL);
		}
	}

	private Bitmap getFrameAt(long at) {
		return getScaledFrameAt(at, 0, 0);
	}

	/**
	 * A width or height of 0 returns the full-size frame.
	 */
	private Bitmap getScaledFrameAt(long at, int w, int h) {
		synchronized (this) {
			// Once onDestroy has shut the executor down, the retriever may already be released, so
			// no frame is read.
			if (mThumbnailThreadExecutor.isShutdown()) {
				return null;
			}
			mNotifyBitmap = mMediaMetadataRetriever.getFrameAtTime(at);
			if (w != 0 && h != 0) {
				mNotifyBitmap = ThumbnailUtils.extractThumbnail(mNotifyBitmap, w, h, 2);
			}

			return mNotifyBitmap;
		}
	}

}
