/*
 * Settings screen that shows the signed-in user's profile fields, the cache size and the app
 * version, and routes each row tap through onClick to a dialog or another screen. An avatar change
 * runs in steps: showAvatarDialog's listener calls takePhoto, which stores tempImagePath and opens
 * the camera. onActivityResult then sends the shot to CropActivity on request 101, and on request
 * 106 it reads the cropped path and calls uploadAvatar. The shared handler gets messages from the
 * cache-clearing thread and from LiveUploadManager. After a successful upload it saves the new
 * picture address through UserInfoSaver, whose onSaved callback redraws the fields. Logout swaps
 * the session user for a default one and closes both this screen and the main tab activity.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.account.AccountAction;
import com.belvilor.android.demo.shoot.FaceCameraActivity;
import com.belvilor.android.demo.ui.extendviews.DebugHostChangeView;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.demo.ui.widget.SlipButton;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.File;

import unnamed.ClipboardHelper;
import unnamed.AppUpdater;
import unnamed.LoginUtils;
import unnamed.AppConfig;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.CacheCleaner;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.StringUtil2;
import unnamed.GenderChooseDialog;
import unnamed.CommonDialog;
import unnamed.GenderPickerDialog;
import unnamed.ProgressDialogUtil;
import unnamed.ProxyCacheManager;
import unnamed.CallSessionManager;
import unnamed.UserInfoSaver;
import unnamed.LiveUploadManager;
import unnamed.LiveUploadItem;
import unnamed.UploadServiceManager;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener, UserInfoSaver.SaveCallback {

	/**
	 * Code the cache-clearing thread sends when it finishes; clearCache sends the literal 0 and
	 * the handler matches case 0, so all three must stay equal.
	 */
	private static final int MSG_CLEAR_CACHE = 0;
	/**
	 * uploadAvatar sends this before it queues the item; the handler then shows progressDialog,
	 * which the upload result messages 108, 109 and 110 dismiss.
	 */
	private static final int MSG_UPLOADING = 1; // 提示上传图片中


	private RelativeLayout userPicLayout ;
	private RelativeLayout userNameLayout ;
	private RelativeLayout userSerinoLayout ;
	private RelativeLayout userGeneralLayout ;
	private RelativeLayout userPhoneLayout ;
	private RelativeLayout blackNamesLayout ;
	private RelativeLayout feedbackLayout ;
	private RelativeLayout checkUpdateLayout ;
	private RelativeLayout clearCacheLayout ;
	private SlipButton saveVideoSwitch ;
	private TextView logoutText ;
	private TextView userNameText ;
	private TextView userGeneralText ;
	private TextView userPhoneText ;
	private TextView serinoText ;
	private TextView currentVersionText ;
	private TextView clearCacheText ;
	private CircleImageView userPicView ;
	/**
	 * Stays null until the first upload starts, which is why each dismiss in the handler checks it
	 * first.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Time of the previous tap on the version row; 0 means no tap has been recorded yet.
	 */
	private long lastClickTime;
	/**
	 * Quick taps left before the debug host view opens; onVersionClick sets it to 5 on a first or
	 * slow tap.
	 */
	private int debugClickCount;

	/**
	 * Holds the camera output path after takePhoto and is replaced by the cropped image path on
	 * request 106; uploadAvatar reads it.
	 */
	private String tempImagePath;


	/**
	 * Launches for a result with request code 101 and passes the caller's source under
	 * "source_refer".
	 */
	public static void start(Activity context, String fromSource) {
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.putExtra("source_refer", fromSource);
		context.startActivityForResult(intent, 101);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_settings);
		setSwipeBackEnabled(false);
		initViews();
		bindListeners();
		initVersionItem();

		// Opened from "match_list", the screen shows the avatar dialog at once, without waiting
		// for a tap.
		if("match_list".equals(sourceRefer)) {
			showAvatarDialog();
		}
	}

	/**
	 * If AppConfig.hideVersionItem is set, the version row is hidden and gets no listener, so the
	 * debug tap sequence cannot be reached.
	 */
	private void initVersionItem() {
		View appVersionText = findViewById(R.id.rl_app_version);
		if (AppConfig.hideVersionItem) {
			appVersionText.setVisibility(View.GONE);
		} else {
			appVersionText.setOnClickListener(this::onVersionClick);
		}

	}

	/**
	 * A first tap, or any tap more than 1500 ms after the last one, only records the time and sets
	 * the count to 5. Each quicker tap shows a toast with the count and then lowers it. With taps
	 * 1 s apart, the toasts read 5, 4, 3, 2, 1, and the sixth tap in total brings the count to 0.
	 */
	private void onVersionClick(View view) {
		if (lastClickTime == 0 || System.currentTimeMillis() - lastClickTime > 1500) {
			lastClickTime = System.currentTimeMillis();
			//认为是第一次点击，重置点击次数
			debugClickCount = 5;
			return;
		}
		lastClickTime = System.currentTimeMillis();
		//非第一次点击，并且时间间隔不大于1500毫秒
		ToastUtil.show("快速点击" +  debugClickCount + "次后，将开启debug模式");
		debugClickCount --;
		if (debugClickCount == 0) {
			// The view is added only when the count hits exactly 0. Further quick taps push it
			// below 0, so the view is not added again until a slow tap resets the count to 5.
			DebugHostChangeView hostChangeView = new DebugHostChangeView(context);
			((ViewGroup)context.getWindow().findViewById(android.R.id.content)).addView(hostChangeView);
		}
	}

	@Override
	public String getPageName() {
		return "psettings";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session user is read again every time the screen comes to the front, so the fields
		// match the session after another screen has run.
		refreshUserInfo();
		StatsReporter.getInstance().report(new String[] { "refer:" + getPageName(),
				"source:" + sourceRefer, "rseq:" + getRseq() });
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		titleBar.setNaviViewHide();
		titleBar.titleView.setText(R.string.menu_settings);

		logoutText = (TextView) findViewById(R.id.tv_logout);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		userPicLayout = (RelativeLayout) findViewById(R.id.rl_user_pic);
		userNameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);
		userSerinoLayout = (RelativeLayout)findViewById(R.id.rl_user_serino);
		userGeneralLayout = (RelativeLayout) findViewById(R.id.rl_user_general);
		userPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_phone);
		blackNamesLayout = (RelativeLayout) findViewById(R.id.rl_black_names);
		saveVideoSwitch = (SlipButton) findViewById(R.id.sv_save_video);

		userPicView = (CircleImageView) findViewById(R.id.iv_user_pic);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		userGeneralText = (TextView) findViewById(R.id.tv_user_general);
		userPhoneText = (TextView) findViewById(R.id.tv_user_phone);
		serinoText = (TextView) findViewById(R.id.tv_user_serino);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_check_update);

		currentVersionText = (TextView) findViewById(R.id.tv_current_version);
		// The version name gets a "V" prefix, so for example 2.3.1 shows as V2.3.1.
		currentVersionText.setText("V" + Application.getInstance().getVersionName());
		clearCacheText = (TextView) findViewById(R.id.tv_clear_cache);
		// getCacheSize walks both cache folders here on the UI thread while the screen is being
		// built.
		clearCacheText.setText(getCacheSize());
		// Reads the same "flag_auto_save_video" key that storeAutoSaveVideo writes; it is false
		// when the key has never been set.
		saveVideoSwitch.setChecked(PrefsUtil.getBoolean(
				"flag_auto_save_video", false));
	}

	/**
	 * Leaves every field as it is when there is no user or the user isSidUser. An empty gender
	 * shows the undisclosed label, "man" shows male, and any other non-empty value shows female.
	 * An empty bindMobile shows the not-bound label.
	 */
	private void refreshUserInfo() {
		DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
		if (userInfo != null && !userInfo.isSidUser()) {
			ImageLoader2.loadImage(userInfo.picAddress, userPicView);
			serinoText.setText(userInfo.serialNo);
			userNameText.setText(StringUtil2.isEmpty(userInfo.nickName) ? ""
					: userInfo.nickName);
			userGeneralText.setText(StringUtil2.isEmpty(userInfo.gender) ? "保密"
							: "man".equals(userInfo.gender) ? "男" : "女");
			userPhoneText.setText(StringUtil2.isEmpty(userInfo.bindMobile) ? "未绑定"
					: userInfo.bindMobile);
		}
	}

	/**
	 * Adds the sizes of the video cache folder and the image cache folder and returns them as text
	 * from CacheCleaner.formatSize.
	 */
	private String getCacheSize() {
		File videoCache = new File(CacheCleaner.getCachePath());
		File imageCache = new File(CacheCleaner.getImageCachePath());

		long size = CacheCleaner.getFolderSize(videoCache) + CacheCleaner.getFolderSize(imageCache);

		return CacheCleaner.formatSize(size);
	}

	private void bindListeners() {
		logoutText.setOnClickListener(this);
		userPicLayout.setOnClickListener(this);
		userNameLayout.setOnClickListener(this);
		userGeneralLayout.setOnClickListener(this);
		userSerinoLayout.setOnClickListener(this);
		userPhoneLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		blackNamesLayout.setOnClickListener(this);
		// Switch changes go to the static storeAutoSaveVideo, not to this class's onChanged.
		saveVideoSwitch.setOnChangedListener(SettingsActivity::storeAutoSaveVideo);
	}

	@Override
	public void onChanged(View v, boolean checkState) {
	}

	private static void storeAutoSaveVideo(View v, boolean checkState) {
		String prefKey = "flag_auto_save_video";
		PrefsUtil.putBoolean(prefKey, checkState);
	}

	/**
	 * Each branch matches the clicked view by reference against the fields set in initViews.
	 */
	@Override
	public void onClick(View v) {
		if (v == userPicLayout) {
			showAvatarDialog();
		} else if (v == userNameLayout) {
			PersonalInfoInputActivity.start(this, "type_modify_nickname");
		} else if (v == userGeneralLayout) {
			showGenderDialog();
		} else if (v == feedbackLayout) {
			FeedbackCenterActivity.start(this, getPageName());
		} else if (v == checkUpdateLayout) {
			AppUpdater.checkUpdate(context, true);
		} else if (v == userPhoneLayout) {
			DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
			// The bind screen opens only when no mobile number is bound yet; a bound number cannot
			// be changed from here.
			if (userInfo == null || !StringUtil2.isEmpty(userInfo.bindMobile)) {
				return;
			}
			MobilePhoneBindActivity.start(this, getPageName());
		} else if (v == userSerinoLayout) {
			DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
			// The serial number is copied to the clipboard only when it is non-empty.
			if (userInfo == null || !StringUtil2.isNotEmpty(userInfo.serialNo)) {
				return;
			}
			ClipboardHelper.copy(userInfo.serialNo);
		} else if (v == blackNamesLayout) {
			BlackFriendsListActivity.start(this, getPageName());
		} else if (v == clearCacheLayout) {
			clearCache();
		} else if (v == logoutText) {
			showLogoutDialog();
		}
	}

	/**
	 * The dialog's listener is takePhoto, so picking its action opens the camera.
	 */
	private void showAvatarDialog() {
		GenderChooseDialog localGenderChooseDialog = new GenderChooseDialog(this, getPageName());
		localGenderChooseDialog.setListener(this::takePhoto);
		localGenderChooseDialog.showIfActive();
	}

    private void takePhoto(){
        // A millisecond timestamp gives each shot its own .jpg name in the temp directory.
        // onActivityResult later checks that this file exists.
        tempImagePath = CacheCleaner.getTempDirPath()
                + System.currentTimeMillis() + ".jpg";
        FaceCameraActivity.startFaceCamera(context, tempImagePath);
    }

	/**
	 * Deleting the files and the proxy cache runs on a worker thread. The label is then updated
	 * through the handler, because the handler was built on the UI thread's looper when the
	 * activity was created.
	 */
	private void clearCache() {
		ToastUtil.show("缓存清理中");
		new Thread() {
			@Override
			public void run() {
				super.run();
				CacheCleaner.clearDirectory(CacheCleaner.getCachePath());
				CacheCleaner.clearDirectory(CacheCleaner.getImageCachePath());
				ProxyCacheManager.getInstance().clearAllCache();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Only the male and female labels are mapped, to "man" and "lady". Any other label leaves the
	 * stored gender as it is, but the text is still shown and the user is still saved.
	 */
	private void showGenderDialog() {
		GenderPickerDialog picker = new GenderPickerDialog(this,getPageName());
		picker.setOnGenderSelectListener(new GenderPickerDialog.OnGenderSelectListener() {
			@Override
			public void onGenderSelected(String gender) {
				DuiPaiUserInfo localDuipaiUserInfo = Session.getInstance().getCurDpUserInfo();
				if((localDuipaiUserInfo != null) && (!localDuipaiUserInfo.isSidUser())){
					if ("男".equals(gender)) {
						localDuipaiUserInfo.gender = "man";
					}else if("女".equals(gender)){
						localDuipaiUserInfo.gender = "lady";
					}
					userGeneralText.setText(gender);
					// The save reports back to this activity's onSaved, which calls
					// refreshUserInfo.
					new UserInfoSaver().saveUserInfo(SettingsActivity.this,localDuipaiUserInfo,SettingsActivity.this);
				}
			}
		});
		picker.showIfAvailable();
	}

	/**
	 * Confirming calls onLogoutConfirm; cancelling only closes the dialog.
	 */
	private void showLogoutDialog() {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setMessage("确认退出账号？");
		dialog.setSureButton("退出", view -> onLogoutConfirm(dialog, view));
		dialog.setCancelButton(getString(R.string.app_cancel), view -> dismissDialog(dialog, view));
		dialog.showContent();
	}

	private void onLogoutConfirm(CommonDialog dialog, View view) {
		dialog.dismissIfActive();
		logout();
	}

	private static void dismissDialog(CommonDialog dialog, View view) {
		dialog.dismissIfActive();
	}

	/**
	 * The server logout runs only when the network is available, while the local session logout
	 * always runs. A default user is then logged in so the session is not empty. Stats are flushed
	 * and the message counters are zeroed. The call session is released and the login screen
	 * opened before the main tab activity and this screen are finished.
	 */
	public void logout() {
		StatsReporter.getInstance().report("lgout", new String[] { "refer:" + getPageName() });

		if (NetworkUtils.isNetworkAvailable(this)) {
			AccountAction.getInstance().didLogout(null);
		}
		Session.getInstance().logout();

		DuiPaiUserInfo user = LoginUtils.createDefaultUserInfo();
		Session.getInstance().login(user);
		StatsReporter.getInstance().flush();
		ToastUtil.show(this, "退出成功", 0);

		PrefsUtil.putInt("flag_update_comment_msg_count", 0);
		PrefsUtil.putInt("flag_update_praise_msg_count", 0);
		resetMessageCount();
		CallSessionManager.getInstance().release();
		LoginControllerActivity.start(this, getPageName());
		if(WaquApplication.getInstance().getMainTabActivity() != null)
			WaquApplication.getInstance().getMainTabActivity().finish();
		finish();
	}
	/**
	 * Stops the upload service with code 0; it does not change the counters that logout zeroes.
	 */
	private void resetMessageCount() {
		UploadServiceManager.getInstance().stopUploadServiceByCode(0);
	}

	/**
	 * Any result other than RESULT_OK is dropped. Request 101 checks that the camera file exists
	 * before cropping it. Request 104 sends the picked Uri to crop with an empty path. Request 106
	 * reads "crop_img_path" and starts the upload.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri localUri;
		switch (requestCode) {
			case 101:
				if (StringUtil2.isEmpty(tempImagePath)
						|| !new File(tempImagePath).exists()) {
					ToastUtil.show(this, "选择图片失败，请重新选择！", 0);
				} else {
					LogUtil.d("choose dynamic pic = " + tempImagePath);
					File localFile = new File(tempImagePath);
					Uri localUri1 = Uri.fromFile(localFile);
					CropActivity.start(this, localUri1, tempImagePath, false, true);
				}
				break;
			case 104:
				if (data != null) {
					localUri = data.getData();
					if (localUri == null) {
						ToastUtil.show(this, "选择图片失败，请重新选择", 0);
					} else {
						Uri localUri2 = localUri;
						CropActivity.start(this, localUri2, "", false, true);
						LogUtil.d("choose dynamic pic = " + localUri.getPath());
					}
				}
				break;
			case 106:
				if (data == null)
					return;
				Bundle localBundle = data.getExtras();
				if (localBundle == null)
					return;
				// This replaces the camera path, so uploadAvatar sends the cropped image and not
				// the raw shot.
				tempImagePath = localBundle.getString("crop_img_path");
				uploadAvatar();
				break;
		}
	}

	/**
	 * 开始上传
	 */
	private void uploadAvatar() {
		// Nothing is uploaded, and no progress is shown, when the path is empty.
		if(StringUtil2.isNotEmpty(tempImagePath)){
			handler.sendEmptyMessage(MSG_UPLOADING);
			// Any running upload service is stopped first. The handler is registered after the
			// item is queued and before the service is toggled.
			UploadServiceManager.getInstance().stopUploadServiceByCode(0);

			LiveUploadItem item = new LiveUploadItem();
			item.uploadMode = 0;
			item.filePath = tempImagePath;
			item.category = LiveUploadItem.CATEGORY_PHOTO;
			LiveUploadManager.getInstance().enqueue(item);
			LiveUploadManager.getInstance().setHandler(handler);
			UploadServiceManager.getInstance().toggleUploadLiveService();

		}


	}

	/**
	 * Runs on the UI thread and ignores every message once the activity is finishing.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
				case 0:
					clearCacheText.setText("0M");
					break;
				case MSG_UPLOADING:
					if (!isFinishing())
						progressDialog = ProgressDialogUtil.showProgress(context, "正在上传图片...");
					break;
				case 109:
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
					Bundle bundle = msg.getData();
					// A successful upload carries the item under "upload_live_path". Its filePath
					// becomes the user's picAddress, the shown image and the value that is saved.
					LiveUploadItem item = (LiveUploadItem) bundle.getSerializable("upload_live_path");

					if(item != null){
						DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
						if(userInfo != null && !userInfo.isSidUser()){
							userInfo.picAddress = item.filePath;
							ImageLoader2.loadImage(item.filePath , userPicView);
							new UserInfoSaver().saveUserInfo(context, userInfo, SettingsActivity.this);
							UploadServiceManager.getInstance().stopUploadLiveService();
							StatsReporter.getInstance().report("change_photo", new String[0]);
						}
					}
					break;
				// Codes 108 and 110 are both treated as upload failures: the dialog is closed and
				// the same toast is shown.
				case 108:
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
					ToastUtil.show("图片上传失败");
					break;
				case 110:
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
					ToastUtil.show("图片上传失败");
					break;
			}
		}
	};

	@Override
	public void onSaved(DuiPaiUserInfo result) {
		refreshUserInfo();
	}
}
