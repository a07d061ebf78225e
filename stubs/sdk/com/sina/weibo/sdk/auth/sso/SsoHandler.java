// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler). No Weibo service is reached: a sign-in
// grants a token for a per-install account (uid kept in the stand-in's own preferences) at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	private static final long EXPIRES_MS = 30L * 24 * 3600 * 1000;
	private final Activity activity;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	public void authorize(WbAuthListener listener) {
		String appKey = WbSdk.getAuthInfo().getAppKey();
		if (appKey == null || appKey.length() == 0) {
			listener.onFailure(new WbConnectErrorMessage("21301"));
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences("weibo_standin_" + appKey, Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + new Random().nextInt(999999999));
			prefs.edit().putString("uid", uid).apply();
		}
		listener.onSuccess(new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""),
				UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + EXPIRES_MS));
	}
}
