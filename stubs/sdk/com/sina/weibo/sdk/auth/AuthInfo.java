// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final Context context;
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public Context getContext() {
		return context;
	}

	public String getAppKey() {
		return appKey;
	}
}
