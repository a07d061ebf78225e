// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVIncomingListener): a call comes in.
package com.tencent.callsdk;

public interface ILVIncomingListener {
    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
