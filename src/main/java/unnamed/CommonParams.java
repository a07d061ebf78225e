/*
 * Builds the shared request parameters as a string map: platform, app name, session id, partner,
 * app version, device brand, model and SDK level. It adds the user id when a logged-in user
 * exists. RequestParams holds the same set in list form.
 */
package unnamed;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public class CommonParams {

	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_ALTERNATE = 2;

	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_APP_NAME = "appName";
	public static final String KEY_SID = "sid";
	public static final String KEY_UID = "uid";
	public static final String KEY_PARTNER = "partner";
	public static final String KEY_APP_VERSION = "appVersion";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_MODEL = "model";
	public static final String KEY_OS_VERSION = "osVersion";

	public static ArrayMap<String, String> createCommonParams() {
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		fillCommonParams(map);
		return map;
	}

	/**
	 * put overwrites, so a map that already holds these keys gets its values replaced rather than
	 * duplicated.
	 */
	public static void fillCommonParams(ArrayMap<String, String> map) {
		map.put(KEY_PLATFORM, AppConfig.PLATFORM);
		map.put(KEY_APP_NAME, AppConfig.APP_NAME);
		map.put(KEY_SID, SessionUtil.getSid());

		DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
		// uid is added only for a user object that exists and is not a sid-only user; otherwise
		// only the sid identifies the caller.
		if (dpUserInfo != null && !dpUserInfo.isSidUser()) {
			map.put(KEY_UID, dpUserInfo.uid);
		}

		map.put(KEY_PARTNER, AppConfig.PARTNER);
		map.put(KEY_APP_VERSION, Application.getInstance().getVersionName());
		map.put(KEY_BRAND, Build.BRAND);
		map.put(KEY_MODEL, Build.MODEL);
		map.put(KEY_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
	}
}
