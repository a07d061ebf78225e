// Stand-in for the Tencent IM SDK (com.tencent.TIMMessage): one message as one user's store holds it.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    String sender;
    boolean self;
    String msgId;
    long timestamp;
    long seq;
    int customInt;
    boolean removed;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMMessageOfflinePushSettings pushSettings;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        if (elem instanceof TIMImageElem && !new java.io.File(String.valueOf(((TIMImageElem) elem).getPath())).isFile()) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    /** seconds */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return removed ? TIMMessageStatus.HasDeleted : status;
    }

    public boolean remove() {
        if (conversation == null) {
            return false;
        }
        removed = true;
        return true;
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        pushSettings = settings;
    }

    TIMMessage copyForReceiver() {
        TIMMessage c = new TIMMessage();
        for (TIMElem e : elems) {
            c.elems.add(e.copyForReceiver());
        }
        c.sender = sender;
        c.msgId = msgId;
        c.timestamp = timestamp;
        c.status = TIMMessageStatus.SendSucc;
        c.pushSettings = pushSettings;
        return c;
    }
}
