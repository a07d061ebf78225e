// Stand-in for the far side of a call (not an SDK class): test hooks that play the peer of the
// ILVCallManager stand-in. All run on the main thread.
package com.tencent.callsdk;

public final class ILVCallLoopback {
    private ILVCallLoopback() {
    }

    private static ILVCallManager.Call call(int callId) {
        return ILVCallManager.getInstance().calls.get(callId);
    }

    /** the callee picks up an outgoing call */
    public static boolean answer(int callId) {
        ILVCallManager.Call c = call(callId);
        if (c == null || !c.sponsor || c.connected) {
            return false;
        }
        ILVCallManager.getInstance().establish(c);
        return true;
    }

    /** the callee refuses (3) or is busy (5) */
    public static boolean refuse(int callId, boolean busy) {
        ILVCallManager.Call c = call(callId);
        if (c == null || c.connected) {
            return false;
        }
        ILVCallManager.getInstance().end(c, busy ? 5 : 3, busy ? "line busy" : "refused");
        return true;
    }

    /** the peer hangs up a connected call */
    public static boolean hangUp(int callId) {
        ILVCallManager.Call c = call(callId);
        if (c == null || !c.connected) {
            return false;
        }
        ILVCallManager.getInstance().end(c, c.sponsor ? 6 : 4, "peer hang up");
        return true;
    }

    /** {@code sponsorId} calls the signed-in user; returns the call id, -1 when answered busy */
    public static int incoming(String sponsorId, String callerName, String customParam) {
        return ILVCallManager.getInstance().incoming(sponsorId, callerName, customParam);
    }

    /** the id of the newest call still open, or -1 */
    public static int currentCallId() {
        int id = -1;
        for (Integer k : ILVCallManager.getInstance().calls.keySet()) {
            id = Math.max(id, k);
        }
        return id;
    }
}
