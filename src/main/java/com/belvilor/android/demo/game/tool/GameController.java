/*
 * Holds game session state in one lazily created shared instance: the selected game, the room
 * info, the inviter and accept flags, the score, the game type, an explosion flag with its
 * timestamp, and the latest face action. As a HumanActionListener it stores each face result it
 * receives. When the selected game's mode is 2, it first negates yaw and roll, so that readers of
 * getHumanAction see mirrored left and right. Other code reads and writes the rest through plain
 * getters and setters. destroy drops the shared reference, so the next getInstance builds a fresh
 * object with default values.
 */
package com.belvilor.android.demo.game.tool;

import com.android.duipai.presenter.store.model.SelectGame;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceAction;
import com.belvilor.android.demo.game.model.GameRoomInfo;

import unnamed.BaseCameraRenderer;

public class GameController implements BaseCameraRenderer.HumanActionListener{

    /**
     * Created by getInstance and cleared by destroy; nothing here synchronizes access to it.
     */
    private static GameController mGameController;
    private OnARChangeListener mArChangeListener;//切换ar监听
    //点爆DW粒子
    private boolean isBomb = false;
    //点爆DW粒子时间
    private long mCurrentTime;
    //邀请/接受者
    private boolean isGameInviter = false;
    //被邀请接受游戏
    private boolean isCallAccept;
    private SelectGame mSelectGame;
    private GameRoomInfo mRoomInfo;
    public STMobileFaceAction humanAction;//人脸信息

    //游戏计分板
    private int mScore = 0;
    //是否被调用
    private boolean isCall = false;

    public void setCallExcute(boolean isExcute) {
        isCall = isExcute;
    }

    public boolean getIsCall() {
        return isCall;
    }

    private int mGameType;

    private GameController(){

    }

    public static GameController getInstance(){
        // After destroy, this builds a new object, so every field returns to its default.
        if (mGameController == null) {
            mGameController = new GameController();
        }
        return mGameController;
    }

    public void setSelectGame(SelectGame mGame) {
        mSelectGame = mGame;
    }

    public SelectGame getSelectGame() {
        return mSelectGame;
    }

    public void setOnARChangeListener(OnARChangeListener mListener) {
        mArChangeListener = mListener;
    }

    public void setExplosion(boolean isBomb) {
        // The time is recorded only when the flag turns on; turning it off sets the time to 0, so
        // a caller can measure elapsed time from getCurrentTime only while getBomb is true.
        if (isBomb) {
            mCurrentTime = System.currentTimeMillis();
        } else {
            mCurrentTime = 0;
        }
        this.isBomb = isBomb;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public boolean getBomb() {
        return isBomb;
    }

    public void setGameRoomInfo(GameRoomInfo roomInfo) {
        mRoomInfo = roomInfo;
    }

    public GameRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void changeGameAR(String name) {
        // With no listener registered, the request is dropped silently.
        if (mArChangeListener != null) {
            mArChangeListener.changeGameAR(name);
        }
    }

    public STMobileFaceAction getHumanAction() {
        return humanAction;
    }

    @Override
    public void onHumanAction(STMobileFaceAction humanAction) {

        if (mSelectGame != null) {
            // In mode 2 a new face is built with yaw and roll negated and pitch kept, so a yaw of
            // 25 is stored as -25 and FaceTypeUtil's left and right tests swap. The incoming
            // action is copied, not edited.
            if (mSelectGame.selectMode == 2) {
                //镜像翻转
                if (humanAction != null) {

                    STMobile106 mSTMobile106 = humanAction.face;

                    STMobile106 face = new STMobile106(mSTMobile106.getRect(),
                            mSTMobile106.getScore(),
                            mSTMobile106.getPoints_array(),
                            -(mSTMobile106.getYaw()),
                            mSTMobile106.getPitch(),
                            -(mSTMobile106.getRoll()),
                            mSTMobile106.getEye_dist(),
                            mSTMobile106.getID());

                    STMobileFaceAction mInfo = new STMobileFaceAction();
                    mInfo.face = face;
                    // The action code is copied unchanged; only the angles are mirrored.
                    mInfo.face_action = humanAction.face_action;

                    this.humanAction = mInfo;
                } else {
                    this.humanAction = null;
                }
            } else {
                // With no game selected, or with another mode, the action is stored as received,
                // including null.
                this.humanAction = humanAction;
            }
        } else {
            this.humanAction = humanAction;
        }

    }

    /**
     * The amount is added with no bounds, so a negative value lowers the score.
     */
    public void addCore(int i) {
        mScore += i;
    }

    public void resetScore() {
        mScore = 0;
    }

    public int getScore() {
        return mScore;
    }

    public void setGameInviter(boolean isGameInviter) {
        this.isGameInviter = isGameInviter;
    }

    public boolean isGameInviter() {
        return isGameInviter;
    }

    public void setCallAccept(boolean accept) {
        isCallAccept = accept;
    }

    public boolean isCallAccept() {
        return isCallAccept;
    }

    public void setGameType(int gameType) {
        this.mGameType = gameType;
    }

    public int getGameType() {
        return mGameType;
    }

    public void destroy() {
        // Only the static reference is cleared, so code still holding the old object keeps its
        // state.
        mGameController = null;
    }

    public void clearGameInfo() {
        // Only the room and the inviter flag are reset; score, game, type and the other flags keep
        // their values.
        mRoomInfo = null;
        isGameInviter = false;
    }

}
