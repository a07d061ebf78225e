// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVCallNotification): one signalling notice
// (130 = the peer's heartbeat).
package com.tencent.callsdk;

public class ILVCallNotification {
    private final int notifId;

    ILVCallNotification(int notifId) {
        this.notifId = notifId;
    }

    public int getNotifId() {
        return notifId;
    }
}
