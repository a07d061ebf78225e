/*
 * Shows the bubble game's loading screen: a background, a heart progress bar, a scene image and a
 * title. updateProgress moves the bar by download percentage, then animates it, and on success
 * switches scenes. changeScene chooses between the guide layer and the real game layer using
 * stored preference flags, so each kind of game shows the guide once.
 */
package com.belvilor.android.demo.game.layer;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.base.BaseLoadingLayer;
import com.belvilor.android.demo.game.base.BasePaoPaoLayer;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

import unnamed.PrefsUtil;

/**
 * 泡泡游戏loading界面
 */
public class PaoPaoLoadingLayer extends BaseLoadingLayer {
    private boolean isDestroy;
    
	public PaoPaoLoadingLayer(BaseActivity activity,OnGameStatusChangeListener listener) {
		super(activity,listener);
		// Resumes the director so the loading actions and scene changes run.
		CCDirector.sharedDirector().onResume();
    }
	
	public void onDestroy(){
		// Set before cleanup so late updateProgress calls are ignored.
		isDestroy = true;
		cleanup();
	}

	@Override
	public void onEnter() {
		mGameListener.onGameLoading();
		initSprite();
		super.onEnter();
	}

	public void initSprite() {
		CCSprite mBgSprite = CCSprite.sprite("paopao/iv_loading_bg.png");
		mBgSprite.setScale(1.8f);
		mBgSprite.setPosition(360, 0);
		addChild(mBgSprite);
		
		CCSprite mProgressBg = CCSprite.sprite("paopao/iv_loadind_background.png");
		mProgressBg.setPosition(360, 100);
		addChild(mProgressBg,1);
		
		 mProgress = CCProgressTimer.progress("paopao/iv_loadind_heart.png");
		 mProgress.setType(2);
		 mProgress.setPosition(360, 100);
		 // Starts the bar moving right away: 0 to 2% over one second.
		 mProgress.runAction(CCProgressTo.action(1, 2));
		 addChild(mProgress,1);
		 
		 
		 CCSprite mLogoSprite = CCSprite.sprite("paopao/iv_loading_scene.png");
		 mLogoSprite.setPosition(360, 200);
		 addChild(mLogoSprite,1);
		 
		 
		 CCSprite mTitleSprite = CCSprite.sprite("paopao/iv_title_name.png");
		 mTitleSprite.setPosition(360, 300);
		 addChild(mTitleSprite,1);
		
	}
	public void changeScene() {
		CCScene scene = CCScene.node();
		BasePaoPaoLayer layer = null;
		int difficult = GameController.getInstance().getSelectGame().difficult;
		// Once the first guide has been shown, every later entry goes straight to the game.
		boolean isMatch = PrefsUtil.getBoolean("isMatchPaoPaoGame", false);
		SelectGame selectGame = GameController.getInstance().getSelectGame();
		if(isMatch){//如果是正常游戏
			if(selectGame!=null){
				layer = new PaoPaoLayer(mContext,mGameListener,selectGame.difficult);
			}
		}else{
			// Difficulty 100 shows the guide and sets the match flag, so the next load starts a
			// real game.
			if(selectGame.difficult==100){ // 第一个game
				PrefsUtil.putBoolean("isMatchPaoPaoGame", true);
				layer = new PaoPaoGuideLayer(mContext,mGameListener);
			}else if(difficult==11){ //是否模拟游戏
				if(PrefsUtil.getBoolean("isSimplePaoPaoGame", false	)){// 学习过模拟
					if(selectGame!=null){
						layer = new PaoPaoLayer(mContext,mGameListener,selectGame.difficult);
					}
				}else{
					PrefsUtil.putBoolean("isSimplePaoPaoGame", true);
					layer = new PaoPaoGuideLayer(mContext,mGameListener);
				}
			}else{
				if (!PrefsUtil.getBoolean("isOtherPaoPaoGame", false	)) {
					PrefsUtil.putBoolean("isOtherPaoPaoGame", true);
					layer = new PaoPaoGuideLayer(mContext,mGameListener);
				}else{
					if(selectGame!=null){
						layer = new PaoPaoLayer(mContext,mGameListener,selectGame.difficult);
					}
				}
			}
		}
		scene.addChild(layer);
		CCDirector.sharedDirector().replaceScene(scene);
		this.cleanup();
    }

	
	@Override
	public void updateProgress(float per,int type){
		if(mProgress!=null && !isDestroy){
			if (type == PROGRESS_DOWNLOAD) {
				mProgress.setPercentage(per);
			} else if (type == PROGRESS_RESOURCE) {
				// Resource loading has no real percentage, so the bar is animated to 99% over two
				// seconds.
				mProgress.runAction(CCProgressTo.action(2, 99));
			} else if (type == PROGRESS_SUCCESS) {
				mProgress.setPercentage(100);
				mProgress.setVisible(false);
				// At 100% the bar is hidden and the next scene replaces this one.
				changeScene();
			}
		}
	}
}
