// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVBCallMemberListener): members' camera/mic.
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
    void onCameraEvent(String id, boolean isCmrOn);

    void onMicEvent(String id, boolean isMicOn);
}
