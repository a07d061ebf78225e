// Stand-in for the Tencent iLive SDK login (com.tencent.ilivesdk.core.ILiveLoginManager): signs the
// user in to the in-process IM loopback (com.tencent.TIMLoopback).
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.TIMLoopback;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void iLiveLogin(final String id, String sig, final ILiveCallBack cb) {
        final boolean ok = !TextUtils.isEmpty(id) && !TextUtils.isEmpty(sig);
        if (ok) {
            TIMLoopback.login(id);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) {
                return;
            }
            if (ok) {
                cb.onSuccess(0);
            } else {
                cb.onError("ILiveSDK", 8050, "empty id or sig");
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public void iLiveLogout(final ILiveCallBack cb) {
        TIMLoopback.logout();
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(0));
        }
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        TIMLoopback.statusListener = listener;
    }
}
