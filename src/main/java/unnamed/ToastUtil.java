package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvilor.android.framework.Application;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Toasts (shown on the main thread from any thread), emptiness checks for collections and arrays,
 * and the text checks and names the screens use.
 */
public class ToastUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private ToastUtil() {
	}

	public static void show(final Context context, final CharSequence text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context.getApplicationContext(), text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), text, duration).show();
				}
			});
		}
	}

	public static void show(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void show(CharSequence text) {
		show(Application.getContext(), text, Toast.LENGTH_SHORT);
	}

	public static void showToast(CharSequence text) {
		show(text);
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showMessage(CharSequence text) {
		show(text);
	}

	public static void showText(CharSequence text) {
		show(text);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/** A mainland mobile number: eleven digits starting with 1. */
	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isQq(String text) {
		return text != null && QQ.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/** Counts from ten thousand up in 万 with one decimal: 12345 gives "1.2万". */
	public static String formatCount(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		return String.format(Locale.US, "%.1f万", count / 10000.0);
	}

	/** The MD5 of the text in hex, used as a file name for a url or path. */
	public static String toFileName(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toFileKey(String text) {
		return toFileName(text);
	}

	public static String encodeName(String text) {
		return toFileName(text);
	}
}
