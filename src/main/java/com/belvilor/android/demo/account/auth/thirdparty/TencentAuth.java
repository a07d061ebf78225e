package com.belvilor.android.demo.account.auth.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.account.auth.AuthUserInfo;
import com.belvilor.android.demo.account.auth.OnAuthListener;
import com.belvilor.android.framework.Application;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import unnamed.PrefsUtil;
import unnamed.QqAuthListener;

/**
 * QQ 认证
 */
public class TencentAuth {
	private static TencentAuth instance;
	private Tencent tencent;
	private QqAuthListener authListener;

	private TencentAuth() {
		tencent = Tencent.createInstance(Application.getContext().getString(R.string.tencent_hl_appid), Application.getContext());
	}

	public synchronized static TencentAuth getInstance() {
		if (instance == null) {
			instance = new TencentAuth();
		}
		return instance;
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return tencent.isSupportSSOLogin(activity);
	}

	public void login(Activity activity, final OnAuthListener listener) {
		authListener = new QqAuthListener() {
			@Override
			public void onComplete(Object response) {
				// super 保存 openid、token 和过期时间
				super.onComplete(response);
				JSONObject json = (JSONObject) response;
				if (json == null || json.optString("openid").length() == 0) {
					listener.authFail(-1);
					return;
				}
				listener.authSuccess(new AuthUserInfo("01", PrefsUtil.getString("tencent_openid", ""), "", "",
						PrefsUtil.getString("tencent_access_token", ""), "", "",
						PrefsUtil.getLong("tencent_expires_in", 0L), ""));
			}

			@Override
			public void onError(UiError e) {
				super.onError(e);
				listener.authFail(e.errorCode);
			}

			@Override
			public void onCancel() {
				super.onCancel();
				listener.authFail(-2);
			}
		};
		tencent.login(activity, "all", authListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (authListener != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
		}
	}
}
