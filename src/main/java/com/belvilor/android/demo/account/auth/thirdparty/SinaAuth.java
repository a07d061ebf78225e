package com.belvilor.android.demo.account.auth.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.account.auth.AuthUserInfo;
import com.belvilor.android.demo.account.auth.OnAuthListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.ToastUtil;

/**
 * 新浪微博认证与分享
 */
public class SinaAuth implements WbShareCallback {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write";

	private static SinaAuth instance;
	private WbShareHandler shareHandler;

	private SinaAuth() {
		WbSdk.install(WaquApplication.getInstance(), new AuthInfo(WaquApplication.getInstance(), APP_KEY, REDIRECT_URL, SCOPE));
	}

	public synchronized static SinaAuth getInstance() {
		if (instance == null) {
			instance = new SinaAuth();
		}
		return instance;
	}

	public void login(Activity activity, final OnAuthListener listener) {
		new SsoHandler(activity).authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken token) {
				if (token.isSessionValid()) {
					listener.authSuccess(new AuthUserInfo("03", token.getUid(), "", "", token.getToken(),
							token.getRefreshToken(), "", token.getExpiresTime(), ""));
				} else {
					listener.authFail(-1);
				}
			}

			@Override
			public void cancel() {
				listener.authFail(-2);
			}

			@Override
			public void onFailure(WbConnectErrorMessage errorMessage) {
				int code;
				try {
					code = Integer.parseInt(errorMessage.getErrorCode());
				} catch (NumberFormatException e) {
					code = -1;
				}
				listener.authFail(code);
			}
		});
	}

	public void sendMsgToSinaWeibo(Activity activity, String text) {
		shareHandler = new WbShareHandler(activity);
		shareHandler.registerApp();
		TextObject textObject = new TextObject();
		textObject.text = text;
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = textObject;
		shareHandler.shareMessage(message, false);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHandler != null) {
			shareHandler.doResultIntent(data, this);
			shareHandler = null;
		}
	}

	@Override
	public void onWbShareSuccess() {
		ToastUtil.show("分享成功");
		WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
	}

	@Override
	public void onWbShareCancel() {
		WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
	}

	@Override
	public void onWbShareFail() {
		WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
	}
}
