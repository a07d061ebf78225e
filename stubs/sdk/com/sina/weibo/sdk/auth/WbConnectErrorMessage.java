// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.WbConnectErrorMessage): a failed sign-in.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
	private final String errorCode;

	public WbConnectErrorMessage(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
