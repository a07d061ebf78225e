/*
 * Hosts the home camera tab. bindViews wires a CameraActionView, a MainSelectGameView and a
 * GameView that share the recorder from cameraActionView, and the fragment answers their
 * callbacks. Picking a game sets a beauty value, and picking a mode starts a solo game or hands
 * off to onModeRepeated, which uses saved flags to choose a difficulty-100 solo run or the game
 * wall. GameView status callbacks hide or restore the tab bar, camera buttons and game picker.
 * onGameReady asks for screen capture, onGameOver stops the recording, and screenRecordPending
 * keeps pauseCapture and resumeCapture idle while that request is out.
 */
package com.belvilor.android.demo.shoot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.SelectGame;
import com.sensetime.stmobile.model.STMobile106;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.gamewall.GameWallManager;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameView;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.shoot.ui.CameraActionView;
import com.belvilor.android.demo.shoot.ui.MainSelectGameView;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.fragments.BaseTabFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.BaseCameraRenderer;
import unnamed.CallSessionManager;
import unnamed.CommonDialog;
import unnamed.LogUtil;
import unnamed.ModelPathProvider;
import unnamed.PrefsUtil;
import unnamed.ScreenRecordManager;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

public class MainCameraFragment extends BaseTabFragment
        implements OnGameStatusChangeListener, CameraActionView.BeautyViewShowHideListener,
        MainSelectGameView.GameSelectListener, BaseCameraRenderer.FaceListener {
    private GameView gameView;
    private RelativeLayout gameLayout;

    /**
     * Set by onGameStart and cleared by onGameOver; endGameIfRunning ends a game only while it is
     * set.
     */
    private boolean gameRunning;

    private CameraActionView cameraActionView;
    private MainSelectGameView selectGameView;
    private MainTabActivity tabActivity;
    private ScreenRecordManager screenRecordManager;
    /**
     * True from a successful capture-intent launch until onScreenCaptureResult runs.
     */
    private boolean screenRecordPending;

    @Override
    protected String getRefer() {
        return "phome";
    }

    public static MainCameraFragment newInstance() {
        MainCameraFragment fragment = new MainCameraFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a MainTabActivity; any other Context makes this cast throw
        // ClassCastException.
        tabActivity = ((MainTabActivity) activity);
        tabActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so bindViews, with its preview start
        // and GameView creation, runs only on the first inflation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main_camera, container, false);
            bindViews(mRootView);
        }

        // A reused root may still sit in the previous container, and a view that has a parent
        // cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        if (getUserVisibleHint()) {
            isSetVisibleHintLoaded = true;
        }

        return mRootView;
    }

    @Override
    public void onFragmentResume(long startTime) {
        StatsReporter.getInstance().report(new String[]{
                "refer:" + getRefer(),
                "rseq:" + startTime
        });
    }

    /**
     * 回复界面图像
     */
    public void resumeCapture() {
        // While a screen-capture request is pending, both this method and pauseCapture return
        // early, so the system dialog covering the tab neither stops nor restarts the camera and
        // game.
        if (screenRecordPending) {
            return;
        }
        if (tabActivity != null) {
            tabActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (cameraActionView != null) {
            cameraActionView.startArPreview();
            // This fragment is attached again as face listener together with the restarted
            // preview, as bindViews did the first time.
            cameraActionView.getMediaRecorder().mCameraDisplay.setFaceListener(this);
        }

        if (gameView != null) {
            gameView.onResume();
            // The game view is handed the current recorder again on each resume.
            gameView.setMediaRecorder(cameraActionView.getMediaRecorder());
        }
    }


    /**
     * 暂停相机图像
     */
    public void pauseCapture() {
        if (screenRecordPending) {
            return;
        }
        if (tabActivity != null) {
            tabActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (gameView != null) {
            gameView.onPause();
        }
        if (cameraActionView != null) {
            cameraActionView.stopCameraPreview();
        }
        // Pausing also ends a running game, but only when a call session has a sponsor id.
        endGameIfRunning();
    }

    /**
     * 有通话发起方时结束正在进行的游戏
     */
    public void endGameIfRunning() {
        // Ends the game with state 1, the same value used when the user confirms leaving a game.
        if (StringUtil2.isNotEmpty(CallSessionManager.getInstance().getSponsorId()) && gameRunning) {
            gameView.onGameOver(1);
        }
    }

    /**
     * 初始化
     */
    private void bindViews(View v) {
        selectGameView = (MainSelectGameView) v.findViewById(R.id.msg_main_bottom);

        cameraActionView = (CameraActionView) v.findViewById(R.id.cav_action);
        // The preview begins as soon as the views are bound, before the fragment is resumed.
        cameraActionView.startArPreview();
        cameraActionView.getMediaRecorder().mCameraDisplay.setFaceListener(this);
        cameraActionView.setOnBeautyViewShowHideListener(this);


        selectGameView.setOnMainGameSelectListener(this);
        selectGameView.setMediaRecorder(cameraActionView.getMediaRecorder());

        gameLayout = (RelativeLayout) v.findViewById(R.id.game_layout);
        // The game view receives the same recorder as the picker, both obtained from
        // cameraActionView.
        gameView = new GameView(tabActivity, gameLayout, cameraActionView.getMediaRecorder(), getRefer());

        // Start, ready, loading, over, restart and PK callbacks from the game come back to this
        // fragment.
        gameView.setGameStatusListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameView != null) {
            gameView.onDestory();
        }

        if (cameraActionView != null) {
            cameraActionView.releaseCamera();
        }
    }

    @Override
    public void onBeautyViewHide() {
        tabActivity.showTabBar();
        cameraActionView.showCameraButtons();
        selectGameView.show();
    }

    @Override
    public void onBeautyViewShow() {
        // The beauty panel and the tab bar, camera buttons and game picker are shown in turn;
        // onBeautyViewHide restores exactly what this hides.
        tabActivity.hideTabBar();
        cameraActionView.hideCameraButtons();
        selectGameView.hide();
    }

    @Override
    public void onFaceDetected(STMobile106 face) {
        // The default AR model is loaded only when a face is present, no AR path is set yet and
        // the application's pushEnabled flag is on; an AR path chosen earlier is not replaced
        // here.
        if (face != null && StringUtil2.isEmpty(cameraActionView.getMediaRecorder().getArPath())) {
            if (WaquApplication.getInstance().pushEnabled) {
                cameraActionView.getMediaRecorder().setArPath(ModelPathProvider.getModelPath(tabActivity, "defaultAr.zip"));
            }
        }
    }

    @Override
    public void onGameSelected(SelectGame game) {
        if (game == null) {
            return;
        }

        int gid = game.gid;
        cameraActionView.setGame(game);

        // Games 1 and 2 pass their own gid as the beauty value, so gid 2 calls setBeautyValue(2);
        // other gids keep the current beauty setting.
        switch (gid) {
            case 1:
                cameraActionView.setBeautyValue(gid);
                break;
            case 2:
                cameraActionView.setBeautyValue(gid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onModeSelected(SelectGame game) {
        if (game == null) {
            return;
        }

        // Mode 1 starts a solo game: game 1 directly, game 2 at difficulty 0 through the resource
        // check. Mode 2 goes to onModeRepeated, so one random pick reports play_double here plus
        // play_random there. Other gids or modes do nothing.
        switch (game.gid) {
            case 1://泡泡龙
                if (game.selectMode == 1) {//单机闯关
                    if (gameView != null) {
                        gameView.onGameStart(game);
                    }
                    StatsReporter.getInstance().report("btncli", new String[]{"refer:" + getRefer(), "type:play_single"});
                } else if (game.selectMode == 2) {//随机匹配
                    onModeRepeated(game);
                    StatsReporter.getInstance().report("btncli", new String[]{"refer:" + getRefer(), "type:play_double"});
                }
                break;
            case 2://拔地鼠
                if (game.selectMode == 1) {//单机闯关
                    game.difficult = 0;
                    if (gameView != null) {
                        gameView.startGameCheckResource(game);
                    }
                    StatsReporter.getInstance().report("btncli", new String[]{"refer:" + getRefer(), "type:play_single"});
                } else if (game.selectMode == 2) {//随机匹配
                    onModeRepeated(game);
                    StatsReporter.getInstance().report("btncli", new String[]{"refer:" + getRefer(), "type:play_double"});
                }
                break;
        }
    }

    @Override
    public void onModeRepeated(SelectGame game) {
        if (game == null) {
            return;
        }

        // Uses the activity's page name as refer, whereas onModeSelected uses getRefer.
        StatsReporter.getInstance().report("btncli", new String[]{"refer:" + tabActivity.getPageName(), "type:play_random"});

        // Example for game 1: simple true with other and match false gives a solo run at
        // difficulty 100, while simple and other both true, or match true, opens the game wall.
        switch (game.gid) {
            case 1://泡泡龙
                boolean isMatchPaoPao = PrefsUtil.getBoolean("isMatchPaoPaoGame", false);
                boolean isSimplePaoPao = PrefsUtil.getBoolean("isSimplePaoPaoGame", false);
                boolean isOtherPaoPao = PrefsUtil.getBoolean("isOtherPaoPaoGame", false);

                if ((isSimplePaoPao && isOtherPaoPao) || isMatchPaoPao) {

                    // The wall is opened for the game held by cameraActionView, not for the
                    // argument.
                    GameWallManager.getInstance(tabActivity).showGameWall(cameraActionView.getGame());
                } else {
                    if (gameView != null) {
                        game.difficult = 100;
                        game.selectMode = 1;
                        gameView.onGameStart(game);
                    }
                }

                break;
            case 2://拔地鼠
                // For game 2 the single flag decides: true opens the wall, false (also the
                // default) starts a solo run at difficulty 100 through the resource check.
                boolean isFirstMoleGame = PrefsUtil.getBoolean("isFirstMoleGame", false);

                if (isFirstMoleGame) {

                    GameWallManager.getInstance(tabActivity).showGameWall(cameraActionView.getGame());
                } else {
                    game.difficult = 100;
                    game.selectMode = 1;
                    if (gameView != null) {
                        gameView.startGameCheckResource(game);
                    }
                }
                break;
        }
    }

    @Override
    public void onUserStatusChanged(boolean isValide) {

    }

    @Override
    public void onTabRefresh() {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestScreenCapture() {
        // The tab tag is cleared here; onScreenCaptureResult sets it to the new file path only
        // when capture is approved.
        tabActivity.setTabTag((String) null);
        // Screen capture uses MediaProjection, which exists from Lollipop; on older versions
        // nothing is requested and the pending flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) tabActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                try {
                    tabActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 10387);
                    // Set only after the intent launched; if no activity handles it, the flag
                    // stays false and pause and resume keep working.
                    screenRecordPending = true;
                } catch (ActivityNotFoundException ex) {
                    LogUtil.error(ex);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onScreenCaptureResult(int resultCode, Intent data) {
        // Cleared whatever the result, so a denied request lets pause and resume work again.
        screenRecordPending = false;
        tabActivity.enableTransparentStatusBar();
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                tabActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null && resultCode == Activity.RESULT_OK) {
            // Names use local time to the second, as VIDEO_ followed by
            // year_month_day_hour_minute_second and .mp4, so two recordings started within the
            // same second share a name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
            String fileName = "VIDEO_" + sdf.format(new Date()) + ".mp4";
            String filePath = MainTabActivity.shotTempPath + fileName;
            tabActivity.setTabTag(filePath);

            screenRecordManager = new ScreenRecordManager(tabActivity);
            // Recording starts only on RESULT_OK, passing on the result code and data the system
            // returned.
            screenRecordManager.startRecord(filePath, resultCode, data);
        }
    }

    public void stopRecording() {
        // The recorded file is handed to the media scanner so the media store indexes it; this
        // runs before the recorder is stopped.
        if (tabActivity != null && StringUtil2.isNotEmpty(tabActivity.getScreenRecordPath())) {
            MediaScannerConnection.scanFile(WaquApplication.getInstance(), new String[]{tabActivity.getScreenRecordPath()}, null, null);
        }

        if (screenRecordManager != null) {
            screenRecordManager.stopRecord();
        }
    }

    /**
     * 更新标记
     */
    private void updateGameFlags() {
        // Nothing changes once both show flags are 1 and first_click_game_flag is 2. Otherwise,
        // with first_click_game_flag at 2, at most one flag is set per call. Example: match 0 and
        // difficulty 100 sets the match flag to 1, and a later call with selectMode 1 sets the
        // single flag.
        if (!(PrefsUtil.getInt("show_match_game_flag", 0) == 1
                && PrefsUtil.getInt("show_single_game_flag", 0) == 1
                && PrefsUtil.getInt("first_click_game_flag", 0) == 2)) {

            if (PrefsUtil.getInt("first_click_game_flag", 0) == 2) {
                SelectGame game = GameController.getInstance().getSelectGame();

                if (PrefsUtil.getInt("show_match_game_flag", 0) == 0 && game != null && game.difficult == 100) {
                    PrefsUtil.putInt("show_match_game_flag", 1);
                } else if (game != null && game.selectMode == 1 && PrefsUtil.getInt("show_single_game_flag", 0) == 0) {
                    PrefsUtil.putInt("show_single_game_flag", 1);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as used, first to close an open beauty panel, then
        // to confirm leaving a shown game; false leaves it to the host.
        if (cameraActionView != null && cameraActionView.isBeautyVisible()) {
            cameraActionView.triggerBeautyClick();
            return true;
        }
        if (gameView != null && gameView.isShown()) {
            CommonDialog dialog = new CommonDialog(tabActivity);
            dialog.setMessage("确定要退出游戏吗？");
            dialog.setSureButton("确定", v -> onConfirmExit(dialog, v));
            dialog.setCancelButton("取消", v -> onCancelExit(dialog, v));
            dialog.showContent();
            return true;
        }
        return false;
    }

    private void onConfirmExit(CommonDialog dialog, View v) {
        // Checked again at press time, since the game may have ended while the dialog was open.
        if (gameView.isShown()) {
            gameView.onGameOver(1);
        }
        dialog.dismissIfActive();
    }

    private void onCancelExit(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
        // Cancelling restores the transparent status bar that onGameStart enabled for the game.
        tabActivity.enableTransparentStatusBar();
    }

    @Override
    public void onGameStart(SelectGame game) {
        gameRunning = true;
        tabActivity.enableTransparentStatusBar();
        cameraActionView.hideCameraButtons();
        selectGameView.hide();

        tabActivity.hideTabBar();
    }

    @Override
    public void onGameReady() {
        // Screen recording is requested once the game reports it is ready and is stopped in
        // onGameOver.
        requestScreenCapture();
    }

    @Override
    public void onGameLoading() {
        if (gameView != null) {
            gameView.onGameLoading();
        }
    }

    @Override
    public void onGameOver(int state) {
        // Recording stops first, then the home UI hidden by onGameStart is restored.
        stopRecording();

        gameRunning = false;
        tabActivity.applyImmersiveFlags();
        tabActivity.showTabBar();
        cameraActionView.showCameraButtons();
        selectGameView.show();

        // 重置游戏难度
        SelectGame selectGame = GameController.getInstance().getSelectGame();
        // The difficulty on GameController's selected game goes back to 0, so a value of 100 set
        // for a random-mode solo run does not stay on that object.
        if (selectGame != null) {
            selectGame.difficult = 0;
        }
    }

    @Override
    public void onGameRestart() {
        if (gameView != null) {
            // Game 1 restarts directly and the others go through the resource check, matching
            // onModeSelected.
            if (gameView.getPlayGame().gid == 1) {
                gameView.onGameStart(gameView.getPlayGame());
            } else {
                gameView.startGameCheckResource(gameView.getPlayGame());
            }
        }
    }

    @Override
    public void onGamePk(SelectGame selectedGame) {
        // A PK request opens the game wall for the given game.
        GameWallManager.getInstance(tabActivity).showGameWall(selectedGame);
    }

}
