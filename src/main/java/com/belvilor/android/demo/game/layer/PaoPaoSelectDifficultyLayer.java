/*
 * Shows the bubble game's difficulty menu once a preference flag says setup is done, and turns a
 * button press into a level number that picks the next scene. onEnter either builds the sprites
 * through initSprite or jumps straight to changeScene(11). The four difficulty callbacks pass 11,
 * 1, 2 or 3 to changeScene. changeScene reads the mode fixed at construction: mode 1 starts a
 * config fetch and then a single-player loading layer, and mode 2 a double loading layer. Both
 * first store the level on the shared GameController selection. The handbook button hides a
 * one-time tip and opens a web page, and the back button defers to GameUtil.onBackAction.
 */
package com.belvilor.android.demo.game.layer;

import com.belvilor.android.demo.game.Task.GetSingleTask;
import com.belvilor.android.demo.game.base.BasePaoPaoLayer;
import com.belvilor.android.demo.game.content.GameConfigContent;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.framework.store.model.Message;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

import unnamed.PrefsUtil;
import unnamed.UrlConfig;

public class PaoPaoSelectDifficultyLayer extends BasePaoPaoLayer {

	private CCSprite mHandBookTip;
	private CCSpriteFrameCache mSpriteCache;
	/**
	 * Set once in the constructor; changeScene acts only on 1 (single) or 2 (double), so any other
	 * value makes every scene change do nothing.
	 */
	private final int mGameMode;//游戏模式

	public PaoPaoSelectDifficultyLayer(BaseActivity context, OnGameStatusChangeListener gameListener, int gameMode) {
		super(context, gameListener);
		this.mGameMode = gameMode;
	}

	@Override
	public void onEnter() {
		//选择游戏难度前需要的准备
		if(PrefsUtil.getBoolean("isMatchPaoPaoGame",false) || PrefsUtil.getBoolean("isSimplePaoPaoGame",false)){
			initSprite();
		}else{
			//未完成准备工作
			changeScene(11);
		}
		super.onEnter();
	}

	public void initSprite() {

		CCSprite background = CCSprite.sprite("paopao/iv_loading_bg.png");
		background.setScale(1.8f);
		background.setPosition(360, 0);
		this.addChild(background);

		mSpriteCache = CCSpriteFrameCache.sharedSpriteFrameCache();

		//背景
		CCSprite choice = CCSprite.sprite("paopao/ninja_choice.png");
		choice.setPosition(360, 200);
		this.addChild(choice,1);

		// 返回键
		CCMenuItemImage backItem = CCMenuItemImage.itemWithSprite(
				CCSprite.sprite("paopao/ninja_return.png"),
				CCSprite.sprite("paopao/ninja_return.png"),
				null, this, "backClick");
		backItem.setPosition(30, 610);
		CCMenu m_menu0 = CCMenu.menu(backItem);
		m_menu0.setPosition(30, 610);
		// z-order 1 keeps each menu and sprite above the background, which is added without a
		// z-order.
		this.addChild(m_menu0, 1, 100);

		// 游戏标题名称
		CCSprite title_name = CCSprite.sprite("paopao/iv_title_name.png");
		title_name.setPosition(360, 300);
		this.addChild(title_name, 1);

		// “图鉴键”
		CCMenuItemImage handbookItem = CCMenuItemImage
				.itemWithSprite(
						CCSprite.sprite("paopao/ninja_handbook-hd.png"),
						CCSprite.sprite("paopao/ninja_handbook-hd.png"), null,
						this, "showTip");
		handbookItem.setPosition(310, 200);
		CCMenu m_menu1 = CCMenu.menu(handbookItem);
		m_menu1.setPosition(310, 200);
		this.addChild(m_menu1, 1, 100);
		
		// “图鉴键”提示
		mHandBookTip = CCSprite.sprite("paopao/guide_handbook-hd.png");
		mHandBookTip.setVisible(false);
		mHandBookTip.setPosition(420, 500);
		this.addChild(mHandBookTip, 1);
		
		// 记录“图鉴键”提示显示
		if (PrefsUtil.getBoolean("isFirstHandBook", false)) {
			mHandBookTip.setVisible(false);
		} else {
			PrefsUtil.putBoolean("isFirstHandBook", true);
			mHandBookTip.setVisible(true);
		}

		//入门
		CCMenuItemImage ruMen = CCMenuItemImage.itemWithSprite(
				CCSprite.sprite("paopao/button_degree_0_nor.png"),
				CCSprite.sprite("paopao/button_degree_0_sel.png"), null, this,
				"menuCallback1");
		ruMen.setPosition(90, 50);
		//简单
		CCMenuItemImage easy = CCMenuItemImage.itemWithSprite(
				CCSprite.sprite("paopao/button_degree_1_nor.png"),
				CCSprite.sprite("paopao/button_degree_1_sel.png"), null, this,
				"menuCallback2");
		easy.setPosition(270, 50);
		//中等
		CCMenuItemImage normal = CCMenuItemImage.itemWithSprite(
				CCSprite.sprite("paopao/button_degree_2_nor.png"),
				CCSprite.sprite("paopao/button_degree_2_sel.png"), null, this,
				"menuCallback3");
		normal.setPosition(450, 50);
		//困难
		CCMenuItemImage hard = CCMenuItemImage.itemWithSprite(
				CCSprite.sprite("paopao/button_degree_3_nor.png"),
				CCSprite.sprite("paopao/button_degree_3_sel.png"), null, this,
				"menuCallback4");
		hard.setPosition(630, 50);
		//menu
		CCMenu m_menu = CCMenu.menu(ruMen,easy,normal,hard);
		// Item positions are relative to this menu, so the four buttons sit at x 90, 270, 450 and
		// 630, 180 apart, with their y of 50 offset by the menu's own 50.
		m_menu.setPosition(0, 50);
		this.addChild(m_menu, 1);
	}

