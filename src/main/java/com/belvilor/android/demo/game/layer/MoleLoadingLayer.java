/*
 * Shows a loading screen while GetMoleConfigTask fetches the mole game config, and moves a
 * heart-shaped progress timer as progress arrives through updateProgress. On success it swaps to
 * the tutorial on the first run and to the single-player layer after that.
 */
package com.belvilor.android.demo.game.layer;

import com.belvilor.android.demo.game.Task.GetMoleConfigTask;
import com.belvilor.android.demo.game.base.BaseLoadingLayer;
import com.belvilor.android.demo.game.base.BaseMoleLayer;
import com.belvilor.android.demo.game.content.GameMoleConfigContent;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

import unnamed.PrefsUtil;

public class MoleLoadingLayer extends BaseLoadingLayer{
	
	public MoleLoadingLayer(BaseActivity activity, OnGameStatusChangeListener listener) {
		super(activity, listener);
	}
	
	public void onDestroy() {
		cleanup();
	}
	
	@Override
	public void onEnter() {
		// The config task starts before the sprites exist, so early updateProgress calls can find
		// mProgress null and are dropped by the guard there.
		new GetMoleConfigTask().start(0, GameMoleConfigContent.class);
		initSprite();
		super.onEnter();
	}
	
	public void initSprite(){
		CCSprite bg = CCSprite.sprite("paopao/iv_loading_bg.png");
		bg.setScale(1.8f);
		bg.setPosition(360f, 0);
		addChild(bg);
		
		CCSprite process = CCSprite.sprite("mole/gopher_loadind_background.png");
		process.setPosition(360f, 100);
		addChild(process, 1);
		
		mProgress = CCProgressTimer.progress("mole/gopher_loading_heart.png");
		mProgress.setType(2);
		mProgress.setPosition(360f, 100);
		// Right away the timer animates to 2 percent over 1 second.
		mProgress.runAction(CCProgressTo.action(1f, 2));
		addChild(mProgress, 1);
		
		CCSprite image = CCSprite.sprite("mole/gopher_loading.png");
		image.setPosition(360f, 240);
		addChild(image, 1);
		
		image = CCSprite.sprite("mole/gopher_name.png");
		image.setPosition(360f, 300);
		addChild(image, 1);
	}
	
	public void changeScene(){
		BaseMoleLayer layer;
		// The flag defaults to false. The first call stores true and shows the guide, so every
		// later call goes straight to MoleSingleLayer.
		if(!PrefsUtil.getBoolean("isFirstMoleGame", false)){
			PrefsUtil.putBoolean("isFirstMoleGame", true);
			layer = new MoleGuideLayer(mContext, mGameListener);
		}else{
			layer = new MoleSingleLayer(mContext, mGameListener);
		}
		CCScene scene = CCScene.node();
		scene.addChild(layer);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	@Override
	public void updateProgress(float percent, int progressType) {
		if(null != mProgress){
			// Download progress sets the percentage directly. Resource progress animates toward 99
			// over 2 seconds. Success jumps to 100 and then leaves the loading screen.
			if(progressType == PROGRESS_DOWNLOAD){
				mProgress.setPercentage(percent);
			}else if(progressType == PROGRESS_RESOURCE){
				mProgress.runAction(CCProgressTo.action(2f, 99));
			}else if(progressType == PROGRESS_SUCCESS){
				mProgress.setPercentage(100);
				changeScene();
			}
		}
	}
}
