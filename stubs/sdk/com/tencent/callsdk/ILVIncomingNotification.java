// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVIncomingNotification): who calls and the
// caller's tips and custom parameter.
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String sponsorId;
    private final String notifDesc;
    private final String userInfo;

    ILVIncomingNotification(String sponsorId, String notifDesc, String userInfo) {
        this.sponsorId = sponsorId;
        this.notifDesc = notifDesc;
        this.userInfo = userInfo;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public String getNotifDesc() {
        return notifDesc;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
