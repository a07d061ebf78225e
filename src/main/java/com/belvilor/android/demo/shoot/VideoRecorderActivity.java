/*
 * Runs a segmented video capture screen: each press and hold on the controller button records one
 * part at the chosen speed into the MediaObject that initRecorder creates, and the OK button saves
 * the parts. Saving goes through messageHandler, where MSG_SAVE_VIDEO polls the recorder's native
 * state once a second. exportVideo then runs ffmpeg-style commands on a worker thread to re-time
 * parts not at 1x, join all parts into OUT_VIDEO_PATH and, when music is set, mux in a cut music
 * track. onSaveFinished then builds a FaceRecord. onCreate does not create the recorder, yet
 * onResume and onPause use it without a null check, so a subclass has to call initRecorder first.
 */
package com.belvilor.android.demo.shoot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.VideoFilter;
import com.belvilor.android.demo.shoot.ui.ProgressView;
import com.belvilor.android.demo.shoot.ui.ShootArResourceView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.SwitchBeautyView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AddressDataLoader;
import unnamed.AuthorizationChecker;
import unnamed.CacheCleaner;
import unnamed.CircleLoadingDialog;
import unnamed.CommonDialog;
import unnamed.DensityUtils;
import unnamed.FfmpegCommand;
import unnamed.LogUtil;
import unnamed.ModelPathProvider;
import unnamed.MusicPlayer;
import unnamed.PrefsUtil;
import unnamed.RunnableFactory;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/** 
 * 文件名：VideoRecorderActivity.java
 * 功能：视频录制Activity
 */
public abstract class VideoRecorderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ShootArResourceView.OnItemClickListener, SwitchBeautyView.SwitchBeautyListener {

	/**
	 * Redraws the progress bar and reposts itself every 30 ms for as long as recording stays true.
	 */
	protected static final int MSG_REFRESH_PROGRESS = 0;

	/**
	 * startRecording posts this with a delay covering the remaining time, so recording stops by
	 * itself at maxDuration.
	 */
	protected static final int MSG_STOP_RECORD = 1;

	/**
	 * Re-posted each second while saving until the native state reports 100 (export) or -1
	 * (failure).
	 */
	protected static final int MSG_SAVE_VIDEO = 2;

	/**
	 * One-second tick that nudges the save dialog forward by one step until resetRecording removes
	 * it.
	 */
	protected static final int MSG_UPDATE_COUNT = 3;

	/**
	 * Shortest total length in ms that finishRecording accepts; the toast shows it in seconds
	 * (6000 / 1000 = 6).
	 */
	public static final int MIN_DURATION_MS = 6000;
	/**
	 * Cache directory for recorded parts; initRecorder creates it, and the joined video and cover
	 * image are kept here.
	 */
	public static final String TEMP_DIR = CacheCleaner.getCacheDir() + "temp/";

	protected static final String OUT_VIDEO_PATH = TEMP_DIR + "out.mp4";

	protected static final String OUT_IMAGE_PATH = TEMP_DIR + "out.jpg";

	/**
	 * cutMusic writes the trimmed track here; initRecorder and onDestroy delete it so mergeMusic
	 * cannot reuse a stale cut.
	 */
	public static final String CUT_MUSIC_PATH = CacheCleaner.getCacheDir() + "temp_cut_music.aac";

	public static final String DUET_PREFIX = CacheCleaner.getCacheDir() + "duet_";

	/**
	 * initViews checks the speed button at child index 4 - 2 = 2.
	 */
	private static final int DEFAULT_SPEED_INDEX = 4;

	protected ShootArResourceView arResourceView;

	protected ImageView controllerButton;

	protected ImageView deleteButton;

	protected ImageView okButton;

	protected ImageView arButton;

	protected ImageView musicButton;

	protected ImageView flashButton;

	protected ImageView countdownNumView;

	protected RadioGroup speedGroup;

	protected RelativeLayout filmArea;

	protected FrameLayout previewLayout;

	protected ProgressView progressView;


	/**
	 * Used in this class only for seekTo in deleteLastPart, to move music playback back to where
	 * the remaining recording ends.
	 */
	protected MusicPlayer durationCounter;

	protected ImageView filterTipView;

	protected TextView tipView;

	/**
	 * Created on the first finishRecording, with a maximum of 100.
	 */
	protected CircleLoadingDialog progressDialog;
	/**
	 * Null until initRecorder runs; the record touch listener checks for this.
	 */
	public MediaRecorderNative recorder;

	private CloseEditReceiver closeReceiver;
	/**保存时的进度*/
	private int recordProgress;

	/**
	 * Starts at 5 and drops by one each time the countdown animation ends.
	 */
	private int countdownValue;

	/**
	 * Stops a second countdown from starting while one is already running.
	 */
	private boolean countingDown;

	/**
	 * Speed factor copied into each new part; exportVideo re-times any part whose factor is not 1.
	 */
	protected float recordSpeed = 1.0f;

