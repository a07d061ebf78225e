/*
 * Full-screen player for either a FaceVideo, played through the proxy URL that ProxyCacheManager
 * builds from its play URL and wid, or a local file path, which must exist. A loading bar shows
 * until the player is prepared and again while it buffers. On completion the same path is handed
 * back to the view, and on error a dialog offers a retry or closing the page. Playback pauses in
 * onPause and restarts in onResume only after such a pause, and the share screen can open 500 ms
 * after start when the caller asks for it.
 */
package com.belvilor.android.demo.shoot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.BlutoothShareActivity;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.CommonDialog;
import unnamed.ProxyCacheManager;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class VideoViewActivity extends BaseActivity implements View.OnClickListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnPreparedListener {
	private String videoPath;

	private TextureVideoView videoView;
	private ImageView closeButton;
	private ProgressBar loadingBar;
	private FaceVideo faceVideo;

	public static void startWithFaceVideo(BaseActivity context, FaceVideo faceVideo, String referrer) {
		Intent intent = new Intent(context, VideoViewActivity.class);
		intent.putExtra("faceVideo", faceVideo);
		intent.putExtra("source_refer", referrer);
		context.startActivity(intent);
	}

	/**
	 * sharable becomes the showShare extra that onCreate checks to open the share screen.
	 */
	public static void startWithPath(BaseActivity context, String videoPath, boolean sharable, String referrer) {
		Intent intent = new Intent(context, VideoViewActivity.class);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("showShare", sharable);
		intent.putExtra("source_refer", referrer);
		context.startActivity(intent);
	}

	@Override
	public String getPageName() {
		return "video_prev";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videoview);

		videoPath = getIntent().getStringExtra("videoPath");
		faceVideo = (FaceVideo) getIntent().getSerializableExtra("faceVideo");
		// A FaceVideo takes priority over any videoPath extra, and its proxy URL is not checked
		// for existence.
		if (faceVideo != null) {
			videoPath = ProxyCacheManager.getInstance().getProxyUrl(faceVideo.getPlayUrl(), faceVideo.wid);
		} else if (StringUtil2.isEmpty(videoPath) || !new File(videoPath).exists()) {
			ToastUtil.show(getString(R.string.record_save_fail));
			finish();
			return;
		}

		closeButton = (ImageView) findViewById(R.id.iv_close_page);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading_video);
		videoView = (TextureVideoView) findViewById(R.id.iv_texture_vv);

		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnInfoListener(this);

		closeButton.setOnClickListener(this);

		setLoading(true);
		enableTransparentStatusBar();

		if (getIntent().getBooleanExtra("showShare", false)) {
			// The Handler is created on the main thread, so showShare runs there half a second
			// after onCreate.
			new Handler().postDelayed(
					() -> showShare(), 500);
		}
	}

	private void showShare() {
		BlutoothShareActivity.launchWithTransparency(mActivity, getPageName(), true);
	}

	/**
	 * Keeps onResume from calling start on the first resume, before the video has been paused.
	 */
	private boolean wasPaused;

	@Override
	protected void onResume() {
		super.onResume();

		if (wasPaused) {
			if (!videoView.isPlaying()) {
				videoView.start();
			}
		}
		wasPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		wasPaused = true;
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mediaPlayer) {
		setLoading(false);
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		// Handing the same path back to the view is the only step taken when playback ends.
		videoView.setVideoPath(videoPath);
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		setLoading(false);
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setMessage("视频播放出错");
		dialog.setSureButton("重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissIfActive();
				videoView.setVideoPath(videoPath);
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissIfActive();
				finish();

			}
		});

		dialog.showContent();
		// Returning true marks the error as handled by this dialog.
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// finish can run from onCreate before the views are looked up, so videoView may still be
		// null here.
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setLoading(boolean b) {
		loadingBar.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		switch (what) {
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				setLoading(true);
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				setLoading(false);
				break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		}
	}
}
