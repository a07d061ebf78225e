/*
 * Splash screen shown at app start. onCreate reads an optional channel id from the launch data,
 * updates launch counters and session state, and records where the launch came from. It then
 * starts push, ad and background work and queues a delayed MSG_JUMP on the handler. Handling
 * MSG_JUMP sends the user to the login flow if the session is not logged in, or to MainTabActivity
 * with every incoming extra copied, and then clears all pending messages so the jump happens once.
 * Other code can drive the same handler through getHandler, and back presses are swallowed, so the
 * splash is left only by that jump.
 */
package com.belvilor.android.demo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.AdController;
import unnamed.AppConfig;
import unnamed.AppInitializer;
import unnamed.BackgroundTasks;
import unnamed.CacheCleaner;
import unnamed.ClipboardHelper;
import unnamed.HostListLoader;
import unnamed.LaunchActivityTask;
import unnamed.LoginUtils;
import unnamed.PrefsUtil;
import unnamed.SessionUtil;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

public class LaunchActivity extends BaseActivity {

    public static final int SPLASH_DURATION_MS = 4500;
    /**
     * Delay in milliseconds for every message this class queues, so each MSG_JUMP and
     * MSG_EMPTY_TIMEOUT fires 2 seconds after it is posted.
     */
    public static final int MESSAGE_DELAY_MS = 2000;

    /**
     * MSG_JUMP, MSG_EMPTY_TIMEOUT and MSG_SHOW_EMPTY have cases in handleMessage; any other code
     * falls to the default branch and does nothing.
     */
    public static final int MSG_JUMP = 1;
    public static final int MSG_ADS_TIMEOUT = 2;
    public static final int MSG_EMPTY_TIMEOUT = 3;
    public static final int MSG_SHOW_EMPTY = 4;

    public static void start(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The refer extra is what trackLaunchRefer reports, unless a notification message id is also
     * present.
     */
    public static void startWithRefer(Context context, String refer) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "plaunch";
    }

    public RelativeLayout adLayout;
    public RelativeLayout baiduAdLayout;
    public TextView skipAdView;

    private boolean firstLaunch = true;
    /**
     * Created while the activity is constructed, so it runs on the looper of that thread. After a
     * jump, removeCallbacksAndMessages(null) drops the second MSG_JUMP queued in onCreate and
     * anything else pending, so jumpToNextPage runs once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_JUMP:
                if (!isFinishing()) {
                    jumpToNextPage();
                    removeCallbacksAndMessages(null);
                }
                break;
            case MSG_EMPTY_TIMEOUT:
                if (isFinishing()) return;
                break;
            case MSG_SHOW_EMPTY:
                if (!isFinishing()) {
                    showEmptyAndJump();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_init);
        new HostListLoader().requestHosts();

        readLaunchChannel();

        initStatistics();
        trackLaunchRefer();
        AppInitializer.init(pageHelper);
        PushManager.getInstance().initialize(getApplicationContext());

        adLayout = (RelativeLayout) findViewById(R.id.rlayout_ad_view);
        baiduAdLayout = (RelativeLayout) findViewById(R.id.baidu_ad_rlayout);
        skipAdView = (TextView) findViewById(R.id.tv_jump_ad);

        // MSG_JUMP is queued both before and after loadAd; both fire about 2000 ms later, and the
        // first one handled clears the other.
        handler.sendEmptyMessageDelayed(MSG_JUMP, MESSAGE_DELAY_MS);
        AdController.loadAd(this);
        handler.sendEmptyMessageDelayed(MSG_JUMP, MESSAGE_DELAY_MS);
        // LaunchActivityTask gets this activity and runs on its own thread, not the main thread.
        new Thread(LaunchActivityTask.create(this)).start();
    }

    /**
     * Reachable from outside only through runInitAds; it checks the clipboard with this activity
     * as context.
     */
    private void initAds() {
        ClipboardHelper.checkClipboard(this);
    }

    private void readLaunchChannel() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();

