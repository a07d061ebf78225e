// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). No QQ service is reached: SSO login needs a QQ client
// (package com.tencent.mobileqq) on the device; the stand-in then grants a token for a per-install account (openid
// kept in the stand-in's own preferences); shares complete at once. Only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final long EXPIRES_IN = 7776000L;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public boolean isSupportSSOLogin(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (!isSupportSSOLogin(activity)) {
			listener.onError(new UiError(-1, "QQ client not installed", null));
			return -1;
		}
		SharedPreferences prefs = context.getSharedPreferences("tauth_standin_" + appId, Context.MODE_PRIVATE);
		String openId = prefs.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("openid", openId).apply();
		}
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", String.valueOf(EXPIRES_IN));
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-2, e.getMessage(), null));
		}
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, IUiListener listener) {
		if (params == null || params.getString("targetUrl") == null) {
			listener.onError(new UiError(-6, "targetUrl missing", null));
		} else {
			listener.onComplete(new JSONObject());
		}
	}

	/** The stand-in answers every call at once, so no activity result of its own is ever pending. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (data != null && data.hasExtra("key_response")) {
			handleResultData(data, listener);
			return true;
		}
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		String response = data == null ? null : data.getStringExtra("key_response");
		if (response == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), response));
		}
	}
}
