package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad service that the splash, the web screens and the push receivers report to: no ad network is
 * reached and no ad is shown.
 */
public class AdController {

    public static void loadAd(Activity activity) {
    }

    public static void recordNotificationShown(Context context) {
    }
}
