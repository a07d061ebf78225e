/*
 * Handles the app's own pull broadcast. It acts only when the intent names this app's package and
 * the notice preference, on by default, is enabled.
 */
package com.belvilor.android.demo.push.receive;

import android.content.Context;
import android.content.Intent;

import unnamed.PrefsUtil;

public class WaquPullReceiver extends AbsReceiver {

    public static final String WAQU_PULL_ACTION = "com.belvilor.android.demo.WaquPullReceiver";
    public static final String FLAG_PULL_NOTICE = "flag_pull_notice_time";

    @Override
    public void receive(Context context, Intent intent) {
        String actionPackageName = intent.getStringExtra("package");

        // The package extra must equal this app's package. A missing extra is unequal, so the
        // broadcast is ignored.
        if (!context.getPackageName().equals(actionPackageName)) {
            return;
        }

        // The preference defaults to true, so pulling runs until the user turns it off.
        if (PrefsUtil.getBoolean("flag_push_notice", true)) {
            pullVideos(context);
        }
    }

    private void pullVideos(final Context context) {
    }

}
