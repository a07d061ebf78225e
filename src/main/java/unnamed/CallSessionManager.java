/*
 * Keeps one process-wide link to the live SDK (ILiveSDK) and call SDK (ILVCallManager): init2
 * initializes the live SDK and stores the activity, login signs in with the session user's id and
 * signature, and the instance then receives incoming calls and call notifications. Incoming calls
 * are filtered by sponsor, busy state and a 1.7 second window, then open a call screen either as a
 * plain call or, when the call's custom JSON describes a matched game, as a game invite. It also
 * plays and stops a looping ringtone from the app's assets.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.android.duipai.presenter.store.model.SelectGame;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.CallCustomContent;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public class CallSessionManager implements ILVCallNotificationListener, ILVIncomingListener {

    public static CallSessionManager instance;

    public static CallSessionManager getInstance() {
        if (instance == null) {
            instance = new CallSessionManager();
        }
        return instance;
    }

    /**
     * Counts consecutive login failures; only a successful login resets it to 0.
     */
    private int loginRetryCount;
    private boolean sdkLoggedIn;
    /**
     * Caller of the call being handled; set when an incoming call passes the filters, cleared by
     * logout, and used to drop repeats and to answer others with busy.
     */
    private String sponsorId;
    /**
     * Time of the last notification with id 130 or 136.
     */
    private long lastNotifyTime;
    /**
     * Time of the last incoming call that passed the sponsor, busy and time checks.
     */
    private long lastIncomingTime;
    /**
     * Activity from init2, used to launch call screens and to read the toast string and refer
     * value.
     */
    private BaseActivity activity;
    private MediaPlayer ringtonePlayer;

    private CallSessionManager() {
    }

    /**
     * Calls logout() before dropping the static reference. The next getInstance() builds a fresh
     * manager whose sdkLoggedIn starts false.
     */
    public void release() {
        logout();
        instance = null;
    }

    public void init2(BaseActivity activity) {
        // Does nothing once the SDK is logged in, so the stored activity is replaced only before
        // login succeeds.
        if (!sdkLoggedIn) {
            this.activity = activity;
            //初始化ILiveSDK
            ILiveSDK.getInstance().initSdk(activity, ImSdkConfig.getAppId(), ImSdkConfig.getAccountType());
        }
    }

    public void logout() {
        //1.移除来电监听
        ILVCallManager.getInstance().removeIncomingListener(this);
        //2.sponsorId置空
        sponsorId = null;
        //3.sdkLoggedIn 为false
        sdkLoggedIn = false;
        ILiveLoginManager.getInstance().iLiveLogout(null);
    }

    /**
     * 登陆ILiveSDK和ILVCall
     */
    public void login() {

        // Runs only when the app session is logged in and the SDK is not; the call manager is
        // configured and the incoming listener registered before the network login starts.
        if (Session.getInstance().isLogined() && !sdkLoggedIn) {
            //初始化了ILVCallSDK
            ILVCallManager.getInstance().init(new ILVCallConfig()
                    //超时30秒
                    .setTimeOut(30L)
                    //设置全局的监听事件提供者
                    .setNotificationListener(this)
                    //自动响应忙音
                    .setAutoBusy(true));
            ILVCallManager.getInstance().addIncomingListener(this);

            //登陆ILiveSDK
            final DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
            ILiveLoginManager.getInstance().iLiveLogin(
                    //用户标示
                    userInfo.uid,
                    //签名
                    userInfo.tlsSig,
                    //登陆结果的回调
                    new ILiveCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            //标记已经Login
                            sdkLoggedIn = true;
                            loginRetryCount = 0;// 登录成功后清空重试计数
                            LogUtil.d("-------loginCallSDK.success " + data);
                        }

                        // Each failure bumps the count and, while it is at most 3, logs out and
                        // tries again, so a run of failures stops after four attempts in all;
                        // logout removes the incoming listener before the retry adds it again.
                        @Override
                        public void onError(String module, int i, String s) {
                            sdkLoggedIn = false;
                            loginRetryCount++;
                            //判断最大登录次数
                            if (loginRetryCount <= 3) {
                                //退出再登陆
                                logout();
                                login();
                            }
                            LogUtil.d("-------loginCallSDK.onError uid: " + userInfo.uid
                                    + " msg: " + s);
                        }
                    });
        }
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public long getLastNotifyTime() {
        return lastNotifyTime;
    }

    @Override
    public void onNewIncomingCall(int callType, int callId, ILVIncomingNotification incomingNotification) {
        LogUtil.d("-----onNewIncomingCall------- " + callType
                + " SponsorId " + incomingNotification.getSponsorId()
                + " custom " + incomingNotification.getUserInfo());

        //同一发起者的来电不再处理
        if (!StringUtil2.isEmpty(sponsorId) && sponsorId.equals(incomingNotification.getSponsorId())) {
            return;
        }
        // Any other caller, while a sponsor is set and a call screen exists, gets a busy reply.
        if (!TextUtils.isEmpty(sponsorId) && WaquApplication.getInstance().hasCallActivity()
                ) {
            // 正在通话中，回复忙线
            ILVCallManager.getInstance().responseLineBusy(callType);
            return;
        }

        //1.7秒内的重复来电忽略
        long now = System.currentTimeMillis();
        // Calls within 1700 ms of the last accepted one are ignored, e.g. one arriving 1,000 ms
        // later is dropped; the time is recorded only for calls that pass this check.
        if (now - lastIncomingTime < 1700) {
            return;
        }
        lastIncomingTime = System.currentTimeMillis();
        sponsorId = incomingNotification.getSponsorId();

        String gameCustom = incomingNotification.getUserInfo();
        // Custom JSON opens a game invite only when it yields an object with isMatch true and a
        // positive gid; otherwise the plain incoming-call screen opens.
        if (!StringUtil2.isEmpty(gameCustom)) {
            CallCustomContent callCustomContent = JsonParser.fromJson(gameCustom, CallCustomContent.class);
            if (callCustomContent != null && callCustomContent.isMatch && callCustomContent.gid > 0) {
                //发起游戏邀请视频电话
                SelectGame game = new SelectGame();
                game.gid = callCustomContent.gid;
                game.name = callCustomContent.gameName;
                game.selectMode = callCustomContent.selectMode;

                GameRoomInfo info = new GameRoomInfo();
                info.wsUri = callCustomContent.wsUri;
                info.roomId = callCustomContent.roomId;
                info.gid = callCustomContent.gid;
                //流量提醒
                if (NetworkUtils.isMobileNetwork()) {
                    ToastUtil.show(activity.getString(R.string.mobile_net_tip));
                }
                //vs电话请求
                CallActivity.startGameInvite(activity, game, callType, incomingNotification.getNotifDesc(),
                        info, activity.getRefer());
                return;
            }
        }

        CallActivity.startIncomingCall(activity, callType, incomingNotification.getNotifDesc(), activity.getRefer());
    }

    @Override
    public void onRecvNotification(int callType, ILVCallNotification notification) {
        LogUtil.d("-----onRecvNotification: " + callType
                + " notify: " + notification.getNotifId());
        // Only ids 130 and 136 are recorded, both the same way; other ids are just logged.
        switch (notification.getNotifId()) {
            case 130:
                lastNotifyTime = System.currentTimeMillis();
                break;
            case 136:
                lastNotifyTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    public void playRingtone(Context context) {
        // The player is reused if it exists; the asset descriptor is closed in finally whether or
        // not playback starts, and any failure is only logged.
        if (ringtonePlayer == null) {
            ringtonePlayer = new MediaPlayer();
        }
        AssetFileDescriptor afdRingtone = null;
        try {
            afdRingtone = context.getAssets().openFd("voip_ringtone.mp3");
            ringtonePlayer.setDataSource(afdRingtone.getFileDescriptor(), afdRingtone.getStartOffset(), afdRingtone.getLength());
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (afdRingtone != null) {
                try {
                    afdRingtone.close();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public void stopRingtone() {
        // Releasing and nulling the player makes the next playRingtone build a fresh one; if stop
        // throws, the error is logged and the player is kept.
        if (ringtonePlayer != null) {
            try {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }
}
