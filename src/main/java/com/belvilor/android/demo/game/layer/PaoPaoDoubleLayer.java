/*
 * Runs the two-player bubble battle screen: the server drives the game over a socket, and this
 * layer draws it. Server callbacks (playerReady, syncFrame, gameOver, playerExit, ErrorCmd) store
 * step data, scores and results, mostly by posting to the UI thread. Meanwhile the cocos2d update
 * tick, scheduled every 0.1 s from initSprite, releases one queued bubble every second tick,
 * advances the progress bar, reports each finished step and ends the game. The two paths share
 * mCurrentScenePhizs, mCurrentStep, the live bubble list and mCurrentTime. playerReady sets
 * mMaxStep and the step interval that the progress bar uses.
 */
package com.belvilor.android.demo.game.layer;

import android.os.CountDownTimer;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.base.BasePaoPaoLayer;
import com.belvilor.android.demo.game.command.ErrorCmd;
import com.belvilor.android.demo.game.command.GameOverCmd;
import com.belvilor.android.demo.game.command.PlayerExitCmd;
import com.belvilor.android.demo.game.command.PlayerReadyCmd;
import com.belvilor.android.demo.game.command.SyncFrameCmd;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.model.PaoPaoSimpleModel;
import com.belvilor.android.demo.game.model.PlayerStatus;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.game.tool.SocketUtil;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 泡泡双人对战
 */
public class PaoPaoDoubleLayer extends BasePaoPaoLayer implements SocketUtil.SocketSyncListener {

	/**
	 * 当前单个生成泡泡的计数
	 * 每个泡泡出现的时间间隔需要通过定时器来控制，
	 * 由于每次update调用的时间间隔不一致，
	 * 需要将每步按设定时间来控制，所以需要此计数来控制
	 */
	private int mSingleCount = 0;

	/**
	 * Shared frame cache set in initSprite; every frame name used here, and each PaoPaoSprite,
	 * looks frames up in it.
	 */
	private CCSpriteFrameCache mSpriteCache;

	/**
	 * 当前泡泡场景数据
	 */
	private List<PaoPaoModel> mCurrentScenePhizs;
	/**
	 * logo背景
	 */
	private CCSprite mLogoSprite;
	/**
	 * 步骤进度显示,计数
	 */
	private int mCount;



	/**
	 * 总分
	 */
	private int mTotalScore;

	/**
	 * 倒计时
	 */
	private CCBitmapFontAtlas mCountDownAtlas;

	/**
	 * 左边分数的
	 */
	private CCLabel mBitmapFontAtlas;
	/**
	 * 右边分数的
	 */
	private CCLabel mRightAtlas;

	/**
	 * 倒计时时背景
	 */
	private CCSprite mCountDownbg;

	/**
	 * 难度
	 */
	private int mDificulty;

	/**
	 * 步数间隔
	 */
	private int mStepInterval;

	/**
	 * 进度条每次度数
	 */
	private float mProgressPerCentCount;

	/**
	 * 总步数
	 */
	private int mMaxStep;



	/**
	 * 赢
	 */
	private CCSprite mWinSprite;
	/**
	 * 输
	 */
	private CCSprite mFailSprite;
	
	/**
	 * 游戏结束
	 */
	private CCSprite mGameOver;

	/**
	 * 平局
	 */
	private CCSprite mdrawSprite;

	/**
	 * 再玩一次
	 */
	private CCMenu mPlayAgain;
	
	/**
	 * 显示stepover
	 */
	private boolean isStepOver;

	/**
	 * Heart-shaped bar raised by update toward the per-step percentage times the current step, and
	 * set to 100 after the last step.
	 */
	private CCProgressTimer mProgress;

	/**
	 * Countdown created by playerReady and cancelled and cleared in onExit.
	 */
	private CountDownTimer timer;

	/**
	 * Game-over timestamp, inactive at 0 or -1. gameOver sets it, and update fires onGameOver(1)
	 * once 5000 ms have passed, then sets -1 so it fires once. playAgain sets -1 to cancel it.
	 */
	private long mCurrentTime;

