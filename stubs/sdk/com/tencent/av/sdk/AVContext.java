// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVContext): gives the video control.
package com.tencent.av.sdk;

public class AVContext {
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }
}
