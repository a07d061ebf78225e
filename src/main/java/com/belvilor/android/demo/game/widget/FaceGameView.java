/*
 * Hosts a cocos2d OpenGL surface inside an Android layout and decides which game layer it shows.
 * init attaches the shared CCDirector to a translucent surface drawn above other views and runs an
 * empty scene. start then runs a scene holding the layer chosen from the game selected in
 * GameController. The public mLayer field is overwritten by getSenceLayer, updateGameProgress and
 * destroyScene, the last two using the running scene's first child.
 */
package com.belvilor.android.demo.game.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.layer.MoleDoubleLoadingLayer;
import com.belvilor.android.demo.game.layer.MoleLoadingLayer;
import com.belvilor.android.demo.game.layer.PaoPaoDoubleLoadingLayer;
import com.belvilor.android.demo.game.layer.PaoPaoLoadingLayer;
import com.belvilor.android.demo.game.layer.PaoPaoSelectDifficultyLayer;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.sound.SoundEngineFile;

public class FaceGameView extends RelativeLayout {
	private CCDirector mDirector;
	private CCGLSurfaceView mSurfaceView;
	public BaseLayer mLayer;
	private BaseActivity mActivity;

	private OnGameStatusChangeListener mGameListener;
	/**
	 * Only this constructor stores a status listener; the other constructors leave mGameListener
	 * null, and every layer built later receives that null.
	 */
	public FaceGameView(Context context,OnGameStatusChangeListener listener) {
		super(context);
		mGameListener=listener;
		init(context);
	}

	public FaceGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FaceGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context){
		// The context must be a BaseActivity because layers are built with it; any other context
		// makes this cast throw.
		this.mActivity = (BaseActivity)context;
		mSurfaceView = new CCGLSurfaceView(context);
		// Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; with the
		// translucent format and top z-order, the game draws with transparency over the views
		// behind it.
		mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceView.setZOrderOnTop(true);
		mDirector = CCDirector.sharedDirector();
		mDirector.attachInView(mSurfaceView);
		// Layers are laid out in a 720x1280 design space set before initScreenSize, and frames are
		// scheduled every 1/30 second.
		mDirector.setScreenSize(720, 1280);
		mDirector.setAnimationInterval(1.0f / 30);
		mDirector.setDisplayFPS(false);
		mDirector.initScreenSize();
		addView(mSurfaceView);
		CCScene gameScene = CCScene.node();
		mDirector.runWithScene(gameScene);
	}
	
	public void start(){
		CCScene gameScene = CCScene.node();
		BaseLayer layer = getSenceLayer();
		// When getSenceLayer yields null, the scene runs with no layer.
		if(layer!=null){
			gameScene.addChild(layer);
		}
		mDirector.runWithScene(gameScene);
	}
	
	public void SelectDifficultLayer(){
		CCScene gameScene = CCScene.node();
		// The difficulty picker always opens with mode 2 here, whatever mode the current selection
		// has.
		gameScene.addChild(new PaoPaoSelectDifficultyLayer(mActivity,mGameListener,2));
		mDirector.replaceScene(gameScene);
	}

	public void gameOver() {
		try {
			SoundEngine.sharedEngine().pauseSound();
			SoundEngineFile.sharedEngine().pauseSound();
			CCSpriteFrameCache.purgeSharedSpriteFrameCache();
			mDirector.popScene();
			destroyScene();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * gid 1 builds a PaoPao layer and gid 2 a Mole layer, with selectMode 1 choosing the plain
	 * variant and 2 the Double one. With no selection, or no matching case, the previous mLayer is
	 * returned unchanged, which is null before any layer has been built.
	 */
	private BaseLayer getSenceLayer(){
		SelectGame m_selectGame=GameController.getInstance().getSelectGame();
		if(m_selectGame!=null){
			 if(m_selectGame.gid==1){
				  // This is the default for gid 1 and is kept when selectMode is neither 1 nor 2.
				  mLayer=new PaoPaoSelectDifficultyLayer(mActivity,mGameListener,m_selectGame.selectMode);
				  if(m_selectGame.selectMode==1){
					  if(m_selectGame.difficult==100){
						  mLayer=new PaoPaoLoadingLayer(mActivity,mGameListener);
					  }	else{
						  mLayer=new PaoPaoSelectDifficultyLayer(mActivity,mGameListener,m_selectGame.selectMode);	
						 }
				  } else if(m_selectGame.selectMode==2){
					  // Example: selectMode 2 with difficult 5 on the inviting side gives the
					  // difficulty layer. With difficult 99, or when this side did not invite, the
					  // double loading layer is used directly.
					  if(m_selectGame.difficult==99){
						  mLayer=new PaoPaoDoubleLoadingLayer(mActivity,mGameListener);
					  } else if(!GameController.getInstance().isGameInviter()){
						  mLayer=new PaoPaoDoubleLoadingLayer(mActivity,mGameListener);
					  }else{
						  mLayer=new PaoPaoSelectDifficultyLayer(mActivity,mGameListener,m_selectGame.selectMode);	  
					  }
				  }
			  } else if(m_selectGame.gid==2){
				  if(m_selectGame.selectMode==1){
					  mLayer=new MoleLoadingLayer(mActivity,mGameListener);
				  } else if(m_selectGame.selectMode==2){
					  mLayer=new MoleDoubleLoadingLayer(mActivity,mGameListener);
				  }
			  }
		}
		return mLayer;
	}
	
	// 显示默认界面
	public void showDefaultScene() {
		CCScene scene = CCScene.node();
		CCDirector.sharedDirector().replaceScene(scene);
	}


	// 更新进度
	public void updateGameProgress(float wwwProgress, int ylHealth) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null) {
			List<CCNode> layList = scene.getChildren();
			if (layList != null) {
				// The game layer is taken to be the scene's first child, as start adds it.
				// Progress is passed on only when that child is one of the four loading layer
				// types.
				mLayer = (BaseLayer) layList.get(0);
			}
			if (mLayer != null) {
				if (mLayer instanceof PaoPaoDoubleLoadingLayer) {
					((PaoPaoDoubleLoadingLayer) mLayer).updateProgress(wwwProgress, ylHealth);
				}	else if (mLayer instanceof PaoPaoLoadingLayer) {
					((PaoPaoLoadingLayer) mLayer).updateProgress(wwwProgress, ylHealth);
				}
				else if (mLayer instanceof MoleLoadingLayer) {
					((MoleLoadingLayer) mLayer).updateProgress(wwwProgress, ylHealth);
				}	else if (mLayer instanceof MoleDoubleLoadingLayer) {
					((MoleDoubleLoadingLayer) mLayer).updateProgress(wwwProgress, ylHealth);
				}
			}
		}
	}
	public void destroyScene(){
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene == null) {
			return;
		}
		List<CCNode> layList = scene.getChildren();
		if (layList == null || layList.isEmpty()) {
			return;
		}
		mLayer = (BaseLayer) layList.get(0);
		// Only the single PaoPao loading layer gets onDestroy; other layer types are left as they
		// are.
		if (mLayer != null && mLayer instanceof PaoPaoLoadingLayer){
				((PaoPaoLoadingLayer) mLayer).onDestroy();
		}
	}
}
