package com.belvilor.android.demo.account.action;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.account.IAccountAction;
import com.belvilor.android.demo.content.UserInfoContent;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.UrlConfig;

/**
 * 通知服务端退出登录；调用方在本地同时注销会话
 */
public class LogoutAction implements IAccountAction {

	public interface OnLogoutListener {
		void onLogoutSuccess();

		void onLogoutFail(int errorCode);
	}

	private final OnLogoutListener listener;

	public LogoutAction(OnLogoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void doAction() {
		new ApiTask<UserInfoContent>() {
			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().logoutUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				return CommonParams.createCommonParams();
			}

			@Override
			protected void onSuccess(UserInfoContent content) {
				if (listener != null) {
					listener.onLogoutSuccess();
				}
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				if (listener != null) {
					listener.onLogoutFail(errorCode);
				}
			}

			@Override
			protected void onError(int errorCode, ApiError error) {
				if (listener != null) {
					listener.onLogoutFail(errorCode);
				}
			}
		}.start(1, UserInfoContent.class);
	}
}
