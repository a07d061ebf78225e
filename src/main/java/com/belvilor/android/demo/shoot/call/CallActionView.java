/*
 * Builds the in-call camera overlay for a video call and turns its buttons into calls on the
 * owning CallActivity, the call SDK and the camera recorder. A single Handler drives the timed
 * work through message codes: it delays single-tap screenshots, ticks the screen-record progress
 * bar, auto-stops recording, polls whether the peer is still online and restores AR effects after
 * a short preview. The host activity must be the CallActivity that inflates this view, must hand
 * in the recorder through setMediarecorder before the camera, flash or AR controls are used, and
 * must pass screen-capture permission results to onProjectionResult or onScreenshotResult. AR
 * effects arrive from the peer as JSON, are downloaded into the AR cache when needed, and are
 * applied temporarily. In match mode the view also loads the peer's profile so it can offer a
 * friend request.
 */
package com.belvilor.android.demo.shoot.call;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.ArRes;
import com.sensetime.stmobile.model.STMobile106;
import com.tencent.callsdk.ILVCallManager;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.game.tool.OnReceiveARListener;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.shoot.RecordButton;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.extendviews.BeautyFilterArLayout;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.yixia.camera.MediaRecorderNative;

import instacapture.Instacapture;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ArResAdapter;
import unnamed.BitmapSaver;
import unnamed.CacheCleaner;
import unnamed.CallActionBitmapCallback;
import unnamed.CallActionCallback;
import unnamed.CallActionClickListener;
import unnamed.CallActionClickListener2;
import unnamed.CallActionViewRunnable;
import unnamed.CallActionViewRunnable2;
import unnamed.CallSessionManager;
import unnamed.BaseCameraRenderer;
import unnamed.FriendManager;
import unnamed.GifDownloader;
import unnamed.ImageLoader2;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.RequestParams;
import unnamed.ResultCallback;
import unnamed.ScreenRecorder;
import unnamed.ScreenShooter;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class CallActionView extends RelativeLayout implements View.OnClickListener, OnReceiveARListener,
		BeautyFilterArLayout.ArItemListener, BaseCameraRenderer.FacesListener {
	/**
	 * Message codes for the handler below; each one is also cleared in onDetachedFromWindow, so a
	 * new code needs a matching removeMessages there.
	 */
	private static final int MSG_SHOT_SCREEN = 1;
	private static final int MSG_START_RECORD = 2;
	private static final int MSG_UPDATE_PROGRESS = 3;
	private static final int MSG_STOP_RECORD = 4;
	private static final int MSG_SHOT_SUCCESS = 5;
	private static final int MSG_CHECK_PEER_ONLINE = 6;
	private static final int MSG_RESET_AR = 7;

	private CallActivity callActivity;

	private MediaRecorderNative mediaRecorder;

	private TextView statusView;
	private TextView nameView;
	private RecordButton recordButton;

	private BeautyFilterArLayout beautyLayout;

	/**
	 * Mirrors the microphone state sent to the call SDK; toggleMic flips it and the voice icon
	 * level (0 on, 1 muted) together.
	 */
	private boolean micEnabled = true;
	/**
	 * True from the moment a screen-capture permission dialog is launched until its result
	 * arrives, so the activity can tell that it is paused by that dialog.
	 */
	private boolean projectionPending;

	private LinearLayout faceInspectLayout;

	// 屏幕录制/截图
	private ScreenShooter screenShooter;
	/**
	 * Non-null only while a MediaProjection recording runs; stopScreenRecord nulls it, and
	 * requestScreenshotPermission refuses to start while it is set.
	 */
	private ScreenRecorder screenRecorder;
	/**
	 * Time of the previous record-screen tap, used to tell a double tap from a single tap; reset
	 * to 0 after a double tap.
	 */
	private long lastClickTime;
	/**
	 * Start of the current recording in milliseconds; progress ticks subtract it to get the
	 * elapsed time shown on the record button.
	 */
	private long recordStartTime;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, normally the
	 * UI thread, so every case here may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SHOT_SCREEN:
				// On the two listed Honor models the screenshot goes through the MediaProjection
				// permission flow; all other devices capture the view hierarchy directly with
				// Instacapture.
				if("honor".equalsIgnoreCase(Build.BRAND)
						&& ("KNT-UL10".equalsIgnoreCase(Build.MODEL) 
								|| "FRD-AL10".equalsIgnoreCase(Build.MODEL))) {
					requestScreenshotPermission();
				} else {
					captureScreen();
				}
				break;
			case MSG_START_RECORD:
				startScreenRecord();
				break;
			case MSG_UPDATE_PROGRESS:
				// The tick loop ends itself once the recorder is gone or the activity is
				// finishing; otherwise it reposts every 50 ms, about 20 updates per second.
				if(mediaRecorder == null || callActivity.isFinishing()) {
					return;
				}
				recordButton.setProgress(System.currentTimeMillis() - recordStartTime);
				sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 50);
				break;
			case MSG_STOP_RECORD:
				// Stopping also removes any queued tick and stop messages, so a manual stop and
				// the 10 s auto-stop cannot both run, then brings back the small bars that
				// recording hid.
				stopScreenRecord();
				recordButton.setVisibility(View.GONE);
				handler.removeMessages(MSG_UPDATE_PROGRESS);
				handler.removeMessages(MSG_STOP_RECORD);
				showSmallTopBar();
				showSmallBottomBar();
				ToastUtil.show(callActivity.getString(R.string.call_record_video_success));
				break;
			case MSG_SHOT_SUCCESS:
				ToastUtil.show(callActivity.getString(R.string.call_shot_pic_success));
				break;
			case MSG_CHECK_PEER_ONLINE:
				// Polling starts 5 s after the small bar appears and repeats every 20 s. Once the
				// last notification is over 30 s old, for example 35 s, a single toast is shown
				// and polling stops, because nothing reposts the message.
				long last = CallSessionManager.getInstance().getLastNotifyTime();
				if(System.currentTimeMillis() - last > 1000 * 30) {
					ToastUtil.show("对方可能已掉线");
				} else {
					handler.sendEmptyMessageDelayed(MSG_CHECK_PEER_ONLINE, 1000 * 20);
				}
				break;
			case MSG_RESET_AR:
				// Restores the AR path that applyArPath saved; msg.obj holds that path.
				mediaRecorder.setArPath((String)msg.obj);
				break;
			}
		};
	};

	public CallActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public CallActionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CallActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CallActionView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Drops every pending message so nothing fires against a detached view or a finishing
	 * activity.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(MSG_SHOT_SCREEN);
		handler.removeMessages(MSG_START_RECORD);
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		handler.removeMessages(MSG_STOP_RECORD);
		handler.removeMessages(MSG_SHOT_SUCCESS);
		handler.removeMessages(MSG_CHECK_PEER_ONLINE);
		handler.removeMessages(MSG_RESET_AR);
	}

	private void init(Context context) {
		// The context must be the CallActivity; any other context throws ClassCastException here.
		callActivity = (CallActivity) context;
		LayoutInflater.from(context).inflate(R.layout.include_call_camera_action, this);
		statusView = (TextView) findViewById(R.id.tv_call_status);
		nameView = (TextView) findViewById(R.id.tv_call_target_name);
		recordButton = (RecordButton) findViewById(R.id.rb_record_countdown);
		beautyLayout = (BeautyFilterArLayout) findViewById(R.id.bfal_layout);
		faceInspectLayout = (LinearLayout) findViewById(R.id.ll_face_inspect);

		// Only the large bar's buttons are wired here; the small-bar buttons get their listener in
		// showSmallActionBar, so they do nothing before it runs.
		recordButton.setOnClickListener(this);
		beautyLayout.setOnClickListener(this);
		findViewById(R.id.iv_call_camera_voice).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_switch).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_flash).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_hangup).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_beauty).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_ar).setOnClickListener(this);
		findViewById(R.id.tv_call_camera_recall).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_accept).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_msg).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_record_screen).setOnClickListener(this);
	}

	private void toggleMic() {
		if(micEnabled) {
			ILVCallManager.getInstance().enableMic(false);
			((ImageView)findViewById(R.id.iv_call_camera_voice)).setImageLevel(1);
		} else {
			ILVCallManager.getInstance().enableMic(true);
			((ImageView)findViewById(R.id.iv_call_camera_voice)).setImageLevel(0);
		}
		// The flag flips after the SDK call, so it always means the state that was just applied.
		micEnabled = !micEnabled;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Redialing returns to the waiting state: the recall and chat buttons hide again and
			// the beauty button comes back, which is the reverse of showRecallOption.
			case R.id.tv_call_camera_recall:
				callActivity.redialCall();
				statusView.setText(callActivity.getString(R.string.call_wait_answer_tip));
				findViewById(R.id.tv_call_camera_recall).setVisibility(View.GONE);
				findViewById(R.id.iv_call_camera_msg).setVisibility(View.GONE);
				findViewById(R.id.iv_call_camera_beauty).setVisibility(View.VISIBLE);
				break;
			case R.id.iv_call_camera_accept:
				callActivity.acceptIncomingCall();
				break;
			// A tap on the panel's backdrop closes both panels and restores the bar that fits the
			// call: the small bar once connected, the large one before that.
			case R.id.bfal_layout:
				beautyLayout.setFilterTabSelected(false);
				beautyLayout.setArPanelShown(false);
				if(callActivity.isCallConnected()) {
					findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.VISIBLE);
				}
				break;
			case R.id.iv_call_camera_beauty:
			case R.id.iv_call_camera_beauty_small:
				// Clearing the item listener means AR items picked from this panel are not sent to
				// the peer; only the makefun entry below sets it to this view, which routes picks
				// to onItemClick.
				beautyLayout.setOnResItemWYWListener(null);
				beautyLayout.setFilterTabSelected(true);
				findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.GONE);
				findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.GONE);
				break;
			case R.id.iv_call_camera_ar:
			case R.id.iv_call_camera_ar_small:
				beautyLayout.setOnResItemWYWListener(null);
				beautyLayout.setArPanelShown(true);
				findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.GONE);
				findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.GONE);
				break;
			case R.id.iv_call_camera_makefun:
				beautyLayout.setOnResItemWYWListener(this);
				beautyLayout.setArPanelShownAnimated(true);
				findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.GONE);
				findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.GONE);
				break;
			case R.id.iv_call_camera_startgame:
				callActivity.showGameSelectView();
				break;
			case R.id.iv_call_camera_voice:
				toggleMic();
				break;
			case R.id.iv_call_camera_switch:
				// Flash is turned off before a switch only when the back camera is in use. The
				// icon is reset to level 0 either way.
				if(!mediaRecorder.mCameraDisplay.cameraController.isFrontFacing()) {
					mediaRecorder.closeFlashMode();
				}
				((ImageView)findViewById(R.id.iv_call_camera_flash)).setImageLevel(0);
				// mediaRecorder must already be set through setMediarecorder, or this and the
				// flash case throw NullPointerException.
				mediaRecorder.switchCamera();
				break;
			case R.id.iv_call_camera_flash:
				// Flash only toggles on the back camera; the icon takes the level returned by
				// toggleFlashMode.
				if(!mediaRecorder.mCameraDisplay.cameraController.isFrontFacing()) {
					((ImageView)findViewById(R.id.iv_call_camera_flash)).setImageLevel(mediaRecorder.toggleFlashMode());
				}
				break;
			case R.id.iv_call_camera_hangup:
			case R.id.iv_call_camera_hangup_small:
				callActivity.onBackPressed();
				break;
			case R.id.iv_call_camera_msg:
				callActivity.openChatDetail();
				break;
			case R.id.iv_call_camera_record_screen:
				// 双击录屏，单击截屏
				long clickTime = System.currentTimeMillis();
				// Example: taps at 1000 ms and 1200 ms give 200 ms, under 300, so the queued
				// screenshot is removed and recording starts. Resetting lastClickTime to 0 keeps a
				// third quick tap from counting as another double tap.
				long duration = clickTime - lastClickTime;
				lastClickTime = clickTime;
				if(duration < 300) {
					lastClickTime = 0;
					handler.removeMessages(MSG_SHOT_SCREEN);
					handler.sendEmptyMessage(MSG_START_RECORD);
				} else {
					// The 310 ms delay is just over the 300 ms double-tap window, so a second tap
					// can still cancel this screenshot before it runs.
					handler.sendEmptyMessageDelayed(MSG_SHOT_SCREEN, 310);
				}
				break;
			case R.id.rb_record_countdown:
				// Tapping the countdown button ends recording early, through the same stop path as
				// the 10 s timeout.
				handler.removeMessages(MSG_UPDATE_PROGRESS);
				handler.removeMessages(MSG_STOP_RECORD);
				handler.sendEmptyMessage(MSG_STOP_RECORD);
				break;
			}
	}

	/**
	 * Shares the recorder with the beauty panel and restores the beauty filter position stored in
	 * the application object.
	 */
	public void setMediarecorder(MediaRecorderNative mediaRecorder) {
		this.mediaRecorder = mediaRecorder;
		beautyLayout.setMediaRecorder(this.mediaRecorder);
		beautyLayout.setBeautyFilterPosition(WaquApplication.getInstance().activeCount);
	}

	public void setTargetName(String name) {
		nameView.setText(name);
		// When isIncoming() is true the view shows the invite text and the accept button.
		final boolean auto = callActivity.isIncoming();
		if(auto) {
			statusView.setText(callActivity.getString(R.string.call_invite));
			findViewById(R.id.iv_call_camera_accept).setVisibility(View.VISIBLE);
		} else {
			statusView.setText(callActivity.getString(R.string.call_wait_answer_tip));
		}
	}

	public void hideHangup() {
		findViewById(R.id.iv_call_camera_hangup).setVisibility(View.GONE);
	}

	public void hideNameAndStatus() {
		nameView.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
	}

	public void showRecallOption(String statusTip) {
		statusView.setText(statusTip);
		findViewById(R.id.tv_call_camera_recall).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_call_camera_msg).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_call_camera_beauty).setVisibility(View.GONE);
	}

	public void showSmallActionBar() {
		findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.GONE);
		// Registers the small-bar buttons only now, when the call switches to the compact layout.
		findViewById(R.id.iv_call_camera_ar_small).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_beauty_small).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_hangup_small).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_makefun).setOnClickListener(this);
		findViewById(R.id.iv_call_camera_startgame).setOnClickListener(this);

		// Starts the peer-online polling loop and, in match mode, the profile fetch.
		handler.sendEmptyMessageDelayed(MSG_CHECK_PEER_ONLINE, 5 * 1000);
		fetchPeerInfo();
	}

	public void resetFilterPanel() {
		beautyLayout.setFilterTabSelected(false);
		beautyLayout.setArPanelShown(false);
	}

	public void showSmallBottomBar() {
		findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.VISIBLE);
	}

	public void hideSmallBottomBar() {
		findViewById(R.id.ll_call_bottom_action_small).setVisibility(View.GONE);
	}

	public void showSmallTopBar() {
		findViewById(R.id.ll_call_top_action_small).setVisibility(View.VISIBLE);
	}

	public void hideSmallTopBar() {
		findViewById(R.id.ll_call_top_action_small).setVisibility(View.GONE);
	}

	public void showBottomAction() {
		findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.VISIBLE);
	}

	public void hideBottomAction() {
		findViewById(R.id.rl_call_camera_bottom_action).setVisibility(View.GONE);
	}

	/** a matched call: the peer is no contact yet, so the chat and redial buttons stay hidden */
	public void setMatchMode() {
		findViewById(R.id.iv_call_camera_msg).setVisibility(View.GONE);
		findViewById(R.id.tv_call_camera_recall).setVisibility(View.GONE);
	}

	/** while a game runs the call's own bars give way to it */
	public void enterGameMode() {
		hideBottomAction();
		hideSmallBottomBar();
		resetFilterPanel();
	}

	public void exitGameMode() {
		showSmallBottomBar();
		showSmallTopBar();
	}

	public void showGameViews() {
		// Game views live in the activity's layout, not this view's, so they are looked up through
		// callActivity.
		callActivity.findViewById(R.id.game_layout).setVisibility(View.VISIBLE);
	}

	public void hideGameViews() {
		callActivity.findViewById(R.id.game_layout).setVisibility(View.GONE);
	}

	@TargetApi(21)
	public void startScreenRecord() {
		// MediaProjection needs API 21. Failure toasts are skipped while a game is visible, the
		// same check used throughout recording.
		if(Build.VERSION.SDK_INT < 21) {
			if(!callActivity.isGameVisible()) {
				ToastUtil.show("手机系统版本过低，无法录制视频");
			}
		} else {
			MediaProjectionManager manager = (MediaProjectionManager) callActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// A non-null screenShooter means a projection screenshot is still being taken, so
			// recording is refused.
			if(manager == null || screenShooter != null) { // 当前正在截屏
				if (!callActivity.isGameVisible()) {
					ToastUtil.show("系统错误，无法录制视频");
				}
			} else {
				try {
					// Request code 10387 marks this as the recording request; its result is
					// handled by onProjectionResult, which clears projectionPending.
					callActivity.startActivityForResult(manager.createScreenCaptureIntent(), 10387);
					projectionPending = true;
				} catch (ActivityNotFoundException e) {
					LogUtil.logException(e);
					if(!callActivity.isGameVisible()) {
						ToastUtil.show("系统错误，无法录制视频");
					}
				}
			}
		}
	}

	@TargetApi(21)
	public void onProjectionResult(int resultCode, Intent data) {
		// The activity is told first and the pending flag cleared before any check, so a refused
		// or failed request still ends the pending state.
		callActivity.onRecordPermissionResult();
		projectionPending = false;
		MediaProjectionManager manager = (MediaProjectionManager) callActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		// The allow or refuse choice is reported before checking the manager, so every result is
		// counted.
		StatsReporter.getInstance().report("btncli", new String[]{"type:" + (resultCode == Activity.RESULT_OK ? "allow_record" : "refuse_record")});
		if(manager == null || resultCode != Activity.RESULT_OK) {
			if(!callActivity.isGameVisible()) {
				ToastUtil.show("系统错误，无法录制视频");
			}
			return;
		}
		MediaProjection mediaProjection = manager.getMediaProjection(resultCode, data);
		if(mediaProjection == null) {
			if(!callActivity.isGameVisible()) {
				ToastUtil.show("系统错误，无法录制视频");
			}
			return;
		}
		// The video path is passed to the activity right after recording starts, before the file
		// is finished.
		String path = buildOutputPath(false);
		screenRecorder = new ScreenRecorder(mediaProjection);
		screenRecorder.startRecording(path);
		callActivity.addPendingMessage(path);
		hideNameAndStatus();
		hideSmallTopBar();
		hideBottomAction();
		hideSmallBottomBar();

		// The progress UI and auto-stop are set up only when isGameVisible() returns false; the
		// toasts above use the same condition.
		if(!callActivity.isGameVisible()) {
			// 最多录制10秒
			recordStartTime = System.currentTimeMillis();
			recordButton.setMax(10000);
			recordButton.setProgress(0);
			recordButton.setSplit();
			recordButton.setVisibility(View.VISIBLE);
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			handler.removeMessages(MSG_STOP_RECORD);
			handler.sendEmptyMessageDelayed(MSG_STOP_RECORD, 10 * 1000);
		}
	}

	@TargetApi(21)
	private void requestScreenshotPermission() {
		if(Build.VERSION.SDK_INT < 21) {
			ToastUtil.show("手机系统版本过低，无法截屏");
		} else {
			MediaProjectionManager manager = (MediaProjectionManager) callActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// Unlike recording, a screenshot is refused while either a recording or another
			// projection screenshot is running.
			if(manager == null || screenRecorder != null || screenShooter != null) {
				ToastUtil.show("系统错误，无法截屏");
			} else {
				try {
					// Request code 10388 marks the screenshot request; onScreenshotResult handles
					// the result and clears projectionPending.
					callActivity.startActivityForResult(manager.createScreenCaptureIntent(), 10388);
					projectionPending = true;
				} catch (ActivityNotFoundException e) {
					LogUtil.logException(e);
					ToastUtil.show("系统错误，无法截屏");
				}
			}
		}
	}

	@TargetApi(21)
	public void onScreenshotResult(int resultCode, Intent data) {
		projectionPending = false;
		MediaProjectionManager manager = (MediaProjectionManager) callActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		if(manager == null || resultCode != Activity.RESULT_OK) {
			ToastUtil.show("系统错误，无法截屏");
			return;
		}
		MediaProjection mediaProjection = manager.getMediaProjection(resultCode, data);
		if(mediaProjection == null) {
			ToastUtil.show("系统错误，无法截屏");
			return;
		}
		// screenShooter is set only for this capture and nulled on both outcomes, so the guards in
		// startScreenRecord and requestScreenshotPermission stop blocking once it returns.
		screenShooter = new ScreenShooter(mediaProjection);
		Bitmap bitmap = screenShooter.captureBitmap();
		if(bitmap == null) {
			ToastUtil.show(callActivity.getString(R.string.VideoView_error_text_unknown));
			screenShooter = null;
		} else {
			// The success toast is posted 100 ms ahead while the save runs synchronously on this
			// thread.
			handler.sendEmptyMessageDelayed(MSG_SHOT_SUCCESS, 100);
			String path = buildOutputPath(true);
			BitmapSaver.saveBitmap(bitmap, path, 100);
			callActivity.addPendingMessage(path);
			screenShooter = null;
			StatsReporter.getInstance().report("btncli", new String[]{"type:screenshot"});
		}
	}

	/**
	 * 人脸测试
	 */
	@Override
	public void onFacesDetected(STMobile106[] stMobile106s) {
		// Posts to the UI thread only when visibility actually has to change: the hint appears
		// when no face is found and it is hidden, and disappears when faces are found and it is
		// shown. This avoids posting a runnable on every frame.
		if(ToastUtil.isEmpty(stMobile106s) && faceInspectLayout.getVisibility() == View.GONE) {
			callActivity.runOnUiThread(CallActionViewRunnable.create(this));
		} else if(!ToastUtil.isEmpty(stMobile106s) && faceInspectLayout.getVisibility() == View.VISIBLE) {
			callActivity.runOnUiThread(CallActionViewRunnable2.create(this));
		}
	}

	private void showFaceInspect() {
		faceInspectLayout.setVisibility(View.VISIBLE);
	}

	private void hideFaceInspect() {
		faceInspectLayout.setVisibility(View.GONE);
	}

	/**
	 * 停止录屏操作
	 */
	public void stopScreenRecord() {
		// Safe to call when nothing is recording; the recorder is nulled so a new recording or
		// screenshot can start.
		if(screenRecorder != null) {
			screenRecorder.stopRecording();
			screenRecorder = null;
		}
	}

	public boolean isProjectionPending() {
		return projectionPending;
	}

	/**
	 * 截屏
	 */
	private void captureScreen(View... ignores) {
		// The ignores views are left out of the capture; the bitmap is delivered later to
		// CallActionBitmapCallback, while the stats report and success toast are issued at once.
		Instacapture.captureRx(callActivity, ignores)
				.g(CallActionBitmapCallback.create(this));
		StatsReporter.getInstance().report("btncli", new String[]{"type:screenshot"});


		if(!callActivity.isGameVisible()) {
			// The 1500 ms delay leaves time for the asynchronous capture before the success toast
			// is shown.
			handler.sendEmptyMessageDelayed(MSG_SHOT_SUCCESS, 1500);
		}
	}

	/**
	 * 保存bitmap
	 */
	private void saveBitmap(Bitmap screenBitmap) {
		// Saves at quality 100 and hands the path to the activity, the same way onScreenshotResult
		// does.
		String path = buildOutputPath(true);
		BitmapSaver.saveBitmap(screenBitmap, path, 100);
		callActivity.addPendingMessage(path);
	}

	/**
	 * 获得可用名称
	 */
	private String buildOutputPath(boolean isImage) {
		// The timestamp has one-second resolution, so two captures of the same kind within the
		// same second get the same file name.
		String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
		return isImage ? MainTabActivity.shotTempPath + "IMG_" + timeStamp + ".jpg"
				: MainTabActivity.shotTempPath + "VIDEO_" + timeStamp + ".mp4";
	}

	private void applyArPath(String path) {
		// Saves the current AR path, applies the new one, then queues a restore of the saved path
		// after 4000 ms. Removing any earlier restore first keeps only one restore queued.
		String origPath = mediaRecorder.getArPath();
		mediaRecorder.setArPath(path, true);
		handler.removeMessages(MSG_RESET_AR);
		handler.sendMessageDelayed(handler.obtainMessage(MSG_RESET_AR, origPath), 4000);
	}

	@Override
	public void receiverAr(String result) {
		// Parses the same ArRes JSON shape that onItemClick sends. A null parse result gives a
		// failure toast.
		ArRes arRes = JsonParser.fromJson(result, ArRes.class);
		if(arRes == null) {
			ToastUtil.show(callActivity, "获取资源失败", 0);
		} else {
			String path = CacheCleaner.getArCacheDir() + arRes.id + "_" + arRes.version + ".zip";
			// id and version come from the peer's message, so the built path is checked to resolve
			// inside the AR cache directory before anything is applied or deleted.
			if(!isInsideDir(CacheCleaner.getArCacheDir(), path)) {
				ToastUtil.show(callActivity, "获取资源失败", 0);
				return;
			}
			if(ArResAdapter.isDownloaded(arRes.id, arRes.version)) {
				applyArPath(path);
			} else {
				// Old cached files for this id are deleted before the download, so the cache holds
				// only the version being fetched.
				ArResAdapter.deleteCachedFiles(arRes.id, CacheCleaner.getArCacheDir());
				GifDownloader.getInstance().download(1, arRes.downloadUrl
						, CacheCleaner.getArCacheDir(), new GifDownloader.Callback() {
							@Override
							public void onSuccess(File file) {
								if(file != null && file.exists()) {
									// The downloaded file is renamed to the id_version.zip name
									// that isDownloaded and the path above use, then applied like
									// a cached file.
									String f = CacheCleaner.getArCacheDir()
											+ arRes.id + "_" + arRes.version + ".zip";
									file.renameTo(new File(f));
									applyArPath(f);
								}
							}
							@Override
							public void onFailure(String message) {
								ToastUtil.show(callActivity, "获取资源失败", 0);
							}
						});
			}
		}
	}

	/**
	 * Compares canonical paths so ".." segments and links are resolved first. The separator is
	 * appended so a directory "ar" does not match a sibling "ar2"; an IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onItemClick(int flag, String name, String previewUrl, int position, String downloadUrl, String version) {
		// Only flag 0 sends anything; other flags are ignored.
		if(flag == 0) {
			if(StringUtil2.isEmpty(downloadUrl)) {
				ToastUtil.show("数据有问题，发送失败");
			} else {
				ArRes arRes = new ArRes(name);
				arRes.downloadUrl = downloadUrl;
				arRes.version = version;
				// The chosen effect is sent to the peer as ArRes JSON with the "message_send_ar"
				// type, and the peer applies it through receiverAr.
				name = JsonParser.toJson(arRes);
				callActivity.sendGameMessage(name, "message_send_ar");
				ToastUtil.show("发送成功，对方接收中");
			}
		}
	}

	private void setLikeButtonAttended() {
		((TextView)findViewById(R.id.tv_play_title_like_btn)).setText(R.string.app_btn_attended);
		((TextView)findViewById(R.id.tv_play_title_like_btn)).setTextColor(callActivity.getResources().getColor(R.color.gray));
	}

	private void bindPeerInfo(final DuiPaiUserInfo peer) {
		// Friends get no like button. applyStatus 1 means a request was already sent, so the
		// button starts in the attended state.
		if(!peer.isFriend) {
			if(peer.applyStatus == 1) {
				setLikeButtonAttended();
			}
			findViewById(R.id.rl_match_call_like).setVisibility(VISIBLE);
			ImageLoader2.loadImage(peer.picAddress, (ImageView)findViewById(R.id.cir_video_avatar));
			findViewById(R.id.cir_video_avatar).setOnClickListener(CallActionClickListener.create(this, peer));
			findViewById(R.id.rl_match_call_like).setOnClickListener(CallActionClickListener2.create(this, peer));
		}
	}

	private void openPersonalPage(DuiPaiUserInfo peer, View view) {
		PersonalPageActivity.start(callActivity, peer, callActivity.getPageName());
	}

	private void openFriendApply(DuiPaiUserInfo peer, View view) {
		new FriendManager(callActivity).applyFriend(peer, callActivity.getPageName(), CallActionCallback.create(this, peer));
	}

	/**
	 * Sets applyStatus on the shared peer object as well as the button, so the state matches what
	 * bindPeerInfo would show.
	 */
	private void markApplied(DuiPaiUserInfo peer) {
		peer.applyStatus = 1;
		setLikeButtonAttended();
	}

	/**
	 * 获取匹配用户信息
	 */
	private void fetchPeerInfo() {
		// Only matched calls fetch the profile. The uid comes from the target user info when
		// present, otherwise from the session's sponsor id.
		if(callActivity.isMatchMode()) {
			final String uid = callActivity.getTargetUserInfo() != null ? callActivity.getTargetUserInfo().uid : CallSessionManager.getInstance().getSponsorId();
			new ResultCallback(){

				@Override
				protected void onSuccess(Object obj) {
					handleContent((UserInfoContent) obj);
				}

				@Override
				protected String generalUrl() {
					RequestParams rParams = new RequestParams();
					rParams.add("person", uid);
					rParams.add("needHonor", String.valueOf(false));
					rParams.add("justUserInfo", String.valueOf(true));
					String url = UrlConfig.getInstance().buildUrl(rParams.getParams(), UrlConfig.getInstance().getPersonalInfoUrl);
					return url;
				}

				protected void handleContent(UserInfoContent content) {
					// Binding happens only for a successful response that includes a user; other
					// responses leave the view unchanged.
					if(content != null && content.success && content.user != null) {
						bindPeerInfo(content.user);
					}
				};

			}.start(UserInfoContent.class);
		}
	}

	// 兼容内部类
	public static void saveBitmapOn(CallActionView callActionView, Bitmap screenBitmap) {
		// These static forwarders let the separate runnable, callback and listener helpers reach
		// this view's private methods.
		callActionView.saveBitmap(screenBitmap);
	}

	public static void openPersonalPageOn(CallActionView callActionView, DuiPaiUserInfo peer, View v) {
		callActionView.openPersonalPage(peer, v);
	}

	public static void markAppliedOn(CallActionView callActionView, DuiPaiUserInfo peer) {
		callActionView.markApplied(peer);
	}

	public static void openFriendApplyOn(CallActionView callActionView, DuiPaiUserInfo peer, View v) {
		callActionView.openFriendApply(peer, v);
	}

	public static void showFaceInspectOn(CallActionView callActionView) {
		callActionView.showFaceInspect();
	}

	public static void hideFaceInspectOn(CallActionView callActionView) {
		callActionView.hideFaceInspect();
	}
}
