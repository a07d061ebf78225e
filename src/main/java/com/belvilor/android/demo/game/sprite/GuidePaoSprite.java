/*
 * Drives one guide sprite that rises from below the screen, shows a hint once it stops, and
 * explodes and falls when the player's detected face action matches its model. The constructor
 * starts the rise and the looping frame animation. The callback at the end of the rise (moveEnd,
 * onBombEnd or blank) arms the sprite by setting a stop flag, which update() checks every frame. A
 * match then runs animDrop, explosionAction and finally destroy, which moves the guide on through
 * the shared layer by showing the next tip or arming the next waiting sprite.
 */
package com.belvilor.android.demo.game.sprite;

import com.sensetime.stmobile.model.STMobileFaceAction;
import com.belvilor.android.demo.game.action.CCMoveUp;
import com.belvilor.android.demo.game.base.BaseElement;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.layer.PaoPaoGuideLayer;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.FaceTypeUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class GuidePaoSprite extends BaseElement {
	// 炮炮的状态
	public static int STATUS_OTHER = 1;
	public static int STATUS_MINE = 2;

	public PaoPaoModel mGameModel;// 炮的类
	public PaoPaoGuideLayer mPaoPaoLayer;

	/**
	 * Set when the explosion starts; update() checks it so a sprite that keeps matching the face
	 * action is not exploded twice.
	 */
	public boolean isExplode;
	private final String gameDir;// 音效文件夹
	public CCSpriteFrameCache mSpiritCache;
	protected CGPoint startPoint;

	/**
	 * Hint sprites added to the layer by moveEnd or onBombEnd; each stays null until that callback
	 * runs, and destroy reads mBlinkTip only for face action type 2, whose moveEnd created it.
	 */
	private CCSprite mBlinkTip, mSingleTip, mNextSprite;
	/**
	 * Arming flags: update() reacts only once one of them is true. isFirstMoveStop is set by
	 * moveEnd, or for a waiting sprite by another sprite's destroy through the layer;
	 * isBoomMoveStop is set by onBombEnd.
	 */
	private boolean isFirstMoveStop, isBoomMoveStop;

	public GuidePaoSprite(PaoPaoModel gameModel, PaoPaoGuideLayer paoPaoLayer, CCSpriteFrame frame,
			CCSpriteFrameCache spiritCache) {
		super(frame);
		mPaoPaoLayer = paoPaoLayer;
		mGameModel = gameModel;
		mSpiritCache = spiritCache;
		// Starts with its centre half the picture height below y = 0, so it begins off the bottom;
		// x is startX scaled by 720.
		startPoint = CGPoint.make(mGameModel.startX * 720.0f, -gameModel.picHeight / 2);
		setPosition(startPoint);
		// Resolved before runSpriteAction so sound paths are ready; the trailing slash lets later
		// code append bare file names.
		gameDir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame()) + "/";
		scheduleUpdate();
		runSpriteAction();
	}

	// 执行炮的上升和帧动画
	public void runSpriteAction() {
		// The chosen callback decides how the sprite is armed: special sprites call onBombEnd,
		// sprites with isShow call blank and stay unarmed, and all others call moveEnd to show
		// their hint.
		CCMoveUp moveBy = CCMoveUp.action(mGameModel.riseDuration, CGPoint.ccp(mGameModel.startX * 720.0f, mGameModel.endY));
		CCFiniteTimeAction action;
		if (mGameModel.isSpecial) {// 特殊的炮炮
			action = CCSequence.actions(moveBy, CCCallFunc.action(this, "onBombEnd"));
		} else if (mGameModel.isShow) {// 上升后不做处理
			action = CCSequence.actions(moveBy, CCCallFunc.action(this, "blank"));
		} else {// 常规的处理
			action = CCSequence.actions(moveBy, CCCallFunc.action(this, "moveEnd"));
		}
		runAction(action);
		// Runs alongside the rise, looping the frames named actionName plus a two-digit index.
		runAction(AnimationUtil.getRepeatAnimationWithCache(mSpiritCache, mGameModel.actionCount, mGameModel.actionName + "_%02d.png"));
	}

	public PaoPaoModel getGameModel() {
		return mGameModel;
	}

	public boolean getIsExplosion() {
		return isExplode;
	}

	@Override
	public void destroy() {
		// Removes itself first, then uses its face action type to move the guide on: each branch
		// hides the finished tip and shows the next one or arms the next waiting sprite. Nothing
		// happens while isShow is true, which animDrop clears before the explosion.
		removeSelf();
		if (!mGameModel.isShow) {
			if (mGameModel.isSpecial) {
				mPaoPaoLayer.showNextTip();
			} else if (mGameModel.faceActionType == 4) {// 张开嘴
				// A difficulty of 10 continues with addSecondSprite, any other value with
				// addHardSprite.
				if (GameController.getInstance().getSelectGame().difficult == 10) {
					mPaoPaoLayer.addSecondSprite();
				} else {
					mPaoPaoLayer.addHardSprite();
				}
			} else if (mGameModel.faceActionType == 2) {// 眨眼睛
				mBlinkTip.setVisible(false);
				mPaoPaoLayer.mLeftTip.setVisible(true);
				mPaoPaoLayer.mLeftSprite.isFirstMoveStop = true;
			} else if (mGameModel.faceActionType == 7) {
				mPaoPaoLayer.mLeftTip.setVisible(false);
				if (GameController.getInstance().getSelectGame().difficult == 10) {// 简单模式
					mPaoPaoLayer.mGuideOverSimple.setVisible(true);
					mPaoPaoLayer.mPlayNowMenu.setVisible(true);
				}
			} else if (mGameModel.faceActionType == 3) {
				mPaoPaoLayer.mTiaoMeiTip.setVisible(false);
				mPaoPaoLayer.mDiTouTip.setVisible(true);
				mPaoPaoLayer.mDitouSprite.isFirstMoveStop = true;
			} else if (mGameModel.faceActionType == 6) {// 结束
				mPaoPaoLayer.mDiTouTip.setVisible(false);
				mPaoPaoLayer.GuideOverHard();
				mPaoPaoLayer.mPlayNowMenu.setVisible(true);
			}
		}
	}

	// 重置动画
	public void resetState() {
		runAction(AnimationUtil.getRepeatAnimationWithCache(mSpiritCache, mGameModel.actionCount, mGameModel.actionName + "_%02d.png"));
	}

	@Override
	public void update(float dt) {
		// Explodes only when the current face action matches this model, no bomb is active
		// game-wide, the sprite has not exploded, it is above y = 0 and one arming flag is set.
		STMobileFaceAction faceAction = GameController.getInstance().getHumanAction();
		if (FaceTypeUtil.calculateActionType(faceAction, getGameModel())) {
			if (!GameController.getInstance().getBomb()) {
				if (!isExplode && getPosition().y > 0 && (isFirstMoveStop || isBoomMoveStop)) {
					animDrop(PaoPaoSprite.STATUS_MINE);
				}
			}
		}
	}

	// 掉落动画
	public void animDrop(int explodeType) {
		// Special or bad-item sprites also set the global explosion flag and call initAR with the
		// item id before taking the shared explosion path.
		if (mGameModel.isSpecial || mGameModel.badItemId > 0) {
			GameController.getInstance().setExplosion(true);
			GameUtil.initAR(mGameModel.badItemId);
			BaseLayer.engine.playEffect(mPaoPaoLayer.getContext(), gameDir + "music_ninjia_explode_special.mp3");
		}
		if (mSingleTip != null) {
			mSingleTip.setVisible(false);
		}
		if (mNextSprite != null) {
			mNextSprite.setVisible(false);
		}
		mPaoPaoLayer.removeChild(mSingleTip, true);

		// Clearing isShow makes destroy run its guide-advancing branch even for sprites that were
		// only shown.
		mGameModel.isShow = false;
		BaseLayer.engine.playEffect(mPaoPaoLayer.getContext(), gameDir + "music_ninjia_explode_normal.mp3");
		explosionAction(explodeType);
	}

	// 爆炸动画
	private void explosionAction(int explode_type) {
		isExplode = true;
		// Overrides the model's explosion frames before building the animation, so every explosion
		// here uses the same ten frames.
		mGameModel.explodeName = "renzhedaoguang1_";
		mGameModel.explodeCount = 10;
		// 爆炸动画
		runAction(AnimationUtil.getAnimationWithCache(mSpiritCache, mGameModel.explodeCount, mGameModel.explodeName + "%02d.png"));
		ccBlendFunc blendFunc = new ccBlendFunc(776, 1);
		setBlendFunc(blendFunc);
		// 掉落动画
		CCFiniteTimeAction moveTo = CCMoveTo.action(0.5f, CGPoint.ccp(getPosition().x, -mGameModel.picHeight / 2));
		CCFiniteTimeAction time = CCDelayTime.action(1);
		CCFiniteTimeAction setDropImage = CCSequence.actions(time, CCCallFunc.action(this, "setDropImage"));
		CCSequence seq = CCSequence.actions(time, moveTo, CCCallFunc.action(this, "destroy"));
		runAction(seq);
		runAction(setDropImage);
	}

	public void setDropImage() {
		runAction(AnimationUtil.getRepeatDropAnimationWithCache(mSpiritCache, 1, mGameModel.dropName));
	}

	// 上升结束后显示对应的引导提示
	public void moveEnd() {
		if (mGameModel.faceActionType == 2) {
			mBlinkTip = CCSprite.sprite(mSpiritCache.getSpriteFrame("guide_blink.png"));
			mBlinkTip.setPosition(getPosition().x + 300, getPosition().y);
			mPaoPaoLayer.addChild(mBlinkTip);
		} else if (mGameModel.faceActionType == 4) {
			mSingleTip = CCSprite.sprite(mSpiritCache.getSpriteFrame("guide_mouth.png"));
			mSingleTip.setPosition(getPosition().x + 300, getPosition().y);
			mPaoPaoLayer.addChild(mSingleTip);
		} else if (mGameModel.faceActionType == 3) {
			mPaoPaoLayer.tiaoMeiTip();
		}
		// Arms the sprite for update() whatever its type, including types that added no hint.
		isFirstMoveStop = true;
	}

	public void onBombEnd() {
		mNextSprite = CCSprite.sprite(mSpiritCache.getSpriteFrame("guide_demon_low_right.png"));
		mNextSprite.setPosition(510, 420);
		mPaoPaoLayer.addChild(mNextSprite);
		// Arms the special sprite so that a matching face action can now trigger its explosion.
		isBoomMoveStop = true;
	}

	public void blank() {

	}
}