	/**
	 * Hides the first-visit tip, which stays hidden for the rest of this layer, and opens a web
	 * page at the configured handbook URL with a fixed title.
	 */
	public void showTip(Object data) {

		mHandBookTip.setVisible(false);

		Message msg = new Message();
		msg.url = UrlConfig.instance.faceHtmlUrl;
		msg.title = "忍者表情图鉴";
		CommonWebviewActivity.start(mContext,msg);
	}

	/**
	 * Buttons map to levels in this order: first 11, then 1, 2 and 3; 11 is also the level onEnter
	 * uses when it skips the menu.
	 */
	public void menuCallback1(Object data) {
		changeScene(11);
	}
	public void menuCallback2(Object data) {
		changeScene(1);
	}
	public void menuCallback3(Object data) {
		changeScene(2);
	}
	public void menuCallback4(Object data) {
		changeScene(3);
	}

	@Override
	public void changeScene(final int level) {
		// The scene change is posted through the activity's runOnUiThread instead of running
		// inline in the menu callback.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mGameMode == 1) {
					//单人模式
					//配置
					new GetSingleTask(level).start(0, GameConfigContent.class);
					CCScene scene = CCScene.node();
					GameController.getInstance().getSelectGame().difficult = level;
					scene.addChild(new PaoPaoLoadingLayer(mContext,mGameListener));
					CCDirector.sharedDirector().replaceScene(scene);
				} else if (mGameMode == 2) {
					//双人模式
					CCScene scene = CCScene.node();
					// Double mode skips the config task but still sets the level before building
					// its loading layer.
					GameController.getInstance().getSelectGame().difficult = level;
					scene.addChild(new PaoPaoDoubleLoadingLayer(mContext,mGameListener));
					CCDirector.sharedDirector().replaceScene(scene);
				}
			}
		});
	}

	/**
	 * Back also goes through runOnUiThread and hands the activity and game listener to
	 * GameUtil.onBackAction.
	 */
	public void backClick(Object obj) {
		mContext.runOnUiThread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				GameUtil.onBackAction(mContext,mGameListener);
			}
		});
	}
}
