/*
 * Keeps a process-wide singleton, a stack of live activities and a reference to the main tab
 * screen, and sets up crash capture, database upgrade and push delivery. attachBaseContext runs
 * DexLoader.install before onCreate. onCreate sets the instance and creates the stack, so
 * getInstance and the stack methods work only after it has run. initOfflinePush and
 * registerVendorPush are not called here; callers invoke them after startup. Offline IM pushes
 * become system notifications whose tap intent opens a chat screen.
 */
package com.belvilor.android.demo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.duipai.presenter.DbUpgradeUtil;
import com.huawei.android.pushagent.PushManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qalsdk.util.QLog;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.Application;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Stack;

import unnamed.NotificationFactory;
import unnamed.DeviceUtils2;
import unnamed.ProcessUtil;
import unnamed.LogUtil;
import unnamed.PrefsUtil;
import unnamed.StringUtil2;
import unnamed.DexLoader;

/**
 * 
 * 应用上下文
 * 
 */
public class WaquApplication extends Application {

	/**
	 * Set only in onCreate and null before it. Each app process runs its own onCreate, so each
	 * process has its own instance.
	 */
	private static WaquApplication instance;

	public String userSession;

	public String channelId;

	/**
	 * Activities join through pushActivity and leave through removeActivity, so the top of the
	 * stack is the most recently pushed one that is still registered.
	 */
	private Stack<Activity> activityStack;

	public int activeCount;

    public boolean pushEnabled = true;

	//主页面委托
	private MainTabActivity mainTabActivity;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, which comes before onCreate, so whatever DexLoader installs
		// is in place before any later code in this class runs.
		DexLoader.install(this);
	}

	public static WaquApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		QLog.setOutputLogLevel(5);
		// The guard keeps the first assignment if onCreate were ever entered again.
		if (instance == null) {
			instance = this;
		}
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		//监听异常
		MobclickAgent.setCatchUncaughtExceptions(true);

        // Application.onCreate runs in every process of the app, so the database upgrade is
        // limited to the main process.
        if(ProcessUtil.isMainProcess(this)) {
        	LogUtil.debug("-----> waqu main process");
            DbUpgradeUtil.upgrade();
        }
	}

    public void initOfflinePush(){
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().configOfflinePushSettings(settings);

        try {
            // The listener is attached only in the main process; other processes only apply the
            // enabled settings above.
            if (MsfSdkUtils.isMainProcess(this)) {
                TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                    @Override
                    public void handleNotification(TIMOfflinePushNotification notification) {
                        // The preference defaults to true, so notifications are shown unless the
                        // user has switched them off.
                        if(PrefsUtil.getBoolean("save_conversation_notice", true)){
                            String uid = notification.getConversationId();
                            String senderStr = notification.getSenderNickName();
                            String contentStr = notification.getContent();
                            LogUtil.debug( "notification -----> offline im push start, senderStr = "+senderStr+", uid = "+uid+", contentStr = "+contentStr);
                            // Skipped only when both sender and content are empty. An empty sender
                            // with content "hi" still posts, with title ":" and text "hi".
                            if(!StringUtil2.isEmpty(senderStr) || !StringUtil2.isEmpty(contentStr)){
                                NotificationManager mNotificationManager = (NotificationManager) WaquApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WaquApplication.getInstance());
                                mBuilder.setContentTitle(senderStr + ":").setContentText(contentStr)
                                        .setTicker(senderStr + ":" + contentStr).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL);
                                // 设置大图标
                                if (DeviceUtils2.isLargeScreen()) {
                                    // On large screens the notification icon is the small icon and
                                    // the app icon is decoded as the large bitmap; otherwise the
                                    // app icon is the small icon.
                                    mBuilder.setSmallIcon(R.drawable.notifacation_icon);
                                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(WaquApplication.getInstance().getResources(), R.drawable.app_icon));
                                } else {
                                    mBuilder.setSmallIcon(R.drawable.app_icon);
                                }

                                Notification notification1 = mBuilder.build();
                                // from picks the chat destination: "to_chatContact" for the one
                                // fixed conversation id, and "to_chatContent" for every other id.
                                String from = "to_chatContact";
                                if(!"dp1hSAPwynGTeLBOok".equals(uid)){
                                    from = "to_chatContent";
                                }
                                notification1.contentIntent = NotificationFactory.createChatIntent(senderStr,uid,"",from,from);
                                notification1.flags |= Notification.FLAG_AUTO_CANCEL;
                                // The fixed id 1 makes each new offline message replace the
                                // previous notification instead of stacking.
                                mNotificationManager.notify(1, notification1);
                                LogUtil.debug( "notification -----> offline im push end, senderStr = "+senderStr+", uid = "+uid+", contentStr = "+contentStr);
                            }
                        }


                    }
                });
            }
        } catch (Exception e) {
            // Failures while checking the process or registering the listener are logged and
            // swallowed, leaving push without a handler.
            LogUtil.error(e);
        }
    }

    public void registerVendorPush(){
        String MANUFACTURER = Build.MANUFACTURER;

        // Matching is case-sensitive on Build.MANUFACTURER. Xiaomi registers only in the main
        // process, Huawei requests a token from any process, and other makers get no vendor push.
        if(MANUFACTURER.equals("Xiaomi")&&ProcessUtil.isMainProcess(this)) {
            /** 初始化推送服务    在主程序里添加(必须在主进程里) **/
            MiPushClient.registerPush(WaquApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }else if(MANUFACTURER.equals("HUAWEI")){
            PushManager.requestToken(WaquApplication.getInstance());
        }
    }


	/**
	 * 获取主页面状态接口
	 */
	public MainTabActivity.MainHandler getMainTabState() {
		// Null when no main tab activity has been registered.
		return mainTabActivity != null ?mainTabActivity.getHandler() : null;
	}

	public void setMainTabActivity(MainTabActivity activity) {
		mainTabActivity = activity;
	}

	public MainTabActivity getMainTabActivity() {
		return mainTabActivity;
	}

	/**
	 * The stack is created in onCreate, so calling this earlier throws NullPointerException.
	 */
	public Activity pushActivity(Activity context) {
		return activityStack.push(context);
	}

	/**
	 * Removes the first matching entry and returns false if the activity was never pushed.
	 */
	public boolean removeActivity(Activity activity) {
		return activityStack.remove(activity);
	}

	/**
	 * 调用页面是否已经打开
	 */
	public boolean hasCallActivity() {
		// Scans the whole stack, not just the top, so a call screen buried under other activities
		// still counts.
		if (activityStack != null && !activityStack.empty()) {
			for (Activity activity : activityStack) {
				if (activity instanceof CallActivity) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取堆栈顶部Activity
	 */
	public Activity getTopActivity() {
		if (activityStack != null && !activityStack.empty()) {
			return activityStack.peek();
		}
		return null;
	}

	/**
	 * 关闭全部Activity
	 */
	public void finishAllActivities() {
		if (activityStack != null && !activityStack.empty()) {
			for (Activity activity : activityStack) {
				activity.finish();
			}
			// Clearing after the loop drops the references to the finished activities so the stack
			// is empty for later pushes.
			activityStack.clear();
		}
	}
}
