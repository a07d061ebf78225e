package com.belvilor.android.demo.account.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvilor.android.demo.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.demo.account.auth.thirdparty.TencentAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import unnamed.WeixinShareHelper;

/**
 * 按类型分发第三方认证：01 QQ, 02 微信, 03 新浪微博
 */
public class AuthHandler {

	public void auth(Activity activity, String type, OnAuthListener listener) {
		if ("01".equals(type)) {
			TencentAuth.getInstance().login(activity, listener);
		} else if ("02".equals(type)) {
			authWeixin(activity, listener);
		} else if ("03".equals(type)) {
			SinaAuth.getInstance().login(activity, listener);
		}
	}

	/**
	 * 微信的结果由 WXEntryActivity 以广播 action_wx_login_success / action_wx_login_cancel 送回
	 */
	private void authWeixin(Activity activity, final OnAuthListener listener) {
		final Context appContext = activity.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				appContext.unregisterReceiver(this);
				if ("action_wx_login_success".equals(intent.getAction())) {
					listener.authSuccess(new AuthUserInfo("02", "", "", "", intent.getStringExtra("code"), "", "", 0L, ""));
				} else {
					listener.authFail(-2);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_wx_login_success");
		filter.addAction("action_wx_login_cancel");
		appContext.registerReceiver(receiver, filter);

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		if (!WeixinShareHelper.getWXApi().sendReq(req)) {
			appContext.unregisterReceiver(receiver);
			listener.authFail(-1);
		}
	}
}
