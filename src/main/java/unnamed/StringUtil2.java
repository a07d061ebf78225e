package unnamed;

import java.util.Locale;

/**
 * String checks and formatting.
 */
public class StringUtil2 {

	private StringUtil2() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/** Milliseconds as "mm:ss", with hours in front once the duration reaches one: 125000 gives "02:05". */
	public static String formatDuration(long millis) {
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** A path names a video when it ends in .mp4. */
	public static boolean isVideoPath(String path) {
		return isNotEmpty(path) && path.toLowerCase(Locale.US).endsWith(".mp4");
	}
}
