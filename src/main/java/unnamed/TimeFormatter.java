package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text: how long ago (刚刚, N分钟前, N小时前, N天前, then the date), a pattern,
 * today's date, and the star sign of a birthday.
 */
public class TimeFormatter {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private TimeFormatter() {
	}

	/** How long ago a time in milliseconds was. */
	public static String format(long millis) {
		long ago = System.currentTimeMillis() - millis;
		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		}
		if (ago < DAY) {
			return ago / HOUR + "小时前";
		}
		if (ago < 30 * DAY) {
			return ago / DAY + "天前";
		}
		return format(millis, "yyyy-MM-dd");
	}

	/** As format(long) for a time in milliseconds given as text; text that is no number is returned as it is. */
	public static String format(String millis) {
		if (StringUtil2.isEmpty(millis)) {
			return "";
		}
		try {
			return format(Long.parseLong(millis.trim()));
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	public static String formatTime(String millis) {
		return format(millis);
	}

	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return format(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	/** Whether two times lie more than interval apart (all in the same unit). */
	public static boolean isOverInterval(long time, long other, long interval) {
		return Math.abs(time - other) > interval;
	}

	private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
	private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

	/** The star sign of a date: 水瓶座 from January 20, and so on. */
	public static String getConstellation(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return day < SIGN_START_DAY[month] ? SIGNS[month] : SIGNS[month + 1];
	}
}
