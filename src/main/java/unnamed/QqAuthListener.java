/*
 * Saves a successful login response to preferences; errors and cancels are only logged.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqAuthListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		if (jsonObject != null) {
			LogUtil.log("------------ onComplete");
			PrefsUtil.putString("tencent_openid", jsonObject.optString("openid"));
			PrefsUtil.putString("tencent_access_token", jsonObject.optString("access_token"));
			// The expiry is stored as an absolute time. For example, expires_in 7776 gives now
			// plus 7,776,000 ms, and an empty value gives now.
			// TencentShareManager.getExpiresInSeconds reads it back.
			long expiresTime = System.currentTimeMillis();
			expiresTime +=  StringUtil2.isEmpty(jsonObject.optString("expires_in")) ? 0 : (Long.parseLong(jsonObject.optString("expires_in")) * 1000);
			PrefsUtil.putLong("tencent_expires_in", expiresTime);
		}
	}

	@Override
	public void onError(UiError e) {
		LogUtil.log("----onError----" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
	}

	@Override
	public void onCancel() {
		LogUtil.log("-----onCancel-----");
	}

}
