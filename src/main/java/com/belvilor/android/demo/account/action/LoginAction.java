package com.belvilor.android.demo.account.action;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.account.IAccountAction;
import com.belvilor.android.demo.account.auth.AuthUserInfo;
import com.belvilor.android.demo.content.UserInfoContent;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.UrlConfig;

/**
 * 第三方认证后登录：把认证信息提交给服务端，换回用户信息
 */
public class LoginAction implements IAccountAction {

	public interface OnLoginListener {
		void onLoginSuccess(UserInfoContent userInfoContent);

		void onLoginFail(int errorCode);

		void onLoginAuthFailure(int errorCode);
	}

	private final AuthUserInfo authUserInfo;
	private final OnLoginListener listener;

	public LoginAction(AuthUserInfo authUserInfo, OnLoginListener listener) {
		this.authUserInfo = authUserInfo;
		this.listener = listener;
	}

	@Override
	public void doAction() {
		new ApiTask<UserInfoContent>() {
			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().loginUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams.createCommonParams();
				params.put("source", authUserInfo.type);
				params.put("openId", authUserInfo.openId);
				params.put("nickName", authUserInfo.nickName);
				params.put("picAddress", authUserInfo.logo);
				params.put("accessToken", authUserInfo.accessToken);
				params.put("refreshToken", authUserInfo.refreshToken);
				params.put("unionId", authUserInfo.unionId);
				params.put("expires", String.valueOf(authUserInfo.expires));
				params.put("gender", authUserInfo.gender);
				return params;
			}

			@Override
			protected void onSuccess(UserInfoContent content) {
				if (listener != null) {
					listener.onLoginSuccess(content);
				}
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				if (listener != null) {
					listener.onLoginAuthFailure(errorCode);
				}
			}

			@Override
			protected void onError(int errorCode, ApiError error) {
				if (listener != null) {
					listener.onLoginFail(errorCode);
				}
			}
		}.start(1, UserInfoContent.class);
	}
}
