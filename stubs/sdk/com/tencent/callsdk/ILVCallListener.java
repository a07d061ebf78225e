// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVCallListener): outcomes of a call.
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int exceptionId, int errCode, String errMsg);
}
