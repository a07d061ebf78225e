/*
 * Runs the bubble game screen of one difficulty, which is built from a list of steps loaded from
 * the game config. onEnter builds the sprites, then shows a five-second countdown on the UI
 * thread, and when it ends schedules addSprite at the step's spawn interval. addSprite takes the
 * step's shuffled queue of models (mSingleModelList, filled by initStepList) and spawns them one
 * by one. When the queue is spent and no live sprite is left, it moves to the next step. update
 * runs each frame: it refreshes the score, plays the bomb effect, and after the last step ends the
 * game and reports the score.
 */
package com.belvilor.android.demo.game.layer;

import android.os.CountDownTimer;
import android.os.Handler;

import com.belvilor.android.demo.game.Task.ReportScoreTask;
import com.belvilor.android.demo.game.base.BasePaoPaoLayer;
import com.belvilor.android.demo.game.content.GameConfigContent;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.model.PaoPaoSimpleModel;
import com.belvilor.android.demo.game.model.PaoPaoStepModel;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.AnimationUtil;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

import unnamed.ToastUtil;

/**
 * 核心游戏界面
 */
public class PaoPaoLayer extends BasePaoPaoLayer {
	private CCSpriteFrameCache mSpriteCache;
	private CCLabel mBitmapFontAtlas;

	private GameConfigContent mGameConfig;
	private PaoPaoStepModel mCurrentStep;// 当前步骤
	/**
	 * Counts finished steps; update ends the game once it reaches the step list size.
	 */
	private int mStep;// 当前讯哪步

	private int mDificulty;

	/**
	 * Horizontal start positions as fractions of the width, chosen by index in getCurrentX.
	 */
	private float[] arrX = { 0.125f, 0.375f, 0.625f, 0.875f };

	/**
	 * Sum of the scores of every sprite actually spawned, reported as the total reachable score
	 * when the game ends.
	 */
	private int mTotalScore;

	private CCSprite mGameOver;
	private List<PaoPaoStepModel>mStepList;
	private CCBitmapFontAtlas mCountDownAtlas;
	private CountDownTimer timer;
	private CCProgressTimer mProgress;
	private CCSprite mLogoSprite;
	/**
	 * Seconds between addSprite calls, rounded to two decimals from the step's ppInterval.
	 */
	private float mAddInterVal;// 间隔时间
	/**
	 * Index of the next model in mSingleModelList to spawn; reset to 0 when a step changes.
	 */
	private int mSingleCount = 0;
	private CCSprite mCountDownbg;
	/**
	 * Set once the game-over sequence starts, so update runs it only once.
	 */
	private boolean isEnd;

	public PaoPaoLayer(BaseActivity context,OnGameStatusChangeListener listener) {
		super(context,listener);
	}

