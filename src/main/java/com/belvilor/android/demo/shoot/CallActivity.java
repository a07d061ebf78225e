/*
 * Runs a one-to-one video call screen that can also host a two-player game inside the call. The
 * static start methods pass their arguments through checkNetworkAndStart and launchCallActivity as
 * intent extras. onCreate reads them back, builds the views, and then either makes the call,
 * rings, or auto-accepts. The call SDK then drives the screen through onCallEstablish, onCallEnd
 * and onException, while the game view reports back through the game status callbacks. endResult
 * is shared by the call callbacks, hangUpCall and isCallConnected, and it decides whether the call
 * counts as connected.
 */
package com.belvilor.android.demo.shoot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.SelectGame;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.PhoneReceiver;
import com.belvilor.android.demo.game.gamewall.GameWallManager;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.tool.DoubleGameView;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.game.tool.SocketUtil;
import com.belvilor.android.demo.game.tool.onPhoneComeListener;
import com.belvilor.android.demo.game.widget.GameSelectView;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.shoot.call.CallActionView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.yixia.camera.MediaRecorderNative;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

import unnamed.AudioFrameCallback;
import unnamed.CallMemberController;
import unnamed.CallSessionManager;
import unnamed.CommonDialog;
import unnamed.ImMessageSender;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class CallActivity extends BaseActivity implements ILVCallListener, OnGameStatusChangeListener, onPhoneComeListener, GameSelectView.OnSelectGameListener {
    public static final int REQUEST_CODE_ACTION_FIRST = 10387;
    public static final int REQUEST_CODE_ACTION_SECOND = 10388;
    /**
     * endResult starts at 0, becomes NO_RESULT in onCallEstablish, and takes the SDK end code when
     * onCallEnd closes the screen. isCallConnected() compares against this value.
     */
    public static final int NO_RESULT = -1;
    /**
     * Nonzero means an incoming call; for an outgoing call, makeCall replaces it with the id of
     * the call just placed.
     */
    private int callId;
    private boolean isIncoming = false;
    private boolean showGameView = false;
    private CallMemberController callHelper;
    private AVRootView avRootView;
    private CallActionView actionView;
    private String incomingName;
    private AudioFrameCallback callListener;
    private DoubleGameView doubleGameView;
    private GameSelectView gameSelectView;
    private DuiPaiUserInfo selfUserInfo;
    private DuiPaiUserInfo targetUserInfo;
    private PhoneReceiver phoneReceiver;
    //判断是否是匹配进入的
    private boolean isMatch;
    //游戏房间数据
    private GameRoomInfo gameRoom;
    private MediaRecorderNative mediaRecorder;
    //已选定的游戏
    private SelectGame selectedGame;
    private RelativeLayout gameLayout;
    private long callStartTime;
    //结束时的情况
    private int endResult;
    /**
     * Created on the first addPendingMessage call, so it stays null until a message is queued.
     */
    private ArrayList<String> pendingMessages;
    private ImMessageSender messageSender;
    private long establishTime;

    /**
     * Outgoing call: callId 0 marks it as not incoming, and the mobile-data prompt is enabled.
     */
    public static void startCall(BaseActivity activity, DuiPaiUserInfo targetUserInfo,
                                 SelectGame selectGame, boolean showGameSelectView, String refer) {
        checkNetworkAndStart(activity, targetUserInfo, 0, null, true, selectGame, showGameSelectView, false, null, refer);
    }

    /**
     * Incoming call: the nonzero callId makes readIntentExtras treat the screen as the answering
     * side, and there is no target user object.
     */
    public static void startIncomingCall(BaseActivity activity, int callId, String callerName, String refer) {
        checkNetworkAndStart(activity, null, callId, callerName, true, null, false, false, null, refer);
    }

    /**
     * Call started from a matched game room: isMatch is true and checkOnMobile is false, so no
     * mobile-data prompt is shown.
     */
    public static void startGameRoomCall(BaseActivity activity, DuiPaiUserInfo targetUserInfo,
                                         SelectGame selectGame, GameRoomInfo gameRoom, String refer) {
        checkNetworkAndStart(activity, targetUserInfo, 0, null, false, selectGame, false, true, gameRoom, refer);
    }

    public static void startGameInvite(BaseActivity activity, SelectGame selectGame, int callId,
                                       String callerName, GameRoomInfo gameRoom, String refer) {
        checkNetworkAndStart(activity, null, callId, callerName, false, selectGame, false, true, gameRoom, refer);
    }

    /**
     * Gate for every start method: with no network it only shows a toast, and on mobile data with
     * checkOnMobile set it waits for the dialog's confirm button before launching.
     */
    private static void checkNetworkAndStart(final BaseActivity activity, final DuiPaiUserInfo targetUserInfo, final int callId,
                                             final String callerName, boolean checkOnMobile, final SelectGame selectGame,
                                             final boolean showGameSelectView, final boolean isMatch, final GameRoomInfo gameRoom,
                                             final String refer) {

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.show(activity.getString(R.string.no_net_error));
            return;
        }

        if (NetworkUtils.isMobileNetwork() && checkOnMobile) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(activity.getString(R.string.mobile_net_tip));
            dialog.setSureButton(R.string.app_sure, v -> onMobileNetConfirm(dialog, activity, targetUserInfo, callId,
                    callerName, selectGame, showGameSelectView, isMatch, gameRoom, refer, v));
            dialog.setCancelButton(R.string.app_cancel, v -> dismissDialog(dialog, v));
            dialog.showContent();
        } else {
            launchCallActivity(activity, targetUserInfo, callId, callerName, selectGame, showGameSelectView, isMatch, gameRoom, refer);
        }
    }

    /**
     * 移动网络提示对话框确认按钮点击回调
     */
    private static void onMobileNetConfirm(CommonDialog dialog, BaseActivity activity, DuiPaiUserInfo targetUserInfo, int callId,
                                           String callerName, SelectGame selectGame, boolean showGameSelectView, boolean isMatch,
                                           GameRoomInfo gameRoom, String refer, View v) {
        dialog.dismissIfActive();
        launchCallActivity(activity, targetUserInfo, callId, callerName, selectGame, showGameSelectView, isMatch, gameRoom, refer);
    }

    /**
     * 移动网络提示对话框取消按钮点击回调
     */
    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
    }

    /**
     * 启动CallActivity的统一方法
     * activity:启动view的activity
     * targetUserInfo:对方的用户信息，callId:呼叫方callId，callerName:呼叫方名称，selectGame:选中的游戏，showGameSelectView:是否自动显示游戏
     * 选择界面，isMatch:是否是匹配进入，gameRoom:匹配得到的游戏房间信息，refer:跳转来源
     */
    private static void launchCallActivity(BaseActivity activity, DuiPaiUserInfo targetUserInfo, int callId, String callerName,
                                           SelectGame selectGame, boolean showGameSelectView, boolean isMatch, GameRoomInfo gameRoom,
                                           String refer) {
        // Extra keys here must match the ones read in readIntentExtras; a renamed key reads back
        // as the default value there.
        Intent i = new Intent(activity, CallActivity.class);
        i.putExtra("isMatch", isMatch);
        i.putExtra("gameRoom", gameRoom);
        i.putExtra("selectGame", selectGame);
        i.putExtra("targetUser", targetUserInfo);
        i.putExtra("incomingId", callId);
        i.putExtra("incomingName", callerName);
        i.putExtra("showGameView", showGameSelectView);
        i.putExtra("source_refer", refer);
        activity.startActivity(i);
        // Existing game wall dialogs 2 and 1 are cleared after the call screen is started;
        // getExitsInstance may return null, which is checked.
        GameWallManager gw = GameWallManager.getExitsInstance();
        if (gw != null) {
            gw.cleanDialog(2, true);
            gw.cleanDialog(1, true);
        }
    }

    @Override
    public String getPageName() {
        return "pvideo_call";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call);
        // readIntentExtras may call finish(); the isFinishing check then stops view and call
        // setup, which depend on the user info it validated.
        readIntentExtras();
        if (isFinishing()) {
            return;
        }
        // initViews must run before initCallServices, because makeCall and the auto-accept path
        // use callHelper and the views it creates.
        initViews();
        initCallServices();

        // Set again in onCallEstablish, so the duration sent at call end counts from connection.
        callStartTime = System.currentTimeMillis();
    }

    /**
     * 读取intent中的参数
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        //获取呼叫方关键信息
        callId = i.getIntExtra("incomingId", 0);
        incomingName = i.getStringExtra("incomingName");
        //是否是匹配进入的
        isMatch = i.getBooleanExtra("isMatch", false);
        //是否自动显示游戏选择界面
        showGameView = i.getBooleanExtra("showGameView", false);
        //选中的游戏的相关信息
        selectedGame = (SelectGame) i.getSerializableExtra("selectGame");
        //匹配得到的房间信息
        gameRoom = (GameRoomInfo) i.getSerializableExtra("gameRoom");
        //对方的详细信息
        targetUserInfo = (DuiPaiUserInfo) i.getSerializableExtra("targetUser");
        //是否是被呼叫方
        isIncoming = callId != 0 ? true : false;
        //本方的详细信息
        selfUserInfo = Session.getInstance().getCurDpUserInfo();
        // Without our own user, or an outgoing call without a target, there is nothing to call, so
        // the screen closes.
        if (selfUserInfo == null || (!isIncoming && targetUserInfo == null)) {
            finish();
            return;
        }
        // The sender is created before the outgoing branch, which sends a call-tip message before
        // the call itself is placed.
        messageSender = new ImMessageSender();
        if (!isIncoming) {
            //主动呼叫，保存呼叫方的code
            CallSessionManager.getInstance().setSponsorId(selfUserInfo.uid);
            messageSender.sendNormalMessage(isIncoming, targetUserInfo, "call tip", "message_call_over");
        }

    }

    /**
     * 初始化通话所需的view
     */
    private void initViews() {
        callHelper = new CallMemberController(this);
        actionView = (CallActionView) findViewById(R.id.cav_action_controller);
        // An incoming call has no target user object, so the caller name from the extras is shown
        // instead.
        actionView.setTargetName(isIncoming ? incomingName : targetUserInfo.nickName);
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        callHelper.setRemoteView(avRootView);
        gameLayout = (RelativeLayout) findViewById(R.id.game_layout);
        // The local camera preview is drawn into the preview layout; this recorder also feeds the
        // action view and the game view.
        mediaRecorder = new MediaRecorderNative(mContext, false, (FrameLayout) findViewById(R.id.id_preview_layout));
        mediaRecorder.setArPath(WaquApplication.getInstance().userSession);
        actionView.setMediarecorder(mediaRecorder);
        doubleGameView = new DoubleGameView(this, gameLayout, mediaRecorder, getPageName());
        doubleGameView.initDoubleView(isIncoming, targetUserInfo, messageSender);
        doubleGameView.setReceiveArListener(actionView);
        if (isMatch) {
            actionView.setMatchMode();
        }
    }

    /**
     * 进入界面初始化通话相关服务
     */
    private void initCallServices() {
        // The listener is registered before the call is placed or accepted, so SDK callbacks for
        // this call reach this activity; onDestroy removes it.
        ILVCallManager.getInstance().addCallListener(this);
        if (isIncoming) {
            if (isMatch) {
                //如果是匹配进入的，默认接听
                acceptIncomingCall();
            } else {
                CallSessionManager.getInstance().playRingtone((Context) mContext);
            }
        } else {
            // The returned id is kept for endCall, rejectCall and redialCall.
            callId = callHelper.makeCall(targetUserInfo, selfUserInfo, gameRoom);
        }
        //注册电话状态的广播接收器
        phoneReceiver = new PhoneReceiver(this);

        IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(phoneReceiver, filter);
        doubleGameView.setGameStatusListener(this);
    }


    /**
     * 通话是否处于接通状态
     *
     * @return
     */
    public boolean isCallConnected() {
        // False before onCallEstablish, because endResult starts at 0, and false again once
        // onCallEnd has stored the SDK code.
        return endResult == NO_RESULT;
    }

    /**
     * 游戏界面是否可见
     *
     * @return
     */
    public boolean isGameVisible() {
        return gameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否是被呼叫方
     *
     * @return
     */
    public boolean isIncoming() {
        return isIncoming;
    }

    //判断是否是匹配进入的
    public boolean isMatchMode() {
        return isMatch;
    }

    public DuiPaiUserInfo getTargetUserInfo() {
        return targetUserInfo;
    }

    /**
     * 再次呼叫方法，还是调用CallMemberController中的呼叫方法
     */
    public void redialCall() {
        // Only the calling side can redial; the old call is ended first so that two calls are not
        // left open, and the new id replaces the old one.
        if (!isIncoming) {
            //取消掉之前发起的呼叫
            ILVCallManager.getInstance().endCall(callId);
            callId = callHelper.makeCall(targetUserInfo, selfUserInfo, gameRoom);
        }
    }

    /**
     * 接听当前来电，响应点击事件
     */
    public void acceptIncomingCall() {
        if (isIncoming) {
            // The call option carries our uid and nickname; the accept button is then hidden so it
            // cannot be pressed twice. The matched path calls this from initCallServices as well.
            ILVCallManager.getInstance().acceptCall(callId, callHelper.makeCallOption(selfUserInfo.uid, selfUserInfo.nickName, null));
            findViewById(R.id.iv_call_camera_accept).setVisibility(View.GONE);
        }
    }

    public void openChatDetail() {
        ChatDetailActivity.start(mContext, 0, targetUserInfo, mContext.getPageName());
        // Opening the chat closes the call screen.
        finish();
    }


    /**
     * 向游戏对方发送消息
     */
    public void sendGameMessage(final String action, String content) {
        // Sent to the user that the game view reports as the current game peer.
        messageSender.sendUserMessage(doubleGameView.getGameToUserId(), action, content);
    }

    public void setCallListener(AudioFrameCallback listener) {
        this.callListener = listener;
    }

    @Override
    public void finish() {
        // Game audio and the game renderer are paused whenever the screen closes, whichever path
        // called finish.
        super.finish();
        SoundEngine.sharedEngine().pauseSound();
        CCDirector.sharedDirector().onPause();
    }

    /**
     * 显示游戏选择面板
     */
    public void showGameSelectView() {
        if (gameSelectView == null) {
            gameSelectView = new GameSelectView(this, getPageName());
        }
        // The panel is created once and reused; the listener is set on each show.
        gameSelectView.setOnSelectGameListener(this);
        gameSelectView.showView();
    }

    public void addPendingMessage(String message) {
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<String>();
        }
        pendingMessages.add(message);
    }

    @Override
    protected void onResume() {
        mediaRecorder.startPreview();
        mediaRecorder.setFillDataAble(true);
        ILVCallManager.getInstance().onResume();
        mediaRecorder.mCameraDisplay.setFacesListener(actionView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doubleGameView.onResume();
        reportPageView();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While a projection request is pending, the preview and data feed keep running;
        // onRecordPermissionResult turns the feed back on when that screen closes.
        if (!actionView.isProjectionPending()) {
            mediaRecorder.stopPreview();
            mediaRecorder.setFillDataAble(false);
        }
        ILVCallManager.getInstance().onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doubleGameView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // These null checks cover the case where onCreate stopped after readIntentExtras finished
        // the screen, before the recorder, receiver and game view were built.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        ILVCallManager.getInstance().removeCallListener(this);
        ILVCallManager.getInstance().onDestory();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
        if (doubleGameView != null) {
            doubleGameView.onDestroy();
        }
        GameController.getInstance().clearGameInfo();
        super.onDestroy();
        // Clears the caller id saved for outgoing calls and stops any ringtone still playing after
        // the screen is gone.
        CallSessionManager.getInstance().setSponsorId((String) null);
        CallSessionManager.getInstance().stopRingtone();
    }

    /**
     * The screen-capture permission screen has closed: the call's video feed goes on.
     */
    public void onRecordPermissionResult() {
        mediaRecorder.setFillDataAble(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the two request codes go back to the action view, the first to its
        // projection handler and the second to its screenshot handler.
        if (requestCode == REQUEST_CODE_ACTION_FIRST) {
            actionView.onProjectionResult(resultCode, data);
        } else if (requestCode == REQUEST_CODE_ACTION_SECOND) {
            actionView.onScreenshotResult(resultCode, data);
        }
    }

    /**
     * 隐藏游戏选择面板
     */
    public void hideGameSelectView() {
        if (gameSelectView != null && gameSelectView.isShown()) {
            gameSelectView.hideView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the game picker, is ignored while an invite is shown, and otherwise
        // asks to confirm leaving either the game or the call, depending on whether the game
        // layout is visible.
        if (gameSelectView != null && gameSelectView.isShown()) {
            gameSelectView.hideView();
            return;
        }
        //邀请界面显示时不处理返回键
        if (doubleGameView != null && doubleGameView.isInviteViewShown()) {
            return;
        }
        if (gameLayout.getVisibility() == View.VISIBLE) {
            showExitDialog(true);
        } else {
            showExitDialog(false);
        }
    }


    /**
     * 游戏过程中提前退出
     */
    public void handleGameAbort() {
        // The answering side reports a failed game preparation to the caller, and only when the
        // game socket is not open. The calling side cancels a pending invite. A missing peer id
        // returns early and skips the game reset below.
        if (isIncoming) {
            String sponsorId = CallSessionManager.getInstance().getSponsorId();
            if (StringUtil2.isEmpty(sponsorId)) {
                return;
            }
            if (!SocketUtil.getInstance().isOpen()) {
                messageSender.sendReplyGame(sponsorId, "gamePrepareFail");
            }

        } else {
            if (targetUserInfo != null) {
                if (StringUtil2.isEmpty(targetUserInfo.uid)) {
                    return;
                }
                if (doubleGameView.isInviteViewShown()) {
                    messageSender.sendReplyGame(targetUserInfo.uid, "cancelGame");
                    doubleGameView.hideInviteGameView();
                }
            }
        }
        // Ends the game with over type 1 and marks the exit as a back action; onStayInGameClick
        // sets it back to false.
        doubleGameView.resetDownloadStatus();
        doubleGameView.onGameOver(1);
        doubleGameView.setIsBack(true);
    }


    private void showExitDialog(boolean inGame) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(inGame ? "确定要退出游戏吗 ? 退出后将无法继续哦！" : "确定要退出视频通话吗");
        dialog.setSureButton("确定", v -> onExitConfirmClick(dialog, inGame, v));
        dialog.setCancelButton("取消", v -> onStayInGameClick(dialog, v));
        dialog.showContent();
    }

    private void onStayInGameClick(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
        doubleGameView.setIsBack(false);
    }


    private void onExitConfirmClick(CommonDialog dialog, boolean inGame, View v) {
        dialog.dismissIfActive();
        // Only a game that is actually shown is aborted; in every other case the call itself is
        // hung up.
        if (inGame && doubleGameView.isShown()) {
            handleGameAbort();
        } else {
            hangUpCall();
        }
    }

    private void hangUpCall() {
        // An incoming call that never connected is rejected and ended, and the screen closes at
        // once.
        if (!isCallConnected() && isIncoming) {
            ILVCallManager.getInstance().rejectCall(callId);
            ILVCallManager.getInstance().endCall(callId);
            if (isIncoming) {
                finish();
            }
        } else {
            // A connected call is only ended here; the screen then closes in onCallEnd, which
            // finishes for every code once the call is connected.
            ILVCallManager.getInstance().endCall(callId);
            if (!isCallConnected()) {
                finish();
            }
        }
    }

    /**********************************回调接口****************************************/
    @Override
    public void onCallEstablish(int callId) {
        CallSessionManager.getInstance().stopRingtone();
        // View slot 0 shows our uid. Slot 1 shows the peer: the answering side uses the caller id
        // stored in the session manager, because it has no target user object.
        avRootView.bindIdAndView(0, 1, selfUserInfo.uid);
        avRootView.bindIdAndView(1, 1, isIncoming() ? CallSessionManager.getInstance().getSponsorId() : targetUserInfo.uid);
        // From here isCallConnected() returns true until onCallEnd stores its code.
        endResult = NO_RESULT;
        //将本地预览布局缩小到1像素
        findViewById(R.id.id_preview_layout).getLayoutParams().width = 1;
        // The local preview is kept at 1x1 pixel rather than removed, so the recorder keeps a
        // surface while the remote views take the screen.
        findViewById(R.id.id_preview_layout).getLayoutParams().height = 1;
        avRootView.setVisibility(View.VISIBLE);
        callHelper.startVideoCall(selfUserInfo.uid);
        mediaRecorder.setFillDataAble(true);
        actionView.hideNameAndStatus();
        actionView.showSmallActionBar();
        callStartTime = System.currentTimeMillis();
        // A game chosen before the call is sent as an invite once the call connects, with mode 3
        // and the room for matched calls and mode 1 otherwise. If no game was chosen, the picker
        // can open automatically instead.
        if (selectedGame != null) {
            if (isMatch) {
                doubleGameView.doInviteAction(selectedGame, 3, gameRoom);
            } else {
                doubleGameView.doInviteAction(selectedGame, 1);
            }
        } else if (showGameView) {
            //自动弹出游戏选择界面
            showGameSelectView();
        }
        //上报时以接通时间作为seq标识
        establishTime = System.currentTimeMillis();
        // The connect time serves as the seq key for this report and for the end or exception
        // reports, so they can be joined; for example, a seq of 1000 with an end at 61000 gives
        // sd:60000.
        StatsReporter.getInstance().report("vcstp", new String[]{"seq:" + establishTime});
    }

    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        LogUtil.log("------on call end " + callId + " result " + endResult + " info " + endInfo);
        // The feed stops for every end code, including the codes that keep the screen open for a
        // redial.
        mediaRecorder.setFillDataAble(false);
        // The end code is stored after the switch, so isCallConnected() below still tells whether
        // the call was connected. Codes 2 and 3 return only on an unconnected outgoing call and
        // code 5 only on an unconnected call; otherwise the screen closes.
        switch (endResult) {
            case 2:
                if (!isCallConnected() && !isIncoming) {
                    actionView.showRecallOption(getString(R.string.call_wait_timeout_lose_phone));
                    if (!isMatch) {
                        // The message text holds two variants joined by "**", and
                        // sendNormalMessage also receives isIncoming; matched calls send no such
                        // message.
                        messageSender.sendNormalMessage(isIncoming, targetUserInfo, "对方无应答**无应答", "message_recall");
                    }
                    return;
                }
                break;
            case 3:
                if (!isCallConnected() && !isIncoming) {
                    actionView.showRecallOption(getString(R.string.call_reject_phone));
                    if (!isMatch) {
                        messageSender.sendNormalMessage(isIncoming, targetUserInfo, "对方拒接**已拒接", "message_recall");
                    }
                    return;
                }
                break;
            case 5:
                if (!isCallConnected()) {
                    if (!isIncoming) {
                        actionView.showRecallOption(getString(R.string.call_wait_responder_linebusy));
                        if (!isMatch) {
                            messageSender.sendNormalMessage(isIncoming, targetUserInfo, "对方忙线中**忙线中", "message_recall");
                            return;
                        }
                    }
                    return;
                }
                // 已接通时按通话结束处理
            case 4:
            case 6:
                if (!isIncoming) {
                    messageSender.sendNormalMessage(isIncoming, targetUserInfo, "通话时长" + StringUtil2.formatDuration(System.currentTimeMillis() - callStartTime), "message_call_time");
                }
                StatsReporter.getInstance().report("vcst", new String[]{"r:1", "sd:" + (System.currentTimeMillis() - establishTime), "seq:" + establishTime});
                break;
            default:
                break;
        }
        // Stored only now, so isCallConnected turns false for everything after this point.
        this.endResult = endResult;
        CallSessionManager.getInstance().stopRingtone();
        finish();
    }

    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        LogUtil.log("---call exception " + errCode + " msg " + errMsg);
        ToastUtil.show("通话异常");
        // An exception during a game aborts the game but leaves the screen open; the report uses
        // r:0 where a normal end uses r:1.
        if (isGameVisible()) {
            handleGameAbort();
        }
        StatsReporter.getInstance().report("vcst", new String[]{"r:0", "sd:" + (System.currentTimeMillis() - establishTime), "seq:" + establishTime});
    }

    @Override
    public void selectGame(SelectGame selectGame) {
        if (selectGame != null) {
            // Games picked during a call are invited with mode 2; onGameRestart uses the same
            // mode.
            doubleGameView.doInviteAction(selectGame, 2);
        }
    }

    @Override
    public void onGameStart(SelectGame selectGame) {
        // Kept so that onGameOver can name the game in the chat message.
        this.selectedGame = selectGame;
        callHelper.layoutVideoViews(true, selfUserInfo.uid);
        actionView.enterGameMode();
        actionView.hideNameAndStatus();
        actionView.resetFilterPanel();
        actionView.hideSmallTopBar();
        actionView.showGameViews();
    }

    @Override
    public void onGameReady() {
    }

    @Override
    public void onGameLoading() {
    }

    @Override
    public void onGameOver(int overType) {
        actionView.exitGameMode();
        actionView.hideGameViews();
        // The video views go back to the non-game layout; a game-end message is sent only if a
        // game was recorded.
        callHelper.layoutVideoViews(false, selfUserInfo.uid);
        if (selectedGame != null) {
            messageSender.sendNormalMessage(isIncoming, targetUserInfo,
                    "你邀请对方玩了一局" + selectedGame.name + "**对方邀请你玩了一局" + selectedGame.name, "message_invite_game");
        }
    }

    @Override
    public void onGameRestart() {
        doubleGameView.doInviteAction(GameController.getInstance().getSelectGame(), 2);
    }

    @Override
    public void onGamePk(SelectGame selectGame) {
    }

    @Override
    public void onPhoneCome() {
        if (doubleGameView != null) {
            doubleGameView.onGameOver(1);
        }
        finish();
    }

}
