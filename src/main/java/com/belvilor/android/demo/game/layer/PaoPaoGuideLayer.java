/*
 * A cocos2d layer that plays a scripted guide round before the real bubble game. It draws the
 * backdrop, a progress timer and a score label, then places one or three fixed bubble sprites
 * depending on the difficulty held in GameController's selected game. The constructor records a
 * first-click flag in PrefsUtil, rewrites that difficulty, and picks the easy or the hard layout;
 * tip sprites and the play-now menu start hidden. Shared GameController bomb state drives
 * bombAction and the per-frame update, and playNow/playPk leave the guide either by replacing the
 * scene or through the status listener on the UI thread.
 */
package com.belvilor.android.demo.game.layer;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.Task.GetSingleTask;
import com.belvilor.android.demo.game.base.BasePaoPaoLayer;
import com.belvilor.android.demo.game.content.GameConfigContent;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.model.PaoPaoSimpleModel;
import com.belvilor.android.demo.game.sprite.GuidePaoSprite;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.ArrayList;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

import unnamed.PrefsUtil;

public class PaoPaoGuideLayer extends BasePaoPaoLayer {

    /**
     * Shared cocos2d frame cache; every sprite here is looked up by frame name, so each name must
     * already be loaded into it.
     */
    private CCSpriteFrameCache mSpriteCache;

    public CCSprite mGuideOverSimple;
    public CCMenu mPlayNowMenu;

    public GuidePaoSprite mDitouSprite;

    public GuidePaoSprite mLeftSprite;
    public CCSprite mDiTouTip;
    public CCSprite mLeftTip;

    public CCSprite mTiaoMeiTip;
    private GuidePaoSprite mTiaoMeiSprite;

    private CCSprite mNextSprite;

    private CCBitmapFontAtlas mBitmapFontAtlas;

    /**
     * Holds the last sprite built by addSprite and is what addSprite returns, so a call whose
     * frame is not found returns the previously built sprite, or null if none was built yet.
     */
    private GuidePaoSprite mSinglePaoPao;

    private SelectGame mSelectGame;
    /**
     * Keeps the difficulty as first read, before the constructor overwrites mSelectGame.difficult;
     * changeScene writes this value back.
     */
    private int difficult;

    /**
     * Set true only for difficulty 100 when the first-click flag was still 0.
     */
    private boolean isGuide;

    private CCProgressTimer mProgress;

    public PaoPaoGuideLayer(BaseActivity activity,
                            OnGameStatusChangeListener listener) {
        super(activity, listener);
        // initSprite runs before the difficulty is rewritten below and reads it directly from
        // GameController, so a selection of 100 gets the two-button menu.
        initSprite();
        mSelectGame = GameController.getInstance().getSelectGame();
        difficult = mSelectGame.difficult;

        // Difficulty 11 becomes 10 and uses the single-bubble layout; a flag of 0 is bumped to 1.
        if (difficult == 11) {

            if (PrefsUtil.getInt("first_click_game_flag", 0) == 0) {
                PrefsUtil.putInt("first_click_game_flag", 1);
            }

            mSelectGame.difficult = 10;
            addFirstSprite();
        } else if (difficult == 100) {
            if (PrefsUtil.getInt("first_click_game_flag", 0) == 0) {
                isGuide = true;
                PrefsUtil.putInt("first_click_game_flag", 2);
            }

            mSelectGame.difficult = 100;
            addFirstSprite();
        } else {
            if (PrefsUtil.getInt("first_click_game_flag", 0) == 0) {
                PrefsUtil.putInt("first_click_game_flag", 1);
            }
            mSelectGame.difficult = 20;
            addHardSprite();
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Loops the guide track; playNow and playPk pause it before leaving.
        engine.playSound(getContext(),
                gameDir + "music_ninjia_very_easy.mp3", true);
    }

    private void initSprite() {
        mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();

        CCSprite groundSprite = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("ninja_one_down.png"));
        // The ground's y is half its scaled height so its bottom edge sits at y 0; with height 400
        // and scale 1.5 the centre lands at 300.
        float scaleX = GameUtil.getBackScale(groundSprite);
        groundSprite.setScale(scaleX);
        groundSprite.setPosition(CGPoint
                .ccp(360, scaleX * groundSprite.getContentSize().height / 2f));
        addChild(groundSprite);

        CCSprite topSprite = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("ninja_one_up.png"));
        // Centres the top image so its upper edge meets y 1280, the layer's assumed design height.
        topSprite.setPosition(360, 1280
                - topSprite.getContentSize().height
                / 2f);
        addChild(topSprite);

