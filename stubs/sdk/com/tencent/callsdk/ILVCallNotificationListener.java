// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVCallNotificationListener): call signalling.
package com.tencent.callsdk;

public interface ILVCallNotificationListener {
    void onRecvNotification(int callId, ILVCallNotification notification);
}
