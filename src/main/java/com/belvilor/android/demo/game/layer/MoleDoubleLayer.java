/*
 * Runs the two-player whack-a-mole screen, where the socket server decides mole movement, scores
 * and the result, and this layer only draws them. The constructors register the layer as the
 * socket's sync listener and build every sprite once, most of them hidden. playerReady stores the
 * round settings and runs a countdown, and that countdown then starts the time bar. syncFrame
 * applies each server frame to the three holes and the score and combo labels: the local player is
 * drawn on the left and the opponent on the right. gameOver shows the result and stamps
 * mCurrentTime, which the per-frame update reads to report the end five seconds later; update also
 * rejoins a closed socket and ends the game when the network is lost after the bar has filled.
 */
package com.belvilor.android.demo.game.layer;

import android.os.CountDownTimer;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.base.BaseMoleLayer;
import com.belvilor.android.demo.game.command.ErrorCmd;
import com.belvilor.android.demo.game.command.GameOverCmd;
import com.belvilor.android.demo.game.command.PlayerExitCmd;
import com.belvilor.android.demo.game.command.PlayerReadyCmd;
import com.belvilor.android.demo.game.command.SyncFrameCmd;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.model.PlayerStatus;
import com.belvilor.android.demo.game.sprite.MoleSprite;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.game.tool.SocketUtil;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;

import java.util.List;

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

import unnamed.NetworkUtils;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * As a SocketSyncListener this layer receives syncFrame, playerReady, gameOver, playerExit and
 * ErrorCmd; all of them except gameOver post their work to mContext's UI thread.
 */
public class MoleDoubleLayer extends BaseMoleLayer implements SocketUtil.SocketSyncListener {

	/**
	 * mBitmapFontAtlas and mComboLeftText show the local player's score and combo, and mRightAtlas
	 * and mComboRightText show the opponent's.
	 */
	private CCLabel mBitmapFontAtlas, mRightAtlas, mComboLeftText, mComboRightText;
	/**
	 * Copied from the ready command and stored in every MoleInfo that buildMoleInfo creates.
	 */
	private float mRiseDuration;
	/**
	 * Fill holes 1, 2 and 3 at x 122, 360 and 598, and syncFrame maps the left, middle and right
	 * moles to them in that order.
	 */
	private MoleSprite mole1, mole2, mole3;
	private CCSprite mWinSprite, mFailSprite, mdrawSprite, mLogoSprite, blueSprite, redSprite;
	private CCBitmapFontAtlas mCountDownAtlas;
	/**
	 * Game length from the ready command, used as the CCProgressTo duration once the countdown
	 * ends.
	 */
	private int mDuration;
	private CCSprite mGameOver, mCountDownbg, comboLeftSprite, comboRightSprite;
	private CCMenu mPlayAgain;
	/**
	 * normalScore goes to type 1 moles and badScore to every other type.
	 */
	private int normalScore, badScore;
	private CountDownTimer timer;
	/**
	 * Stays 0 until gameOver stores the wall-clock time in ms, and is set to -1 after the delayed
	 * report or by playAgain; update acts on it only while it is positive.
	 */
	private long mCurrentTime;
	/**
	 * When this bar reaches 100 percent the game time is over, and update checks the network only
	 * from then on.
	 */
	private CCProgressTimer mProgress;
	private CCSpriteFrameCache mSpriteCache;


	/**
	 * Used when the ready command has already arrived: playerReady runs right after initSprite, so
	 * the countdown starts without waiting for the server.
	 */
	public MoleDoubleLayer(BaseActivity context, OnGameStatusChangeListener listener, PlayerReadyCmd playerReadyCmd) {
		super(context, listener);
		SocketUtil.getInstance().setSyncFrameListener(this);
		initSprite();
		playerReady(playerReadyCmd);
	}

	/**
	 * Builds the same scene, but the countdown waits until the socket calls playerReady.
	 */
	public MoleDoubleLayer(BaseActivity context, OnGameStatusChangeListener listener) {
		super(context, listener);
		SocketUtil.getInstance().setSyncFrameListener(this);
		initSprite();
	}

