package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the counts the ad and push logic report on: ad requests made by the splash and web screens, and push
 * notifications shown. No ad network is reached; no ad is shown.
 */
public class AdController {

    public static void loadAd(Activity activity) {
        PrefsUtil.putInt("ad_load_count", PrefsUtil.getInt("ad_load_count", 0) + 1);
        PrefsUtil.putLong("ad_last_load_time", System.currentTimeMillis());
    }

    public static void recordNotificationShown(Context context) {
        PrefsUtil.putInt("push_notice_count", PrefsUtil.getInt("push_notice_count", 0) + 1);
        PrefsUtil.putLong("push_last_notice_time", System.currentTimeMillis());
    }
}
