// Stand-in for the Weibo SDK (com.sina.weibo.sdk.WbSdk): keeps the app's AuthInfo for the sign-in and share calls.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
	private static AuthInfo authInfo;

	public static void install(Context context, AuthInfo info) {
		authInfo = info;
	}

	public static AuthInfo getAuthInfo() {
		if (authInfo == null) {
			throw new IllegalStateException("WbSdk.install was not called");
		}
		return authInfo;
	}
}
