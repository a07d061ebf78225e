// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the result callback of login and share calls.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
