/*
 * A lazily created singleton that turns each login or logout request into a new LoginAction or
 * LogoutAction, runs it at once and passes the caller's listener through.
 */
package com.belvilor.android.demo.account;

import com.belvilor.android.demo.account.action.LoginAction;
import com.belvilor.android.demo.account.action.LogoutAction;
import com.belvilor.android.demo.account.auth.AuthUserInfo;

import unnamed.LogUtil;

/**
 * 用户登入
 * 
 */
public class AccountAction {

	private AccountAction() {
		LogUtil.debug("--------create AccountAction--------");
	}

	public static AccountAction getInstance() {
		return AccountActionHolder.instance;
	}

	/**
	 * The holder's static field is initialized on the first getInstance call, so the single
	 * instance and its debug log are created only then.
	 */
	static class AccountActionHolder {
		private static AccountAction instance = new AccountAction();

		private AccountActionHolder() {}
	}

	public void didLogin(AuthUserInfo authUserInfo,
			LoginAction.OnLoginListener onLoginListener) {
		// A fresh action is built for every call, so no state is carried from one login to the
		// next.
		new LoginAction(authUserInfo, onLoginListener).doAction();
	}

	public void didLogout(LogoutAction.OnLogoutListener onLogoutListener) {
		new LogoutAction(onLogoutListener).doAction();
	}

}
