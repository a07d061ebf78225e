/*
 * Runs the first-time tutorial for the mole game as a sequence of three guided holes. onEnter
 * starts looping background music and builds the static scene, then firstGuide shows a mole under
 * hole 1 with a pointer sprite. Each addMole call for hole 1 or 2 hides that hole's mole and
 * pointer and sets up the next hole. Hole 3 ends the tutorial with buttons that open the
 * single-player layer or start a match.
 */
package com.belvilor.android.demo.game.layer;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.base.BaseMoleLayer;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.sprite.MoleSprite;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngineFile;
import org.cocos2d.types.CGPoint;

public class MoleGuideLayer extends BaseMoleLayer{
	
	/**
	 * Shared frame cache, set in initSprite and read by every later sprite lookup in this layer,
	 * so initSprite must run before any guide step.
	 */
	private CCSpriteFrameCache mSpriteCache;

	private CCSprite mLeftGuide;
	private CCSprite mMidGuide;
	private CCSprite mRightGuide;
	
	private MoleSprite mole1;
	private MoleSprite mole2;
	private MoleSprite mole3;
	
	private CCProgressTimer mProgress;
	
	public MoleGuideLayer(BaseActivity activity, OnGameStatusChangeListener listener) {
		super(activity, listener);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		SoundEngineFile.sharedEngine().playSound(WaquApplication.getInstance(), gameDir + "music_dadishu_BG.mp3", true);
		initSprite();
	}
	
	private void initSprite(){
		mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		// 添加背景
		CCSprite bg = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjingqian_one_01.png"));
		float backScale = GameUtil.getBackScale(bg);
		bg.setScale(backScale);
		// A y of half the content height puts the bottom edge of an unscaled sprite with the
		// default centre anchor at 0.
		bg.setPosition(CGPoint.ccp(360f, bg.getContentSize().height/2));
		addChild(bg, 1);
		
		CCSprite backbg = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjinghouxia_one_01.png"));
		backbg.setScale(backScale);
		backbg.setPosition(CGPoint.ccp(360f, backbg.getContentSize().height/2));
		addChild(backbg);
				
		CCSprite backTop = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjinghoushang_one_01.png"));
		// Subtracting half the height from 1280 puts the sprite's top edge at y 1280.
		backTop.setPosition(360f, 1280f - backTop.getContentSize().height/2);
		addChild(backTop);

		// Both states use the same frame, so the button looks the same when pressed; a tap calls
		// backClick by name.
		CCMenuItemImage mHelpItem = CCMenuItemImage.itemWithSprite(
				CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_return.png")),
				CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_return.png")),
				null, this, "backClick");
		mHelpItem.setPosition(30, 610);
		CCMenu mMenu = CCMenu.menu(mHelpItem);
		mMenu.setPosition(30, 610);
		addChild(mMenu, 1);
		// Turns on per-frame update callbacks for this layer.
		scheduleUpdate();
		
		firstGuide();
	}
	
	
	private void firstGuide(){
		MoleInfo info = buildMoleInfo(1);
		mole1 = new MoleSprite(info, 0);
		// A y of minus half the mole's height starts it centred on the bottom edge, half below the
		// screen.
		mole1.setPosition(122f, -mole1.getContentSize().getHeight() / 2);
		addChild(mole1);
		
		mLeftGuide = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_guide_left.png"));
		// The pointer sits 130 units above the mole's full height, near its hole.
		mLeftGuide.setPosition(200f, mole1.getContentSize().getHeight() + 130);
		addChild(mLeftGuide);
	}
	
