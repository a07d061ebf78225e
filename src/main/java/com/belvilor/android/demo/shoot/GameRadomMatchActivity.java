/*
 * Runs a random-match screen for one SelectGame. start2 checks the network, asks for confirmation
 * on mobile data, then launches it. onCreate shows a camera preview and posts a join request, and
 * the outcome arrives either as a custom IM message from the "admin" peer or as a delayed timeout
 * message on the handler. A match as creator opens CallActivity and stops the timeout, while a
 * failed request or a timeout shows the retry button. The matching flag decides whether a cancel
 * request is sent on exit, and the IM listener added in bindListeners is removed in onDestroy.
 */
package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.yixia.camera.MediaRecorderNative;

import java.util.List;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonDialog;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.UnreadCounter;
import unnamed.UrlConfig;
import unnamed.WeakHandler;

@Deprecated
public class GameRadomMatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the what code of the timeout message; the actual delay is the 30 seconds posted
     * in showMatching.
     */
    private static final int MSG_MATCH_TIMEOUT = 10000;
    /**
     * Shared by all instances. Each onCreate replaces it, and onDestroy clears every message
     * queued on the handler that instance created.
     */
    private static MatchHandler handler;
    /**
     * Keeps the handler created here, since by the time this instance is destroyed the static
     * field may point at a newer instance's handler.
     */
    private MatchHandler ownHandler;

    private TextView tipText;
    private TextView cancelText;
    private TextView againText;
    private ProgressBar loadingBar;

    /**
     * Starts true and is cleared on request errors, auth failures or a match as creator; exitMatch
     * sends the cancel request only while it is set.
     */
    private boolean matching = true;
    private SelectGame game;
    private MediaRecorderNative recorder;

    static class MatchHandler extends WeakHandler<GameRadomMatchActivity> {

        private MatchHandler(GameRadomMatchActivity outer) {
            super(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            GameRadomMatchActivity matchActivity = get();
            // get() can return null; when it does, or the activity is finishing, all queued
            // messages are dropped instead of touching views.
            if (matchActivity == null || matchActivity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case MSG_MATCH_TIMEOUT:
                    matchActivity.showTimeout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With no network only a toast is shown. On mobile data a non-cancelable dialog makes the user
     * either continue (dismiss and launch) or cancel (dismiss only). Otherwise the screen opens at
     * once.
     */
    public static void start2(Activity activity, SelectGame game, String sourceRefer) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.show(activity.getString(R.string.no_net_error));
        } else {
            if (NetworkUtils.isMobileNetwork()) {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setMessage(activity.getString(R.string.mobile_net_tip));
                dialog.setCancelable(false);
                dialog.setSureButton("继续", v -> continueAfterDismiss(dialog, activity, game,
                        sourceRefer, v));
                dialog.setCancelButton("取消", v -> dismissDialog(dialog, v));
                dialog.showContent();
            } else {
                launch(activity, game, sourceRefer);
            }
        }
    }

    private static void continueAfterDismiss(CommonDialog dialog, Activity activity, SelectGame game, String sourceRefer, View v) {
        dialog.dismissIfActive();
        launch(activity, game, sourceRefer);
    }

    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
    }

    private static void launch(Activity activity, SelectGame game, String sourceRefer) {
        Intent intent = new Intent(activity, GameRadomMatchActivity.class);
        // The key must match the one read back in initData; if the extra is missing, onCreate
        // finishes immediately.
        intent.putExtra("extra_game", game);
        intent.putExtra("source_refer", sourceRefer);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "page_rmatch";
    }


    private TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // Empty batches and batches that arrive while finishing are ignored.
            if (isFinishing() || ToastUtil.isEmpty(list)) {
                return false;
            }
            for (TIMMessage message : list) {
                // Only messages whose conversation peer is "admin" are examined; messages from any
                // other peer are left untouched.
                if ("admin".equals(message.getConversation().getPeer())) {
                    // Only the first element is inspected: a match notice must be a custom element
                    // whose parsed ext info has type "randMatch".
                    TIMElem elem = message.getElement(0);
                    if (elem != null && elem.getType() == TIMElemType.Custom) {
                        ImExtUserInfo extUserInfo = UnreadCounter.getInstance().parseExtUserInfo(elem);
                        if (extUserInfo != null && "randMatch".equals(extUserInfo.type)) {

                            // Only the side flagged as creator starts the call and ends the wait;
                            // for the other side the notice is recognized but matching and the
                            // pending timeout stay as they were.
                            if (extUserInfo.isCreater) {
                                CallActivity.startGameRoomCall(GameRadomMatchActivity.this, extUserInfo.targetUser, game,
                                        extUserInfo.gameServerInfo, getPageName());
                                StatsReporter.getInstance().report("match_result", new String[]{"gid:" + game.gid, "r:1"});
                                matching = false;
                                handler.removeMessages(MSG_MATCH_TIMEOUT);
                            }
                            // Scanning stops at the first match notice, so that notice and any
                            // later messages in the batch are not removed or deleted here.
                            break;
                        }
                    }
                    //删除管理员消息
                    message.remove();
                    // Reached for each admin message that is not a match notice: after the message
                    // is removed, the whole admin conversation with its local messages is deleted
                    // as well.
                    TIMManager.getInstance().deleteConversationAndLocalMsgs(message.getConversation().getType(), "admin");

                }
            }


            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        initData();
        // A missing extra_game ends the screen before any view, handler, recorder or IM listener
        // exists, which is why onDestroy null-checks recorder and ownHandler.
        if (game == null) {
            finish();
        } else {
            // Both window flags set here are cleared again in onDestroy.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //最大化
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.layer_radom_match);
            initViews();
            bindListeners();
            startMatch();
        }
    }

    private void initData() {
        game = (SelectGame) getIntent().getSerializableExtra("extra_game");
    }

    private void initViews() {
        // The static handler is replaced here, so the listener and the show methods, which use the
        // static field, reach the newest instance's handler.
        handler = new MatchHandler(GameRadomMatchActivity.this);
        ownHandler = handler;
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading_match);
        tipText = (TextView) findViewById(R.id.tv_match_tip);
        cancelText = (TextView) findViewById(R.id.tv_cancel_match);
        againText = (TextView) findViewById(R.id.tv_match_again);
        // The preview is drawn into id_preview_layout; onResume starts it, onPause stops it and
        // onDestroy releases the recorder.
        recorder = new MediaRecorderNative(context, true, (FrameLayout) findViewById(R.id.id_preview_layout));
        recorder.setArPath(WaquApplication.getInstance().userSession);
        recorder.switchFilter(WaquApplication.getInstance().activeCount);
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        againText.setOnClickListener(this);

        // From here on admin IM notices can open CallActivity for this game.
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 匹配超时
     */
    private void showTimeout() {
        // Reached only through the handler's timeout message. It swaps cancel for retry and
        // reports r:2 but leaves matching set, so a later cancel or back press still sends the
        // cancel request.
        loadingBar.setVisibility(View.INVISIBLE);
        tipText.setText("匹配超时,请重新匹配");
        againText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);

        StatsReporter.getInstance().report("match_result", new String[]{"gid:" + game.gid, "r:2"});
    }

    /**
     * 匹配失败
     */
    private void showMatchFailed() {
        handler.removeMessages(MSG_MATCH_TIMEOUT);
        loadingBar.setVisibility(View.INVISIBLE);
        // The network is checked at display time to choose between the general failure tip and the
        // no-network tip.
        if (NetworkUtils.isNetworkAvailable(this)) {
            tipText.setText("匹配失败,请重新匹配");
        } else {
            tipText.setText("请检查网络重新匹配,请重新匹配");
        }
        againText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
    }

    /**
     * 匹配中
     */
    private void showMatching() {
        // Any earlier timeout is removed before a new one is posted, so a retry never leaves two
        // queued: retrying 10 seconds in moves the timeout to 40 seconds from the first start.
        matching = true;
        loadingBar.setVisibility(View.VISIBLE);
        tipText.setText("匹配中,请稍后...");
        handler.removeMessages(MSG_MATCH_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_MATCH_TIMEOUT, 30 * 1000);
        againText.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
    }

    /**
     * 开始匹配
     */
    private void startMatch() {
        // With no network no request is sent and no timeout is posted; the retry state is shown at
        // once.
        if (!NetworkUtils.isNetworkAvailable(GameRadomMatchActivity.this)) {
            ToastUtil.show(getString(R.string.no_net_error));
            showMatchFailed();
        } else {
            showMatching();
            StatsReporter.getInstance().report("match", new String[]{"gid:" + game.gid});
            // Sends gid to the join URL. A successful result leaves the screen waiting for the IM
            // notice or the timeout, while errors, auth failures or an unsuccessful result show
            // the retry state.
            new ApiTask() {

                @Override
                protected void onSuccess(Object t) {
                    handleResult((ResultInfoContent) t);
                }

                @Override
                protected String generalUrl() {
                    RequestParams p = new RequestParams();
                    p.add("gid", game.gid);
                    return UrlConfig.getInstance().buildUrl(p.getParams(), UrlConfig.getInstance().joinMatchUrl);
                }

                @Override
                protected void onError(int errorCode, ApiError error) {
                    matching = false;
                    showMatchFailed();
                }

                @Override
                protected void onAuthFailure(int errorCode) {
                    matching = false;
                    showMatchFailed();
                }

                protected void handleResult(ResultInfoContent result) {
                    if (result == null || !result.success) {
                        showMatchFailed();
                    }
                }

            }.start(1, ResultInfoContent.class);
        }
    }

    /**
     * 退出匹配
     */
    private void exitMatch() {
        // With matching set and a network, this reports r:0 and asks the server to cancel. The
        // screen then closes only on a successful reply, and errors are ignored. Otherwise it just
        // finishes.
        if (matching && NetworkUtils.isNetworkAvailable(GameRadomMatchActivity.this)) {
            StatsReporter.getInstance().report("match_result", new String[]{"gid:" + game.gid, "r:0"});
            new ApiTask() {

                @Override
                protected void onSuccess(Object t) {
                    handleResult((ResultInfoContent) t);
                }

                @Override
                protected String generalUrl() {
                    RequestParams p = new RequestParams();
                    p.add("gid", game.gid);
                    return UrlConfig.getInstance().buildUrl(p.getParams(), UrlConfig.getInstance().cancelMatchUrl);
                }

                @Override
                protected void onError(int errorCode, ApiError error) {

                }

                @Override
                protected void onAuthFailure(int errorCode) {

                }

                protected void handleResult(ResultInfoContent result) {
                    if (result != null && result.success) {
                        finish();
                    }
                }

            }.start(1, ResultInfoContent.class);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recorder.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        recorder.stopPreview();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; exitMatch then still sends its report and the cancel
        // request if matching.
        super.onBackPressed();
        exitMatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
        }

        // After this no further IM notices reach this screen.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    @Override
    public void onClick(View v) {
        // Cancel goes through exitMatch; retry calls startMatch, which re-arms the timeout and
        // sends a new join request.
        if (v == cancelText) {//取消匹配
            exitMatch();
        } else if (v == againText) {//重新匹配
            startMatch();
        }
    }
}
