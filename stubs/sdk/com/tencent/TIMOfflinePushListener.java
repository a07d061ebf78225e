// Stand-in for the Tencent IM SDK (com.tencent.TIMOfflinePushListener): messages that came while signed out.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
