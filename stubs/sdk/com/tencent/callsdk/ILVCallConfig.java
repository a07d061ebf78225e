// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVCallConfig).
package com.tencent.callsdk;

public class ILVCallConfig {
    long timeOut = 30;
    ILVCallNotificationListener notificationListener;
    boolean autoBusy;

    public ILVCallConfig setTimeOut(long seconds) {
        this.timeOut = seconds;
        return this;
    }

    public ILVCallConfig setNotificationListener(ILVCallNotificationListener listener) {
        this.notificationListener = listener;
        return this;
    }

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        this.autoBusy = autoBusy;
        return this;
    }
}
