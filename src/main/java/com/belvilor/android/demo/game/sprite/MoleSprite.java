/*
 * Animates one mole that rises out of its hole, waits and drops back, unless the player's matching
 * face action hits it first. A status field on the shared MoleInfo gates the flow: 1 while rising,
 * 2 while up and hittable, and 3 once dropping or hit. update() hits the mole only at status 2. A
 * hit shows a hammer and a blast, then scores on a single-player parent or uploads the hit on a
 * two-player one. It then drops the mole and hands it back to its layer's hole through destroy.
 */
package com.belvilor.android.demo.game.sprite;

import com.sensetime.stmobile.model.STMobileFaceAction;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.base.BaseElement;
import com.belvilor.android.demo.game.base.BaseMoleLayer;
import com.belvilor.android.demo.game.layer.MoleDoubleLayer;
import com.belvilor.android.demo.game.layer.MoleSingleLayer;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.model.UploadMole;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.FaceTypeUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.SocketUtil;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngineFile;
import org.cocos2d.types.CGPoint;

public class MoleSprite extends BaseElement {

	/**
	 * Who hit the mole: HIT_SELF picks the first hammer frame and, on a two-player layer, is the
	 * only case that gets uploaded.
	 */
	public static final int HIT_SELF = 1;
	public static final int HIT_OTHER = 2;

	private MoleInfo mMoleInfo;

	// 锤子，只有被砸的动画
	private CCSprite hammerSprite;
	// 锤子砸下去的爆炸动画
	private CCSprite explosionSprite;

	/**
	 * Time of the last bad-mole hit in ms; update() clears the AR effect 2000 ms later and resets
	 * this to 0, which means no reset is pending.
	 */
	private long mCurrentTime;

	/**
	 * No MoleInfo is set here, so update() skips face checks until setMoleInfo supplies one.
	 */
	public MoleSprite(CCSpriteFrame frame) {
		super(frame);
		scheduleUpdate();
	}

	public MoleSprite(MoleInfo info) {
		super(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(info.actionName + "_01.png"));
		mMoleInfo = info;
		scheduleUpdate();
		popMole();
	}

	/**
	 * Rises through otherPopMole, which leaves the mole up with no timed drop.
	 */
	public MoleSprite(MoleInfo info, int popType) {
		super(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(info.actionName + "_01.png"));
		mMoleInfo = info;
		scheduleUpdate();
		otherPopMole();
	}

	public void resetPostion() {
		// Puts the centre half a height below y = 0, so the one-content-height rise in popMole
		// ends with the centre half a height above zero.
		setPosition(getPosition().x, -getContentSize().height / 2);
	}