	/**
	 * True between startRecording and stopRecording, and also during a countdown, so the controls
	 * stay hidden.
	 */
	protected boolean recording;

	private float touchStartX = 0;

	/**
	 * Holds the recorded parts; its total duration drives the min and max checks.
	 */
	protected MediaObject mediaObject;

	/**
	 * Recording limit in ms, set through setDuration.
	 */
	protected int maxDuration;


	protected List<VideoFilter> filters;

	private CommonDialog exitDialog;

	/**
	 * Offset in seconds into the music track, used as the ffmpeg -ss value and, multiplied by
	 * 1000, for seeking.
	 */
	protected int clipStartSeconds;

	/**
	 * When null the microphone is recorded; otherwise the mic is off and the track is merged in on
	 * save.
	 */
	protected Music music;

	protected FaceRecord faceRecord;

	protected boolean fromDraft;

	/**
	 * Position in filters; swipes and the filter panel change it.
	 */
	protected int currentFilterIndex;

	private SwitchBeautyView beautyView;

	/**
	 * Finds the views, makes the film area 4:3 tall relative to screen width, checks the default
	 * speed, sets title margins and shows the filter button only when the external "res" folder
	 * has entries.
	 */
	protected void initViews() {
		filmArea = (RelativeLayout) findViewById(R.id.rl_film_area);
		// Multiply before dividing: a 1080 px wide screen gives 1080 * 4 / 3 = 1440 px.
		filmArea.getLayoutParams().height = DensityUtils.getScreenWidth(context) * 4 / 3;
		progressView = (ProgressView) findViewById(R.id.pv_film_bar);
		okButton = (ImageView) findViewById(R.id.iv_record_ok);
		deleteButton = (ImageView) findViewById(R.id.iv_record_del);
		arButton = (ImageView) findViewById(R.id.iv_record_ar);
		controllerButton = (ImageView) findViewById(R.id.iv_record_controller);
		musicButton = (ImageView) findViewById(R.id.iv_record_music);
		flashButton = (ImageView) findViewById(R.id.tv_camera_title_flash);
		countdownNumView = (ImageView) findViewById(R.id.tv_camera_countdown_num);
		speedGroup = (RadioGroup) findViewById(R.id.rg_film_speed_bar);
		((RadioButton) speedGroup.getChildAt(DEFAULT_SPEED_INDEX - 2)).toggle();
		filterTipView = (ImageView) findViewById(R.id.iv_filter_tp);
		tipView = (TextView) findViewById(R.id.tv_filter_name);
		arResourceView = (ShootArResourceView) findViewById(R.id.shoot_res_view);
		beautyView = (SwitchBeautyView) findViewById(R.id.switch_beauty_view);

		// The first-run hint stays until applyFilter or hideAllPanels stores false under this key.
		if (PrefsUtil.getBoolean("flag_first_enter_record", true)) {
			filterTipView.setVisibility(View.VISIBLE);
		}

		durationCounter = new MusicPlayer();

		// 调整top margin
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.tv_camera_title_back).getLayoutParams();
		// Top margin is 15 dp below API 19 and 30 dp from API 19 on; the flash button gets the
		// same treatment next.
		if (Build.VERSION.SDK_INT < 19) {
			params1.topMargin = DensityUtils.dip2px(context, 15f);
		} else {
			params1.topMargin = DensityUtils.dip2px(context, 30f);
		}
		findViewById(R.id.tv_camera_title_back).setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) findViewById(R.id.tv_camera_title_flash).getLayoutParams();
		if (Build.VERSION.SDK_INT < 19) {
			params2.topMargin = DensityUtils.dip2px(context, 15f);
		} else {
			params2.topMargin = DensityUtils.dip2px(context, 30f);

		}
		findViewById(R.id.tv_camera_title_flash).setLayoutParams(params2);


		// applyFilter repeats this folder check, so without it filters never switch.
		File sdcard = Environment.getExternalStorageDirectory();
		File efDirectory = new File(sdcard, "res");
		if (efDirectory.exists() && !ToastUtil.isEmpty(efDirectory.list())) {
			findViewById(R.id.tv_camera_title_filter).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_camera_title_filter).setVisibility(View.GONE);
		}
	}

	/**
	 * A single onClick handles every button; the controller uses a touch listener so that both
	 * press and release are seen.
	 */
	protected void bindListeners() {
		okButton.setOnClickListener(this);
		arButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		findViewById(R.id.tv_camera_title_back).setOnClickListener(this);
		findViewById(R.id.tv_camera_title_filter).setOnClickListener(this);
		findViewById(R.id.tv_camera_title_beauty).setOnClickListener(this);
		findViewById(R.id.tv_camera_title_countdown).setOnClickListener(this);
		findViewById(R.id.tv_camera_title_switch_camera).setOnClickListener(this);
		arResourceView.setOnClickListener(this);
		beautyView.setSwitchBeautyListener(this);
		findViewById(R.id.tv_camera_title_edit).setOnClickListener(this);
		speedGroup.setOnCheckedChangeListener(this);
		controllerButton.setOnTouchListener(recordTouchListener);
		filmArea.setOnTouchListener(filterSwipeListener);
	}

	/**
	 * 初始化录制控件
	 */
	protected void initRecorder() {
		// The cache directory must exist before it is handed to VCamera as the video cache path.
		File videoPath = new File(TEMP_DIR);
		if (!videoPath.exists()) {
			videoPath.mkdirs();
		}
		File cutMusic = new File(CUT_MUSIC_PATH);
		if (cutMusic.exists()) {
			cutMusic.delete();
		}

		VCamera.setVideoCachePath(videoPath.getPath());
		// 初始化拍摄SDK，必须
		VCamera.initialize(this);
		// Frees and then re-initialises the filter parser, so each recorder starts from fresh
		// parser state.
		UtilityAdapter.freeFilterParser();
		UtilityAdapter.initFilterParser();
		recorder = new MediaRecorderNative(context, false, previewLayout);
		// speedUpPart reads this same flag to decide whether to re-time an audio stream or drop
		// audio.
		recorder.setAudioRecord(music == null);

		// The current time is the output key, so each session gets a new MediaObject; the progress
		// bar is bound to it.
		mediaObject = recorder.setOutputDirectory(System.currentTimeMillis(), VCamera.getVideoCachePath());
		progressView.setData(mediaObject);
	}

	/**
	 * Pairs the filter_name and filter_pic arrays by position; type equals that position, and a
	 * missing icon gives resId 0.
	 */
	private void loadFilters() {
		filters = new ArrayList<VideoFilter>();
		String[] names = getResources().getStringArray(R.array.filter_name);
		TypedArray icons = getResources().obtainTypedArray(R.array.filter_pic);
		for (int i = 0; i < names.length; i++) {
			VideoFilter filter = new VideoFilter();
			filter.type = i;
			filter.name = names[i];
			filter.resId = icons.getResourceId(i, 0);
			filters.add(filter);
		}
		icons.recycle();
	}

	/**
	 * The original length and the maximum both go to the progress bar, and the maximum also limits
	 * recording.
	 */
	protected void setDuration(int originalSecond, int maxSecond) {
		maxDuration = maxSecond;
		progressView.setMaxDuration(originalSecond, maxDuration);
	}

	/**
	 * 录制结束
	 */
	protected void finishRecording() {
		// For example, 5500 ms recorded gives the minimum-time toast; the saving flag turns away a
		// second tap while a save is running.
		if (mediaObject.getDuration() < MIN_DURATION_MS) {
			ToastUtil.show(String.format(getString(R.string.record_min_time_tip), MIN_DURATION_MS / 1000));
		} else if (!saving) {
			saving = true;
			if (progressDialog == null) {
				progressDialog = new CircleLoadingDialog(context);
                progressDialog.setMaxProgress(100);
			}
			// The first increment shows the dialog at 1; the preview is stopped and the recorder
			// released before polling starts.
			incrementProgress();
			recorder.stopPreview();
			recorder.release();
			messageHandler.sendEmptyMessage(MSG_SAVE_VIDEO);
		}
	}

	private boolean saving;

	/**
	 * Builds a FaceRecord only after a successful export.
	 */
	protected void onSaveFinished(boolean success) {
		if (success) {
			createFaceRecord();
		}
	}

	/**
	 * Fills a new FaceRecord from the session user, fixed frame constants, the media duration and
	 * the output paths.
	 */
	public FaceRecord createFaceRecord() {
		faceRecord = new FaceRecord();
		DuiPaiUserInfo duiPaiUserInfo = Session.getInstance().getCurDpUserInfo();
		if (duiPaiUserInfo != null && StringUtil2.isNotEmpty(duiPaiUserInfo.uid)) {
			faceRecord.uid = Session.getInstance().getCurDpUserInfo().uid;
		}
		faceRecord.width = MediaRecorderBase.VIDEO_HEIGHT_480;
		faceRecord.height = MediaRecorderBase.VIDEO_WIDTH_640;
		faceRecord.duration = mediaObject.getDuration();
		faceRecord.localPath = OUT_VIDEO_PATH;
		faceRecord.imgUrl = OUT_IMAGE_PATH;
		faceRecord.duiPaiUserInfo = (Session.getInstance().getCurDpUserInfo());
		File finalVideoFile = new File(faceRecord.localPath);
		// fileSize is set only when the joined video exists on disk.
		if (finalVideoFile.exists()) {
			faceRecord.fileSize = finalVideoFile.length();
		}
		// The record type comes from the subclass's getRecordType().
		faceRecord.type = getRecordType();
		// The music and its JSON form are attached only when a track was chosen.
		if (music != null) {
			faceRecord.music = music;
			faceRecord.musicJson = faceRecord.getMusicJson();
		}
		return faceRecord;
	}

	protected abstract int getRecordType();

	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * builds the activity.
	 */
	protected Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_PROGRESS:
				// The refresh loop ends once recording is false or the activity is finishing.
				if (recorder != null && !isFinishing()) {
					if (progressView != null) {
						progressView.invalidate();
					}
					if (recording) {
						sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 30);
					}
				}
				break;
			case MSG_STOP_RECORD:
				// 停止录制
				stopRecording();
				break;
			case MSG_SAVE_VIDEO:
				// 保存视频
				int state = UtilityAdapter.FilterParserAction("", 5);
				// Each pass restarts the one-second progress tick, which repeats until
				// resetRecording removes it.
				removeMessages(MSG_UPDATE_COUNT);
				sendEmptyMessageDelayed(MSG_UPDATE_COUNT, 1000);
				// State 100 starts export, -1 resets and shows a failure toast, and any other
				// value polls again after a second.
				if (state == 100) {
					// 拼接视频
					exportVideo(mediaObject);
				} else if (state == -1) {
					resetRecording();
					ToastUtil.show(getString(R.string.record_save_fail));
				} else {
					messageHandler.sendEmptyMessageDelayed(MSG_SAVE_VIDEO, 1000);
				}
				break;
			case MSG_UPDATE_COUNT:
				incrementProgress();
				sendEmptyMessageDelayed(MSG_UPDATE_COUNT, 1000);
				break;
			// Message 4 hides the tip text; applyFilter and showStateTip post it 2 seconds ahead.
			case 4:
				tipView.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**保存进度（复位）*/
	protected void resetRecording() {
		// Used on save failure: clears progress and the saving flag, stops the tick and closes the
		// dialog.
		recordProgress = 0;
		saving = false;
		messageHandler.removeMessages(MSG_UPDATE_COUNT);
		if (progressDialog != null) {
			progressDialog.dismissIfAvailable();
		}
	}

	/**更新保存进度*/
	protected void updateProgress(int value) {
		// The value is stored only when the dialog exists, and showing it is repeated on each
		// update.
		if (progressDialog != null) {
			recordProgress = value;
			progressDialog.showIfAvailable();
            progressDialog.setProgress(recordProgress);
		}
	}

	/**增加保存进度*/
	protected void incrementProgress() {
		// Capped at 99, so the ticks never reach 100 alone; from 0 the first call gives 1.
		if (recordProgress < 99) {
			recordProgress++;
		}
		updateProgress(recordProgress);
	}

	/**
	 * Press starts a part and release stops it. Returning true keeps the view receiving the
	 * release after the press.
	 */
	private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (recorder == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!recording) {
					// At or past maxDuration a press does nothing; if the last part is marked for
					// deletion, the press only clears the mark.
					if (mediaObject.getDuration() >= maxDuration) {

					} else if (!discardMarkedPart()) {
						startRecording();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (recording) {
					stopRecording();
				}
				break;
			}
			return true;
		}
	};

	/**
	 * A horizontal drag decides the filter: more than 10 px right goes to the previous filter, and
	 * more than 10 px left goes to the next.
	 */
	private View.OnTouchListener filterSwipeListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// For example, down at x=100 and up at x=150 gives +50, so index 3 becomes 2;
				// index 0 stays at 0.
				if ((event.getX() - touchStartX) > 10) {
					if (currentFilterIndex > 0) {
						currentFilterIndex--;
						applyFilter(currentFilterIndex);
					}
				} else if ((event.getX() - touchStartX) < -10) {
					if (currentFilterIndex < filters.size() - 1) {
						currentFilterIndex++;
						applyFilter(currentFilterIndex);
					}
				} else {
					// A movement within 10 px counts as a tap and closes any open panel.
					hideAllPanels();
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Empty hook that subclasses can override for the music button.
	 */
	protected void onMusicClick() {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on until onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		enableTransparentStatusBar();
		ModelPathProvider.init(this);

		// When not authorized, the runnable from RunnableFactory is posted to the UI thread, and
		// setup continues either way.
		if (!AuthorizationChecker.isAuthorized(context)) {
			runOnUiThread(RunnableFactory.create());
		}
		loadFilters();
		registerCloseReceiver();
		AddressDataLoader.load();
	}

	private static void showAuthorizeHint() {
		ToastUtil.show("You should be authorized first!");
	}

	/**
	 * Lets another screen close this one with the action_close_video_edit broadcast; onDestroy
	 * unregisters it.
	 */
	private void registerCloseReceiver() {
		closeReceiver = new CloseEditReceiver();
		IntentFilter intentFilter = new IntentFilter("action_close_video_edit");
		registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		recorder.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The part in progress is stopped before the preview stops, so leaving the screen ends the
		// current segment.
		if (recording) {
			stopRecording();
		}
		recorder.stopPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed first so that no refresh, save poll or tip runs against a
		// destroyed activity.
		messageHandler.removeCallbacksAndMessages(null);
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		if (mediaObject != null) {
			mediaObject.cleanTheme();
		}
		if (recorder != null) {
			recorder.release();
		}

		File cutMusic = new File(CUT_MUSIC_PATH);
		if (cutMusic.exists()) {
			cutMusic.delete();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while recording; otherwise it closes the AR panel, then the beauty
		// panel, then asks before dropping recorded footage.
		if (!recording) {
			if (arResourceView.getVisibility() == View.VISIBLE) {
				arResourceView.hideFragments(context);
				arResourceView.setVisibility(View.GONE);
			} else if(beautyView.getVisibility() == View.VISIBLE) {
				beautyView.hide();
			} else if (mediaObject.getDuration() > 1) {
				if(exitDialog == null) {
					exitDialog = new CommonDialog(this);
				}
				exitDialog.setMessage(getResources().getString(R.string.record_camera_exit_dialog_message));
				exitDialog.setSureButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismissIfActive();
						finish();
					}
				});
				exitDialog.setCancelButton(R.string.app_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismissIfActive();
					}
				});
				exitDialog.showContent();
			} else {
				finish();
			}
		}
	}

	@Override
	public void finish() {
		// The exit dialog, the back button and the close broadcast all lead here, so
		// mediaObject.delete() runs before the activity finishes.
		if (mediaObject != null) {
			mediaObject.delete();
		}
		super.finish();
	}

	@Override
	public void onItemClick(int typeId, String label, String url, int index, String name, String ext) {
		switch (typeId) {
		case 0:
			if (index == 0 || TextUtils.isEmpty(url)) {
				recorder.setArPath(null);
			} else {
				recorder.setArPath(url);
				showStateTip(recorder.mCameraDisplay.getTriggerAction());
			}
			break;
		case 1:
			currentFilterIndex = index;
			applyFilter(currentFilterIndex);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (messageHandler.hasMessages(MSG_STOP_RECORD)) {
			messageHandler.removeMessages(MSG_STOP_RECORD);
		}
		// While the cut-music or beauty view is visible, any click acts as back instead of its own
		// action.
		if(findViewById(R.id.lv_cut_music_view).getVisibility() != View.VISIBLE && findViewById(R.id.switch_beauty_view).getVisibility() != View.VISIBLE) {
			MediaObject.MediaPart part;
			switch (v.getId()) {
			case R.id.tv_camera_title_back:
				onBackPressed();
				break;
			case R.id.tv_camera_title_flash:
				// Flash toggles only on the back camera, and the icon level follows the mode that
				// toggleFlashMode returns.
				if (!recorder.mCameraDisplay.cameraController.isFrontFacing()) {
					flashButton.setImageLevel(recorder.toggleFlashMode());
				}
				break;
			case R.id.tv_camera_title_switch_camera:
				// The flash is closed before leaving the back camera; the icon resets for both
				// cameras.
				if (!recorder.mCameraDisplay.cameraController.isFrontFacing()) {
					recorder.closeFlashMode();
					flashButton.setImageLevel(0);
				}else{
					flashButton.setImageLevel(0);
				}
				recorder.switchCamera();
				break;

			case R.id.tv_camera_title_countdown:
				// recording is set before the countdown, so the controls hide and presses on the
				// controller are ignored until startRecording runs.
				if (!discardMarkedPart() && mediaObject.getDuration() < maxDuration) {
					recording = true;
					updateControls();
					startCountdown();
				}
				break;

			case R.id.tv_camera_title_edit:
				onEditClick();
				break;
			case R.id.tv_camera_title_filter:
				showFilterPanel(filters);
				break;

			case R.id.tv_camera_title_beauty:
				showBeautyPanel();
				break;
			case R.id.iv_record_ar:
				showArPanel();
				break;
			case R.id.iv_record_music:
				onMusicClick();
				break;
			// Deletion takes two taps: the first marks the current part and the second removes it;
			// the redraw shows the mark.
			case R.id.iv_record_del:
				part = mediaObject.getCurrentPart();
				if (part != null) {
					if (part.remove) {
						part.remove = false;
						deleteLastPart();
					} else {
						part.remove = true;
					}
					progressView.invalidate();
				}
				break;
			case R.id.iv_record_ok:
				finishRecording();
				break;
			}
		} else {
			onBackPressed();
		}
	}

	/*** 底部bar操作 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each speed button to its factor; any other id, including the normal one, gives 1.0.
		switch (checkedId) {
		case R.id.rb_film_speed_vslow:
			recordSpeed = 0.5f;
			break;
		case R.id.rb_film_speed_slow:
			recordSpeed = 0.8f;
			break;
		case R.id.rb_film_speed_fast:
			recordSpeed = 1.5f;
			break;
		case R.id.rb_film_speed_vfast:
			recordSpeed = 2f;
			break;
		default:
			recordSpeed = 1.0f;
			break;
		}
	}

	private void applyFilter(int filterIndex) {
		// Ignored while recording and when the "res" folder is missing or empty; the filter name
		// is shown and hidden after 2 s.
		if (!recording) {
			File sdcard = Environment.getExternalStorageDirectory();
			File efDirectory = new File(sdcard, "res");
			if (!efDirectory.exists() || ToastUtil.isEmpty(efDirectory.list())) {
				return;
			}
			recorder.switchFilter(filterIndex);
			arResourceView.setFilterSelection(filterIndex);
			tipView.setText(filters.get(filterIndex).name);
			tipView.setVisibility(View.VISIBLE);

			if (filterTipView.getVisibility() == View.VISIBLE) {
				filterTipView.setVisibility(View.GONE);
				PrefsUtil.putBoolean("flag_first_enter_record", false);
			}
			messageHandler.removeMessages(4);
			messageHandler.sendEmptyMessageDelayed(4, 2000);
		}
	}

	protected void showBeautyPanel() {
		beautyView.show();
	}

	@Override
	public void onLevelChanged(int index, int level) {
		// The level is divided by 100, so 65 becomes 0.65.
		if(recorder != null) {
			float levelF = level / 100f;
			LogUtil.debug("beautyLevel = " + levelF);
			recorder.setBeauty(index, levelF);
		}
	}

	/**
	 * Opens the AR tab (type 0), with this activity receiving item clicks.
	 */
	protected void showArPanel() {
		arResourceView.setVisibility(View.VISIBLE);
		arResourceView.showFragment(this, 0, 0, false);
		arResourceView.setOnItemClickListener(this);
	}

	/**
	 * Checks only that the "res" folder exists, not that it has entries, then opens the filter tab
	 * (type 1) at the current index.
	 */
	protected void showFilterPanel(List<VideoFilter> filters) {
		File sdcard = Environment.getExternalStorageDirectory();
		File efDirectory = new File(sdcard, "res");
		if (!efDirectory.exists()) {
			return;
		}
		arResourceView.setVisibility(View.VISIBLE);
		arResourceView.show2(this, 1, filters, currentFilterIndex);
		arResourceView.setOnItemClickListener(this);
	}

	/**
	 * Empty hook that subclasses can override for the edit button.
	 */
	protected void onEditClick() {
	}

	/**
	 * 开始录制
	 */
	protected void startRecording() {
		MediaObject.MediaPart part = recorder.startRecord();
		// A null part means recording did not start, and nothing else changes.
		if (part != null) {
			part.speed = recordSpeed;
			progressView.setData(mediaObject);
			recording = true;
			messageHandler.removeMessages(MSG_REFRESH_PROGRESS);
			messageHandler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
			messageHandler.removeMessages(MSG_STOP_RECORD);
			// The stop delay is the remaining time multiplied by speed: max 15000, recorded 6000
			// and speed 2 give 18000 ms.
			messageHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, (int) ((maxDuration - mediaObject.getDuration()) * recordSpeed));
			updateControls();

			((ImageView) findViewById(R.id.tv_camera_title_edit)).setImageResource(R.drawable.ic_edit_unclickable_cut_music);
		}
	}

	/**
	 * 结束
	 */
	protected void stopRecording() {
		// The flag is cleared first so that the refresh loop stops reposting.
		recording = false;
		recorder.stopRecord();
		messageHandler.removeMessages(MSG_STOP_RECORD);
		updateControls();
	}

	/**
	 * Switches controls between recording and idle; the music button stays hidden in both, and
	 * only deleteLastPart shows it again.
	 */
	private void updateControls() {
		if (recording) {
			controllerButton.setImageLevel(1);
			deleteButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			arButton.setVisibility(View.GONE);
			musicButton.setVisibility(View.GONE);
			speedGroup.setVisibility(View.INVISIBLE);
			findViewById(R.id.rl_shoot_action_btn).setVisibility(View.GONE);
		} else {
			controllerButton.setImageLevel(0);
			deleteButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
			speedGroup.setVisibility(View.VISIBLE);
			arButton.setVisibility(View.VISIBLE);
			musicButton.setVisibility(View.GONE);
			findViewById(R.id.rl_shoot_action_btn).setVisibility(View.VISIBLE);
		}
	}

	private void showStateTip(int state) {
		if (state != -1 && state != 0) {
			tipView.setVisibility(View.VISIBLE);
		}
		// Checks bits 1, 2, 3, 4, 5, 12, 14, 15, 17 and 18 in that order and shows the text for
		// the first one set; state 6 has bits 1 and 2, so only bit 1's text appears.
		if ((state & (1 << 1)) > 0) {
			tipView.setText("请眨眨眼~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 2)) > 0) {
			tipView.setText("张嘴有惊喜~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 3)) > 0) {
			tipView.setText("请摇摇头~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 4)) > 0) {
			tipView.setText("请点点头~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 5)) > 0) {
			tipView.setText("挑眉有惊喜~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 12)) > 0) {
			tipView.setText("请伸出手掌~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 14)) > 0) {
			tipView.setText("双手比个爱心吧~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 15)) > 0) {
			tipView.setText("请托手~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 17)) > 0) {
			tipView.setText("抱个拳吧~");
			tipView.setVisibility(View.VISIBLE);
		} else if ((state & (1 << 18)) > 0) {
			tipView.setText("单手比个爱心吧~");
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
		}
		// Any earlier hide is replaced, so the tip stays for 2 s after the latest change.
		messageHandler.removeMessages(4);
		messageHandler.sendEmptyMessageDelayed(4, 2000);
	}

	/**
	 * Removes the last part and returns its duration, or 0 when there is no part list.
	 */
	protected int deleteLastPart() {
		int result = 0;
		if (mediaObject != null && mediaObject.getMediaParts() != null) {
			MediaObject.MediaPart part = mediaObject.getPart(mediaObject.getMediaParts().size() - 1);
			int cutDuration = part.getDuration();
			long progressDuration = mediaObject.getDuration() - cutDuration;
			LogUtil.debug("进度时间 = " + progressDuration);
			if(progressDuration > 0) {
				// Seeks music to the end of the remaining footage: total 9000, last part 3000 and
				// clipStartSeconds 10 give 6000 + 10000 = 16000.
				durationCounter.seekTo(progressDuration + clipStartSeconds * 1000);
			} else {
				durationCounter.seekTo(clipStartSeconds * 1000);
			}
			mediaObject.removePart(part, true);
			if (mediaObject.getCurrentPart() == null) {
				if (music != null) {
					((ImageView) findViewById(R.id.tv_camera_title_edit)).setImageResource(R.drawable.ic_btn_film_edit);
				}
				deleteButton.setVisibility(View.INVISIBLE);
				okButton.setVisibility(View.INVISIBLE);
				// The music button only comes back once no parts remain and getRecordType() returns
				// 1.
				if (getRecordType() == 1) {
					musicButton.setVisibility(View.VISIBLE);
				}
			}
			result = cutDuration;
		}
		return result;
	}

	/**
	 * 抛弃不要的段落
	 * 
	 * @return boolean
	 */
	private boolean discardMarkedPart() {
		// Returns true when it used the action to clear a deletion mark, so the caller should not
		// start recording.
		if (mediaObject != null) {
			MediaObject.MediaPart part = mediaObject.getCurrentPart();
			if (part != null && part.remove) {
				part.remove = false;
				progressView.invalidate();
				return true;
			}
		}
		return false;
	}

	/**
	 * 拼接视频
	 * 
	 * @param mediaObject
	 *            视频片段
	 */
	private void exportVideo(final MediaObject mediaObject) {

		// Runs on a worker thread; onPostExecute hands the result to onSaveFinished on the main
		// thread.
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				FfmpegCommand command = new FfmpegCommand();
				command.append("-i");
				StringBuilder builder = new StringBuilder("concat:");
				// Parts with a speed other than 1 are re-encoded first, and any failed part ends
				// the export with false.
				for (MediaObject.MediaPart part : mediaObject.getMediaParts()) {
					String path = null;
					if (part.speed != 1.f) {
						path = speedUpPart(mediaObject.getMediaParts().indexOf(part), part.mediaPath, part.speed);
					} else {
						path = part.mediaPath;
					}
					if (path == null) {
						return false;
					}
					builder.append(path).append("|");
				}
				// Drops the trailing separator, so parts a.ts and b.ts become "concat:a.ts|b.ts";
				// stream copy then joins them without re-encoding.
				command.addInput(builder.deleteCharAt(builder.length() - 1).toString());
				command.add("-c copy -bsf:a aac_adtstoasc -y");
				command.append(OUT_VIDEO_PATH);
				boolean success = command.execute();
				if (success && music != null) {
					success = mergeMusic(OUT_VIDEO_PATH, mediaObject);
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onSaveFinished(result);
			}

		}.execute();
	}

	/**
	 * 合并视频和音乐
	 * @param videoPath
	 * @param mediaObject
	 */
	private boolean mergeMusic(String videoPath, MediaObject mediaObject) {
		// The music is cut again when no cut file exists or the recording is shorter than max;
		// 12500 ms gives 12.5 seconds.
		boolean success = true;
		if(!new File(CUT_MUSIC_PATH).exists() || mediaObject.getDuration() < maxDuration) {
			success = cutMusic(music.url, mediaObject.getDuration() / 1000f, true);
			if (!success) {
				return success;
			}
		}

		FfmpegCommand r = new FfmpegCommand();
		// Muxes into out_f.mp4 first, then deletes the original and renames the result over it on
		// success.
		String out = VCamera.getVideoCachePath() + "/out_f.mp4";
		r.append("-i").add(videoPath);
		r.append("-i").add(music.mMusicTempUrl);
		r.append("-y -c:v copy -c:a libfdk_aac -b:a 64k").add(out);
		success = r.execute();
		if (success) {
			File outFile = new File(out);
			File oldVideo = new File(videoPath);
			oldVideo.delete();
			outFile.renameTo(oldVideo);
		}
		return success;
	}

	/**
	 * 影片加速或者减速
	 * 
	 * @param index
	 *            编号
	 * @param sourceAudioPath
	 *            片段路径
	 * @param speed
	 *            速度
	 */
	private String speedUpPart(int index, String sourceAudioPath, float speed) {
		// Re-encodes one part at a new speed into temp_<index>.ts and returns that path, or null
		// on failure.
		FfmpegCommand command = new FfmpegCommand();
		String destAudioPath;
		command.append("-i");
		command.add(sourceAudioPath);
		command.append("-y -preset superfast -c:v libx264");
		command.add("-b:v %sk", 1024);
		if (recorder.isAudioRecord()) {
			command.add("-c:a libfdk_aac -filter_complex");
			// setpts takes 1/speed, so speed 2 gives 0.5 and halves timestamps, while atempo 2
			// speeds up the audio to match.
			command.add("\"[0:v]setpts=%s*PTS[v];[0:a]atempo=%s[a]\"", 1 / speed, speed);
			command.add("-map \"[v]\" -map \"[a]\"");
		} else {
			// Without mic audio the audio stream is dropped and only the video timestamps are
			// scaled.
			command.add("-an");
			command.add("-filter:v \"setpts=%s*PTS\" ", (1 / speed));
		}
		destAudioPath = VCamera.getVideoCachePath() + "/temp_" + index + ".ts";
		command.append(destAudioPath);
		return command.execute() ? destAudioPath : null;
	}

	/**
	 * Finishes the activity when the close-edit action arrives.
	 */
	class CloseEditReceiver extends BroadcastReceiver {

		private CloseEditReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_close_video_edit".equals(intent.getAction())) {
				finish();
			}
		}
	}

	/**
	 * Static entry point that shows the authorization toast.
	 */
	public static void requestAuthorization() {
		showAuthorizeHint();
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		// Shows 5 down to 1: each digit grows over 300 ms and shrinks from 400 to 950 ms, and the
		// end of the shrink moves to the next digit.
		if (!countingDown) {
			countingDown = true;
			countdownValue = 5;
			controllerButton.setVisibility(View.GONE);
			countdownNumView.setImageResource(R.drawable.ic_shoot_film_countdown_5);
			countdownNumView.setVisibility(View.VISIBLE);

			ScaleAnimation sma = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			final ScaleAnimation sma2 = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sma.setDuration(300);
			sma2.setDuration(550);
			sma2.setStartOffset(400);
			final AnimationSet set = new AnimationSet(true);
			set.addAnimation(sma);
			set.addAnimation(sma2);

			sma2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Trace: 5 ends and becomes 4, and so on down to 1; when 1 ends the value
					// reaches 0, and the default branch restores the button and starts recording.
					countdownValue--;
					switch (countdownValue) {
					case 4:
						countdownNumView.setImageResource(R.drawable.ic_shoot_film_countdown_4);
						set.start();
						break;
					case 3:
						countdownNumView.setImageResource(R.drawable.ic_shoot_film_countdown_3);
						set.start();
						break;
					case 2:
						countdownNumView.setImageResource(R.drawable.ic_shoot_film_countdown_2);
						set.start();
						break;
					case 1:
						countdownNumView.setImageResource(R.drawable.ic_shoot_film_countdown_1);
						set.start();
						break;
					default:
						countingDown = false;
						controllerButton.setVisibility(View.VISIBLE);
						countdownNumView.setVisibility(View.GONE);
						startRecording();
					}
				}
			});
			countdownNumView.startAnimation(set);
		}
	}

	/**
	 * Trims the track from clipStartSeconds for the given seconds with stream copy into
	 * CUT_MUSIC_PATH, and points mMusicTempUrl there before running.
	 */
	protected boolean cutMusic(String url, float duration, boolean background) {
		boolean success;
		FfmpegCommand command = new FfmpegCommand();
		command.append("-i");
		command.add(url);
		command.append(String.format("-y -ss %s -t %s -c copy", clipStartSeconds, duration));
		music.mMusicTempUrl = CUT_MUSIC_PATH;
		command.add(music.mMusicTempUrl);
		success = command.execute();
		// background is true from mergeMusic on the worker thread, so no views are touched; in the
		// foreground a failure shows a toast and deletes the partial file.
		if (!background) {
			if(success) {
				hideAllPanels();
			} else {
				ToastUtil.show("裁剪失败，请重试");
				File file = new File(CUT_MUSIC_PATH);
				if(file.exists()) {
					file.delete();
				}
			}
		}
		return success;
	}

	/**
	 * Closes the AR and beauty panels and, if the first-run hint is visible, hides it and stores
	 * false under its key.
	 */
	public void hideAllPanels() {
		if (arResourceView != null && arResourceView.getVisibility() == View.VISIBLE) {
			arResourceView.hideFragments(context);
			arResourceView.setVisibility(View.GONE);
		}
		if (beautyView != null && beautyView.getVisibility() == View.VISIBLE) {
			beautyView.hide();
		}
		if (filterTipView.getVisibility() == View.VISIBLE) {
			filterTipView.setVisibility(View.GONE);
			PrefsUtil.putBoolean("flag_first_enter_record", false);
		}
	}
}