	@Override
	public void addMole(MoleSprite moleSprite, int holeNum){
		if (holeNum == 1) {
			mole1.setVisible(false);
			mLeftGuide.setVisible(false);
			
			secondGuide();
		} else if(holeNum ==2){
			mole2.setVisible(false);
			mMidGuide.setVisible(false);
			
			thirdGuide();
		} else if (holeNum == 3){
			mole3.setVisible(false);
			mRightGuide.setVisible(false);
			
			CCSprite now = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_guide_now.png"));
			now.setPosition(360f, 640);
			addChild(now);
			
			// Only when the selected game's difficult value equals 100 are two buttons shown,
			// match and try; otherwise a single button leads to changeScene.
			if (GameController.getInstance().getSelectGame().difficult == 100) {
				CCMenuItemImage nowpk = CCMenuItemImage.itemWithSprite(
						CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_now_pk.png")),
						CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_now_pk.png")),
						null, this, "playPk");
				nowpk.setPosition(60, 500);
				
				CCMenuItemImage nowtry = CCMenuItemImage.itemWithSprite(
						CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_now_try.png")),
						CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_now_try.png")),
						null, this, "changeScene");
				nowtry.setPosition(300, 500);
				
				CCMenu mMenu = CCMenu.menu(nowpk, nowtry);
				mMenu.setPosition(180, 4);
				addChild(mMenu, 1);
			} else {
				CCMenuItemImage nowItem = CCMenuItemImage.itemWithSprite(
						CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_now.png")),
						CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_now.png")),
						null, this, "changeScene");
				nowItem.setPosition(180, 500);

				CCMenu mMenu = CCMenu.menu(nowItem);
				mMenu.setPosition(180, 4);
				addChild(mMenu, 1);
			}
		}
	}
	
	public void backClick(Object obg){
		// The game listener is called on the Android UI thread instead of the render thread that
		// delivers menu taps.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameUtil.onBackAction(mContext, mGameListener);
			}
		});
	}
	
	public void changeScene(Object obg){
		BaseMoleLayer layer = new MoleSingleLayer(mContext, mGameListener);
		CCScene scene = CCScene.node();
		scene.addChild(layer);
		CCDirector.sharedDirector().replaceScene(scene);
		// Cleans up this layer after the scene swap so its scheduled update stops.
		this.cleanup();
	}
	
	public void playPk(Object obg){
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				// Sound is paused before the listener gets onGamePk and then onGameOver with 1, in
				// that order.
				BaseLayer.engine.pauseSound();
				SelectGame sg = GameController.getInstance().getSelectGame();
				mGameListener.onGamePk(sg);
				mGameListener.onGameOver(1);
			}
		});
	}
	
	private void thirdGuide(){
		MoleInfo info = buildMoleInfo(3);
		mole3 = new MoleSprite(info, 0);
		mole3.setPosition(598f, -mole3.getContentSize().getHeight() / 2);
		addChild(mole3);
		
		mRightGuide = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_guide_right.png"));
		mRightGuide.setPosition(480f, mole3.getContentSize().getHeight() + 130);
		addChild(mRightGuide);
	}
	
	private void secondGuide(){
		MoleInfo info = buildMoleInfo(2);
		mole2 = new MoleSprite(info, 0);
		mole2.setPosition(360f, -mole1.getContentSize().getHeight() / 2);
		addChild(mole2);
		
		mMidGuide = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_guide_nod.png"));
		mMidGuide.setPosition(360f, mole1.getContentSize().getHeight() + 130);
		addChild(mMidGuide);
	}
	
	
	/**
	 * Every guide mole gets 6 actions and a 1-second stay. Holes 1 and 2 give type 1, which scores
	 * 100. Hole 3 gives type 2, which scores -50. Any other holeNum leaves type and faceActionType
	 * as MoleInfo sets them, and the score then depends only on whether that type is 1.
	 */
	public MoleInfo buildMoleInfo(int holeNum) {
		MoleInfo info = new MoleInfo();
		info.actionCount = 6;
		info.stayInterval = 1f;
		info.holeNum = holeNum;
		info.isGuide = true;
		
		if (holeNum == 1) {
			info.type = 1;
			info.faceActionType = 1;
		} else if (holeNum == 2) {
			info.type = 1;
			info.faceActionType = 2;
		} else if (holeNum == 3) {
			info.type = 2;
			info.faceActionType = 3;
		}
		
		if (info.type == 1) {
			info.score = 100;
			info.actionName = "haodishu";
		} else {
			info.score = -50;
			info.actionName = "huaidishu";
		}
		return info;
	}

}
