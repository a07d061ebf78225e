/*
 * Runs startup work on the splash screen and then hands off to MainActivity. onCreate initializes
 * startup helpers, analytics, the push SDK, the chat session and channel utilities, and records
 * where the launch came from. It then queues MSG_JUMP through a LaunchHandler bound to this
 * activity, and a background thread runs SDK initialization. goToMain copies all launch-intent
 * extras into the MainActivity intent and, for launches from a push notification, records a click
 * event first. The static helpers at the end let code outside the class call the private
 * navigation, update-report and deferred-init steps.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.AppConfig;
import unnamed.ChannelUtils;
import unnamed.ChatSessionHelper;
import unnamed.DeviceUtils;
import unnamed.EventTracker;
import unnamed.LaunchHandler;
import unnamed.LaunchSetupRunnable;
import unnamed.PreferenceUtils;
import unnamed.SdkInitializer;
import unnamed.StartupInitializer;
import unnamed.StringUtils;
import unnamed.UserUtil;

public class LaunchActivity extends BaseActivity {

	public static final int SPLASH_DELAY = 4500;
	public static final int JUMP_DELAY = 2000;

	/**
	 * Message codes for the handler; MSG_JUMP and MSG_CHECK are queued from this class.
	 */
	public static final int MSG_JUMP = 1;
	public static final int MSG_SHOW_EMPTY = 2;
	public static final int MSG_CHECK = 3;
	public static final int MSG_FINISH = 4;

	public RelativeLayout adLayout;// 开屏广告所在layout
	public RelativeLayout baiduAdLayout;// 百度广告所在layout
	// 跳过广告文本
	public TextView jumpAdView;
	/**
	 * Cleared on the first onResume.
	 */
	private boolean firstRun = true;

	/**
	 * The handler is built with this activity, and getHandler exposes it to other code.
	 */
	private Handler handler = new LaunchHandler(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, LaunchActivity.class));
	}

	public static void startWithRefer(Context context, String refer) {
		Intent it = new Intent(context, LaunchActivity.class);
		it.putExtra("refer", refer);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_init);

		new StartupInitializer().init();
		// Increments the launch count, starts the setup runnable, stores the device id and makes
		// sure a session user exists.
		initAnalytics();
		reportLaunchRefer();
		ChannelUtils.init(context);
		
		PushManager.getInstance().initialize(this.getApplicationContext());

		adLayout = (RelativeLayout) findViewById(R.id.rlayout_ad_view);
		baiduAdLayout = (RelativeLayout) findViewById(R.id.baidu_ad_rlayout);
		jumpAdView = (TextView) findViewById(R.id.tv_jump_ad);

		// Queues MSG_JUMP for the handler after JUMP_DELAY, which is 2000 ms.
		handler.sendEmptyMessageDelayed(MSG_JUMP, JUMP_DELAY);

		ChatSessionHelper.init(this);
		handler.sendEmptyMessageDelayed(MSG_JUMP, JUMP_DELAY);
		
		// SDK initialization runs on a separate thread through runDeferredInit and initServices,
		// off the main thread.
		new Thread(() -> runDeferredInit(this)).start();

	}

	private void initServices() {
		SdkInitializer.init(this);
	}

	private void showEmptyView() {
		findViewById(R.id.empty_first_send).setVisibility(View.VISIBLE);
		findViewById(R.id.empty_center).setVisibility(View.VISIBLE);
		// The check message fires 2000 ms after the placeholder views become visible.
		handler.sendEmptyMessageDelayed(MSG_CHECK, 2000);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The empty override swallows the back key, so the user cannot leave the splash screen with
	 * back.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		firstRun = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showSkipView() {
		findViewById(R.id.empty_center).setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_JUMP, JUMP_DELAY);
	}

	private void reportLaunchRefer() {
		// The refer defaults to "plaunch". A push message id switches it to the notification
		// refer; otherwise a non-empty "refer" extra replaces it.
		String refer = getPageName();
		Intent intent = getIntent();
		if (intent != null) {
			if (StringUtils.isNotEmpty(intent.getStringExtra("notification_extra_msg_id"))) {
				// 从推送启动,记录推送的refer
				refer = getIntent().getStringExtra("notification_refer");
			} else if (StringUtils.isNotEmpty(intent.getStringExtra("refer"))) {
				// 带refer启动,记录refer
				refer = getIntent().getStringExtra("refer");
			}
		}
		EventTracker.getInstance().trackEvent("lh",new String[]{"refer:"+refer});
		// Flushed at once so the launch event is sent without waiting for a later batch.
		EventTracker.getInstance().flush();
	}

	private void initAnalytics() {
		// Counts launches: the stored 0 becomes 1 on the first run.
		PreferenceUtils.putInt("flag_app_launch_count",
				PreferenceUtils.getInt("flag_app_launch_count", 0) + 1);
		new Thread(new LaunchSetupRunnable(this)).start();
		// 获取用户设备码
		String deviceId = DeviceUtils.readDeviceId();
		// The device id is saved only when none is stored, so the first value read stays fixed.
		if (StringUtils.isEmpty(DeviceUtils.getSavedDeviceId())) {
			DeviceUtils.saveDeviceId(deviceId);
		}
		// OEM支持
		if (AppConfig.oem) {
			// Configures the analytics SDK for the OEM scenario only when AppConfig.oem is set.
			MobclickAgent.setScenarioType(this,
					MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM);
			MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,
					getString(R.string.umeng_appid), AppConfig.channel,
					MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM, true));
		}
		initSession();
	}

	private void reportVersionUpdate() {
		// 上报app更新信息
		if (PreferenceUtils.getInt("flag_old_version_code", 0) > 0) {
			// The update is reported only when an old version code above 0 is stored, and removing
			// the key afterwards means it is reported once.
			EventTracker.getInstance().trackEvent("app_update",
					new String[] { "old:"+ PreferenceUtils.getInt("flag_old_version_code",0),
							"new:"+WaquApplication.getInstance().getVersionCode()});
			PreferenceUtils.remove("flag_old_version_code");
		}
	}

	private void initSession() {
		// A default user is created and logged in only when the session has no current user.
		if (Session.getInstance().getCurDpUserInfo() == null) {
			DuiPaiUserInfo duiPaiUserInfo = UserUtil.createDefaultUser();
			Session.getInstance().login(duiPaiUserInfo);
		}
		ChannelUtils.check();
	}

	private void goToMain() {
		// After finish() has run, isFinishing() returns true, so a repeated call does not start
		// MainActivity twice.
		if (!isFinishing()) {
			Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
			Intent backIntent = getIntent();
			String ts = null;
			String actionKey = null;
			FaceVideo extraVideo = null;
			if (StringUtils.isNotEmpty(backIntent.getStringExtra("notification_extra_msg_id"))) {
				ts = backIntent.getStringExtra("notification_ts");
				actionKey = backIntent.getStringExtra("notification_action_key");
				String vid = "";
				// Only the video-play action reads the serialized video; a missing video is
				// reported with an empty id.
				if ("to_videoPlay".equals(actionKey)) {
					extraVideo = (FaceVideo) backIntent.getSerializableExtra("notification_extra_video");
					vid = extraVideo == null ? "" : extraVideo.wid;
					EventTracker.getInstance().trackEvent("clv",new String[] { "v:"+vid,"type:"+actionKey,
									"pts:"+(StringUtils.isEmpty(ts) ? "" : ts) });
				} else {
					EventTracker.getInstance().trackEvent("clv",new String[] { "type:"+actionKey,
									"pts:"+(StringUtils.isEmpty(ts) ? "" : ts) });
				}
			}
			// Every extra from the launch intent, including the push fields, is forwarded to
			// MainActivity.
			Bundle bundle = backIntent.getExtras();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	public String getPageName() {
		return "plaunch";
	}

	/**
	 * Static wrappers let code outside the class, such as code holding only an activity reference,
	 * call these private steps.
	 */
	public static void openMain(LaunchActivity activity) {
		activity.goToMain();
	}

	public static void reportUpdate(LaunchActivity activity) {
		activity.reportVersionUpdate();
	}

	public static void runDeferredInit(LaunchActivity activity) {
		activity.initServices();
	}
}