	public PaoPaoLayer(BaseActivity context,OnGameStatusChangeListener listener,
			int  dificulty) {
		super(context,listener);
		this.mDificulty = dificulty;
		mGameConfig = GameUtil.getPaopaoGameModelConfig(dificulty);
		// On a missing config or empty step list the listener gets onGameOver(0) and mStepList and
		// mCurrentStep stay null.
		if (mGameConfig == null|| ToastUtil.isEmpty(mGameConfig.steps)) {
			ToastUtil.showToast("获取资源失败");
			if (mGameListener != null) {
				mGameListener.onGameOver(0);
			}
			return;
		}
		mStepList = mGameConfig.steps;
		mCurrentStep= mStepList.get(0);
		initStepList();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		initSprite();
		GameController.getInstance().resetScore();
		mCountDownAtlas.setVisible(true);
		mLogoSprite.setVisible(true);
		// The CountDownTimer is built inside runOnUiThread, so its callbacks run on the main
		// looper, where they can touch the listener and the engine.
		mContext.runOnUiThread(()->{
		if(mGameListener!=null){
			mGameListener.onGameReady();
		}

		engine.playEffect(mContext,gameDir+"music_ninjia_countdown.mp3");

		timer = new CountDownTimer(5000,1000 ) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows the whole seconds left, so the label counts down from the initial "5" set
				// in initSprite.
				mCountDownAtlas.setString(String.valueOf(millisUntilFinished/1000 ));
			}
			@Override
			public void onFinish() {
				// Background music is picked by difficulty; a value other than 1, 2, 3 or 11 plays
				// none.
				if (mDificulty == 1) {
					engine .playSound(getContext(),gameDir + "music_ninjia_easy.mp3",true);
				} else if (mDificulty == 2) {
					engine .playSound(getContext(),gameDir + "music_ninjia_normal.mp3",true);
				} else if (mDificulty == 3) {
					engine .playSound(getContext(),gameDir + "music_ninjia_hard.mp3",true);
				} else if (mDificulty == 11) {
					engine .playSound(getContext(),gameDir + "music_ninjia_very_easy.mp3",true);
				}
				mLogoSprite.setScale(0.6f);
				mLogoSprite.setPosition(CGPoint.ccp(620.f, 1230));
				mCountDownbg .setVisible(false);
				mCountDownAtlas.setVisible(false);
				// Converts milliseconds to seconds rounded half-up to two places, e.g. ppInterval
				// 1234 gives 1.234, stored as 1.23.
				mAddInterVal = (float) new BigDecimal(mCurrentStep.ppInterval/1000.0f).setScale(2,BigDecimal.ROUND_HALF_UP ).doubleValue();
				schedule("addSprite",mAddInterVal);
			}
		};
		timer.start();
		});
	}

	public void addSprite(float dt){
		// The step number of the step being played; below it selects the next entry of mStepList.
		int step = mCurrentStep.step;
		if(mStepList!=null&&mStepList.size()>0){
			// Adds progress smoothly within a step. Example: 5 steps, 10 models, interval 0.5 s
			// give addTime 4+5 = 9 s and add 20/9 ≈ 2.22 per second, so each call adds about
			// 1.11%. The 4 matches the rise time given to each sprite.
			float addTime = 4+(mSingleModelList.size()*mAddInterVal) ;
			float add = (100.0f / mStepList.size())/addTime ;
			mProgress.setPercentage(mProgress.getPercentage()+ add*mAddInterVal);
		}
		// A step ends only when all its models have spawned and every live sprite is gone. Until
		// then, calls after the last spawn do nothing but advance the bar.
		if(mSingleCount>=mSingleModelList.size()){
			if(mLivePaoPaoList.size()==0){
				float toolbarWidth = 100.0f / (float)mStepList.size() ;
				// Snaps the bar to the exact share of completed steps, correcting drift from the
				// estimates above.
				mProgress.setPercentage( toolbarWidth*step);
				mSingleCount = 0;
				mSingleModelList.clear();
				// Past the end of the list the last step is reused, so spawning keeps going until
				// update sees mStep reach the size.
				if(step<mStepList.size()){
					mCurrentStep = mStepList.get(step);
					
				}else{
					mCurrentStep = mStepList.get(mStepList.size()-1);
				}
				initStepList();
				mStep++;
			}
		}else{
			if(mSingleCount<mSingleModelList.size()){
				PaoPaoSimpleModel mCurrentModel = mSingleModelList.get(mSingleCount);
				CreateSingleSprite(mCurrentModel);
			}
		}
	}
	
	/**
	 * Spawn queue for the current step; cleared in addSprite before initStepList refills it.
	 */
	private ArrayList<PaoPaoSimpleModel> mSingleModelList = new ArrayList<PaoPaoSimpleModel>();
	
	/**
	 * Appends comb1 singles (100 points), comb2 doubles (200) and comb3 triples (500), then turns
	 * bomb entries into specials worth 0 and shuffles. It does not clear the list, so callers
	 * clear it first. nextInt needs every source list, and the list while bombs are drawn, to hold
	 * at least one entry.
	 */
	private void initStepList(){
		int comb1 = mCurrentStep.comb1;
		int comb2 = mCurrentStep.comb2;
		int comb3 = mCurrentStep.comb3;
		int bomb = mCurrentStep.bomb;
		for(int i=0;i<comb1;i++){
			ArrayList<PaoPaoSimpleModel> tSingle = GameUtil.getSingleList();
			Random rand = new Random(  );
			int index = rand.nextInt(tSingle.size());
			PaoPaoSimpleModel mModel  = tSingle.get(index);
			// Score and isSpecial are set on the object taken from GameUtil's list, so they are
			// overwritten whenever the same entry is drawn again.
			mModel.score =100;
			mModel.isSpecial = false;
			mSingleModelList.add(mModel);
		}
		for(int i=0;i<comb2;i++){
			ArrayList<PaoPaoSimpleModel>  tDouble= GameUtil.getDoubleList();
			Random rand = new Random(  );
			int index = rand.nextInt(tDouble.size());
			PaoPaoSimpleModel mModel  = tDouble.get(index);
			mModel.score =200;
			mModel.isSpecial = false;
			mSingleModelList.add(mModel);
		}
		for(int i=0;i<comb3;i++){
			ArrayList<PaoPaoSimpleModel> tTriple = GameUtil.getTripleList();
			Random rand = new Random(  );
			int index = rand.nextInt(tTriple.size());
			PaoPaoSimpleModel mModel  = tTriple.get(index);
			mModel.score =500;
			mModel.isSpecial = false;
			mSingleModelList.add(mModel);
		}
		List<PaoPaoSimpleModel>  temoBombList = new ArrayList<PaoPaoSimpleModel>();
		for(int i=0;i<bomb;i++){
			Random rand = new Random(  );
			// Each bomb draw removes an entry from the list and moves it to the end, so one entry
			// cannot be picked as a bomb twice.
			int index = rand.nextInt(mSingleModelList.size());
			
			PaoPaoSimpleModel model = mSingleModelList.get(index);
			model.score = 0;
			model.isSpecial = true;
			mSingleModelList.remove(index);
			temoBombList.add(model);
		}
		
		mSingleModelList.addAll(temoBombList);
		// Shuffling mixes the bombs back in among the regular models.
		Collections.shuffle(mSingleModelList);
		
	}
	private void CreateSingleSprite(PaoPaoSimpleModel model){
		if(model==null){
			return ;
		}
		PaoPaoModel mSingleSpriteModel = new PaoPaoModel();
		mSingleSpriteModel.riseDuration = 4f ; // 时间
		Random rand = new Random(); //生成随机数, 这是半闭区间
		mSingleSpriteModel.faceActionType  = rand.nextInt(9)+1 ;
		getCurrentX();
		// After getCurrentX the last element is the index just chosen.
		mSingleSpriteModel.startX =  arrX[startXList.get(startXList.size()-1)] ;
		mSingleSpriteModel.picHeight = 150  ;
		mSingleSpriteModel.picWidth = 150;
		mSingleSpriteModel.explodeName ="renzhedaoguang1_";
		mSingleSpriteModel.explodeCount = 12;
		mSingleSpriteModel.dropName = "diaoluo_01.png";
		mSingleSpriteModel.actionName = model.actionName;
		mSingleSpriteModel.score = model.score ;
		mSingleSpriteModel.faceActionType =model.actionType;
		mSingleSpriteModel.actionCount = model.actionCount;
		mSingleSpriteModel.isSpecial =model.isSpecial;
		
		CCSpriteFrame mFrameTemp ;
		// Special models use the "-teshu" frame set and drop image.
		if(mSingleSpriteModel.isSpecial){
			mFrameTemp = mSpriteCache.getSpriteFrame(mSingleSpriteModel.actionName+"-teshu_01.png");
			mSingleSpriteModel.actionName = model.actionName+"-teshu";
			mSingleSpriteModel.dropName = "diaoluo-teshu_01.png";
		}else{
			mFrameTemp = mSpriteCache.getSpriteFrame(mSingleSpriteModel.actionName+"_01.png");
		}
		// The index moves on even when no frame is found, so a missing frame skips the model and
		// does not stall the queue.
		mSingleCount++;
		if(mFrameTemp!=null){
			PaoPaoSprite   mSprite = new PaoPaoSprite(mSingleSpriteModel,this,mFrameTemp,mSpriteCache);
			addChild(mSprite,1);
			// The score is counted only for sprites that were created.
			mTotalScore+=model.score;
			mLivePaoPaoList.add(mSprite);
		}
	}
	
	@Override
	public void onExit(){
		super.onExit();
		// Stops the countdown so onFinish cannot schedule spawning after the layer has left.
		if(timer!=null){
			timer.cancel();
			timer = null ;
		}
	}
	
	/**
	 * The last two chosen column indexes, oldest first.
	 */
	private ArrayList<Integer> startXList = new ArrayList<Integer>();
	/**
	 * Picks a random column index out of 4 that is not among the last two picks, retrying until it
	 * finds one. With two excluded, two choices remain. Adding a third entry drops the oldest, so
	 * at most two are kept.
	 */
	private void getCurrentX(){
		Random rand = new Random(); //生成随机数, 这是半闭区间
		int index =  rand.nextInt(4);
		if(!startXList.contains(index)){
			startXList.add(index);
			if(startXList.size()== 3 ){
				startXList.remove(0); 
			}
		}else{
			getCurrentX();
		}

	}
	
	private void initSprite() {
		mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSprite mLeftBg = CCSprite.sprite(mSpriteCache
				.getSpriteFrame("ninja_one_down.png"));
		// The default frames are difficulty 1's; difficulties 2 and 3 swap in their own variants.
		if (mDificulty == 1) {
			mLeftBg = CCSprite.sprite(mSpriteCache
					.getSpriteFrame("ninja_one_down.png"));
		}else if(mDificulty == 2){
			mLeftBg = CCSprite.sprite(mSpriteCache
					.getSpriteFrame("ninja_one_down_pt.png"));
		}else if (mDificulty == 3){
			mLeftBg = CCSprite.sprite(mSpriteCache
					.getSpriteFrame("ninja_one_down_dy.png"));
		}
		
		float scale = GameUtil.getBackScale(mLeftBg);
		mLeftBg.setScale(scale );
		// Scaled, then anchored so its bottom edge sits at y = 0.
		mLeftBg.setPosition(CGPoint.ccp(360, mLeftBg.getContentSize().height*scale / 2));
		addChild(mLeftBg);

		CCSprite mRightBg = CCSprite.sprite(mSpriteCache
				.getSpriteFrame("ninja_one_up.png"));
		if (mDificulty == 1) {
			mRightBg = CCSprite.sprite(mSpriteCache
					.getSpriteFrame("ninja_one_up.png"));
		}else if(mDificulty == 2){
			mRightBg = CCSprite.sprite(mSpriteCache
					.getSpriteFrame("ninja_one_up_pt.png"));
		}else if (mDificulty == 3){
			mRightBg = CCSprite.sprite(mSpriteCache
					.getSpriteFrame("ninja_one_up_dy.png"));
		}
		mRightBg.setPosition(360, 1280 - mRightBg.getContentSize().height / 2);
		addChild(mRightBg);

		// 返回
		CCMenuItemImage mBackBtn = CCMenuItemImage.itemWithSprite(CCSprite
				.sprite(mSpriteCache.getSpriteFrame("ninja_return.png")),
				CCSprite.sprite(mSpriteCache
						.getSpriteFrame("ninja_return.png")), null, this,
				"backClick");

		mBackBtn.setPosition(30, 610);
		CCMenu mBackMenu = CCMenu.menu(mBackBtn);
		mBackMenu.setPosition(30, 610);
		addChild(mBackMenu,1);
		
		
		CCSprite mProgressBg = CCSprite.sprite("paopao/iv_loadind_background.png");
		mProgressBg.setPosition(360, 30);
		addChild(mProgressBg);
		
		 mProgress = CCProgressTimer.progress("paopao/iv_loadind_heart.png");
		 mProgress.setType(2);
		 mProgress.setPosition(360, 30);
		 addChild(mProgress,1);
		 // Turns on the per-frame update(float) below.
		 scheduleUpdate();
		
		
		CCSprite mScoreBg = CCSprite.sprite(mSpriteCache
				.getSpriteFrame("ninja_score_left.png"));
		mScoreBg.setPosition(120, 170);
		addChild(mScoreBg);
		
		mBitmapFontAtlas = CCLabel.makeLabel("0", "score.ttf", 40);
		mBitmapFontAtlas.setPosition(180, 170);
		addChild(mBitmapFontAtlas,1);
		
		//倒计时背景
		mCountDownbg = CCSprite.sprite(mSpriteCache.getSpriteFrame("ninja_countdown.png"));
		mCountDownbg.setPosition(360, 640);
		addChild(mCountDownbg,1);
		//logo
		mLogoSprite = CCSprite.sprite("paopao/facegod_watermark-hd.png");
		mLogoSprite.setPosition(360, 510);
		mLogoSprite.setVisible(false);
		addChild(mLogoSprite,1);
		//倒计时
		mCountDownAtlas = CCBitmapFontAtlas.bitmapFontAtlas("5", "ziti.fnt");
		mCountDownAtlas.setVisible(false);
		mCountDownAtlas.setPosition(360, 640);
		addChild(mCountDownAtlas,2);
		
		//游戏结束
		mGameOver = CCSprite.sprite(mSpriteCache.getSpriteFrame("gameover.png"));
		mGameOver.setPosition(360, 640);
		mGameOver.setVisible(false);
		addChild(mGameOver);
	}

	public void setProgress() {
		float addTime = 4+(mSingleModelList.size()*mAddInterVal) ;
		float temp = (100.0f / mStepList.size())/(addTime*mAddInterVal) ;
	}
	
	public void backClick(Object sender) {
		mContext.runOnUiThread(()->{
			GameUtil.onBackAction(mContext,mGameListener);
		});

	}

	/**
	 * While the bomb flag is set and less than 2 s have passed since GameController's recorded
	 * time, every unexploded live sprite runs the mosaic animation tagged 1000. The method then
	 * returns early, so the end check waits. After that the flag is cleared and sprites get their
	 * first frame and state back.
	 */
	public void update(float dt) {
		mBitmapFontAtlas.setString(String.valueOf(GameController.getInstance()
				.getScore()));
		if(GameController.getInstance().getBomb()){
			if((System.currentTimeMillis()-GameController.getInstance().getCurrentTime()) <2000){
				for (PaoPaoSprite mPaoPaoSprite : mLivePaoPaoList) {
					if(!mPaoPaoSprite.getIsExplosion()){
						CCAction seq2 = AnimationUtil.getRepeatAnimationWithCache(mSpriteCache, 1,"renzhemasaike_01.png");
						seq2.setTag(1000);
						mPaoPaoSprite.runAction(seq2);
					}
				}
				return;
			}else{
				GameController.getInstance().setExplosion(false);
				for (PaoPaoSprite mPaoPaoSprite : mLivePaoPaoList) {
					mPaoPaoSprite.setDisplayFrame(mSpriteCache.getSpriteFrame(mPaoPaoSprite.getGameModel().actionName+"_01.png"));
					mPaoPaoSprite.resetState();
				}
				GameController.getInstance().changeGameAR(null);
			}
		}
		
		// The game ends when all steps are counted, no sprite is alive and the end has not started
		// yet.
		if(mStep>=mStepList.size()&& mLivePaoPaoList.size()==0&&!isEnd){
			unschedule("addSprite");
			isEnd = true ;
			mContext.runOnUiThread(()->{
				engine.playEffect(mContext,gameDir+"music_ninjia_over.mp3");
				
				mGameOver.setVisible(true);
				// The Handler is created on the UI thread, so the cleanup runs there 2 s later,
				// leaving the game-over image on screen first.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mLivePaoPaoList.clear();
                        removeAllChildren(true);
                        if(mGameListener!=null){
                        	mGameListener.onGameOver(1);
                        }
                        (new ReportScoreTask(mContext, GameController.getInstance().getSelectGame(), mDificulty, GameController.getInstance().getScore(), mTotalScore)).start();
					}
				}, 2000);
			});

		}
	}

}
