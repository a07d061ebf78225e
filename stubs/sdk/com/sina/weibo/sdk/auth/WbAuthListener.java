// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.WbAuthListener): the sign-in callback.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
	void onSuccess(Oauth2AccessToken token);

	void cancel();

	void onFailure(WbConnectErrorMessage errorMessage);
}
