// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVCallOption): how a call is made/answered.
package com.tencent.callsdk;

public class ILVCallOption {
    final String selfId;
    int heartBeat = 10;
    String role;
    boolean autoCamera = true;
    int callType;
    String tips;
    ILVBCallMemberListener memberListener;
    String customParam;

    public ILVCallOption(String selfId) {
        this.selfId = selfId;
    }

    public ILVCallOption heartBeatInterval(int seconds) {
        this.heartBeat = seconds;
        return this;
    }

    public ILVCallOption controlRole(String role) {
        this.role = role;
        return this;
    }

    public ILVCallOption autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public ILVCallOption setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public ILVCallOption callTips(String tips) {
        this.tips = tips;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        this.memberListener = listener;
        return this;
    }

    public ILVCallOption customParam(String param) {
        this.customParam = param;
        return this;
    }
}
