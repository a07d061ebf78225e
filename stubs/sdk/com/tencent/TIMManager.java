// Stand-in for the Tencent IM SDK (com.tencent.TIMManager): the signed-in user's view of the
// in-process loopback store (TIMLoopback).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public List<TIMConversation> getConversionList() {
        return new ArrayList<>(TIMLoopback.conversationsOf(TIMLoopback.loginUser()).values());
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMLoopback.conversationsOf(TIMLoopback.loginUser()).remove(TIMLoopback.key(type, peer)) != null;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return TIMLoopback.conversation(TIMLoopback.loginUser(), type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!TIMLoopback.listeners.contains(listener)) {
            TIMLoopback.listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        TIMLoopback.listeners.remove(listener);
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        TIMLoopback.offlinePushEnabled = settings.enabled;
        TIMLoopback.flushOfflinePush();
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        TIMLoopback.offlinePushListener = listener;
        TIMLoopback.flushOfflinePush();
    }
}
