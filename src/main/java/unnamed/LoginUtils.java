/*
 * Session helpers that build a default user record, tag URLs with session parameters, and gate
 * actions behind login or mobile binding by opening the needed screen and returning false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MobilePhoneBindActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public class LoginUtils {

    public static DuiPaiUserInfo createDefaultUserInfo() {
        DuiPaiUserInfo dpUserInfo = new DuiPaiUserInfo();
        dpUserInfo.sid = SessionUtil.getSid();
        dpUserInfo.source = "00";
        dpUserInfo.createTime = System.currentTimeMillis();
        return dpUserInfo;
    }

    /**
     * Adds sid, a millisecond timestamp, and uid only for a user who is not a sid user; empty
     * input gives an empty string.
     */
    public static String appendSessionParams(String originUrl) {
        if (StringUtil2.isEmpty(originUrl)) {
            return "";
        }
        DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
        String result = originUrl;
        result = appendParam(result, "sid", SessionUtil.getSid());
        result = appendParam(result, "time", String.valueOf(System.currentTimeMillis()));
        if (dpUserInfo != null && !dpUserInfo.isSidUser()) {
            result = appendParam(result, "uid", dpUserInfo.uid);
        }
        return result;
    }

    private static String appendParam(String url, String key, String value) {
        if (StringUtil2.isEmpty(url)) {
            return url;
        }
        if (url.contains("&" + key + "=") || url.contains("?" + key + "=")) {
            return url;
        }
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url += key + "=" + value;
            } else {
                url += "&" + key + "=" + value;
            }
        } else {
            url += "?" + key + "=" + value;
        }
        return url;
    }

    /**
     * Appends a bare key text with appendParam's separator rule but no duplicate check, so two
     * calls add it twice.
     */
    public static String appendParamKey(String url, String key) {
        String result = url;
        if (StringUtil2.isEmpty(result) || StringUtil2.isEmpty(key)) {
            return url;
        }
        if (result.contains("?")) {
            if (result.endsWith("?") || result.endsWith("&")) {
                result += key;
            } else {
                result += "&" + key;
            }
        } else {
            result += "?" + key;
        }
        return result;
    }

    /**
     * context is cast to Activity to open the login screen, so it must be one.
     */
    public static boolean checkLogin(Context context, String source) {
        if (!Session.getInstance().isLogined()) {
            LoginControllerActivity.start((Activity) context, source);
            return false;
        }
        return true;
    }

    /**
     * True only for a logged-in non-sid user who has a bound mobile or is not under the
     * compel-bind preference; otherwise the login or binding screen opens and false is returned.
     */
    public static boolean checkLoginAndBind(Activity activity, String source) {
        DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
        if (dpUserInfo == null || dpUserInfo.isSidUser()) {
            LoginControllerActivity.start(activity, source);
        } else if (PrefsUtil.getBoolean("flag_compel_bind_mobile", false)
                && StringUtil2.isEmpty(dpUserInfo.bindMobile)) {
            MobilePhoneBindActivity.start(activity, source);
        } else {
            return true;
        }
        return false;
    }
}
