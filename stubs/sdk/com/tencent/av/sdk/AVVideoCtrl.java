// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVVideoCtrl): external capture on/off and the
// frames fed to it (counted, not sent anywhere: no video here).
package com.tencent.av.sdk;

public class AVVideoCtrl {
    private boolean externalCapture;
    private long framesFilled;

    public static class EnableExternalCaptureCompleteCallback {
        protected void onComplete(boolean enabled, int result) {
        }
    }

    public int enableExternalCapture(boolean enable, boolean camera, EnableExternalCaptureCompleteCallback cb) {
        externalCapture = enable;
        if (cb != null) {
            cb.onComplete(enable, 0);
        }
        return 0;
    }

    public int fillExternalCaptureFrame(byte[] data, int length, int stride, int width, int height, int rotation,
                                        int colorFormat, int srcType) {
        if (!externalCapture || data == null || length > data.length) {
            return 1;
        }
        framesFilled++;
        return 0;
    }
}
