/*
 * Common base for game layers. It holds the activity, the status listener, the current step and
 * the list of live PaoPaoSprite objects that subclasses fill. Leaving the layer pauses the shared
 * sound engine's sound.
 */
package com.belvilor.android.demo.game.base;

import android.content.Context;

import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.sound.SoundEngineFile;
import org.cocos2d.types.CGSize;

/**
 * 游戏层的基类
 */
public abstract class BaseLayer extends CCLayer {

	public BaseActivity mContext;
	public OnGameStatusChangeListener mGameListener;// 游戏回调接口
	/**
	 * Static, so every layer shares one engine. BasePaoPaoLayer reassigns it when it loads music.
	 */
	public static SoundEngineFile engine = SoundEngineFile.sharedEngine();
	/** 当前泡泡游戏进行到哪里，即哪个泡泡将要出现 */
	public int mCurrentStep;
	public ArrayList<PaoPaoSprite> mLivePaoPaoList = new ArrayList<PaoPaoSprite>();

	/**
	 * Read from the director when the layer is constructed.
	 */
	protected CGSize cgSize = CCDirector.sharedDirector().winSize();

	public BaseLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
		this.mContext = context;
		this.mGameListener = gameListener;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void onExit() {
		super.onExit();
		SoundEngine.sharedEngine().pauseSound();
	}

	/**
	 * Does nothing here. Subclasses override it to switch scenes by id.
	 */
	protected void changeScene(int nextID) {

	}
}
