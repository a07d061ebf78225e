/*
 * Chooses IM SDK identifiers for the current environment and inspects the foreground task through
 * ActivityManager. getAppId and getAccountType use the same test, so they always pick the same
 * side, primary or secondary.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.belvilor.android.demo.WaquApplication;

import java.util.List;

public class ImSdkConfig {

	private static final int ACCOUNT_TYPE_PRIMARY = 0;			//默认账号类型
	private static final int ACCOUNT_TYPE_SECONDARY = 0;		//默认账号类型-对比环境
	private static final int APP_ID_PRIMARY = 0;			//初始化使用
	private static final int APP_ID_SECONDARY = 0;			//初始化使用

	public static int getAppId() {
		// Primary values apply only when test IM is off and the configured offline host equals the
		// current base host; every other combination yields the secondary ones.
		if (!AppConfig.useTestIm && UrlConfig.getInstance().offlineHost.equals(UrlConfig.getInstance().getBaseHost())) {
			return APP_ID_PRIMARY;
		}
		return APP_ID_SECONDARY;
	}

	public static int getAccountType(){
		if (!AppConfig.useTestIm && UrlConfig.getInstance().offlineHost.equals(UrlConfig.getInstance().getBaseHost())) {
			return ACCOUNT_TYPE_PRIMARY;
		}
		return ACCOUNT_TYPE_SECONDARY;
	}

	/**
	 * 当前最上层Activity是否是指定类
	 */
	public static boolean isTopActivityClass(String activityName) {
		// A null or empty name returns false without querying the system.
		if (!StringUtil2.isEmpty(activityName)) {
			ActivityManager am = (ActivityManager) WaquApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			//获取的最近启动的任务的信息，数组首位存储的是最近开启的任务
			List<ActivityManager.RunningTaskInfo> taskInfoList = am == null ? null : am.getRunningTasks(1);
			if (taskInfoList == null || taskInfoList.isEmpty()) {
				return false;
			}
			ActivityManager.RunningTaskInfo info = taskInfoList.get(0);
			String topActivityClassName = info.topActivity.getClassName();
			// This is a substring match on the fully qualified class name, so a short name such as
			// "MainTab" matches any top activity whose class name contains it.
			return topActivityClassName.contains(activityName);
		} else {
			return false;
		}
	}

	/**
	 * 判断是否有其他app在使用
	 */
	public static boolean isOtherAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Stays false when the service is missing or no task is returned, so an unknown state
		// reads as this app being on top.
		boolean isOtherAppUsing = false;
		if (am != null) {
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
			//获取的最近启动的任务的信息，数组首位存储的是最近开启的任务
			if (!ToastUtil.isEmpty(taskInfoList)) {
				//获取最上层的activity name
				ComponentName componentName = taskInfoList.get(0).topActivity;
				//当前最上层运行的app 包名上app包名不相同，则说明其他app在使用
				if (!componentName.getPackageName().equals(context.getPackageName())) {
					isOtherAppUsing = true;
				}
			}
		}
		return isOtherAppUsing;
	}


}
