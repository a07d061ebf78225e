package com.belvilor.android.demo.account.auth;

/**
 * 第三方认证回调
 */
public interface OnAuthListener {
	void authSuccess(AuthUserInfo authUserInfo);

	void authFail(int errorCode);
}
