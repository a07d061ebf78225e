package unnamed;

import android.util.Log;

/**
 * The app's log: messages at debug level, exceptions at error level with their stack trace.
 */
public class LogUtil {

	private static final String TAG = "demo";

	private LogUtil() {
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void d(String msg) {
		log(msg);
	}

	public static void debug(String msg) {
		log(msg);
	}

	public static void logDebug(String msg) {
		log(msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logError(Throwable e) {
		log(e);
	}

	public static void e(Throwable e) {
		log(e);
	}

	public static void error(Throwable e) {
		log(e);
	}

	public static void logException(Throwable e) {
		log(e);
	}

	public static void printException(Throwable e) {
		log(e);
	}
}