	/**
	 * Horizontal start positions as fractions of the width, the centres of four equal columns,
	 * indexed by entries of startXList.
	 */
	private float[] arrX = {0.125f, 0.375f, 0.625f, 0.875f};
	/**
	 * The last two column indices chosen by getCurrentX, with the newest at the end.
	 */
	private ArrayList<Integer> startXList = new ArrayList<>();
	/**
	 * Registers as the socket sync listener before building sprites, so later server frames reach
	 * this layer; it also zeroes the shared score.
	 */
	public PaoPaoDoubleLayer(BaseActivity context, OnGameStatusChangeListener listner) {
		super(context, listner);
		SocketUtil.getInstance().setSyncFrameListener(this);
		initSprite();
		GameController.getInstance().resetScore();
	}

	/**
	 * Same setup, then applies a ready command received before the layer existed, which starts the
	 * countdown at once.
	 */
	public PaoPaoDoubleLayer(BaseActivity context, OnGameStatusChangeListener listner, PlayerReadyCmd cmds) {
		super(context, listner);
		SocketUtil.getInstance().setSyncFrameListener(this);
		initSprite();
		GameController.getInstance().resetScore();
		playerReady(cmds);
	}

	/**
	 * Called on every second update tick, it releases one bubble from the current step's list at
	 * index mSingleCount. When the index reaches the list size, it resets the index and nulls the
	 * list, and update reads that as all bubbles released.
	 */
	private void addSprite() {
		if (mCurrentScenePhizs != null) {
			if (mSingleCount < mCurrentScenePhizs.size()) {
				PaoPaoModel paoPaoModel = mCurrentScenePhizs.get(mSingleCount);
				if (paoPaoModel != null) {
					getCurrentX();
					// getCurrentX has just appended a fresh column, so the last entry is the one
					// chosen now.
					paoPaoModel.startX = arrX[startXList.get(startXList.size() - 1)];
					paoPaoModel.picHeight = 150;
					paoPaoModel.picWidth = 150;

					paoPaoModel.explodeCount = 12;
					paoPaoModel.dropName = "diaoluo_01.png";


					// pId is 1-based: pId 1 reads entry 0 of the template list.
					PaoPaoSimpleModel model = GameUtil.getAllSimpleList().get(paoPaoModel.pId - 1);
					paoPaoModel.actionName = model.actionName;
					// Types 1, 2 and 3 score 100, 200 and 500; any other type keeps the score it
					// arrived with.
					if (paoPaoModel.type == 1) {
						paoPaoModel.score = 100;
					} else if (paoPaoModel.type == 2) {
						paoPaoModel.score = 200;
					} else if (paoPaoModel.type == 3) {
						paoPaoModel.score = 500;
					}
					paoPaoModel.faceActionType = model.actionType;

					paoPaoModel.actionCount = model.actionCount;
					paoPaoModel.isSpecial = model.isSpecial;

					CCSpriteFrame frame;
					// A positive badItemId switches both the body and drop animations to the
					// "-teshu" frames; the frame lookup uses actionName before the suffix is
					// appended.
					if (paoPaoModel.badItemId > 0) {
						frame = mSpriteCache.getSpriteFrame(paoPaoModel.actionName + "-teshu_01.png");
						paoPaoModel.actionName = model.actionName + "-teshu";
						paoPaoModel.dropName = "diaoluo-teshu_01.png";
					} else {
						frame = mSpriteCache.getSpriteFrame(paoPaoModel.actionName + "_01.png");
					}
					// The counter advances even when no frame is found, so a bad entry is skipped
					// instead of retried on every tick.
					mSingleCount++;
					if (frame != null) {
						PaoPaoSprite pAni = new PaoPaoSprite(paoPaoModel, this, frame, mSpriteCache);
						// Tagged with the model id so that syncFrame can find this sprite with
						// getChildByTag when the server reports it gone.
						addChild(pAni, 1, paoPaoModel.id);
						// Adds the template's score, not the type-based score set above.
						mTotalScore += model.score;

						mLivePaoPaoList.add(pAni);
						// Rearms step-end detection in update for this step.
						isStepOver = false;
					} else {
						LogUtil.log("chuntong" + paoPaoModel.actionName + "_01.png==frame==null" + paoPaoModel.isSpecial);
					}
				} else {
					mSingleCount++;
					LogUtil.log("chuntong11 paoPaoModel==null");
				}
			} else {
				mSingleCount = 0;
				mCurrentScenePhizs = null;
			}
		}
	}