	public void popMole() {
		mMoleInfo.status = 1;
		// Raises by exactly one content height, eased at rate 3, then calls stayAbove.
		CCIntervalAction moveBy = CCMoveBy.action(mMoleInfo.riseDuration, CGPoint.make(0, getContentSize().height));
		CCFiniteTimeAction easeMove = CCEaseInOut.action(moveBy, 3f);
		CCFiniteTimeAction freezeMole = CCCallFunc.action(this, "stayAbove");
		CCSequence seq = CCSequence.actions(easeMove, freezeMole);
		// Shows a random frame from 1 to actionCount: with actionCount 4 and a draw of 2, f is 3
		// and the frame is actionName_03.png. actionCount must be positive or nextInt throws.
		Random r = new Random();
		int f = r.nextInt(mMoleInfo.actionCount) + 1;
		String frameName = String.format(mMoleInfo.actionName + "_%02d.png", f);
		setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName));
		runAction(seq);
	}

	public void otherPopMole() {
		mMoleInfo.status = 1;
		// Hides any hammer and blast left from a previous hit before rising again.
		removeHammer();
		CCIntervalAction moveBy = CCMoveBy.action(mMoleInfo.riseDuration, CGPoint.make(0, getContentSize().height));
		CCFiniteTimeAction easeMove = CCEaseInOut.action(moveBy, 3f);
		CCFiniteTimeAction freezeMole = CCCallFunc.action(this, "guideNormal");
		CCSequence seq = CCSequence.actions(easeMove, freezeMole);
		Random r = new Random();
		int f = r.nextInt(mMoleInfo.actionCount) + 1;
		String frameName = String.format(mMoleInfo.actionName + "_%02d.png", f);
		setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName));
		runAction(seq);
	}

	public void guideNormal() {
		// Only makes the mole hittable; unlike stayAbove it schedules no drop, so the mole stays
		// up until hit.
		mMoleInfo.status = 2;
	}

	public void stayAbove() {
		mMoleInfo.status = 2;
		// Waits stayInterval, then drops; the stopAllActions call in hitMole cancels this pending
		// drop.
		runAction(CCSequence.actions(CCDelayTime.action(mMoleInfo.stayInterval), CCCallFunc.action(this, "dropMole")));
	}

	public void dropMole() {
		mMoleInfo.status = 3;
		// The reversed rise moves the mole down by the same height over riseDuration.
		CCIntervalAction c = CCEaseInOut.action(CCMoveBy.action(mMoleInfo.riseDuration, CGPoint.make(0, getContentSize().height)), 3f).reverse();

		// 没有被打
		CCNode parent = getParent();
		// An unhit mole on a single-player layer calls combo(true) when it is type 1; a type 2
		// mole passes without a call.
		if (parent instanceof MoleSingleLayer) {
			if (mMoleInfo.type == 1) {
				((MoleSingleLayer) parent).combo(true);
			}
		}
		if (mMoleInfo.type == 1) {
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("haodishumeibeida_01.png"));
		} else if (mMoleInfo.type == 2) {
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("huaidishumeibeida_01.png"));
		}
		runAction(CCSequence.actions(c, CCCallFunc.action(this, "destroy")));
	}

	public void hitMole(int hitType) {
		// Cancels the rise, stay delay or drop in progress, so no scheduled dropMole runs after
		// the hit.
		stopAllActions();

		CCNode parent = getParent();
		// Hammer and blast sprites are created once, added to the parent and reused on later hits;
		// their positions stay where the mole was at the first hit.
		if (hammerSprite == null) {
			if (hitType == HIT_SELF) {
				hammerSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("dadishu_chuizi-01.png"));
			} else {
				hammerSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("dadishu_chuizi-02.png"));
			}
			hammerSprite.setScale(0.7f);
			hammerSprite.setPosition(getPosition().x, getPosition().y + 200);
			parent.addChild(hammerSprite);
		}
		if (explosionSprite == null) {
			explosionSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("daji_01.png"));
			explosionSprite.setPosition(getPosition().x, getPosition().y + 150);
			parent.addChild(explosionSprite);
		}
		hammerSprite.setVisible(true);
		explosionSprite.setVisible(true);
		CCAction action = AnimationUtil.getAnimationWithCache(CCSpriteFrameCache.sharedSpriteFrameCache(), 4, "daji_%02d.png");
		// Hides both overlays after 0.4 s while the four blast frames play.
		CCSequence removeHammer = CCSequence.actions(CCDelayTime.action(0.4f), CCCallFunc.action(this, "removeHammer"));
		explosionSprite.runAction(removeHammer);
		explosionSprite.runAction(action);

		// Single-player: adds the score, then calls combo(false) for type 1 and combo(true)
		// otherwise. Two-player: sends only this player's own hits, as one UploadMole with flag 1.
		if (parent instanceof MoleSingleLayer) {
			((MoleSingleLayer) parent).addScore(mMoleInfo.score);
			if (mMoleInfo.type == 1) {
				((MoleSingleLayer) parent).combo(false);
			} else {
				((MoleSingleLayer) parent).combo(true);
			}
		} else if (parent instanceof MoleDoubleLayer) {
			if (hitType == HIT_SELF) {
				ArrayList<UploadMole> upMoles = new ArrayList<UploadMole>();
				UploadMole mole = new UploadMole();
				mole.id = mMoleInfo.id;
				mole.type = mMoleInfo.type;
				mole.flag = 1;
				upMoles.add(mole);
				SocketUtil.getInstance().uploadMoleCommand(upMoles);
			}
		}
		mMoleInfo.status = 3;// 打中就进入掉落的状态
		String gameDir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame());
		if (mMoleInfo.type == 1) {
			SoundEngineFile.sharedEngine().playEffect(WaquApplication.getInstance(), gameDir + "/music_dadishu_Right.mp3");
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("haodishubeida_01.png"));
		} else if (mMoleInfo.type == 2) {
			// Type 2 reddens the screen on either kind of layer, applies AR item 0 and starts the
			// 2 s timer checked in update().
			if (parent instanceof MoleSingleLayer) {
				((MoleSingleLayer) parent).createRedScreenSprite();
			} else if (parent instanceof MoleDoubleLayer) {
				((MoleDoubleLayer) parent).createRedScreenSprite();
			}
			GameUtil.initAR(0);
			mCurrentTime = System.currentTimeMillis();
			SoundEngineFile.sharedEngine().playEffect(WaquApplication.getInstance(), gameDir + "/music_dadishu_blast.mp3");
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("huaidishubeida_01.png"));
		}

		CCIntervalAction c = CCEaseInOut.action(CCMoveBy.action(mMoleInfo.riseDuration, CGPoint.make(0, getContentSize().height)), 3f).reverse();
		// Drops 0.2 s after the hit, down by one content height, then calls destroy.
		runAction(CCSequence.actions(CCDelayTime.action(0.2f), c, CCCallFunc.action(this, "destroy")));
	}

	public void removeHammer() {
		if (hammerSprite != null) {
			hammerSprite.setVisible(false);
		}
		if (explosionSprite != null) {
			explosionSprite.setVisible(false);
		}
	}

	@Override
	public void destroy() {
		// Returns the sprite to its layer's hole holeNum through addMole and hides the overlays;
		// with any other parent nothing happens.
		CCNode parent = getParent();
		if (parent instanceof BaseMoleLayer) {
			((BaseMoleLayer) parent).addMole(this, mMoleInfo.holeNum);
			removeHammer();
		}
	}

	public void setMoleInfo(MoleInfo info) {
		mMoleInfo = info;
	}

	public MoleInfo getMoleInfo() {
		return mMoleInfo;
	}

	@Override
	public void update(float delta) {
		// A bad mole hit at time t sets mCurrentTime; the first frame at t + 2000 ms or later
		// calls changeGameAR(null) and clears the timer.
		if (mCurrentTime != 0) {
			if (System.currentTimeMillis() - mCurrentTime >= 2000) {
				GameController.getInstance().changeGameAR(null);
				mCurrentTime = 0;
			}
		}
		STMobileFaceAction faceAction = GameController.getInstance().getHumanAction();
		// A matching face action hits only a mole in status 2.
		if (null != mMoleInfo && FaceTypeUtil.calculateActionType(faceAction, mMoleInfo)) {
			if (mMoleInfo.status == 2) {
				hitMole(HIT_SELF);
			}
		}
	}
}
