package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvilor.android.framework.Application;

/**
 * The state of the active network, read from the ConnectivityManager.
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(Application.getContext());
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkDown(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork(Application.getContext());
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork() {
		NetworkInfo info = activeNetwork(Application.getContext());
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isMobile() {
		return isMobileNetwork();
	}

	/** "wifi", "mobile", "other" or "none". */
	public static String getNetworkType() {
		if (isWifi()) {
			return "wifi";
		}
		if (isMobileNetwork()) {
			return "mobile";
		}
		return isNetworkAvailable() ? "other" : "none";
	}
}