	/**
	 * 随机选取一个与最近两次不同的起始列
	 */
	public void getCurrentX(){
		// Draws again until it finds a column not among the last two; since the list holds at most
		// two, at least two columns are free. Example: with [1,3], drawing 3 retries; drawing 0
		// gives [1,3,0], trimmed to [3,0].
		int i = new Random().nextInt(4);
		if(!startXList.contains(i)){
			startXList.add(i);
			if(startXList.size()==3){
				startXList.remove(0);
			}
		}else{
			getCurrentX();
		}
	}


	/**
	 * 初始化精灵
	 */
	public void initSprite() {
		    // The layout uses a 720×1280 design space: x 360 is the centre and y 1280 the top.
		    mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();
			CCSprite backSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_two_down.png"));
			float scale = GameUtil.getBackScale(backSprite);
			backSprite.setScale(scale);
			// A y of scale×height/2 puts the scaled background's bottom edge at 0.
			backSprite.setPosition(CGPoint.ccp(360 , scale*backSprite.getContentSize().height/2));
			addChild(backSprite);

	        CCMenuItemImage midItem2 = CCMenuItemImage.itemWithSprite(
	                CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_return.png")),
	                CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_return.png")), null, this, "backClick");
	        // The button calls the method named "backClick" on this layer, so renaming that method
	        // breaks the button.
	        midItem2.setPosition(30, 610);
	        CCMenu midMenu2 = CCMenu.menu(midItem2);
	        midMenu2.setPosition(30, 610);
	        addChild(midMenu2,1);
	        
			CCSprite frontSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_two_up.png"));
			// Puts the top overlay flush with the top edge.
			frontSprite.setPosition(360 , 1280-frontSprite.getContentSize().height/2);
			addChild(frontSprite);

			//LOGO
			mLogoSprite = CCSprite.sprite("paopao/facegod_watermark-hd.png");
			mLogoSprite.setPosition(360, 647.1429f);
			// Hidden until playerReady shows it with the countdown.
			mLogoSprite.setVisible(false);
			addChild(mLogoSprite,1);
			
			//进度条背景
	        CCSprite progressBg = CCSprite.sprite("paopao/iv_loadind_background.png");
	        progressBg.setPosition(360, 100);
	        addChild(progressBg);

	        mProgress = CCProgressTimer.progress("paopao/iv_loadind_heart.png");
			mProgress.setType(2);
		    mProgress.setPosition(360, 100);
			addChild(mProgress);
			// Starts the update loop at construction, before playerReady has set mMaxStep or
			// mStepInterval.
			schedule("update", 0.1f);
			
			//左边分数背景
			CCSprite leftBg = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_score_left.png"));
			leftBg.setPosition(120, 170);
			addChild(leftBg);
			
			// The left label holds the local player's score and the right one the opponent's;
			// syncFrame and gameOver choose between them by player number.
			mBitmapFontAtlas = CCLabel.makeLabel("0", "score.ttf", 40);
			mBitmapFontAtlas.setPosition(180, 170);
			addChild(mBitmapFontAtlas,1);
			
			//右边分数背景
			CCSprite rightBg = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_score_right.png"));
			rightBg.setPosition(600, 170);
			addChild(rightBg);
			
			mRightAtlas = CCLabel.makeLabel("0", "score.ttf", 40);
			mRightAtlas.setPosition(540, 170);
			addChild(mRightAtlas);

			//倒计时背景
			mCountDownbg = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_countdown.png"));
			mCountDownbg.setPosition(360, 777.1429f);
			mCountDownbg.setVisible(false);
			addChild(mCountDownbg);
			
			// Starts at "5"; onTick overwrites it with the seconds remaining.
			mCountDownAtlas = CCBitmapFontAtlas.bitmapFontAtlas("5","ziti.fnt");
			mCountDownAtlas.setVisible(false);
			mCountDownAtlas.setPosition(360, 777.1429f);
			addChild(mCountDownAtlas,1);
			
			//再玩一次按钮
	        CCMenuItemImage itemGetScore = CCMenuItemImage.itemWithSprite(
	                CCSprite.sprite(mSpriteCache.getSpriteFrame("play_again.png")),
	                CCSprite.sprite(mSpriteCache.getSpriteFrame("play_again.png")), null, this, "playAgain");
	        // Calls the method named "playAgain"; gameOver shows this button only to the inviter.
	        itemGetScore.setPosition(180, 183.33333f);
	        mPlayAgain = CCMenu.menu(itemGetScore);
	        mPlayAgain.setPosition(180, 183.33333f);
	        mPlayAgain.setVisible(false);
	        addChild(mPlayAgain,1);
	        
	        //赢
	        mWinSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_win.png"));
	        // The win and fail positions are replaced in gameOver according to who won.
	        mWinSprite.setPosition(180, 200);
	        mWinSprite.setVisible(false);
	        addChild(mWinSprite);

	        //平局
	        mdrawSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_draw.png"));
	        mdrawSprite.setPosition(360, 540);
	        mdrawSprite.setVisible(false);
	        addChild(mdrawSprite);
	        //输
	        mFailSprite = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_fail.png"));
	        mFailSprite.setPosition(540, 200);
	        mFailSprite.setVisible(false);
	        addChild(mFailSprite);
	        mGameOver = CCSprite.sprite(mSpriteCache.getSpriteFrame("gameover.png"));
	        mGameOver.setPosition(360, 640);
	        mGameOver.setVisible(false);
	        addChild(mGameOver);
		}

	@Override
	public void onExit() {
		super.onExit();
		// Cancelling keeps the countdown's tick and finish callbacks from touching nodes after the
		// layer leaves the scene.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	public void update(float dt) {
		// update runs every 0.1 s, so the even-count branch releases bubbles and moves the bar
		// every 0.2 s.
		if(mCount%2 == 0)
		{
			addSprite();
			// Example: an mMaxStep of 5 gives 20 percent per step.
			float percent = 100.0f/mMaxStep;
			if(mCurrentScenePhizs !=null && mCurrentScenePhizs.size() > 0)
			{
				float time = mCurrentScenePhizs.size()*0.2f;
				// Example: 10 bubbles give 2 s of release time. With riseDuration 3 and
				// mStepInterval 2000 (integer division gives 2), the divisor is 7, so the rate is
				// about 2.86 percent per second.
				mProgressPerCentCount = (percent)/(mCurrentScenePhizs.get(0).riseDuration+time+(mStepInterval/1000));
			}
			// Caps the bar at the end of the current step: at step 2 of 5 it stops at 40, so it
			// never runs ahead of the server.
			if(mProgress.getPercentage() >= (percent * mCurrentStep))
			{
				mProgress.setPercentage(percent * mCurrentStep);
			}
			else
			{
				// Each pass covers 0.2 s, hence the 0.2 factor.
				mProgress.setPercentage(mProgress.getPercentage()+mProgressPerCentCount*0.2f);
			}
		}

		if(mCurrentTime > 0 && System.currentTimeMillis() - mCurrentTime >= 5000){
			mCurrentTime = -1;
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mGameListener != null) {
						mGameListener.onGameOver(1);
					}
				}
			});
		}


		// Rejoins the room whenever the socket is closed. With no user id it returns early,
		// skipping the rest of the tick, including mCount++.
		if (!SocketUtil.getInstance().isOpen() ) {
			String userId = Session.getInstance().getCurDpUserInfo().uid;
			if(StringUtil2.isEmpty(userId)){
				return;
			}
			boolean isJoiner = GameController.getInstance().isGameInviter();
			SocketUtil.getInstance().joinGame(GameController.getInstance().getRoomInfo(),userId,isJoiner);
		}

		// The bomb effect lasts 2 s from the controller's recorded time. During it, each live
		// bubble that is not exploding runs the mosaic animation. Afterwards, explosion is
		// cleared, each bubble gets its normal first frame back and resetState, and the
		// controller's AR is set to null.
		if(GameController.getInstance().getBomb()){
			long nowTime=System.currentTimeMillis();
			long currenT=GameController.getInstance().getCurrentTime();
			if (nowTime - currenT >= 2 * 1000L) {
				GameController.getInstance().setExplosion(false);
				for (PaoPaoSprite paoPaoSprite : mLivePaoPaoList) {
					paoPaoSprite.setDisplayFrame(mSpriteCache
							.getSpriteFrame(""
									+ paoPaoSprite.getGameModel().actionName + "_01.png"));
					paoPaoSprite.resetState();
				}
				GameController.getInstance().changeGameAR(null);
			}else {
				for (PaoPaoSprite paoPaoSprite : mLivePaoPaoList) {
					if(!paoPaoSprite.getIsExplosion()){
					paoPaoSprite.runAction(AnimationUtil.getRepeatAnimationWithCache(mSpriteCache,
							1, "renzhemasaike_01.png"));
					}
				}
            }
		}
		//当前步骤结束
		if (mCurrentStep != 0 && mLivePaoPaoList.size() == 0 && mCurrentScenePhizs == null &&!isStepOver) {
			// The flag makes the step-over command go out once per step; addSprite clears it when
			// the next step's first bubble appears.
			isStepOver = true;
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					//告诉服务段当前步骤完成
					SocketUtil.getInstance().stepOverCommand(mCurrentStep);
					// After the last step, shows the game-over banner and fills the bar until the
					// server's gameOver arrives.
					if(mCurrentStep == mMaxStep){
						mGameOver.setVisible(true);
						mProgress.setPercentage(100);
						BaseLayer.engine.playEffect(mContext, gameDir + "music_ninjia_over.mp3");
					}
				}
			});
		}
		mCount++;
		// Because of the int cast, 99.9 does not count. A full bar while offline stops every
		// scheduled selector, update included, and ends the game with code 1.
		if((int)mProgress.getPercentage() == 100 && !NetworkUtils.isConnected(mContext)){
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					unscheduleAllSelectors();
					if (mGameListener != null) {
						ToastUtil.show("网络连接失败，游戏结束");
						mGameListener.onGameOver(1);
					}
				}
			});
		}
	}

	/**
	 * 返回事件
	 */
	public void backClick(Object sender) {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				GameUtil.onBackAction(mContext,mGameListener);
			}
		});
	}

	//再玩一次
	public void playAgain(Object sender)
	{
		// Disables the pending 5 s automatic exit before the listener restarts the game.
		mCurrentTime = -1;
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (mGameListener != null) {
					mGameListener.onGameRestart();
				}
			}
		});
	}
	
    /**
     * 泡泡同步
     */
    @Override
    public void syncFrame(final SyncFrameCmd cmd) {
		// All handling of a server frame is posted to the UI thread.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (cmd != null) {
					List<PaoPaoModel> paopaoList = cmd.scenePhizs;
					//大于当前步骤才可以添加泡泡
					if (cmd.step > mCurrentStep && paopaoList != null) {
						mCurrentScenePhizs = paopaoList;
					}
					//删除消失的泡泡信息

					List<PaoPaoModel> disPaopaoList = cmd.disPhizs;
					if (disPaopaoList != null) {
						for (int i = 0; i < disPaopaoList.size(); i++) {
							PaoPaoModel gameModel = disPaopaoList.get(i);
							// Ids that match no child, or a child that is not a bubble sprite, are
							// ignored.
							CCNode child = getChildByTag(gameModel.id);
							if (child instanceof PaoPaoSprite) {
								PaoPaoSprite pSprite = (PaoPaoSprite) child;
								pSprite.animOtherDrop(PaoPaoSprite.STATUS_OTHER);
							}
						}
					}
					//设置当前的同步步骤
					mCurrentStep = cmd.step;

					//显示当前分数
					List<PlayerStatus> pStatus = cmd.pStatus;
					if (pStatus != null) {
						for (int i = 0; i < pStatus.size(); i++) {
							PlayerStatus status = pStatus.get(i);
							// A matching player number updates the left label and any other
							// updates the right; a failure to set a label is swallowed.
							if(status.playerNo==SocketUtil.getInstance().mPlayNo)
							{
								try {
									mBitmapFontAtlas.setString(String.valueOf(status.score));
								}catch (Exception e){}

							}else{
								try {
									mRightAtlas.setString(String.valueOf(status.score));
								}catch (Exception e){}

							}
						}
					}
				}
			}
		});
	}

	@Override
	public void playerReady(final PlayerReadyCmd cmd) {
		// These fields are stored on the calling thread; only the UI work is posted.
		mMaxStep = cmd.maxStep;
		mDificulty = cmd.difficulty;
		//把难度保存下来
		SelectGame game = GameController.getInstance().getSelectGame();
		if(game != null)
		{
			game.difficult = mDificulty;
		}
		mStepInterval = cmd.stepInterval;
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (mGameListener != null) {
					mGameListener.onGameReady();
				}
				if (mCountDownAtlas != null) {
					mLogoSprite.setVisible(true);
					mCountDownAtlas.setVisible(true);
					if(mCountDownbg != null)
					{
						mCountDownbg.setVisible(true);
					}
					engine.playEffect(mContext,gameDir + "music_ninjia_countdown.mp3");
					// Runs for countdown×1000 ms with 1 s ticks. Because it is created inside the
					// UI runnable, its callbacks run on the main thread. onTick shows whole
					// seconds, truncated, so 4999 ms shows 4.
					timer = new CountDownTimer(cmd.countdown*1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							mCountDownAtlas.setString(String.valueOf((millisUntilFinished / 1000)));
						}
						@Override
						public void onFinish() {
							mCountDownAtlas.setVisible(false);
							// Shrinks the logo to 0.6 and moves it to the top-right corner.
							mLogoSprite.setScale(0.6f);
							mLogoSprite.setPosition(CGPoint.ccp(620,1230));
							mCountDownbg.setVisible(false);
							//播放游戏背景音乐
							if(1 == mDificulty)
							{
								engine.playSound(getContext(), gameDir + "music_ninjia_easy.mp3", true);
							}
							else if(2 == mDificulty)
							{
								engine.playSound(getContext(), gameDir + "music_ninjia_normal.mp3", true);
							}
							else if(3 == mDificulty)
							{
								engine.playSound(getContext(), gameDir + "music_ninjia_hard.mp3", true);
							}
							else if(11 ==mDificulty){
								engine.playSound(getContext(), gameDir + "music_ninjia_very_easy.mp3", true);
							}else {
								engine.playSound(getContext(), gameDir + "music_ninjia_very_easy.mp3", true);
							}
						}
					};
					timer.start();
		        }
			}
		});
	}

	@Override
	public void gameOver(final GameOverCmd cmd) {
		// Hides the banner shown after the last step before revealing the result.
		mGameOver.setVisible(false);
		if(cmd != null)
		{
			List<PlayerStatus> pStatus = cmd.pStatus;
			int succPlayer = cmd.succPlayer;
			// A succPlayer of -1 means a draw.
			if (succPlayer == -1) {
				mdrawSprite.setVisible(true);
			} else {
				// The win sprite goes on the winner's label side: left (180) if the local player
				// won, otherwise right (540).
				if(cmd.succPlayer == SocketUtil.getInstance().mPlayNo)
				{
					mWinSprite.setPosition(180,540);
					mFailSprite.setPosition(540,540);
				}
				else
				{
					mWinSprite.setPosition(540,540);
					mFailSprite.setPosition(180,540);
				}
				mWinSprite.setVisible(true);
		        mFailSprite.setVisible(true);
			}
	        //显示当前分数
			if (pStatus != null) {
				for (int i = 0; i < pStatus.size(); i++) {
					PlayerStatus status = pStatus.get(i);
					if(status.playerNo==SocketUtil.getInstance().mPlayNo)
					{
						mBitmapFontAtlas.setString(String.valueOf(status.score));
					}else{
						mRightAtlas.setString(String.valueOf(status.score));
					}
				}
			}
			// Only the inviter gets the play-again button.
			if(GameController.getInstance().isGameInviter())
			{
				mPlayAgain.setVisible(true);
			}
		}
		// Set even when cmd is null, which arms the 5 s automatic exit in update.
		mCurrentTime = System.currentTimeMillis();
	}

	@Override
	public void playerExit(final PlayerExitCmd cmd) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cmd != null) {
					// A toast appears only when the other player left; in both cases the game ends
					// with code 1.
					if(cmd.exitPlayerNo != SocketUtil.getInstance().mPlayNo)
					{
						ToastUtil.show("对方退出游戏");
					}
				}
				// Already on the UI thread, where runOnUiThread runs the task immediately.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						if (mGameListener != null) {
							mGameListener.onGameOver(1);

						}
					}
				});
			}
		});

	}

	@Override
	public void ErrorCmd(final ErrorCmd cmd) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mGameListener != null) {
					// The game ends with code 0 only when both the listener and the command exist;
					// otherwise nothing happens.
					if(cmd != null)
					{
						ToastUtil.show(cmd.msg);
						mGameListener.onGameOver(0);
					}
				}

			}
		});
	}

}
