/*
 * Collects request parameters as an ordered list of name-value pairs, seeded on construction with
 * the same common fields CommonParams uses. Values of every type are stored as strings, and put,
 * append and addInt are aliases for add. The list is only appended to, so adding a name twice
 * sends it twice.
 */
package unnamed;

import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 接口请求参数信息
 */
public class RequestParams {

	public static final int DEFAULT_PAGE_SIZE = 20;
	public static final int LARGE_PAGE_SIZE = 30;
	
	public static final String PARAM_SIZE = "size";
	public static final String PARAM_START = "start";
	public static final String PARAM_OFFSET = "offset";

	/**
	 * build and getParams hand out this same list, so later adds, or clear, also change a list
	 * already returned.
	 */
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public RequestParams() {
		params.add(new BasicNameValuePair("platform", AppConfig.PLATFORM));
		params.add(new BasicNameValuePair("appName", AppConfig.APP_NAME));
		params.add(new BasicNameValuePair("sid", SessionUtil.getSid()));
		DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
		// uid is included only for an existing, non-sid user, the same rule as in
		// CommonParams.fillCommonParams.
		if (dpUserInfo != null && !dpUserInfo.isSidUser()) {
			params.add(new BasicNameValuePair("uid", dpUserInfo.uid));
		}
		params.add(new BasicNameValuePair("partner", AppConfig.PARTNER));
		params.add(new BasicNameValuePair("appVersion", Application.getInstance()
				.getVersionName()));
		params.add(new BasicNameValuePair("brand", Build.BRAND));
		params.add(new BasicNameValuePair("model", Build.MODEL));
		params.add(new BasicNameValuePair("osVersion", String.valueOf(Build.VERSION.SDK_INT)));
	}

	public void add(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void add(String name, long value) {
		// String.valueOf gives the plain text form, e.g. 30 gives "30" and 1.5 gives "1.5".
		params.add(new BasicNameValuePair(name, String.valueOf(value)));
	}
	
	public void add(String name, int value) {
		params.add(new BasicNameValuePair(name, String.valueOf(value)));
	}

	public void add(String name, double value) {
		params.add(new BasicNameValuePair(name, String.valueOf(value)));
	}

	public void put(String name, String value) { add(name, value); }

	public void put(String name, int value) { add(name, value); }

	public void addInt(String name, int value) { add(name, value); }

	public void append(String name, String value) { add(name, value); }

	public void append(String name, int value) { add(name, value); }

	public List<NameValuePair> build() { return params; }

	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * Removes the common fields too, so after clear only values added later remain.
	 */
	public void clear() {
		params.clear();
	}
}
