// Stand-in for the Huawei push agent's com.huawei.android.pushagent.PushManager (no registry serves it): a token
// request is remembered; no device service is reached.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    private static boolean tokenRequested;

    public static void requestToken(Context context) {
        tokenRequested = true;
    }
}
