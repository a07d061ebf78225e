// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.ILiveSDK): holds the app id and the
// audio/video context (no audio or video here).
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVContext;

public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();
    private final AVContext avContext = new AVContext();
    private Context context;
    private int appId;
    private int accountType;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.accountType = accountType;
    }

    public AVContext getAVContext() {
        return avContext;
    }
}
