/*
 * A single-player whack-a-mole layer. On enter it builds the scene sprites and runs a five-second
 * countdown on the UI thread; when the countdown ends, a progress bar starts filling over the
 * configured total duration and three moles appear in fixed holes. The per-frame update reads that
 * progress as the game clock, swaps mCurrentConfig between the normal and crazy settings, and at
 * 100% passes the layer to the activity's UI thread and stops updating. Score and combo counters
 * are fields shared by addScore and combo. Each respawn through addMole draws a fresh MoleInfo
 * from whichever config is active at that moment.
 */
package com.belvilor.android.demo.game.layer;

import android.os.CountDownTimer;
import android.os.Handler;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.Task.ReportScoreTask;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.base.BaseMoleLayer;
import com.belvilor.android.demo.game.content.GameMoleConfigContent;
import com.belvilor.android.demo.game.model.MoleConfig;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.sprite.MoleSprite;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.Random;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

import unnamed.ToastUtil;

/**
 * Description:打地鼠单机版
 */
public class MoleSingleLayer extends BaseMoleLayer {

    private MoleSprite mole1;

    private MoleSprite mole2;

    private MoleSprite mole3;

    private CCSpriteFrameCache mSpriteCache;

    private CCProgressTimer mProgress;

    /**
     * Read once when the field is initialised. The constructor handles a null result by ending the
     * game with code 0.
     */
    private GameMoleConfigContent mGameConfig = GameUtil.getMoleGameConfig();

    //游戏时间
    private int mTotalDuration;

    //疯狂模式触发点
    private long mCurrentCrazyTime;

    /**
     * The active mole settings, read by buildMoleInfo on every spawn. update switches it to
     * crazyConfig for the crazy window and then back to config.
     */
    private MoleConfig mCurrentConfig;

    private CountDownTimer timer;

    private CCSprite mLogoSprite;

    private CCSprite mCountDownbg;

    private CCBitmapFontAtlas mCountDownAtlas;

    private CCSprite mGameOver;

    private CCSprite blueSprite;

    private CCSprite redSprite;

    private CCLabel mBitmapFontAtlas;

    private int mScore;

    /**
     * Count of consecutive hits in the current streak. combo(true) sets it back to 0.
     */
    private int comboTimes;

    /**
     * Streak length at which the combo display, the blue screen and the end-of-streak bonus all
     * start to apply.
     */
    private int mComboStart;

    private CCSprite comboSprite;

    private CCLabel mComboText;

    /**
     * Set when the blue screen has played for the current streak and cleared only on reset, so the
     * effect plays at most once per streak.
     */
    private boolean isShowAr;