	/**
	 * Layout uses a 720-wide design space: x = 360 is the horizontal centre and 1280 is the top
	 * edge used for bg2.
	 */
	public void initSprite() {

		mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();

		//背景
		CCSprite bg = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjingqian_two_01.png"));
		// The scale computed from bg is also applied to bg1 but not to bg2.
		float scale = GameUtil.getBackScale(bg);
		bg.setScale(scale);
		bg.setPosition(CGPoint.ccp(720f / 2, bg.getContentSize().height / 2.0f));

		// bg sits at z 1 while bg1, bg2 and the moles use the default z 0, so the front scenery is
		// drawn over the moles and hides the parts that are below the hole line.
		addChild(bg, 1);

		//背景
		CCSprite bg1 = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjinghouxia_two_01.png"));

		bg1.setScale(scale);
		bg1.setPosition(CGPoint.ccp(720f / 2, bg1.getContentSize().height / 2.0f));

		addChild(bg1);

		//背景
		CCSprite bg2 = CCSprite.sprite(mSpriteCache.getSpriteFrame("dadishu_changjinghoushang_two_01.png"));

		// Centres bg2 half its height below 1280, so its top edge lines up with the top of the
		// screen.
		bg2.setPosition(720f / 2, 1280f - bg2.getContentSize().height / 2.0f);

		addChild(bg2);

		//返回按钮
		CCMenuItemImage backimage = CCMenuItemImage.itemWithSprite(CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_return.png")),
				CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_return.png")), null, this, "backClick");
		backimage.setPosition(30f, 610f);
		CCMenu returnMenu = CCMenu.menu(backimage);
		// An item's position is relative to its menu, so with both set to (30, 610) the button
		// lands near (60, 1220) on the layer.
		returnMenu.setPosition(30f, 610f);

		addChild(returnMenu, 1);


		//创建进度条背景
		CCSprite mProgressBg = CCSprite.sprite("mole/gopher_loadind_background.png");

		mProgressBg.setPosition(360f, 50f);

		addChild(mProgressBg, 2);

		//进度条
		mProgress = CCProgressTimer.progress("mole/gopher_loading_heart.png");
		mProgress.setType(2);

		mProgress.setPosition(360f, 50f);

		// The bar at z 3 draws over its background at z 2, at the same point.
		addChild(mProgress, 3);

		mLogoSprite = CCSprite.sprite("paopao/facegod_watermark-hd.png");
		mLogoSprite.setPosition(360f, 647.1429f);
		// Hidden until playerReady shows it with the countdown.
		mLogoSprite.setVisible(false);

		addChild(mLogoSprite,1);

		CCSprite leftTitle = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_score_left.png"));
		leftTitle.setPosition(120f, 350f);
		addChild(leftTitle);

		// Starts at "0", and syncFrame and gameOver overwrite it with the server score.
		mBitmapFontAtlas = CCLabel.makeLabel("0", "score.ttf", 40);
		mBitmapFontAtlas.setPosition(180f, 350f);
		addChild(mBitmapFontAtlas,1);

		// Combo badge and text stay hidden while the player's comboTimes is 0.
		comboLeftSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("combo.png"));
		comboLeftSprite.setPosition(120f, 450f);
		comboLeftSprite.setVisible(false);
		addChild(comboLeftSprite);

		mComboLeftText = CCLabel.makeLabel("0", "score.ttf", 40);
		mComboLeftText.setPosition(270f, 450f);
		mComboLeftText.setVisible(false);
		addChild(mComboLeftText,1);


		CCSprite rightTitle = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_score_right.png"));
		rightTitle.setPosition(600f, 350f);
		addChild(rightTitle);

		mRightAtlas = CCLabel.makeLabel("0", "score.ttf", 40);
		mRightAtlas.setPosition(540f, 350f);
		addChild(mRightAtlas);

		comboRightSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("combo.png"));
		comboRightSprite.setPosition(540f, 450f);
		comboRightSprite.setVisible(false);
		addChild(comboRightSprite);

		mComboRightText = CCLabel.makeLabel("0", "score.ttf", 40);
		mComboRightText.setPosition(600f, 450f);
		mComboRightText.setVisible(false);
		addChild(mComboRightText,1);

