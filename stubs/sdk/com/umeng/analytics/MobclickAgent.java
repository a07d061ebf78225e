// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): no service is reached; it keeps the
// configuration and the resumed page in memory so the app runs. Only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public enum EScenarioType { E_UM_NORMAL, E_UM_ANALYTICS_OEM }

	public static class UMAnalyticsConfig {
		public final Context context;
		public final String appKey;
		public final String channel;
		public final EScenarioType scenarioType;
		public final boolean catchException;

		public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType scenarioType, boolean catchException) {
			this.context = context;
			this.appKey = appKey;
			this.channel = channel;
			this.scenarioType = scenarioType;
			this.catchException = catchException;
		}
	}

	private static boolean catchUncaughtExceptions;
	private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
	private static UMAnalyticsConfig config;
	private static Context resumed;

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}

	public static void setScenarioType(Context context, EScenarioType type) {
		scenarioType = type;
	}

	public static void startWithConfigure(UMAnalyticsConfig configure) {
		config = configure;
		scenarioType = configure.scenarioType;
		catchUncaughtExceptions = configure.catchException;
	}

	public static void onResume(Context context) {
		resumed = context;
	}

	public static void onPause(Context context) {
		if (resumed == context) {
			resumed = null;
		}
	}
}
