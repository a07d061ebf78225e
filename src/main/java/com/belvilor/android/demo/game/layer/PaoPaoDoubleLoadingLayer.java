/*
 * A loading screen for the two-player bubble game. It registers itself as the socket sync
 * listener, draws a background and a progress bar, and moves the bar according to the phase given
 * to updateProgress. When a player-ready command arrives, it replaces the running scene with a
 * PaoPaoDoubleLayer built from that command. A player-exit command ends the game with code 1 and
 * an error command ends it with code 0. These three callbacks move to the UI thread before
 * touching the screen or the listener; sync-frame and game-over messages are ignored here.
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
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

import unnamed.ToastUtil;

public class PaoPaoDoubleLoadingLayer extends BaseLoadingLayer implements
        SocketUtil.SocketSyncListener {

    private CCSprite mProgressBgSprite;
    private CCSpriteFrameCache mSpriteCache;
    private CCSprite mSelectTxt;

    public PaoPaoDoubleLoadingLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
        super(context, gameListener);
        // onGameLoading is reported for every game type except 3.
        if (GameController.getInstance().getGameType() != 3) {
            mGameListener.onGameLoading();
        }

        // Registered in the constructor, so socket commands that arrive while loading are
        // delivered to this layer.
        SocketUtil.getInstance().setSyncFrameListener(this);
        CCDirector.sharedDirector().onResume();
        mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();
    }
    
    @Override
    public void updateProgress(float value, int type) {
        // mProgress is only created in initSprite during onEnter, so progress reports that arrive
        // earlier are dropped.
        if (mProgress != null) {
            if (type == PROGRESS_DOWNLOAD) {
                mProgress.setPercentage(value);
            } else if (type == PROGRESS_RESOURCE) {
                //两秒钟加载完毕
                CCAction action = CCProgressTo.action(2f, 99f);
                mProgress.runAction(action);
            } else if (type == PROGRESS_SUCCESS) {
                // Stopping the running animation keeps it from pulling the bar back below the 100%
                // set next.
                mProgress.stopAllActions();
                mProgress.setPercentage(100f);
                if (GameController.getInstance().getGameType() != 3
                        && (!GameController.getInstance().isGameInviter())) {
                    // Outside game type 3, a player who is not the inviter sees the waiting image
                    // in place of the scene text.
                    mSelectTxt.setDisplayFrame(mSpriteCache.getSpriteFrame("ninja_choice_wait.png"));
                }
            }
        }
    }

    @Override
    public void onEnter() {
        // The sprites, mProgress included, are built before the base class's onEnter runs.
        initSprite();
        super.onEnter();
    }


    public void initSprite() {
        CCSprite bg = CCSprite.sprite("paopao/iv_loading_bg.png");
        bg.setScale(1.8f);
        bg.setPosition(360, 0);
        this.addChild(bg);

        mProgressBgSprite = CCSprite.sprite("paopao/iv_loadind_background.png");
        mProgressBgSprite.setPosition(360, 100);
        this.addChild(mProgressBgSprite, 1);

        mProgress = CCProgressTimer.progress("paopao/iv_loadind_heart.png");
        mProgress.setType(2);
        mProgress.setPosition(360, 100);
        // Gives the bar a small one-second start to 3% before any real progress is reported.
        CCAction action = CCProgressTo.action(1f, 3f);
        mProgress.runAction(action);
        this.addChild(mProgress, 1);

        mSelectTxt = CCSprite.sprite("paopao/iv_loading_scene.png");
        mSelectTxt.setPosition(360, 200);
        this.addChild(mSelectTxt, 1);

        CCSprite topSprite = CCSprite.sprite("paopao/iv_title_name.png");
        topSprite.setPosition(360, 300);
        this.addChild(topSprite, 1);
    }

    @Override
    public void syncFrame(SyncFrameCmd cmd) {
    }

    @Override
    public void playerReady(final PlayerReadyCmd cmd) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeScene(cmd);
            }
        });
    }

    @Override
    public void gameOver(GameOverCmd cmd) {
        //不处理这个消息，只在游戏中处理
    }

    public void changeScene(PlayerReadyCmd cmd) {
        CCScene scene = CCScene.node();
        // 双人泡泡
        scene.addChild(new PaoPaoDoubleLayer(mContext, mGameListener, cmd));
        // The new layer receives the ready command, and cleanup runs only after the scene switch
        // has been requested.
        CCDirector.sharedDirector().replaceScene(scene);
        cleanup();
    }

    @Override
    public void playerExit(PlayerExitCmd cmd) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("对方退出游戏");
                if (mGameListener != null) {
                    mGameListener.onGameOver(1);
                }
            }
        });
    }

    @Override
    public void ErrorCmd(ErrorCmd cmd) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("连接超时，请稍后重试！");
                if (mGameListener != null) {
                    //系统启动时的连接出错
                    mGameListener.onGameOver(0);
                }
            }
        });
    }

}