        CCSprite loadSprite = CCSprite.sprite("paopao/iv_loadind_background.png");
        loadSprite.setPosition(360, 30);
        addChild(loadSprite);

        mProgress = CCProgressTimer.progress("paopao/iv_loadind_heart.png");
        mProgress.setType(2);
        mProgress.setPosition(360, 30);
        addChild(mProgress, 1);
        // Registers update(dt) to be called every frame for the layer's life.
        scheduleUpdate();

        CCSprite scoreLeftSprite = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("ninja_score_left.png"));
        scoreLeftSprite.setPosition(120, 170);
        addChild(scoreLeftSprite);

        mBitmapFontAtlas = CCBitmapFontAtlas.bitmapFontAtlas("0", "ziti.fnt");
        mBitmapFontAtlas.setScale(0.5f);
        mBitmapFontAtlas.setPosition(180, 170);
        addChild(mBitmapFontAtlas, 1);

        mLeftTip = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("guide_left.png"));
        mLeftTip.setPosition(222, 540);
        mLeftTip.setVisible(false);
        addChild(mLeftTip);

        // 普通第一关结束
        mGuideOverSimple = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("guide_common_finish.png"));
        mGuideOverSimple.setPosition(360, 640);
        mGuideOverSimple.setVisible(false);
        addChild(mGuideOverSimple);

        // The button callbacks are given as method-name strings, so renaming playPk or playNow
        // silently disconnects them.
        if (GameController.getInstance().getSelectGame().difficult == 100) {
            CCMenuItemImage item_pk = CCMenuItemImage.itemWithSprite(CCSprite
                            .sprite(mSpriteCache
                                    .getSpriteFrame("play_now_pk.png")),
                    CCSprite.sprite(mSpriteCache
                            .getSpriteFrame("play_now_pk.png")), null, this,
                    "playPk");
            item_pk.setPosition(60, 280);
            CCMenuItemImage item = CCMenuItemImage.itemWithSprite(CCSprite
                            .sprite(mSpriteCache
                                    .getSpriteFrame("play_now_try.png")),
                    CCSprite.sprite(mSpriteCache
                            .getSpriteFrame("play_now_try.png")), null, this,
                    "playNow");
            item.setPosition(300, 280);

            mPlayNowMenu = CCMenu.menu(item_pk, item);
            // Item positions are relative to the menu, so the pk and try buttons end up at x 240
            // and 480.
            mPlayNowMenu.setPosition(180, 280);
            mPlayNowMenu.setVisible(false);
            addChild(mPlayNowMenu, 1);

        } else {
            CCMenuItemImage playNowItem = CCMenuItemImage.itemWithSprite(CCSprite
                            .sprite(mSpriteCache
                                    .getSpriteFrame("play_now.png")),
                    CCSprite.sprite(mSpriteCache
                            .getSpriteFrame("play_now.png")), null, this,
                    "playNow");
            playNowItem.setPosition(180, 280);
            mPlayNowMenu = CCMenu.menu(playNowItem);
            mPlayNowMenu.setPosition(180, 280);
            mPlayNowMenu.setVisible(false);
            addChild(mPlayNowMenu, 1);
        }

        mDiTouTip = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("guide_low.png"));
        mDiTouTip.setPosition(222, 740);
        mDiTouTip.setVisible(false);
        addChild(mDiTouTip, 1);

    }

    /**
     * Adds a new sprite on each call without keeping a reference; it is only removed by
     * removeAllChildren in onExit.
     */
    public void GuideOverHard() {

        CCSprite guide = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("guide_demon_finish.png"));
        guide.setPosition(360, 640);
        addChild(guide);

    }

    /**
     * Each call builds a new tip and overwrites the field, leaving any earlier tip on screen.
     */
    public void tiaoMeiTip() {
        mTiaoMeiTip = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("guide_demon_brow.png"));
        mTiaoMeiTip.setPosition(390, 590);
        addChild(mTiaoMeiTip, 1);
    }

    public void backClick(Object sender) {
        // Menu callbacks arrive on the cocos2d thread, so the back handling is posted to the
        // Android UI thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameUtil.onBackAction(mContext, mGameListener);
            }
        });

    }

    // 第一个怪
    public void addFirstSprite() {
        // Takes entry 3 of the shared list, so the list needs at least four entries; endY is set
        // on it before addSprite copies it.
        PaoPaoSimpleModel mode = GameUtil.getSingleList().get(3);
        mode.endY = 640;
        // The start x is passed as the fraction 1/8 = 0.125, with no birth delay.
        addSprite(mode, 1 / 8f, 0);
    }

    // 左右
    public void addSecondSprite() {
        ArrayList<PaoPaoSimpleModel> list = GameUtil.getSingleList();

        PaoPaoSimpleModel tmp1 = list.get(1);
        tmp1.endY = 740;
        // 11/40 = 0.275 and 29/40 = 0.725 put the two bubbles on either side of centre.
        addSprite(tmp1, 11 / 40f, 0);

        PaoPaoSimpleModel tmp2 = list.get(6);
        tmp2.endY = 540;
        tmp2.isShow = true;
        mLeftSprite = addSprite(tmp2, 29 / 40f, 0);
    }

    public void addHardSprite() {

        ArrayList<PaoPaoSimpleModel> list = GameUtil.getSingleList();

        // Needs at least 14 entries; isSpecial makes addSprite switch to the "-teshu" frame set.
        PaoPaoSimpleModel tmp1 = list.get(13);
        tmp1.isSpecial = true;
        tmp1.endY = 420;
        addSprite(tmp1, 13 / 40f, 0);

        PaoPaoSimpleModel tmp = list.get(2);
        tmp.isShow = true;
        tmp.endY = 220;
        // update and showNextTip use this sprite and mDitouSprite, which are assigned only here.
        mTiaoMeiSprite = addSprite(tmp, 5 / 40f, 0);

        PaoPaoSimpleModel mo = list.get(5);
        mo.isShow = true;
        mo.endY = 270;
        mDitouSprite = addSprite(mo, 29 / 40f, 0);
    }

    /**
     * Polls GameController's bomb flag with a 2000 ms window: once it has passed, every live
     * bubble gets its first frame back and its state reset; before that, bubbles not exploded by
     * themselves get a repeating mosaic animation tagged 1000. With a timestamp of 1000 and now
     * 2500, 1500 < 2000 takes the animation branch.
     */
    public void bombAction() {
        if (GameController.getInstance().getBomb()) {
            long now = System.currentTimeMillis();

            long last = GameController.getInstance().getCurrentTime();

            if (now - last >= 2000L) {
                GameController.getInstance().setExplosion(false);
                // 设定为自己的图稚
                for (PaoPaoSprite sprite : mLivePaoPaoList) {
                    sprite.setDisplayFrame(mSpriteCache.getSpriteFrame(""
                            + sprite.getGameModel().actionName + "_01.png"));
                    sprite.resetState();
                }
                GameController.getInstance().changeGameAR(null);
            } else {
                for (PaoPaoSprite sprite : mLivePaoPaoList) {
                    // 不是自己引爆的视频砲

                    if (!sprite.getIsExplosion()) {
                        CCAction explosionAction = AnimationUtil
                                .getRepeatAnimationWithCache(mSpriteCache, 1,
                                        "renzhemasaike_01.png");
                        explosionAction.setTag(1000);
                        sprite.runAction(explosionAction);
                    }
                }
            }
        }
    }

    /**
     * Runs every frame; 3000 ms after the bomb timestamp it moves the first guide bubble to 590
     * and hides it, raises the other to 740 and shows it, and hides the overlay. mNextSprite is
     * created only by showNextTip, so that call has to come before this branch runs.
     */
    public void update(float dt) {
        if (GameController.getInstance().getBomb()) {
            long now = System.currentTimeMillis();

            long last = GameController.getInstance().getCurrentTime();

            if (now - last >= 3000L) {
                GameController.getInstance().setExplosion(false);

                mTiaoMeiSprite.getGameModel().endY = 590;
                mTiaoMeiSprite.getGameModel().isShow=false;
                mTiaoMeiSprite.runSpriteAction();
                
                mDitouSprite.getGameModel().endY = 740;
                mDitouSprite.getGameModel().isShow=true;
                mDitouSprite.runSpriteAction();

                mNextSprite.setVisible(false);

                GameController.getInstance().changeGameAR(null);
            }
        }

    }

    /**
     * Copies the simple model into a full PaoPaoModel with fixed rise time (2 s), 150x150 size and
     * explosion/drop frame names; nothing is built unless the plain "_01" frame exists.
     */
    private GuidePaoSprite addSprite(PaoPaoSimpleModel tmp, float startX,
                                     float birthTime) {

        if (mSpriteCache.getSpriteFrame(tmp.actionName + "_01.png") != null) {
            PaoPaoModel mode = new PaoPaoModel();

            mode.birthTime = birthTime;
            mode.riseDuration = 2.0f;
            mode.startX = startX;
            mode.picHeight = 150;
            mode.picWidth = 150;
            mode.explodeName = "renzhedaoguang1_";
            mode.explodeCount = 10;
            mode.dropName = "diaoluo_01.png";
            mode.actionName = tmp.actionName;
            mode.endY = tmp.endY;
            mode.score = tmp.score;
            mode.faceActionType = tmp.actionType;
            mode.actionCount = tmp.actionCount;
            mode.isSpecial = tmp.isSpecial;
            mode.isShow = tmp.isShow;
            CCSpriteFrame frame;

            // For special bubbles the frame, action name and drop frame all switch to the "-teshu"
            // variants, so later animations look up that frame set too.
            if (mode.isSpecial) {
                frame = mSpriteCache.getSpriteFrame(mode.actionName
                        + "-teshu_01.png");
                mode.actionName = tmp.actionName + "-teshu";
                mode.dropName = "diaoluo-teshu_01.png";
            } else {
                frame = mSpriteCache.getSpriteFrame(mode.actionName + "_01.png");
            }

            // A missing special frame leaves no sprite created even though the plain frame check
            // passed.
            if (frame != null) {
                mSinglePaoPao = new GuidePaoSprite(mode, this, frame,
                        mSpriteCache);
                addChild(mSinglePaoPao);

            }

        }
        return mSinglePaoPao;
    }

    @Override
    public void onExit() {
        // cleanup stops the scheduled update and running actions before every child is removed.
        super.onExit();
        cleanup();
        removeAllChildren(true);
    }

    // 臭脸坏脸

    public void showNextTip() {
        // Lays the bad-face overlay at the centre and starts the mosaic animation on both
        // hard-layout bubbles, so it only works after addHardSprite.
        mNextSprite = CCSprite.sprite(mSpriteCache
                .getSpriteFrame("guide_demon_bad.png"));
        mNextSprite.setPosition(360,640);
        addChild(mNextSprite);
        mTiaoMeiSprite
                .runAction(AnimationUtil.getRepeatAnimationWithCache(
                        mSpriteCache, 1, "renzhemasaike_01.png"));
        mDitouSprite
                .runAction(AnimationUtil.getRepeatAnimationWithCache(
                        mSpriteCache, 1, "renzhemasaike_01.png"));

    }

    /**
     * On the UI thread: pause music, then report the pk choice followed by game over with code 1.
     */
    public void playPk(Object sender) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                engine.pauseSound();
                SelectGame sel = GameController.getInstance()
                        .getSelectGame();
                mGameListener.onGamePk(sel);
                mGameListener.onGameOver(1);
            }
        });

    }

    public void playNow(Object sender) {
        engine.pauseSound();
        final SelectGame sel = GameController.getInstance().getSelectGame();
        // Difficulties other than 100 switch scenes directly on the cocos2d thread; 100 instead
        // reports game over then a fresh start to the listener on the UI thread.
        if (sel.difficult != 100) {
            changeScene(sender);
        } else {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mGameListener.onGameOver(1);
                    mGameListener.onGameStart(sel);
                }
            });
        }
    };

    public void changeScene(Object sender) {
        // Restores the difficulty as first selected, e.g. an 11 that the constructor turned into
        // 10 becomes 11 again, before starting GetSingleTask and building the real PaoPaoLayer
        // with it.
        mSelectGame.difficult = difficult;
        new GetSingleTask(difficult).start(0, GameConfigContent.class);
        CCScene scene = CCScene.node();
        scene.addChild(new PaoPaoLayer(mContext, mGameListener, difficult));
        // Replaces the running scene, which triggers onExit on this layer.
        CCDirector.sharedDirector().replaceScene(scene);
        cleanup();
    };

}
