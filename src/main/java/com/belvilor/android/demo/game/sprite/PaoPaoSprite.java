/*
 * Drives one bubble sprite that rises up a 720 by 1280 screen. It starts half its picture height
 * below y=0, at a horizontal fraction of the 720 width. On entering the scene it loops its frame
 * animation and, after its birth delay, rises to y=1280 and destroys itself. A hit goes through
 * animDrop (local, once only) or animOtherDrop; both play a sound and call explosionAction, which
 * shows the score, plays the explosion frames and hands off to dropImage to sink the sprite.
 * destroy removes the sprite from the layer's live list, which is shared with the other bubbles.
 */
package com.belvilor.android.demo.game.sprite;

import com.belvilor.android.demo.game.action.CCMoveUp;
import com.belvilor.android.demo.game.base.BaseElement;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.layer.PaoPaoDoubleLayer;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.SocketUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class PaoPaoSprite extends BaseElement {

	/**
	 * Passed to explosionAction to pick the frames: STATUS_MINE gives 10 frames of the first set,
	 * and any other value gives 8 frames of the second.
	 */
	public static int STATUS_OTHER = 1;
	public static int STATUS_MINE = 2;
	
	public PaoPaoModel mGameModel;
	protected CGPoint startPoint;
	
	/**
	 * Set by animDrop so that a bubble plays its sound and reports its score only once.
	 */
	public boolean isExplode;
	public BaseLayer mPaoPaoLayer;
	public CCSpriteFrameCache mSpiritCache;
	
	private String gameDir;
	private boolean isDrop;
	
	public PaoPaoSprite(PaoPaoModel model, BaseLayer layer, CCSpriteFrame frame, CCSpriteFrameCache spiritCache) {
		super(frame);
		mPaoPaoLayer = layer;
		mGameModel = model;
		mSpiritCache = spiritCache;

		isExplode = false;
		// Example: startX 0.5 and picHeight 100 give a start of (360, -50).
		startPoint = CGPoint.make(model.startX * 720.0f, - model.picHeight / 2);
		setPosition(startPoint);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// gameDir is filled only here, so the sound paths in animDrop and animOtherDrop rely on
		// the sprite having entered the scene first.
		gameDir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame()) + "/";
		runSpriteAction();
	}
	
	public void runSpriteAction() {
		CCMoveUp upa = CCMoveUp.action(mGameModel.riseDuration, CGPoint.ccp(mGameModel.startX * 720.0f, 1280.0f));
		// Frames are actionName_01.png up to actionCount, taken from the shared cache and looped
		// at 0.2 s each.
		CCAction rota = AnimationUtil.getRepeatAnimationWithCache(mSpiritCache, mGameModel.actionCount, mGameModel.actionName + "_%02d.png");
		// destroy is named by a string for CCCallFunc, so renaming that method breaks the
		// callback; a bubble that is never hit removes itself after rising.
		runAction (CCSequence.actions(CCDelayTime.action(mGameModel.birthTime), upa, CCCallFunc.action(this, "destroy")));
		runAction (rota);
	}
	
	public void resetState() {
        CCAction rota = AnimationUtil.getRepeatAnimationWithCache(mSpiritCache, mGameModel.actionCount, mGameModel.actionName+"_%02d.png");
		runAction (rota);
	}
	
	public void setDropImage() {
		runAction (AnimationUtil.getRepeatDropAnimationWithCache(mSpiritCache, 1, mGameModel.dropName));
	}
	
	/**
	 * Plays the sound and explosion for a bubble hit elsewhere; unlike animDrop it has no
	 * isExplode guard and reports no score.
	 */
	public void animOtherDrop(int status) {
		if(mGameModel.badItemId > 0) {
			BaseLayer.engine.playEffect(mPaoPaoLayer.getContext(), gameDir+"music_ninjia_explode_special.mp3");
		}else {
			BaseLayer.engine.playEffect(mPaoPaoLayer.getContext(), gameDir+"music_ninjia_explode_normal.mp3");
		}
		explosionAction(status);
	}
	
	public void animDrop(int status) {
		if (!isExplode) {
			isExplode = true;
			// Special or bad-item bubbles also raise the controller's explosion flag and pass
			// badItemId to initAR.
			if(mGameModel.isSpecial || mGameModel.badItemId > 0) {
				GameController.getInstance().setExplosion(true);
				GameUtil.initAR(mGameModel.badItemId);
				BaseLayer.engine.playEffect(mPaoPaoLayer.getContext(), gameDir+"music_ninjia_explode_special.mp3");
			}else {
				BaseLayer.engine.playEffect(mPaoPaoLayer.getContext(), gameDir+"music_ninjia_explode_normal.mp3");
			}
			// In the two-player layer the hit is sent over the socket with the current step,
			// instead of the score being added locally.
			if(mPaoPaoLayer instanceof PaoPaoDoubleLayer) {
				ArrayList<PaoPaoModel> list = new ArrayList<PaoPaoModel>();
				list.add(mGameModel);
				SocketUtil.getInstance().statusUpdateCommand(mPaoPaoLayer.mCurrentStep, list);
			}else {
				GameController.getInstance().addCore(mGameModel.score);
			}
			explosionAction(status);
		}
	}

	private void explosionAction(int status) {
		CCBitmapFontAtlas toast2 = CCBitmapFontAtlas.bitmapFontAtlas(String.valueOf(mGameModel.score), "ziti.fnt");
		// This is an exact float comparison: only a start of 0.875 (x 630) puts the score 100 to
		// the left, since 630 + 100 would pass the 720 width; every other start puts it 100 to the
		// right.
		if(mGameModel.startX == 0.875f) {
			toast2.setPosition(CGPoint.ccp(getPosition().x - 100, getPosition().y));
		}else {
			toast2.setPosition(CGPoint.ccp(getPosition().x + 100, getPosition().y));
		}
		// Fades the score label to opacity 1 of 255 over one second.
		toast2.runAction(CCFadeTo.action(1, 1));
		mPaoPaoLayer.addChild(toast2);
		
		if(status == STATUS_MINE) {
			mGameModel.explodeName = "renzhedaoguang1_";
			mGameModel.explodeCount = 10;
		}else {
			mGameModel.explodeName = "renzhedaoguang2_";
			mGameModel.explodeCount = 8;
		}
		CCAction rota = AnimationUtil.getAnimationWithCache(mSpiritCache, mGameModel.explodeCount, mGameModel.explodeName + "%02d.png");
		runAction (rota);
		dropImage();
	}
	
	private void dropImage() {
		isDrop = true;
		setBlendFunc(new ccBlendFunc(GL10.GL_SRC_ALPHA_SATURATE, GL10.GL_ONE));
		CCMoveTo moveTo = CCMoveTo.action(0.2f, CGPoint.ccp(getPosition().x, - mGameModel.picHeight / 2));
		// The delay is explodeCount tenths of a second, so 1.0 s for mine and 0.8 s otherwise.
		// After it the drop image is shown, and the sprite sinks for 0.2 s to below y=0 before
		// destroy.
		CCDelayTime delay1 = CCDelayTime.action(mGameModel.explodeCount * 0.1f);
		CCSequence setDropImage = CCSequence.actions(delay1, CCCallFunc.action(this, "setDropImage"));
		CCSequence drop = CCSequence.actions(delay1, moveTo, CCCallFunc.action(this, "destroy"));
		this.runAction (drop);
		this.runAction (setDropImage);
	}
	
	public PaoPaoModel getGameModel() {
		return mGameModel;
	}

	public boolean getIsExplosion() {
		return isExplode;
	}

	@Override
	public void destroy() {
		// Both the rise and the drop sequences end here, so the sprite leaves the live list and
		// the scene whichever way it finishes.
		mPaoPaoLayer.mLivePaoPaoList.remove(this);
		this.removeSelf();
	}
}
