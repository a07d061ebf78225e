// Stand-in for the Tencent IM service behind the IM SDK: an in-process loopback that keeps every
// user's conversations and messages in memory and hands messages to the listeners of the signed-in
// user on the main thread. Not an SDK class: the SDK stand-ins use it, the backend stand-in sends its
// server messages through it, and tests use its hook (the account signed in elsewhere).
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TIMLoopback {
    private static final Map<String, LinkedHashMap<String, TIMConversation>> STORE = new HashMap<>();
    private static final Map<String, List<TIMMessage>> PENDING_PUSH = new HashMap<>();
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    static boolean offlinePushEnabled;
    static TIMOfflinePushListener offlinePushListener;
    /** set by ILiveLoginManager.setUserStatusListener */
    public static ILiveLoginManager.TILVBStatusListener statusListener;
    private static String loginUser;
    private static long seq;

    private TIMLoopback() {
    }

    static synchronized long nextSeq() {
        return ++seq;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }

    public static synchronized String loginUser() {
        return loginUser;
    }

    static synchronized LinkedHashMap<String, TIMConversation> conversationsOf(String user) {
        if (user == null) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, TIMConversation> m = STORE.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            STORE.put(user, m);
        }
        return m;
    }

    static synchronized TIMConversation conversation(String user, TIMConversationType type, String peer) {
        if (user == null) {
            return new TIMConversation(null, type, peer);
        }
        Map<String, TIMConversation> m = conversationsOf(user);
        TIMConversation c = m.get(key(type, peer));
        if (c == null) {
            c = new TIMConversation(user, type, peer);
            m.put(key(type, peer), c);
        }
        return c;
    }

    /** signs {@code id} in; messages stored for it while it was out are pushed as offline notifications */
    public static synchronized void login(String id) {
        loginUser = id;
        flushOfflinePush();
    }

    /** hands the signed-in user's offline messages to the offline push listener, once one is set */
    static synchronized void flushOfflinePush() {
        if (loginUser == null || !offlinePushEnabled || offlinePushListener == null) {
            return;
        }
        List<TIMMessage> pending = PENDING_PUSH.remove(loginUser);
        if (pending != null) {
            final TIMOfflinePushListener l = offlinePushListener;
            for (final TIMMessage m : pending) {
                post(() -> l.handleNotification(new TIMOfflinePushNotification(m.sender, m.pushSettings.descr)));
            }
        }
    }

    public static synchronized void logout() {
        loginUser = null;
    }

    /** the sending side: stores the message at once (Sending), then on the main thread marks it and delivers it */
    static void send(TIMConversation conv, final TIMMessage msg, final boolean store, final TIMValueCallBack<TIMMessage> cb) {
        final String from = conv.owner;
        final boolean online = from != null && from.equals(loginUser());
        msg.sender = from;
        msg.self = true;
        boolean resend = msg.msgId != null && conv.messages.contains(msg);
        if (!resend) {
            msg.msgId = from + "-" + nextSeq();
        }
        msg.timestamp = System.currentTimeMillis() / 1000L;
        msg.status = TIMMessageStatus.Sending;
        if (resend) {
            msg.removed = false;
        } else if (store && from != null) {
            conv.add(msg);
        } else {
            msg.conversation = conv;
        }
        post(() -> {
            if (!online || msg.elems.isEmpty()) {
                msg.status = TIMMessageStatus.SendFail;
                if (cb != null) {
                    cb.onError(online ? 6017 : 6014, online ? "empty message" : "not logged in");
                }
                return;
            }
            msg.status = TIMMessageStatus.SendSucc;
            deliver(from, conv.type, conv.peer, msg, store);
            if (cb != null) {
                cb.onSuccess(msg);
            }
        });
    }

    private static void deliver(String from, TIMConversationType type, String to, TIMMessage msg, boolean store) {
        TIMMessage copy = msg.copyForReceiver();
        TIMConversation rc = conversation(to, type, from);
        if (store) {
            rc.add(copy);
        } else {
            copy.conversation = rc;
        }
        if (to.equals(loginUser())) {
            List<TIMMessage> list = Collections.singletonList(copy);
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(new ArrayList<>(list))) {
                    break;
                }
            }
        } else if (store && copy.pushSettings != null && copy.pushSettings.enabled) {
            synchronized (TIMLoopback.class) {
                List<TIMMessage> p = PENDING_PUSH.get(to);
                if (p == null) {
                    p = new ArrayList<>();
                    PENDING_PUSH.put(to, p);
                }
                p.add(copy);
            }
        }
    }

    /**
     * the service's own sending (a server message from {@code from}): a text (none when null) and a custom
     * element with {@code ext}, stored for {@code to} and delivered at once when {@code to} is signed in
     */
    public static void serverMessage(String from, String to, String text, String ext) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData(ext.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (text != null) {
            msg.addElement(textElem);
        }
        msg.addElement(custom);
        msg.sender = from;
        msg.msgId = from + "-" + nextSeq();
        msg.timestamp = System.currentTimeMillis() / 1000L;
        post(() -> deliver(from, TIMConversationType.C2C, to, msg, true));
    }

    /** the online-only path (ILVCallManager.sendC2COnlineMessage): delivered, stored nowhere */
    public static void sendOnline(String peer, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(conversation(loginUser(), TIMConversationType.C2C, peer), msg, false, cb);
    }

    /** test hook: the account {@code id} signs in on another device, the signed-in one is forced out */
    public static void signInElsewhere(String id) {
        if (id != null && id.equals(loginUser())) {
            logout();
            final ILiveLoginManager.TILVBStatusListener l = statusListener;
            if (l != null) {
                post(() -> l.onForceOffline(6208, "kicked offline"));
            }
        }
    }

    static void readFile(final String path, final TIMValueCallBack<byte[]> cb) {
        post(() -> {
            try {
                cb.onSuccess(Files.readAllBytes(new File(path).toPath()));
            } catch (Exception e) {
                cb.onError(6004, "file not found: " + path);
            }
        });
    }
}
