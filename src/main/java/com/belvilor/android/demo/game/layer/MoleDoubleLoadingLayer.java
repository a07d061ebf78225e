/*
 * Draws the loading screen for the two-player mole game and moves the heart-shaped progress timer
 * through download, resource and success stages. The constructor registers this layer as the
 * socket's sync listener, so server commands drive it: a ready command swaps in MoleDoubleLayer,
 * while an opponent exit or an error ends the game through the status listener. Socket callbacks
 * are posted to the UI thread before they touch scenes or toasts. Sprites are built in onEnter, so
 * progress updates before that see a null timer and are skipped.
 */
package com.belvilor.android.demo.game.layer;

import com.belvilor.android.demo.game.base.BaseLoadingLayer;
import com.belvilor.android.demo.game.command.ErrorCmd;
import com.belvilor.android.demo.game.command.GameOverCmd;
import com.belvilor.android.demo.game.command.PlayerExitCmd;
import com.belvilor.android.demo.game.command.PlayerReadyCmd;
import com.belvilor.android.demo.game.command.SyncFrameCmd;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.game.tool.SocketUtil;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

import unnamed.ToastUtil;

public class MoleDoubleLoadingLayer extends BaseLoadingLayer implements SocketUtil.SocketSyncListener {

    private CCSprite mProgressBgSprite;
    private CCSprite mSelectTxt;
    private CCSpriteFrameCache mSpriteCache;

    public MoleDoubleLoadingLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
        super(context, gameListener);
        // Registering here means socket commands can reach this layer from construction on, before
        // its sprites exist.
        SocketUtil.getInstance().setSyncFrameListener(this);
        CCDirector.sharedDirector().onResume();
        mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();
    }

    @Override
    public void updateProgress(float f, int state) {
        // mProgress and mSelectTxt are both created in initSprite, so this null check also
        // protects the inviter text swap below.
        if (mProgress != null) {
            if (state == PROGRESS_DOWNLOAD) {
                mProgress.setPercentage(f);
            } else if (state == PROGRESS_RESOURCE) {
                // The resource stage animates toward 99 percent over 2 seconds; only success sets
                // the full 100.
                mProgress.runAction(CCProgressTo.action(2.0f, 99f));
            } else if (state == PROGRESS_SUCCESS) {
                // Stopping actions first keeps a running 99 percent animation from overriding the
                // 100 set next.
                mProgress.stopAllActions();
                mProgress.setPercentage(100);
                if (GameController.getInstance().isGameInviter()) {
                    mSelectTxt.setDisplayFrame(mSpriteCache.getSpriteFrame("gopher_loading_other.png"));
                }
            }
        }
    }

    @Override
    public void onEnter() {
        // Sprites are created before the base class's onEnter runs.
        initSprite();
        super.onEnter();
    }

    public void initSprite() {
        CCSprite loadingBg = CCSprite.sprite("paopao/iv_loading_bg.png");
        loadingBg.setScale(1.8f);
        loadingBg.setPosition(360, 0);
        addChild(loadingBg);

        mProgressBgSprite = CCSprite.sprite("mole/gopher_loadind_background.png");
        mProgressBgSprite.setPosition(360, 100);
        addChild(mProgressBgSprite, 1);

        mProgress = CCProgressTimer.progress("mole/gopher_loading_heart.png");
        mProgress.setType(2);
        mProgress.setPosition(360, 100);
        // Starts the timer with a 1 second move to 2 percent so a little of the heart shows before
        // any real progress arrives.
        mProgress.runAction(CCProgressTo.action(1.0f, 2.0f));
        addChild(mProgress, 1);

        mSelectTxt = CCSprite.sprite("mole/gopher_loading.png");
        mSelectTxt.setPosition(360, 240);
        addChild(mSelectTxt, 1);

        CCSprite gopherName = CCSprite.sprite("mole/gopher_name.png");
        gopherName.setPosition(360, 300);
        addChild(gopherName, 1);
    }

    /**
     * The new scene receives the ready command, and this layer is cleaned up after the director
     * switches scenes.
     */
    public void changeScene(PlayerReadyCmd cmd) {
        CCScene scene = CCScene.node();
        scene.addChild(new MoleDoubleLayer(mContext, mGameListener, cmd));
        CCDirector.sharedDirector().replaceScene(scene);
        cleanup();
    }

    @Override
    public void syncFrame(SyncFrameCmd cmd) {
    }

    @Override
    public void playerReady(PlayerReadyCmd cmd) {
        mContext.runOnUiThread(() -> changeScene(cmd));
    }

    @Override
    public void gameOver(GameOverCmd cmd) {

    }

    @Override
    public void playerExit(PlayerExitCmd cmd) {
        // 对方退出游戏
        mContext.runOnUiThread(() -> {
            ToastUtil.show("对方退出游戏");
            if (mGameListener != null) {
                // Opponent exit reports code 1 to the status listener, while the error path below
                // reports 0.
                mGameListener.onGameOver(1);
            }
        });
    }

    @Override
    public void ErrorCmd(ErrorCmd cmd) {
        // Any error command is shown as a connection timeout and ends the game with code 0.
        mContext.runOnUiThread(() -> {
            ToastUtil.show("连接超时，请稍后重试！");
            if (mGameListener != null) {
                mGameListener.onGameOver(0);
            }
        });
    }

}