		mCountDownbg = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_countdown.png"));

		mCountDownbg.setPosition(360f, 777.1429f);

		mCountDownbg.setVisible(false);
		addChild(mCountDownbg);

		// Starts at "5", and the countdown's onTick replaces the digit.
		mCountDownAtlas = CCBitmapFontAtlas.bitmapFontAtlas("5", "ziti.fnt");
		mCountDownAtlas.setVisible(false);
		mCountDownAtlas.setPosition(360f, 777.1429f);
		addChild(mCountDownAtlas,1);
		//再来一次按钮
		CCMenuItemImage againImage = CCMenuItemImage.itemWithSprite(CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_play_again.png")),
				CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_play_again.png")), null, this, "playAgain");
		againImage.setPosition(180f, 183.33333f);
		mPlayAgain = CCMenu.menu(againImage);
		// Same relative offset as the back menu: the play-again button ends up near (360, 366.7).
		mPlayAgain.setPosition(180f, 183.33333f);
		mPlayAgain.setVisible(false);

		addChild(mPlayAgain,1);

		// From here update(float) runs every frame until unscheduleAllSelectors stops it.
		scheduleUpdate();

		mWinSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_win.png"));
		// Placeholder position: gameOver moves the win and fail sprites to the winner's and
		// loser's sides.
		mWinSprite.setPosition(180f, 200f);
		mWinSprite.setVisible(false);

		addChild(mWinSprite);

		mdrawSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_draw.png"));
		mdrawSprite.setPosition(360f, 540f);
		mdrawSprite.setVisible(false);

		addChild(mdrawSprite);

		mFailSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_fail.png"));
		mFailSprite.setPosition(540f, 200f);
		mFailSprite.setVisible(false);

		addChild(mFailSprite);

		mGameOver = CCSprite.sprite(mSpriteCache.getSpriteFrame("gopher_gameover.png"));
		mGameOver.setPosition(360f, 640f);
		mGameOver.setVisible(false);

		addChild(mGameOver);

		blueSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("lianji_01.png"));
		blueSprite.setPosition(360f, 640f);
		// Full-screen flash overlays, scaled up and hidden until createBlueScreenSprite or
		// createRedScreenSprite shows them.
		blueSprite.setScale(4);
		blueSprite.setVisible(false);
		addChild(blueSprite);


		redSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("hongping_01.png"));
		redSprite.setPosition(360f, 640f);
		redSprite.setScale(2);
		redSprite.setVisible(false);
		addChild(redSprite);

		// Added last at z 0, so the moles draw over bg1 and bg2 but under every z 1 node.
		initMole();
	}

	/**
	 * Two actions run in parallel on redSprite: the 5-frame animation, and a 1 s delay that calls
	 * redPlayEnd to hide it, so the hide time does not depend on the animation's length.
	 */
	public void createRedScreenSprite() {
		redSprite.setVisible(true);
		CCDelayTime delay = CCDelayTime.action(1f);
		CCAction animation = AnimationUtil.getAnimationWithCache(CCSpriteFrameCache.sharedSpriteFrameCache(), 5, "hongping_%02d.png");
		redSprite.runAction(animation);
		CCSequence sequence = CCSequence.actions(delay, CCCallFunc.action(this, "redPlayEnd"));
		redSprite.runAction(sequence);
	}

	public void redPlayEnd() {
		if (redSprite != null) {
			redSprite.setVisible(false);
		}
	}

	/**
	 * Same pattern as the red flash, with 10 frames and a 2 s delay before playEnd hides the
	 * sprite.
	 */
	public void createBlueScreenSprite() {
		blueSprite.setVisible(true);
		CCDelayTime delay = CCDelayTime.action(2f);
		CCAction animation = AnimationUtil.getAnimationWithCache(CCSpriteFrameCache.sharedSpriteFrameCache(), 10, "lianji_%02d.png");
		blueSprite.runAction(animation);
		CCSequence sequence = CCSequence.actions(delay, CCCallFunc.action(this, "playEnd"));
		blueSprite.runAction(sequence);
	}

	public void playEnd() {
		if (blueSprite != null) {
			blueSprite.setVisible(false);
		}
	}

	private void initMole() {

		mole1 = new MoleSprite(mSpriteCache.getSpriteFrame("haodishu_01.png"));
		// Centred at minus half its height, so each mole starts fully below y = 0; mole2 and mole3
		// use mole1's height, which is the same because all three use the same frame.
		mole1.setPosition(122f, -mole1.getContentSize().getHeight() / 2f);
		addChild(mole1);

		mole2 = new MoleSprite(mSpriteCache.getSpriteFrame("haodishu_01.png"));
		mole2.setPosition(360f, -mole1.getContentSize().getHeight() / 2f);
		addChild(mole2);

		mole3 = new MoleSprite(mSpriteCache.getSpriteFrame("haodishu_01.png"));
		mole3.setPosition(598f, -mole1.getContentSize().getHeight() / 2f);
		addChild(mole3);

	}

	/**
	 * Builds the local MoleInfo for a hole. faceActionType equals holeNum for holes 1 to 3 and is
	 * left unset otherwise. For example, hole 2 with type 0 gives faceActionType 2, score badScore
	 * and action "huaidishu". actionCount is always 6.
	 */
	public MoleInfo buildMoleInfo(int holeNum, int type) {
		MoleInfo moleInfo;
		moleInfo = new MoleInfo();
		moleInfo.type = type;
		moleInfo.actionCount = 6;
		moleInfo.holeNum = holeNum;
		moleInfo.riseDuration = mRiseDuration;
		if (holeNum == 1) {
			moleInfo.faceActionType = 1;
		} else if (holeNum == 2) {
			moleInfo.faceActionType = 2;
		} else if (holeNum == 3) {
			moleInfo.faceActionType = 3;
		}

		if (moleInfo.type == 1) {
			moleInfo.score = normalScore;
			moleInfo.actionName = "haodishu";
		} else {
			moleInfo.score = badScore;
			moleInfo.actionName = "huaidishu";
		}

		return moleInfo;

	}

	@Override
	public void onExit() {
		super.onExit();

		// Cancelling stops onFinish from starting music and the time bar after the layer has left
		// the scene.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void update(float dt) {
		if (mCurrentTime > 0) {
			long currentTime = System.currentTimeMillis();
			// Five seconds after gameOver, the listener is told the game ended. mCurrentTime is
			// then set to -1 so the post happens once.
			if (currentTime - mCurrentTime >= 5000) {
				mCurrentTime = -1;
				mContext.runOnUiThread(() -> {
					if (mGameListener != null) {
						mGameListener.onGameOver(1);
					}
				});
			}
		}

		// Tries to rejoin the room on every frame while the socket is closed; without a uid it
		// returns early and also skips the network check below.
		if (!SocketUtil.getInstance().isOpen()) {
			String uid = Session.getInstance().getCurDpUserInfo().uid;

			if (StringUtil2.isEmpty(uid)) {
				return;
			}
			
			boolean isCreate = GameController.getInstance().isGameInviter();
			SocketUtil.getInstance().joinGame(GameController.getInstance().getRoomInfo(), uid,isCreate);
		}

		// The bar reaches 100 when the CCProgressTo started in the countdown's onFinish ends, so
		// this check applies once the game time is over, as in PaoPaoDoubleLayer; a closed socket
		// during play is rejoined above. unscheduleAllSelectors stops update so the toast and
		// game-over fire once.
		if ((int)mProgress.getPercentage() == 100 && !NetworkUtils.isNetworkConnected(mContext)) {
			unscheduleAllSelectors();
			mContext.runOnUiThread(() -> {
				if (mGameListener != null) {
					ToastUtil.showToast("网络连接失败，游戏结束");
					mGameListener.onGameOver(1);
				}
			});
		}
	}

	/**
	 * Hands the back action to the UI thread, because GameUtil.onBackAction gets mContext and the
	 * listener.
	 */
	public void backClick(Object obj) {
		mContext.runOnUiThread(() -> {
			GameUtil.onBackAction(mContext, mGameListener);
		});

	}

	public void playAgain(Object obj) {
		// Setting -1 cancels the pending five-second report in update, so a restart is not
		// followed by onGameOver(1).
		mCurrentTime = -1;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mGameListener != null) {
					mGameListener.onGameRestart();
				}
			}
		});
	}

	/**
	 * A null side in the frame leaves that hole unchanged. The entry whose playerNo equals mPlayNo
	 * updates the left labels, and every other entry updates the right ones.
	 */
	@Override
	public void syncFrame(SyncFrameCmd syncFrameCmd) {
		mContext.runOnUiThread(() -> {
			if (syncFrameCmd != null) {
				if (syncFrameCmd.leftMole != null) {
					syncMole(syncFrameCmd.leftMole, mole1, 1);
				}

				if (syncFrameCmd.middleMole != null) {
					syncMole(syncFrameCmd.middleMole, mole2, 2);
				}

				if (syncFrameCmd.rightMole != null) {
					syncMole(syncFrameCmd.rightMole, mole3, 3);
				}

				// mCurrentStep comes from the base class and is overwritten with the server's step
				// on every frame.
				mCurrentStep = syncFrameCmd.step;

				List<PlayerStatus> playerStatuss = syncFrameCmd.pStatus;
				if (playerStatuss != null) {
					for (int i = 0; i < playerStatuss.size(); i++) {
						PlayerStatus playerStatus = playerStatuss.get(i);
						if (playerStatus.playerNo == SocketUtil.getInstance().mPlayNo) {
							if(playerStatus.comboTimes == 0){
								comboLeftSprite.setVisible(false);
								mComboLeftText.setVisible(false);
							}else{
								comboLeftSprite.setVisible(true);
								mComboLeftText.setVisible(true);
								// For example, comboTimes 3 shows "x3".
								mComboLeftText.setString("x" + String.valueOf(playerStatus.comboTimes));
							}
							
							// setString failures are ignored, so one bad label does not stop the
							// other players from being applied.
							try {
								mBitmapFontAtlas.setString(String.valueOf(playerStatus.score));
							} catch (Exception e) {
							}
						} else {
							try {
								if(playerStatus.comboTimes == 0){
									comboRightSprite.setVisible(false);
									mComboRightText.setVisible(false);
								}else{
									comboRightSprite.setVisible(true);
									mComboRightText.setVisible(true);
									mComboRightText.setString("x" + String.valueOf(playerStatus.comboTimes));
								}
								mRightAtlas.setString(String.valueOf(playerStatus.score));
							} catch (Exception e) {
							}
						}
					}
				}
			}

		});

	}

	/**
	 * flag 0 starts a new rise and -1 drops the mole; 1 calls hitMole with 2, and any other flag
	 * is ignored.
	 */
	private void syncMole(MoleInfo mole, MoleSprite moleSprite, int moleId) {
		int actionResult = mole.flag;

		if (actionResult == 0) {
			MoleInfo newMole = buildMoleInfo(moleId, mole.type);
			newMole.flag = actionResult;
			newMole.id = mole.id;
			// Stopping old actions before resetting the position keeps an earlier rise or drop
			// from moving the sprite after it is reset.
			moleSprite.stopAllActions();
			moleSprite.setMoleInfo(newMole);
			moleSprite.setPosition(CGPoint.ccp(moleSprite.getPosition().x, -moleSprite.getContentSize().getHeight() / 2f));
			moleSprite.otherPopMole();
		} else if (actionResult == -1) {
			moleSprite.dropMole();
		} else if (actionResult == 1) {
			moleSprite.hitMole(2);
		}
	}

	@Override
	public void playerReady(PlayerReadyCmd playerReadyCmd) {
		// The fields are stored on the calling thread before the UI post, so onFinish always reads
		// the new mDuration.
		mDuration = playerReadyCmd.gameDuration;
		mRiseDuration = playerReadyCmd.riseDuration;
		normalScore = playerReadyCmd.normalScore;
		badScore = playerReadyCmd.badScore;
		mContext.runOnUiThread(() -> {
			if (mGameListener != null) {
				mGameListener.onGameReady();
			}

			//播放倒计时音效
			BaseLayer.engine.playEffect(mContext, gameDir + "music_dadishu_countdown.mp3");

			if (mCountDownAtlas != null) {
				mLogoSprite.setVisible(true);
				mCountDownAtlas.setVisible(true);
				if (mCountDownbg != null) {
					mCountDownbg.setVisible(true);
				}
				// countdown seconds become ms with a tick every 1000 ms. onTick shows
				// millisUntilFinished / 1000 truncated, so 2999 ms shows "2". onFinish starts
				// looping background music, shrinks the logo to 0.6 and moves it to the top-right,
				// and starts the time bar.
				timer = new CountDownTimer((playerReadyCmd.countdown) * 1000, 1 * 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mCountDownAtlas.setString(String.valueOf(millisUntilFinished / 1000));
					}

					@Override
					public void onFinish() {
						mCountDownAtlas.setVisible(false);
						BaseLayer.engine.playSound(WaquApplication.getInstance(), gameDir + "music_dadishu_BG.mp3", true);
						mLogoSprite.setScale(0.6f);
						mProgress.runAction(CCProgressTo.action(mDuration, 100));
						mLogoSprite.setPosition(CGPoint.ccp(620.0f, 1230.0f));
						mCountDownbg.setVisible(false);
					}

				};
				timer.start();
			}
		});

	}

	/**
	 * Runs on the calling thread. succPlayer -1 shows the draw sprite; otherwise the win sprite
	 * goes to the winner's side, x 180 for the local player and 540 for the opponent. Only the
	 * inviter gets the play-again button. mCurrentTime is stamped even when the command is null.
	 */
	@Override
	public void gameOver(GameOverCmd gameOverCmd) {
		mGameOver.setVisible(false);
		BaseLayer.engine.playEffect(mContext, gameDir + "music_dadishu_over.mp3");
		if (gameOverCmd != null) {
			List<PlayerStatus> playerStatuss = gameOverCmd.pStatus;
			if (gameOverCmd.succPlayer == -1) {
				mdrawSprite.setVisible(true);
			} else {
				if (gameOverCmd.succPlayer == SocketUtil.getInstance().mPlayNo) {
					mWinSprite.setPosition(180f, 540f);
					mFailSprite.setPosition(540f, 540f);
				} else {
					mWinSprite.setPosition(540f, 540f);
					mFailSprite.setPosition(180f, 540f);
				}
				mWinSprite.setVisible(true);
				mFailSprite.setVisible(true);
			}

			if (playerStatuss != null) {
				for (int i = 0; i < playerStatuss.size(); i++) {
					PlayerStatus playerStatus = playerStatuss.get(i);
					if (playerStatus.playerNo == SocketUtil.getInstance().mPlayNo) {
						mBitmapFontAtlas.setString(String.valueOf(playerStatus.score));
					} else {
						mRightAtlas.setString(String.valueOf(playerStatus.score));
					}
				}
			}
			
			if(GameController.getInstance().isGameInviter()){
				mPlayAgain.setVisible(true);
			}

		}
		mCurrentTime = System.currentTimeMillis();
	}

	/**
	 * The toast appears only when the other player left, but onGameOver(1) fires in every case,
	 * including a null command.
	 */
	@Override
	public void playerExit(PlayerExitCmd playerExitCmd) {
		mContext.runOnUiThread(() -> {
			if (playerExitCmd != null && playerExitCmd.exitPlayerNo != SocketUtil.getInstance().mPlayNo) {
				ToastUtil.showToast("对方退出游戏");
			}

			// This runs on the UI thread already, so Activity.runOnUiThread runs the inner
			// runnable at once, right after the toast.
			mContext.runOnUiThread(() -> {
				if (mGameListener != null) {
					mGameListener.onGameOver(1);
				}
			});

		});
		
	}

	/**
	 * Shows the server message and reports onGameOver(0); a null command does nothing, unlike the
	 * other end paths, which pass 1.
	 */
	@Override
	public void ErrorCmd(ErrorCmd errorCmd) {
		mContext.runOnUiThread(() -> {
			if (mGameListener != null) {
				if (errorCmd != null) {
					ToastUtil.showToast(errorCmd.msg);
					mGameListener.onGameOver(0);
				}
			}
		});
	}
}
