package unnamed;

import android.os.Build;

/**
 * What the running Android version offers.
 */
public class DeviceUtils2 {

	private DeviceUtils2() {
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** Notifications take a large icon beside the small monochrome one from Lollipop on. */
	public static boolean isLargeScreen() {
		return isLollipopOrLater();
	}

	/** AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE exists from KitKat on. */
	public static boolean isNewDevice() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** From Nougat on a full-screen popup is placed with Gravity.BOTTOM rather than at 0,0. */
	public static boolean shouldShowAtBottom() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
