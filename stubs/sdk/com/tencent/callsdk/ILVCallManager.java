// Stand-in for the Tencent call SDK (com.tencent.callsdk.ILVCallManager): calls without audio or video.
// A call gets an id; the peer's side (answer, refuse, busy, hang up, an incoming call) comes from
// ILVCallLoopback. End codes: 2 no answer (after the configured time-out), 3 refused, 4 the caller hung
// up, 5 line busy, 6 the callee hung up. A call that was never connected ends without any callback.
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMConversationType;
import com.tencent.TIMLoopback;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ILVCallManager {
    private static final ILVCallManager INSTANCE = new ILVCallManager();

    static final class Call {
        final int id;
        final String peer;
        final boolean sponsor;
        boolean connected;
        ILVCallOption option;

        Call(int id, String peer, boolean sponsor) {
            this.id = id;
            this.peer = peer;
            this.sponsor = sponsor;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    final Map<Integer, Call> calls = new HashMap<>();
    private final List<ILVCallListener> callListeners = new CopyOnWriteArrayList<>();
    private final List<ILVIncomingListener> incomingListeners = new CopyOnWriteArrayList<>();
    private ILVCallConfig config = new ILVCallConfig();
    private int nextId = 1;
    private boolean micOn = true;
    private AVRootView avView;

    public static ILVCallManager getInstance() {
        return INSTANCE;
    }

    public void init(ILVCallConfig config) {
        this.config = config;
    }

    public void addIncomingListener(ILVIncomingListener l) {
        if (!incomingListeners.contains(l)) {
            incomingListeners.add(l);
        }
    }

    public void removeIncomingListener(ILVIncomingListener l) {
        incomingListeners.remove(l);
    }

    public void addCallListener(ILVCallListener l) {
        if (!callListeners.contains(l)) {
            callListeners.add(l);
        }
    }

    public void removeCallListener(ILVCallListener l) {
        callListeners.remove(l);
    }

    public int makeCall(String calleeId, ILVCallOption option, final ILiveCallBack cb) {
        if (TIMLoopback.loginUser() == null || calleeId == null) {
            main.post(() -> cb.onError("ILVCallSDK", 8051, "not logged in"));
            return -1;
        }
        final Call call = new Call(nextId++, calleeId, true);
        call.option = option;
        calls.put(call.id, call);
        main.post(() -> cb.onSuccess(call.id));
        main.postDelayed(() -> {
            if (calls.get(call.id) == call && !call.connected) {
                end(call, 2, "no answer");
            }
        }, config.timeOut * 1000L);
        return call.id;
    }

    public int acceptCall(int callId, ILVCallOption option) {
        Call call = calls.get(callId);
        if (call == null || call.sponsor || call.connected) {
            return -1;
        }
        call.option = option;
        establish(call);
        return 0;
    }

    public int rejectCall(int callId) {
        Call call = calls.get(callId);
        if (call == null || call.connected) {
            return -1;
        }
        calls.remove(callId);
        return 0;
    }

    public int endCall(int callId) {
        Call call = calls.get(callId);
        if (call == null) {
            return -1;
        }
        if (call.connected) {
            end(call, call.sponsor ? 4 : 6, "hang up");
        } else {
            calls.remove(callId);
        }
        return 0;
    }

    public int responseLineBusy(int callId) {
        return calls.remove(callId) != null ? 0 : -1;
    }

    public void enableMic(boolean on) {
        micOn = on;
    }

    public void initAvView(AVRootView view) {
        avView = view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
        avView = null;
    }

    public void sendC2CMessage(String uid, TIMMessage msg, final ILiveCallBack cb) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid).sendMessage(msg, adapt(cb));
    }

    public void sendC2COnlineMessage(String uid, TIMMessage msg, final ILiveCallBack cb) {
        TIMLoopback.sendOnline(uid, msg, adapt(cb));
    }

    private static TIMValueCallBack<TIMMessage> adapt(final ILiveCallBack cb) {
        return new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) {
                    cb.onError("IMSDK", code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage m) {
                if (cb != null) {
                    cb.onSuccess(m);
                }
            }
        };
    }

    void establish(final Call call) {
        call.connected = true;
        for (ILVCallListener l : callListeners) {
            l.onCallEstablish(call.id);
        }
        heartbeat(call);
    }

    /** the peer's heartbeat (notice 130) while the call is connected */
    private void heartbeat(final Call call) {
        int period = call.option != null && call.option.heartBeat > 0 ? call.option.heartBeat : 10;
        main.postDelayed(() -> {
            if (calls.get(call.id) == call && config.notificationListener != null) {
                config.notificationListener.onRecvNotification(call.id, new ILVCallNotification(130));
                heartbeat(call);
            }
        }, period * 1000L);
    }

    void end(Call call, int code, String info) {
        calls.remove(call.id);
        for (ILVCallListener l : callListeners) {
            l.onCallEnd(call.id, code, info);
        }
    }

    int incoming(String sponsorId, String desc, String userInfo) {
        final Call call = new Call(nextId++, sponsorId, false);
        if (config.autoBusy) {
            for (Call c : calls.values()) {
                if (c.connected) {
                    return -1;
                }
            }
        }
        calls.put(call.id, call);
        ILVIncomingNotification n = new ILVIncomingNotification(sponsorId, desc, userInfo);
        for (ILVIncomingListener l : incomingListeners) {
            l.onNewIncomingCall(call.id, 1, n);
        }
        return call.id;
    }
}