                // Only data with scheme lian and host launch.home is read; its puid parameter
                // becomes the app-wide channelId when non-empty, otherwise channelId keeps its
                // previous value.
                if ("lian".equals(scheme) && "launch.home".equals(host)) {
                    String channel = data.getQueryParameter("puid");
                    if (StringUtil2.isNotEmpty(channel)) {
                        WaquApplication.getInstance().channelId = channel;
                    }
                }
            }
        }
    }

    private void showEmptyFirstSend() {
        findViewById(R.id.empty_first_send).setVisibility(View.VISIBLE);
        findViewById(R.id.empty_center).setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_EMPTY_TIMEOUT, MESSAGE_DELAY_MS);
    }

    /**
     * Lets other code post the MSG_ codes to this splash, for example MSG_SHOW_EMPTY to show the
     * placeholder and queue another jump.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstLaunch = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each call queues one more MSG_JUMP 2000 ms out; whichever jump is handled first finishes the
     * activity and clears the rest.
     */
    public void showEmptyAndJump() {
        findViewById(R.id.empty_center).setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_JUMP, MESSAGE_DELAY_MS);
    }

    private void trackLaunchRefer() {
        // Defaults to the page name plaunch. A notification launch (non-empty
        // notification_extra_msg_id) takes precedence over a plain refer extra, and if
        // notification_refer is then absent, string concatenation records the text null.
        String launchRefer = getPageName();

        Intent intent = getIntent();
        if (intent != null) {
            if (StringUtil2.isNotEmpty(intent.getStringExtra("notification_extra_msg_id"))) {
                launchRefer = getIntent().getStringExtra("notification_refer");
            } else if (StringUtil2.isNotEmpty(intent.getStringExtra("refer"))) {
                launchRefer = getIntent().getStringExtra("refer");
            }
        }

        StatsReporter.getInstance().track("lh", new String[] {
                "refer:" + launchRefer, 
        });
        StatsReporter.getInstance().flush();
    }
    
    private void initStatistics() {
        // app launch count
        int count = PrefsUtil.getInt("flag_app_launch_count", 0);
        PrefsUtil.putInt("flag_app_launch_count", ++count);

        // The version report, cache trimming and deferred tasks run on a separate thread so
        // onCreate does not wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LaunchActivity.this.reportOldVersion();
                CacheCleaner.trimCache();
                
                BackgroundTasks.runDeferred();
            }
        }).start();
        
        //begin record status
        String sessionId = SessionUtil.generateSessionId();
        // A new id is generated on every launch but saved only when none is stored, so the first
        // saved id is kept across launches.
        if (StringUtil2.isEmpty(SessionUtil.loadSessionId())) {
            SessionUtil.saveSessionId(sessionId);
        }

        //Umeng analytics
        if (AppConfig.umengEnabled) {
            // Umeng is configured only when AppConfig.umengEnabled is set, using the app id
            // resource and AppConfig.umengChannel.
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM);
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, getString(R.string.umeng_appid), AppConfig.umengChannel, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM,
                    true));
        }

        // Runs inside onCreate before any MSG_JUMP is queued, so a default account is already in
        // the session when the first jump checks isLogined.
        ensureSession();
    }

    private void reportOldVersion() {
        int oldVersion = PrefsUtil.getInt("flag_old_version_code", 0);
        // Reports app_update only when a version code above 0 was stored, then removes the key so
        // the same upgrade is reported once.
        if (oldVersion > 0) {
            StatsReporter.getInstance().track("app_update", new String[] {
                "old:" + PrefsUtil.getInt("flag_old_version_code", 0),
                "new:" + WaquApplication.getInstance().getVersionCode()
            });
            PrefsUtil.remove("flag_old_version_code");
        }
    }

    private void ensureSession() {
        // 第一次，使用默认帐号
        if (Session.getInstance().getCurDpUserInfo() == null) {
            // With no current user, a default user info is logged into the session; an existing
            // user is left untouched.
            DuiPaiUserInfo dpUserInfo = LoginUtils.createDefaultUserInfo();
            Session.getInstance().login(dpUserInfo);
        }
        
        AppInitializer.showLoading();
    }

    private void jumpToNextPage() {
        if (isFinishing()) {
            return;
        }
        // When not logged in, the login flow opens with plaunch as refer and the splash closes.
        if (!Session.getInstance().isLogined()) {
            //未登录，界面跳转
            LoginControllerActivity.start(this, getPageName());
            finish();
        } else {
            Intent intent = new Intent(this, MainTabActivity.class);
            Intent startIntent = getIntent();

            // For a notification launch, a clv event records the action, the timestamp (an empty
            // string when absent) and, for to_videoPlay, the video wid (an empty string when the
            // video extra is missing).
            if (StringUtil2.isNotEmpty(startIntent.getStringExtra("notification_extra_msg_id"))) {
                // from notification
                String ts = startIntent.getStringExtra("notification_ts");
                String action = startIntent.getStringExtra("notification_action_key");
                
                if ("to_videoPlay".equals(action)) {
                    FaceVideo notificationVideo = (FaceVideo) startIntent.getSerializableExtra("notification_extra_video");
                    StatsReporter.getInstance().track("clv",
                            new String[] {
                                    "v:" + ((notificationVideo == null) ? "" : notificationVideo.wid),
                                    "type:" + action,
                                    "pts:" + ((StringUtil2.isEmpty(ts))? "" : ts)
                    });
                } else {
                    StatsReporter.getInstance().track("clv",
                            new String[] {
                                    "type:" + action,
                                    "pts:" + ((StringUtil2.isEmpty(ts))? "" : ts)
                    });
                }
            }
            
            // 跳转到主页面
            Bundle extras = startIntent.getExtras();
            // Copies every incoming extra, notification ones included, onto the MainTabActivity
            // intent.
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back is ignored, so the user cannot leave the splash before the jump.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    /**
     * Static bridge to the private initAds, for callers outside this class.
     */
    public static void runInitAds(LaunchActivity launchActivity) {
        launchActivity.initAds();        
    }
}
