// Stand-in for the Tencent IM SDK (com.tencent.TIMConversation): one user's chat with one peer,
// kept by the in-process loopback (TIMLoopback).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long readSeq;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    void add(TIMMessage msg) {
        msg.conversation = this;
        msg.seq = TIMLoopback.nextSeq();
        messages.add(msg);
    }

    /** newest first, older than {@code last} when given */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && out.size() < count; i--) {
            TIMMessage m = messages.get(i);
            if (!m.removed && (last == null || m.seq < last.seq)) {
                out.add(m);
            }
        }
        TIMLoopback.post(() -> cb.onSuccess(out));
    }

    public void setReadMessage() {
        readSeq = TIMLoopback.nextSeq();
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.self && !m.removed && m.seq > readSeq) {
                n++;
            }
        }
        return n;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMLoopback.send(this, msg, true, cb);
    }
}
