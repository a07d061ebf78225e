package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display metrics.
 */
public class DensityUtils {

	/** The screen width in pixels, set by init. */
	public static int screenWidth;

	private DensityUtils() {
	}

	public static void init(Context context) {
		screenWidth = getScreenWidth(context);
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int getWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int getHeight(Context context) {
		return getScreenHeight(context);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * metrics(context).density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
