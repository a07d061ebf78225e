// Stand-in for the Tencent IM SDK (com.tencent.TIMOfflinePushNotification): one message received while signed out.
package com.tencent;

public class TIMOfflinePushNotification {
    private final String conversationId;
    private final String senderNickName;
    private final String content;

    TIMOfflinePushNotification(String conversationId, String descr) {
        this.conversationId = conversationId;
        // the push text is "nick:summary"
        int i = descr == null ? -1 : descr.indexOf(':');
        this.senderNickName = i < 0 ? "" : descr.substring(0, i);
        this.content = i < 0 ? descr : descr.substring(i + 1);
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getContent() {
        return content;
    }
}