    /**
     * When the config is missing, the toast and onGameOver(0) fire here, and the duration, combo
     * threshold and current config keep their default zero/null values.
     */
    public MoleSingleLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
        super(context, gameListener);
        if (mGameConfig != null) {
            mTotalDuration = mGameConfig.totalDuration;
            mComboStart = mGameConfig.comboStart;
            mCurrentConfig = mGameConfig.config;
        } else {
            ToastUtil.show("获取资源失败");
            if (mGameListener != null) {
                mGameListener.onGameOver(0);
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        initSprite();
        mCountDownAtlas.setVisible(true);
        mLogoSprite.setVisible(true);
        // The countdown timer is created inside this Runnable, so it runs on the UI thread's
        // looper and its callbacks arrive there.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGameListener != null) {
                    mGameListener.onGameReady();
                }
                BaseLayer.engine.playEffect(mContext, gameDir + "music_dadishu_countdown" + ".mp3");
                // Counts down 5000 ms in 1000 ms ticks. Integer division truncates, so about 4999
                // ms left shows "4"; the atlas already shows "5" from initSprite.
                timer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mCountDownAtlas.setString(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mLogoSprite.setScale(0.6f);
                        BaseLayer.engine.playSound(WaquApplication.getInstance(), gameDir + "music_dadishu_BG.mp3", true);
                        mLogoSprite.setPosition(CGPoint.ccp(620, 1230));
                        mCountDownbg.setVisible(false);
                        mCountDownAtlas.setVisible(false);
                        // Fills the bar from 0 to 100 over mTotalDuration seconds. update converts
                        // this percentage back to elapsed game time, so the bar is the game clock.
                        mProgress.runAction(CCProgressTo.action(mTotalDuration, 100f));
                        //开始游戏
                        initMole();
                    }
                };
                timer.start();
            }
        });
    }

    private void initSprite() {
        mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();
        CCSprite grassForeBg = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjingqian_one_01.png"));
        // One scale is computed and applied to both grass layers so the foreground and back layers
        // match.
        float grassScale = GameUtil.getBackScale(grassForeBg);
        grassForeBg.setScale(grassScale);
        grassForeBg.setPosition(CGPoint.ccp(360, grassForeBg.getContentSize().height / 2));
        this.addChild(grassForeBg, 1);
        CCSprite grassBackBg = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjinghouxia_one_01.png"));
        grassBackBg.setScale(grassScale);
        grassBackBg.setPosition(CGPoint.ccp(360, grassBackBg.getContentSize().height / 2));
        this.addChild(grassBackBg);
        //天空
        CCSprite topBg = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjinghoushang_one_01.png"));
        topBg.setPosition(360, 1280 - topBg.getContentSize().height / 2);
        this.addChild(topBg);
        //返回按钮
        CCSprite backBtn = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_return.png"));
        // The selector string is looked up by name at runtime, so it must match the public method
        // backClick(Object).
        CCMenuItemImage backBtnItem = CCMenuItemImage.itemWithSprite(backBtn, CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_return.png")), null, this, "backClick");
        backBtnItem.setPosition(30, 610);
        CCMenu menu = CCMenu.menu(backBtnItem);
        menu.setPosition(30, 610);
        this.addChild(menu, 1);
        //进度条
        CCSprite progressBg = CCSprite.sprite("mole/gopher_loadind_background.png");
        progressBg.setPosition(360, 50);
        this.addChild(progressBg, 2);
        mProgress = CCProgressTimer.progress("mole/gopher_loading_heart.png");
        mProgress.setType(2);
        mProgress.setPosition(360, 50);
        this.addChild(mProgress, 3);
        // Per-frame update calls start now, but the progress stays at 0 until the countdown
        // finishes, so no crazy switch or game over can trigger earlier.
        scheduleUpdate();
        //连击图
        comboSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("combo.png"));
        comboSprite.setPosition(120, 450);
        comboSprite.setVisible(false);
        this.addChild(comboSprite);
        mComboText = CCLabel.makeLabel("0", "score.ttf", 40);
        mComboText.setPosition(270, 450);
        mComboText.setVisible(false);
        this.addChild(mComboText, 1);
        //分数
        CCSprite scoreBg = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_score_left.png"));
        scoreBg.setPosition(120, 350);
        this.addChild(scoreBg);
        //倒计时
        mCountDownbg = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_countdown.png"));
        mCountDownbg.setPosition(360, 640);
        this.addChild(mCountDownbg, 1);
        //Logo
        mLogoSprite = CCSprite.sprite("paopao/facegod_watermark-hd.png");
        mLogoSprite.setPosition(360, 510);
        mLogoSprite.setVisible(false);
        this.addChild(mLogoSprite, 1);
        //倒计时
        mCountDownAtlas = CCBitmapFontAtlas.bitmapFontAtlas("5", "ziti.fnt");
        mCountDownAtlas.setVisible(false);
        mCountDownAtlas.setPosition(360, 640);
        this.addChild(mCountDownAtlas, 2);
        //游戏结束
        mGameOver = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_gameover.png"));
        mGameOver.setPosition(360, 640);
        mGameOver.setVisible(false);
        this.addChild(mGameOver);
        mBitmapFontAtlas = CCLabel.makeLabel("0", "score.ttf", 40);
        mBitmapFontAtlas.setPosition(180, 350);
        this.addChild(mBitmapFontAtlas, 1);
        // 蓝屏
        blueSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lianji_01.png"));
        blueSprite.setPosition(360, 640);
        blueSprite.setScale(4);
        blueSprite.setVisible(false);
        this.addChild(blueSprite);
        // 动图
        redSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("hongping_01.png"));
        redSprite.setPosition(360, 640);
        redSprite.setVisible(false);
        redSprite.setScale(2);
        this.addChild(redSprite);

    }

    public void createRedScreenSprite() {
        redSprite.setVisible(true);
        CCDelayTime redAction = CCDelayTime.action(1);
        // Builds a five-frame animation from the cached frames hongping_01.png through
        // hongping_05.png.
        CCAction acRedEnd = AnimationUtil.getAnimationWithCache(CCSpriteFrameCache.sharedSpriteFrameCache(), 5, "hongping_%02d.png");
        redSprite.runAction(acRedEnd);
        // A separate one-second delay hides the red sprite through redPlayEnd. The callback is
        // found by name, so the method must stay public with that name.
        redSprite.runAction(CCSequence.actions(redAction, CCCallFunc.action(this, "redPlayEnd")));
    }

    public void redPlayEnd() {
        if (redSprite != null) {
            redSprite.setVisible(false);
        }
    }

    public void createBlueScreenSprite() {
        blueSprite.setVisible(true);
        CCDelayTime blueAction = CCDelayTime.action(2);
        // Ten cached frames, lianji_01.png to lianji_10.png.
        CCAction acBlueEnd = AnimationUtil.getAnimationWithCache(CCSpriteFrameCache.sharedSpriteFrameCache(), 10, "lianji_%02d.png");
        blueSprite.runAction(acBlueEnd);
        // The hide callback runs on the layer itself after two seconds, independent of how long
        // the frame animation on blueSprite takes.
        this.runAction(CCSequence.actions(blueAction, CCCallFunc.action(this, "playEnd")));
    }

    public void playEnd() {
        if (blueSprite != null)
            blueSprite.setVisible(false);
    }

    //初始化打地鼠
    private void initMole() {
        try {
            MoleInfo moleInfo = buildMoleInfo(1);
            // Each hole gets its own random first delay between 0 and the configured birth
            // interval, so the three moles do not start together.
            moleInfo.birthInterval = new Random().nextFloat() * mCurrentConfig.birthInterval;
            mole1 = new MoleSprite(moleInfo);
            // Starts the mole below the layer's bottom edge, offset by half its height.
            mole1.setPosition(122, -mole1.getContentSize().getHeight() / 2);
            this.addChild(mole1);
            MoleInfo moleInfo2 = buildMoleInfo(2);
            moleInfo2.birthInterval = new Random().nextFloat() * mCurrentConfig.birthInterval;
            mole2 = new MoleSprite(moleInfo2);
            mole2.setPosition(360, -mole1.getContentSize().getHeight() / 2);
            this.addChild(mole2);
            MoleInfo moleInfo3 = buildMoleInfo(3);
            moleInfo3.birthInterval = new Random().nextFloat() * mCurrentConfig.birthInterval;
            mole3 = new MoleSprite(moleInfo3);
            mole3.setPosition(598, -mole1.getContentSize().getHeight() / 2);
            this.addChild(mole3);
        } catch (Exception e) {

        }
    }


    /**
     * 随机生成一个好地鼠或坏地鼠
     */
    public MoleInfo buildMoleInfo(int holeNum) {
        // Every field comes from mCurrentConfig, so moles built during the crazy window use
        // crazyConfig's odds, timings and scores.
        Random ran = new Random();
        MoleInfo moleInfo = new MoleInfo();
        int type;
        //设置好地鼠的概率
        float typeR = ran.nextFloat();
        // nextFloat is in [0,1). With normalPercent 0.7, a draw of 0.65 gives a good mole (type 1,
        // normalScore) and a draw of 0.8 gives a bad one (type 2, badScore).
        if (typeR <= mCurrentConfig.normalPercent) {
            type = 1;
        } else {
            type = 2;
        }
        moleInfo.type = type;
        moleInfo.actionCount = 6;
        moleInfo.riseDuration = mCurrentConfig.riseDuration;
        moleInfo.stayInterval = mCurrentConfig.stayDuration;
        moleInfo.holeNum = holeNum;

        // The face action equals the hole number for holes 1 to 3. Any other hole number keeps
        // MoleInfo's default.
        if (holeNum == 1) {
            moleInfo.faceActionType = 1;
        } else if (holeNum == 2) {
            moleInfo.faceActionType = 2;
        } else if (holeNum == 3) {
            moleInfo.faceActionType = 3;
        }

        if (type == 1) {
            moleInfo.score = mCurrentConfig.normalScore;
            moleInfo.actionName = "haodishu";
        } else {
            moleInfo.score = mCurrentConfig.badScore;
            moleInfo.actionName = "huaidishu";
        }
        return moleInfo;
    }

    /**
     * Adds the value to the running total and refreshes the on-screen score label.
     */
    public void addScore(int score) {
        mScore += score;
        mBitmapFontAtlas.setString(String.valueOf(mScore));
    }

    /**
     * Called with false on a hit to extend the streak, and with true to close the streak and pay
     * any bonus.
     */
    public void combo(boolean reset) {
        if (reset) {
            // The bonus is 4 times the square of the streak length: a streak of 5 adds 4 × 5 × 5 =
            // 100. Streaks below mComboStart pay nothing.
            if (comboTimes >= mComboStart) {
                //如果超过连击的次数,则添加相关的分数
                addScore(comboTimes * 4 * comboTimes);
            }
            comboSprite.setVisible(false);
            mComboText.setVisible(false);
            comboTimes = 0;
            isShowAr = false;
        } else {
            comboTimes++;
            if (comboTimes >= mComboStart) {
                comboSprite.setVisible(true);
                mComboText.setVisible(true);
                // Shows the streak as, for example, "x5", but only once the threshold is reached.
                mComboText.setString("x" + String.valueOf(comboTimes));
            }
            //设置蓝屏
            if (comboTimes >= mComboStart && !isShowAr) {
                isShowAr = true;
                createBlueScreenSprite();
            }
        }
    }

    @Override
    public void addMole(MoleSprite moleSprite, int holeNum) {
        // Hidden moles are not respawned. Because game over hides all three moles, spawning stops
        // once the game ends.
        if (moleSprite.getVisible()) {
            // Pending rise or stay actions are stopped before the reset, so they cannot move the
            // mole after it has been repositioned.
            moleSprite.stopAllActions();
            moleSprite.resetPostion();
            moleSprite.setMoleInfo(buildMoleInfo(holeNum));
            moleSprite.popMole();
        }
    }

    /**
     * End-of-game sequence.
     */
    @Override
    protected void runOnUiThread() {
        super.runOnUiThread();
        // Closes any open streak first, so its bonus is already in mScore when the score is
        // reported.
        combo(true);
        mGameOver.setVisible(true);
        mole1.setVisible(false);
        mole2.setVisible(false);
        mole3.setVisible(false);
        //播放游戏结束音效
        engine.playEffect(mContext, gameDir + "music_dadishu_over.mp3");

        //通知分数
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLivePaoPaoList.clear();
                // The argument true also cleans up the children's scheduled actions.
                MoleSingleLayer.this.removeAllChildren(true);
                if (mGameListener != null) {
                    mGameListener.onGameOver(1);
                }
                //成绩上传
                new ReportScoreTask(mContext, GameController.getInstance().getSelectGame(), 0, mScore, 0).start();
            }
        }, 2000);
    }

    public void backClick(Object obj) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameUtil.onBackAction(mContext, mGameListener);
            }
        });
    }

    /**
     * Cancelling the timer stops onFinish from starting the game or touching sprites after the
     * layer has left the scene.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void update(float dt) {
        // mCurrentCrazyTime works as a state: 0 means not yet started, a positive value is the
        // start time in ms, and -1 means finished. Elapsed seconds are percentage × mTotalDuration
        // / 100: with a 60 s game at 50%, that is 30 s, which enters crazy mode when
        // crazyStartTime is 30.
        if (mCurrentCrazyTime == 0 && ((mProgress.getPercentage() * mTotalDuration / 100f) >= mGameConfig.crazyStartTime)) {
            mCurrentCrazyTime = System.currentTimeMillis();
            mCurrentConfig = mGameConfig.crazyConfig;
        }
        // The crazy window is measured in wall-clock ms against crazyDuration seconds. Setting the
        // state to -1 stops the first condition from matching again, so crazy mode runs once per
        // game.
        if (mCurrentCrazyTime > 0 && (System.currentTimeMillis() - mCurrentCrazyTime >= mGameConfig.crazyDuration * 1000)) {
            mCurrentCrazyTime = -1;
            mCurrentConfig = mGameConfig.config;
        }
        // The percentage is truncated to an int, so this branch runs only once the bar reads a
        // full 100.
        int i = (int) mProgress.getPercentage();
        if (i == 100) {
            mContext.runOnUiThread(this);
            // Unscheduling right after posting to the UI thread keeps later frames from posting
            // the end sequence again.
            this.unscheduleAllSelectors();
        }
    }
}
