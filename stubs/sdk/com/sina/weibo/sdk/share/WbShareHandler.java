// Stand-in for the Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler). No Weibo client is reached: a shared message
// is kept, and the next doResultIntent reports success for a message with text, failure otherwise.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
	private final Activity activity;
	private boolean registered;
	private WeiboMultiMessage pending;

	public WbShareHandler(Activity activity) {
		this.activity = activity;
	}

	public boolean registerApp() {
		registered = WbSdk.getAuthInfo() != null;
		return registered;
	}

	public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
		pending = registered ? message : null;
	}

	public void doResultIntent(Intent data, WbShareCallback callback) {
		WeiboMultiMessage message = pending;
		pending = null;
		if (message == null) {
			callback.onWbShareCancel();
		} else if (message.textObject != null && message.textObject.text != null && message.textObject.text.length() > 0) {
			callback.onWbShareSuccess();
		} else {
			callback.onWbShareFail();
		}
	}
}
