/*
 * Hosts a face-driven game inside a given layout. The constructor adds a FaceGameView to the
 * layout and registers with the GameController singleton for AR changes; lifecycle callbacks then
 * show, pause and hide it. A start runs onGameStart and then a resource check, whose results come
 * back as numbered messages to MyHandler; that handler drives the loading progress and ends the
 * game on failure. Status events are forwarded to one optional OnGameStatusChangeListener, and
 * ready and over events go to StatsReporter under a shared sequence value. The isGameOver flag,
 * set in onGameOver and cleared before loading, gates every handler message.
 */
package com.belvilor.android.demo.game.tool;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.base.BaseLoadingLayer;
import com.belvilor.android.demo.game.layer.PaoPaoDoubleLoadingLayer;
import com.belvilor.android.demo.game.layer.PaoPaoLoadingLayer;
import com.belvilor.android.demo.game.widget.FaceGameView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.yixia.camera.MediaRecorderNative;

import org.cocos2d.nodes.CCDirector;

import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class GameView implements OnARChangeListener, OnGameStatusChangeListener, OnGameViewLifeListener {
	public static final int SHOW_INVITE_WAIT_VIEW = 1001;
	public static final int CONNECT_SOCKET_TIMEOUT = 1002;
	public static final int SEND_AGREE_MESSAGE = 10032;
	public boolean isGameOver;
	protected BaseActivity mActivity;
	protected ViewGroup mGameLayout;
	protected MediaRecorderNative mMediaRecorder;
	protected FaceGameView mFaceGameView;
	protected SelectGame mSelectGame;
	protected OnGameStatusChangeListener mGameStatusListener;
	private CCDirector mCCDirector;
	/**
	 * AR path the recorder had before the game replaced it. onGameOver restores it and then clears
	 * it.
	 */
	private String mPreArPath;
	protected String mRefer;
	/**
	 * Time in ms of the last onGameReady. It tags both stats reports and is the starting point of
	 * the sd duration.
	 */
	public long mSeq;
	
	public Handler mHandler;


	public GameView(BaseActivity context, ViewGroup gameLayout, MediaRecorderNative mediaRecoder, String refer) {
		mActivity = context;
		mGameLayout = gameLayout;
		mMediaRecorder = mediaRecoder;
		mRefer = refer;
		mCCDirector = CCDirector.sharedDirector();
		mFaceGameView = new FaceGameView(mActivity, this);
		mGameLayout.addView(mFaceGameView);
		// A Handler built with no Looper argument binds to the Looper of the constructing thread,
		// so every message below runs on that thread.
		mHandler = new MyHandler();
		registerListener();
	}
	
	private void registerListener() {
		GameController.getInstance().setOnARChangeListener(this);
	}

	public SelectGame getPlayGame() {
		return mSelectGame;
	}

	public void setGameStatusListener(OnGameStatusChangeListener listener) {
		mGameStatusListener = listener;
	}

	@Override
	public void onCreate() {
	}

	public boolean isShown() {
		return mGameLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onGameStart(SelectGame game) {
		// A null game leaves everything unchanged, including the visibility and the listener.
		if (game != null) {
			registerListener();
			mSelectGame = game;
			GameController.getInstance().setSelectGame(mSelectGame);
			// Only mode 1 turns call execution off in the controller; other modes leave that
			// setting as it was.
			if(game.selectMode ==1 ){
				GameController.getInstance().setCallExcute(false);
			}
			if (mGameLayout != null) {
				mGameLayout.setVisibility(View.VISIBLE);
			}
			if (mMediaRecorder != null && mMediaRecorder.mCameraDisplay != null) {
				mMediaRecorder.mCameraDisplay.setHumanActionListener(GameController.getInstance());
			}
			mFaceGameView.start();
			if (mGameStatusListener != null) {
				mGameStatusListener.onGameStart(game);
			}
			if (mCCDirector != null) {
				mCCDirector.onResume();
			}
		}
	}

	@Override
	public void onGameReady() {
		if (mGameStatusListener != null) {
			mGameStatusListener.onGameReady();
		}
		SelectGame selectGame = GameController.getInstance().getSelectGame();
		if(selectGame != null){
			// The same mSeq is sent again in the gst report, which pairs the two events.
			mSeq = System.currentTimeMillis();
			StatsReporter.getInstance().report("gstp", new String[] { "gid:" + selectGame.gid, "type:" + selectGame.selectMode, "level:" + selectGame.difficult, "refer:" + mRefer, "seq:" + mSeq });
		}
	}
	
	@Override
	public void onGameLoading() {
		// Clearing the flag first lets MyHandler act on the messages the check sends back.
		isGameOver = false;
		GameUtil.checkGameSource(GameController.getInstance().getSelectGame(), mHandler);
	}

	/**
	 * Order matters here. The flag is cleared so the handler keeps the check's messages, and
	 * onGameStart stores the game in GameController before the check runs.
	 */
	public void startGameCheckResource(SelectGame game) {
		isGameOver = false;
		onGameStart(game);
		GameUtil.checkGameSource(game, mHandler);
	}

	@Override
	public void onGameOver(int reason) {
		GameController.getInstance().setGameInviter(false);
		// Undoes changeGameAR: a null path makes it reapply mPreArPath. Clearing the field
		// afterwards keeps a later game over from restoring it again.
		if(!StringUtil2.isEmpty(mPreArPath)){
			changeGameAR(null);
			mPreArPath = null;
		}
		isGameOver = true;
		// Only a visible game is torn down. A second call after the layout is hidden just resets
		// the flags and sends no second notification or report.
		if(isShown()) {
			mFaceGameView.gameOver();
			if (mGameLayout != null) {
				mGameLayout.setVisibility(View.GONE);
			}
			GameController.getInstance().setGameType(2);
			if(null != mSelectGame && mSelectGame.selectMode == 2){
				SocketUtil.getInstance().PlayerExitCommand();
				SocketUtil.getInstance().close();
			}
			if (mGameStatusListener != null) {
				// Listeners always get GAME_CLOSE_NORMAL; the reason argument reaches only the
				// stats report.
				mGameStatusListener.onGameOver(GAME_CLOSE_NORMAL);
			}
			SelectGame selectGame = GameController.getInstance().getSelectGame();
			if(selectGame != null){
				// sd is the time elapsed since onGameReady. For example, ready at 5000 and over at
				// 65000 gives sd:60000.
				StatsReporter.getInstance().report("gst", new String[] { "gid:" + selectGame.gid, "r:" + reason, "type:" + selectGame.selectMode, "level:" + selectGame.difficult, "refer:" + mRefer, "seq:" + mSeq, "sd:" + (System.currentTimeMillis() - mSeq)});
			}
		}
		
	}

	/**
	 * Tears the game down like onGameOver, but it leaves the socket open, keeps isGameOver and the
	 * AR path, and sends no stats. Listeners get onGameOver before onGameRestart.
	 */
	@Override
	public void onGameRestart() {
		mFaceGameView.gameOver();
		if (mGameLayout != null) {
			mGameLayout.setVisibility(View.GONE);
		}
		if(mSelectGame != null&&mSelectGame.selectMode == 2){
			SocketUtil.getInstance().PlayerExitCommand();
		}
		if (mGameStatusListener != null) {
			mGameStatusListener.onGameOver(GAME_CLOSE_NORMAL);
		}
		if (mGameStatusListener != null) {
			mGameStatusListener.onGameRestart();
		}
	}

	@Override
	public void onGamePk(SelectGame game) {
		if (mGameStatusListener != null) {
			mGameStatusListener.onGamePk(game);
		}
	}

	@Override
	public void onResume() {
		if (mMediaRecorder != null && mMediaRecorder.mCameraDisplay != null) {
			mMediaRecorder.mCameraDisplay.setHumanActionListener(GameController.getInstance());
		}
		if (mCCDirector != null) {
			mCCDirector.resume();
		}
	}

	@Override
	public void onPause() {
		if (mCCDirector != null) {
			mCCDirector.pause();
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void changeGameAR(String arPath) {
		if (StringUtil2.isEmpty(arPath)) {
			arPath = mPreArPath;
		} else if (mMediaRecorder != null) {
			mPreArPath = mMediaRecorder.getArPath();
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.setArPath(arPath, true);
		}
	}

	/**
	 * Replaces the recorder and hooks GameController up as its human action listener, the same
	 * step onGameStart and onResume repeat.
	 */
	public void setMediaRecorder(MediaRecorderNative recorder){
		mMediaRecorder = recorder;
		if (mMediaRecorder != null && mMediaRecorder.mCameraDisplay != null) {
			mMediaRecorder.mCameraDisplay.setHumanActionListener(GameController.getInstance());
		}
	}
	
	/**
	 * Does nothing in this class; MyHandler calls it on message 3, just before ending the game
	 * with GAME_CLOSE_ERROR.
	 */
	public void sendFailMessage() {
	}
	
	/**
	 * Does nothing in this class; MyHandler calls it on message 4, just before ending the game
	 * with GAME_CLOSE_ERROR.
	 */
	public void prepareFail() {
	}
	
	/**
	 * Called from initReourceSuccess for mode 2 games; it does nothing in this class.
	 */
	public void initResource(){
	}
	
	
	/**
	 * Runs on handler message 6. For gid 1 or 2 in mode 1, it fills the loading bar to 100 with
	 * the success constant of that game's loading layer; in mode 2 it defers to initResource. Any
	 * other gid or mode does nothing.
	 */
	private void initReourceSuccess() {
		if (mSelectGame != null) {
			if (mSelectGame.gid == 1) {
				if (mSelectGame.selectMode == 1) {
					if (mFaceGameView != null) {
						mFaceGameView.updateGameProgress(100, PaoPaoLoadingLayer.PROGRESS_SUCCESS);
					}
				}else if (mSelectGame.selectMode == 2) {
					initResource();
				}
			}else if (mSelectGame.gid == 2) {
				if (mSelectGame.selectMode == 1) {
					if (mFaceGameView != null) {
						mFaceGameView.updateGameProgress(100, PaoPaoDoubleLoadingLayer.PROGRESS_SUCCESS);
					}
				}else if (mSelectGame.selectMode == 2) {
					initResource();
				}
			}
		} 
	}

	public void socketOpen() {
	}
	
	/**
	 * Receives the SOCKET_EXCHANGE message, whose bundle holds a GameRoomInfo under the key
	 * game_room_info.
	 */
	public void socketExchange(Message message) {
	}
	
	public void socketTimeOut() {
		
	}
	public void showInviteView() {
		
	}
	
	public void sendAgreeMessage() {
		
	}


	/**
	 * A non-static inner class, so each pending message keeps this GameView reachable until it is
	 * handled.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Drops every message once the activity is gone or finishing, or after onGameOver has
			// set isGameOver.
			if (mActivity == null || mActivity.isFinishing() || isGameOver) {
				return;
			}
			switch(msg.what){
			case 1:
				mFaceGameView.updateGameProgress(msg.arg1, BaseLoadingLayer.PROGRESS_DOWNLOAD);
				break;
			case 2:
				// Passes this handler on, so the cache step reports back through the cases below.
				GameUtil.initResourceCache(this, GameController.getInstance().getSelectGame());
				break;
			case 3:
				// Shows a fixed toast text, calls the hook, then ends the game as an error.
				ToastUtil.show("下载资源失败");
				sendFailMessage();
				onGameOver(GAME_CLOSE_ERROR);
				break;
			case 4:
				ToastUtil.show("获取资源失败");
				prepareFail();
				onGameOver(GAME_CLOSE_ERROR);
				break; 
			case 5:
				mFaceGameView.updateGameProgress(msg.arg1, BaseLoadingLayer.PROGRESS_RESOURCE);
				GameUtil.initResourceCache(this, GameController.getInstance().getSelectGame());
				break;
			case 6:
				initReourceSuccess();
				break;
			// The socket message ids come from SocketUtil and the others from this class's
			// constants, so they cannot clash with cases 1 to 6.
			case SocketUtil.SOCKET_OPEN:
				socketOpen();
				break;
			case SocketUtil.SOCKET_EXCHANGE:
				socketExchange(msg);
				break;
			case SEND_AGREE_MESSAGE:
				sendAgreeMessage();
				break;
			case SHOW_INVITE_WAIT_VIEW:
				showInviteView();
				break;
			case CONNECT_SOCKET_TIMEOUT:
				socketTimeOut();
				break;
			}
		}
	}
	

}
