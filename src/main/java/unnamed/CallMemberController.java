package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.belvilor.android.demo.content.CallCustomContent;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

/**
 * Builds call options, positions the two video views, and reacts to camera and mic events that the
 * call SDK reports for members.
 */
public class CallMemberController implements ILVBCallMemberListener {
    private CallActivity activity;
    private AVRootView remoteView;

    public CallMemberController(CallActivity activity) {
        this.activity = activity;
    }

    public void setRemoteView(AVRootView remoteView) {
        this.remoteView = remoteView;
        // Automatic orientation is off, so the positions set in layoutVideoViews stay as given.
        this.remoteView.setAutoOrientation(false);
        ILVCallManager.getInstance().initAvView(this.remoteView);
    }

    public ILVCallOption makeCallOption(String userId, String callTips, GameRoomInfo r) {
        ILVCallOption inviteCallOption = new ILVCallOption(userId);
        // Heartbeat every 3 seconds. The role depends on activity.isIncoming(). The SDK does not
        // open the camera, because video comes from external capture in startVideoCall.
        inviteCallOption.heartBeatInterval(3)//心跳周期3s
                .controlRole(activity.isIncoming() ? "LiveRecv" : "LiveMaster")
                .autoCamera(false)
                .setCallType(1)
                .callTips(callTips)
                .setMemberListener(this);
        // Without a room, no custom parameter is sent.
        if (r != null) {
            CallCustomContent c = new CallCustomContent();
            c.isMatch = true;
            c.gid = r.gid;
            c.gameName = r.name;
            c.selectMode = r.mode;
            c.wsUri = r.wsUri;
            c.roomId = r.roomId;
            inviteCallOption.customParam(JsonParser.toJson(c));
        }
        return inviteCallOption;
    }

    public int makeCall(DuiPaiUserInfo own, DuiPaiUserInfo friend, GameRoomInfo r) {
        // Returns the SDK's result code. Success and error callbacks are only logged.
        return ILVCallManager.getInstance().makeCall(own.uid, makeCallOption(friend.uid, friend.nickName, r), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.log("-----make call success " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtil.log("-----make call onError " + errMsg);
            }
        });
    }

    /**
     * 开始通话
     */
    public void startVideoCall(String id) {
        AVVideoCtrl videoCtrl = ILiveSDK.getInstance().getAVContext().getVideoCtrl();
        // A nonzero return only shows a toast, and the layout still goes ahead.
        int ret = videoCtrl.enableExternalCapture(true, true, new AVVideoCtrl.EnableExternalCaptureCompleteCallback() {
            @Override
            protected void onComplete(boolean bCameraOpened, int resultCode) {
                super.onComplete(bCameraOpened, resultCode);
            }
        });
        if (ret != 0) {
            ToastUtil.show("通话异常");
        }
        // Swaps the slots first. layoutVideoViews then checks again that slot 1 holds id.
        remoteView.swapVideoView(0, 1);
        layoutVideoViews(false, id);
        // Tapping the view in slot 1 swaps the two streams.
        remoteView.getViewByIndex(1).setGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                remoteView.swapVideoView(0, 1);
                return false;
            }
        });
    }

    /**
     * Slot 1 must hold the stream for id. If it holds another identifier, the slots are swapped
     * first. Nothing happens if either slot is empty.
     */
    public void layoutVideoViews(boolean isGame, String id) {
        AVVideoView mine = remoteView.getViewByIndex(0);
        AVVideoView remote = remoteView.getViewByIndex(1);
        if (mine == null || remote == null) {
            return;
        }
        if (remote.getIdentifier() != null && !remote.getIdentifier().equals(id)) {
            remoteView.swapVideoView(0, 1);
            mine = remoteView.getViewByIndex(0);
            remote = remoteView.getViewByIndex(1);
        }
        int scrWidth = DensityUtils.getScreenWidth(activity);
        int scrHeight = DensityUtils.getScreenHeight(activity);
        if (isGame) {
            remote.setPosLeft(0);
            // The game layout puts the views side by side, each half width and half height, with
            // the top at 2/14 of the screen. For a 1920 px height, 1920/14 = 137, times 2 gives a
            // top of 274 and a height of 960.
            remote.setPosTop(scrHeight / 14 * 2);
            remote.setPosWidth(scrWidth / 2);
            remote.setPosHeight(scrHeight / 2);
            remote.autoLayout();

            mine.setPosLeft(scrWidth / 2);
            mine.setPosTop(scrHeight / 14 * 2);
            mine.setPosWidth(scrWidth / 2);
            mine.setPosHeight(scrHeight / 2);
            mine.autoLayout();
        } else {
            // Otherwise the own view fills the screen and the other view is a one-third inset at
            // the bottom right, raised by 68 dp. On 1080x1920 it is 360x640 at left 720 and top
            // 1280 minus 68 dp.
            mine.setPosWidth(scrWidth);
            mine.setPosHeight(scrHeight);
            mine.setPosLeft(0);
            mine.setPosTop(0);
            mine.autoLayout();

            remote.setPosWidth(scrWidth / 3);
            remote.setPosHeight(scrHeight / 3);
            remote.setPosLeft(scrWidth / 3 * 2);
            remote.setPosTop(scrHeight / 3 * 2 - DensityUtils.dip2px(activity, 68.0F));
            remote.autoLayout();
        }
    }

    @Override
    public void onCameraEvent(String id, boolean isCmrOn) {
        LogUtil.log("----------onCameraEvent id " + id + " enable " + isCmrOn);
        // Only a camera turned off by someone other than the current user counts as the other side
        // dropping. activity.isGameVisible() decides whether the game is aborted.
        if (!isCmrOn) {
            if (!id.equals(Session.getInstance().getCurDpUserInfo().uid)) {
                ToastUtil.show("对方可能已掉线");
                if (activity.isGameVisible()) {
                    activity.handleGameAbort();
                }
            }
        }
    }

    @Override
    public void onMicEvent(String id, boolean isMicOn) {
        LogUtil.log("----------onMicEvent id " + id + " enable " + isMicOn);
    }
}
