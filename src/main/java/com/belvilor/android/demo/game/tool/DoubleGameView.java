/*
 * Runs a two-player game session between this device and one peer, using custom IM messages for
 * the invite exchange and a game WebSocket for play. The inviter picks a game in doInviteAction.
 * After resources load, initResource fetches room info through GetRoomInfoTask and opens the
 * socket, and socketExchange forwards the room the server returns to the peer as a "startGame"
 * message. The invitee receives that message in mMsgListener and rebuilds the room in acceptGame,
 * then either shows the invite view or starts at once. The inviter flag, selected game and room
 * info held in GameController decide which side's branch runs. initDoubleView must come first
 * because it creates mHandler and registers the listener, and onDestroy unregisters it and closes
 * the socket.
 */
package com.belvilor.android.demo.game.tool;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.model.SelectGame;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.belvilor.android.demo.dialog.GameInviteView;
import com.belvilor.android.demo.game.Task.GetRoomInfoTask;
import com.belvilor.android.demo.game.layer.PaoPaoDoubleLoadingLayer;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.model.ImRoomInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.yixia.camera.MediaRecorderNative;

import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.sound.SoundEngineFile;

import unnamed.CallSessionManager;
import unnamed.ToastUtil;
import unnamed.ImMessageSender;
import unnamed.StringUtil2;
import unnamed.UnreadCounter;

public class DoubleGameView extends GameView implements GameInviteView.OnGameInviteStatusChangeListener {
	/**
	 * Origin codes kept in fromType and passed to GameController.setGameType; they are also reused
	 * as the state argument of showInviteGameView.
	 */
	public static final int IS_FROM_GAME = 1;
	public static final int IS_FROM_VIDEO = 2;
	public static final int IS_FROM_MATCH = 3;

	//房间信息
	private GameRoomInfo mRoomInfo;
	//发送消息工具类
	private ImMessageSender mSendMsgUtil;
	//游戏邀请界面
	private GameInviteView mGameInviteView;
	//收到AR消息时的回调监听
	private OnReceiveARListener mReceiveListener;
	//游戏目标用户
	private DuiPaiUserInfo mTargetUser;
	//游戏来源类型
	private int fromType;
	//是否是取消游戏
	private boolean isCancel;
	//是否是通话接听方
	public boolean isCallAccepter;
	//是否是点击返回按钮
	private boolean isBack;
	//申请连接服务器是否成功
	private boolean isConnectSuccess;

	/**
	 * Handles only messages whose conversation peer equals getGameToUserId() and whose first
	 * element is Custom, then dispatches on the parsed type; it returns false on every path.
	 */
	TIMMessageListener mMsgListener = new TIMMessageListener() {

		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			if (!ToastUtil.isEmpty(list)) {
				for (TIMMessage message : list) {
					String gameToUserId = getGameToUserId();
					if (StringUtil2.isNotEmpty(gameToUserId)
							&& gameToUserId.equals(message.getConversation().getPeer())) {
						TIMElem elem = message.getElement(0);
						if (elem != null && elem.getType() == TIMElemType.Custom) {
							//自定义消息
							ImExtUserInfo userInfo = UnreadCounter.getInstance().parseExtUserInfo(elem);
							if(userInfo == null) {
								// Skips to the next message in the same batch.
								continue;
							}
							// If this side is itself the inviter, an incoming "startGame" ends its
							// own game and answers "gamePrepareFail"; only the invitee goes on to
							// acceptGame.
							if ("startGame".equals(userInfo.type)) {
								//开始游戏
								if(GameController.getInstance().isGameInviter()){
									onGameOver(DoubleGameView.IS_FROM_GAME);
									if(mSendMsgUtil != null){
										mSendMsgUtil.sendReplyGame(gameToUserId, "gamePrepareFail");
									}
								} else {
									ImRoomInfo roomInfo = userInfo.roomInfo;
									acceptGame(userInfo, roomInfo);
								}
							} else if ("cancelGame".equals(userInfo.type)) {
								//取消游戏邀请
								ToastUtil.showToast("对方取消游戏邀请");
								hideInviteGameView();
								onGameOver(DoubleGameView.IS_FROM_GAME);
							} else if ("refuseGame".equals(userInfo.type)) {
								//拒绝游戏邀请
								ToastUtil.showToast("对方拒绝游戏邀请");
								hideInviteGameView();
								onGameOver(DoubleGameView.IS_FROM_GAME);
							} else if("agreeGame".equals(userInfo.type)){
								//同意游戏
								if(!isCancel){
									hideInviteGameView();
									if(fromType == DoubleGameView.IS_FROM_GAME){
										if(mFaceGameView != null){
											mFaceGameView.updateGameProgress(100f, PaoPaoDoubleLoadingLayer.PROGRESS_SUCCESS);
										}
									}
								}
							} else if("gamePrepareFail".equals(userInfo.type)){
								//准备失败
								hideInviteGameView();
								onGameOver(DoubleGameView.IS_FROM_GAME);
								ToastUtil.showToast("对方准备游戏失败");
							} else if("message_send_ar".equals(userInfo.type)){
								//AR消息
								if(mReceiveListener != null){
									mReceiveListener.receiverAr(userInfo.data);
								}
							}
						} else {
							continue;
						}
					} else {
						continue;
					}
				}
			} else {
				return false;
			}
			return false;
		}
	};

	/**
	 * Asynchronous; on success the room is stored and the socket opened, but a null room on
	 * success does nothing, leaving the session waiting; failure ends the game with origin 0.
	 */
	private void getRoomInfo() {
		if(mSelectGame == null) {
			if(mFaceGameView != null) {
				mFaceGameView.showDefaultScene();
			}
			ToastUtil.showToast("游戏不能为空");
		} else{
			GetRoomInfoTask task = new GetRoomInfoTask(mSelectGame, new GetRoomInfoTask.OnRoomInfoListener() {
				@Override
				public void getRoomInfoSuccess(GameRoomInfo roomInfo) {
					if(roomInfo != null){
						mRoomInfo = roomInfo;
						initSocket();
					}
				}

				@Override
				public void getRoomInfoFail() {
					if(mFaceGameView != null){
						mFaceGameView.showDefaultScene();
					}
					onGameOver(0);
					ToastUtil.showToast("获取游戏信息失败");
				}
			});
			task.start();
		}
	}

	/**
	 * isConnectSuccess is reset before the delayed 1002 message is queued 10000 ms ahead, so an
	 * earlier success cannot hide a new timeout; socketOpen removes 1002 again, and the message is
	 * queued even when mRoomInfo is null.
	 */
	private void initSocket() {
		//10秒内未连接成功则超时
		isConnectSuccess = false;
		mHandler.sendEmptyMessageDelayed(1002, 10000L);
		if(mRoomInfo != null){
			SocketUtil.getInstance().initWebSocket(mRoomInfo.wsUri, mHandler);
		}
	}

	public DoubleGameView(BaseActivity activity, ViewGroup refer, MediaRecorderNative mMediaRecorder, String assetPath) {
		super(activity, refer, mMediaRecorder, assetPath);
	}

	/**
	 * 初始化双人游戏
	 */
	public void initDoubleView(boolean isCallAccepter, DuiPaiUserInfo userInfo, ImMessageSender sendUtil){
		// Stores the peer, the sender and this side's call role, and pushes the role into
		// GameController before any message can arrive.
		this.isCallAccepter = isCallAccepter;
		this.mTargetUser = userInfo;
		this.mSendMsgUtil = sendUtil;
		mHandler = new MyHandler();
		//设置一下必要信息
		GameController.getInstance().setCallAccept(isCallAccepter);
		GameController.getInstance().setCallExcute(true);
		//监听IM消息
		TIMManager.getInstance().addMessageListener(mMsgListener);
	}

	@Override
	public void onGameInviteReject() {
		if(mSendMsgUtil != null){
			mSendMsgUtil.sendReplyGame(getGameToUserId(), "refuseGame");
		}
	}

	@Override
	public void onGameInviteAccept() {
		if(mSendMsgUtil != null){
			mSendMsgUtil.sendReplyGame(getGameToUserId(), "agreeGame");
		}
		//开始游戏
		if (mSelectGame.gid == 2) {// 如果是跑跑游戏
			mSelectGame.difficult = 0;
			startGameCheckResource(mSelectGame);
		} else {
			onGameStart(mSelectGame);
		}
	}

	@Override
	public void onGameInviteCancel() {
		isCancel = true;
		onGameOver(IS_FROM_GAME);
		if(mSendMsgUtil != null){
			mSendMsgUtil.sendReplyGame(getGameToUserId(), "cancelGame");
		}
	}

	/**
	 * Created lazily on first use with this object as its listener, then reused; later calls only
	 * change its state and name.
	 */
	public void showInviteGameView(int type, String name){
		if(mGameInviteView == null){
			mGameInviteView = new GameInviteView(mActivity, mRefer);
			mGameInviteView.setOnGameInviteStatusChangeListener(this);
		}
		mGameInviteView.setInviteState(type, name);
	}
	
	public boolean isInviteViewShown(){
		return mGameInviteView != null && mGameInviteView.getVisibility() == View.VISIBLE;
	}

	public void hideInviteGameView() {
		if(mGameInviteView != null){
			// isCancel is cleared only when the view exists, so a cancel made before any invite
			// view was shown stays set.
			isCancel = false;
			mGameInviteView.dismiss();
		}
	}

	/**
	 * Copies the peer's ImRoomInfo into a new GameRoomInfo (socketUrl becomes wsUri) and a
	 * matching SelectGame, and publishes both to GameController. A null roomInfo leaves all state
	 * untouched.
	 */
	private void acceptGame(ImExtUserInfo imExtUserInfo, ImRoomInfo roomInfo) {
		if (roomInfo != null) {
			mRoomInfo = new GameRoomInfo();
			mRoomInfo.gid = roomInfo.gid;
			mRoomInfo.mode = roomInfo.mode;
			mRoomInfo.wsUri = roomInfo.socketUrl;
			mRoomInfo.roomId = roomInfo.roomId;
			mRoomInfo.name = roomInfo.name;
			mRoomInfo.difficult = roomInfo.difficult;
			mRoomInfo.isFromGame = imExtUserInfo.isFromGame;
			GameController.getInstance().setGameRoomInfo(mRoomInfo);

			SelectGame selectGame = new SelectGame();
			selectGame.gid = mRoomInfo.gid;
			selectGame.selectMode = mRoomInfo.mode;
			selectGame.name = mRoomInfo.name;
			selectGame.difficult = mRoomInfo.difficult;
			mSelectGame = selectGame;
			GameController.getInstance().setSelectGame(mSelectGame);
			
			isGameOver = false;
			
			// A room that did not come from a game shows the invite view in the IS_FROM_VIDEO
			// state for the user to answer; otherwise play starts without asking.
			if (!mRoomInfo.isFromGame) {
				if(mActivity instanceof CallActivity){
					((CallActivity)mActivity).hideGameSelectView();
				}
				showInviteGameView(IS_FROM_VIDEO, mRoomInfo.name);
			} else {
				mHandler.sendEmptyMessage(10032);
				if (mSelectGame.gid == 2) {// 如果是跑跑游戏
					mSelectGame.difficult = 0;
					startGameCheckResource(mSelectGame);
				} else {
					onGameStart(mSelectGame);
				}
			}
		}
	}
	
	/**
	 * Removing all handler callbacks also drops the pending 1002 message queued by initSocket.
	 */
	public void resetDownloadStatus(){
		isGameOver = true;
		mHandler.removeCallbacksAndMessages(null);
		GameSourceDownloadUtil.isStop = true;
	}
	
	public void setIsBack(boolean isBack){
		this.isBack = isBack;
	}
	
	public String getGameToUserId() {
		// The call accepter targets the call's sponsor, and the other side targets mTargetUser.
		// With no target the result is "", which mMsgListener treats as having no peer and
		// sendFailMessage treats as unknown.
		return isCallAccepter ? CallSessionManager.getInstance().getSponsorId() : mTargetUser == null ? "" : mTargetUser.uid;
	}
	
	/**
	 * Pauses both sound engines and the director, then detaches the IM listener and closes the
	 * shared socket; onDestroy does not clear mHandler messages.
	 */
	public void onDestroy(){
		SoundEngine.sharedEngine().pauseSound();
		SoundEngineFile.sharedEngine().pauseSound();
		CCDirector.sharedDirector().onPause();
		TIMManager.getInstance().removeMessageListener(mMsgListener);
		GameController.getInstance().resetScore();
		SocketUtil.getInstance().close();
	}
	
	public int getFromType() {
		return fromType;
	}

	public void setReceiveArListener(OnReceiveARListener listener) {
		mReceiveListener = listener;
	}

	@Override
	public void initResource() {
		// Match sessions and invitees connect to a room they already know; only a non-match
		// inviter must first fetch one through getRoomInfo.
		super.initResource();
		if(fromType == IS_FROM_MATCH) {
			initSocket();
		} else if(!GameController.getInstance().isGameInviter()){
			initSocket();
		} else {
			getRoomInfo();
		}
	}

	/**
	 * Resets the cancel, back and game-over flags for a new round and marks this side as the
	 * inviter before starting.
	 */
	public void doInviteAction(SelectGame game, int isFromType){
		if (game != null) {
			mSelectGame = game;
			fromType = isFromType;
			isGameOver = isCancel = isBack = false;
			GameController.getInstance().setGameInviter(true);
			GameController.getInstance().setGameType(isFromType);
			GameController.getInstance().setSelectGame(mSelectGame);
			if (mSelectGame.gid == 2) {// 如果是跑跑游戏
				mSelectGame.difficult = 0;
				startGameCheckResource(game);
			} else {
				onGameStart(mSelectGame);
			}
		}
	}

	public void doInviteAction(SelectGame game, int isFromType, GameRoomInfo roomInfo){
		if (game != null) {
			mRoomInfo = roomInfo;
			mSelectGame = game;
			fromType = isFromType;
			isGameOver = isCancel = isBack = false;
			// With a room given up front, difficulty is forced to 99 and the resource check always
			// runs whatever the gid, and a call accepter does not become the inviter.
			mSelectGame.difficult = 99;
			if(!isCallAccepter){
				GameController.getInstance().setGameInviter(true);
			}
			GameController.getInstance().setGameType(isFromType);
			GameController.getInstance().setSelectGame(mSelectGame);
			startGameCheckResource(game);
		}
	}

	/**
	 * 发送失败消息
	 */
	@Override
	public void sendFailMessage() {
		super.sendFailMessage();
		// A failure is reported only if this side invited or knows a peer, has a sender, and is
		// in match mode or is the invitee.
		if ((GameController.getInstance().isGameInviter() || !StringUtil2.isEmpty(getGameToUserId()))
				&& (fromType == IS_FROM_MATCH
				|| !GameController.getInstance().isGameInviter()) && mSendMsgUtil != null) {
			mSendMsgUtil.sendReplyGame(
					getGameToUserId(),
					"gamePrepareFail");
		}
	}

	@Override
	public void prepareFail() {
		super.prepareFail();
		// Unlike sendFailMessage, this reports on the match or invitee condition alone, without
		// checking for a known peer.
		if((fromType == IS_FROM_MATCH
				|| !GameController.getInstance().isGameInviter()) && mSendMsgUtil != null){
			mSendMsgUtil.sendReplyGame(getGameToUserId(), "gamePrepareFail");
		}
	}

	/**
	 * 发送同意消息
	 */
	@Override
	public void sendAgreeMessage() {
		// Reads the room from GameController, so that room must already be set, for example by
		// acceptGame or socketExchange.
		if (GameController.getInstance().getRoomInfo().isFromGame && mSendMsgUtil != null) {
			mSendMsgUtil.sendReplyGame(getGameToUserId(), "agreeGame");
		}
	}

	@Override
	public void socketOpen() {
		super.socketOpen();
		// Marking success and removing 1002 here keeps a late timeout from tearing down a
		// connection that has already opened.
		isConnectSuccess = true;
		mHandler.removeMessages(1002);
		DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
		// Both roles join with the current user's uid, the invitee with false and the inviter with
		// true. Without a logged-in user the game ends, and only the invitee also tells the peer
		// "gamePrepareFail".
		if(!GameController.getInstance().isGameInviter()){
			if(userInfo == null) {
				if(mSendMsgUtil != null){
					mSendMsgUtil.sendReplyGame(getGameToUserId(), "gamePrepareFail");
				}
				if(mFaceGameView != null) {
					mFaceGameView.gameOver();
				}
			} else {
				if(mFaceGameView != null){
					mFaceGameView.updateGameProgress(100f, PaoPaoDoubleLoadingLayer.PROGRESS_SUCCESS);
				}
				SocketUtil.getInstance().joinGame(mRoomInfo, userInfo.uid, false);
			}
		} else {
			if(userInfo == null) {
				if(mFaceGameView != null) {
					mFaceGameView.gameOver();
				}
			} else {
				SocketUtil.getInstance().joinGame(mRoomInfo, userInfo.uid, true);
			}
		}
	}

	@Override
	public void socketExchange(Message msg) {
		super.socketExchange(msg);
		// Only the inviter uses the exchange. It takes the server's room from the "game_room_info"
		// bundle entry, overwrites mode, gid and difficulty with the local choice, and sets
		// isFromGame only for IS_FROM_GAME before publishing it.
		if (GameController.getInstance().isGameInviter()) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				mRoomInfo = (GameRoomInfo) bundle
						.getSerializable("game_room_info");
				if (mRoomInfo != null) {
					int type = getFromType();
					mRoomInfo.mode = mSelectGame.selectMode;
					mRoomInfo.gid = mSelectGame.gid;
					mRoomInfo.difficult = mSelectGame.difficult;
					if (type == IS_FROM_GAME) {
						mRoomInfo.isFromGame = true;
					}
					GameController.getInstance().setGameRoomInfo(mRoomInfo);
					if (mSelectGame.gid == 1) {
						// 选择难易
						SocketUtil.getInstance().selectDifficulty(
								mSelectGame.difficult);
					}
					// Match sessions never send "startGame"; for IS_FROM_VIDEO the loader is
					// finished locally and message 1001 is posted.
					if (type != IS_FROM_MATCH) {
						if(mSendMsgUtil != null){
							mSendMsgUtil.sendRoomInfo(getGameToUserId(), "startGame", mRoomInfo);
						}
						if (mSelectGame.gid == 1) {
							// 选择难易
							SocketUtil.getInstance().selectDifficulty(
									mSelectGame.difficult);
						}
						if (type == DoubleGameView.IS_FROM_VIDEO) {
							if(mFaceGameView != null){
								mFaceGameView.updateGameProgress(100f, PaoPaoDoubleLoadingLayer.PROGRESS_SUCCESS);
								mFaceGameView.showDefaultScene();
							}
							mHandler.sendEmptyMessage(1001);
						}
					}
				}
			}
		}
	}

	@Override
	public void socketTimeOut() {
		super.socketTimeOut();
		//避免重试时，已经连接成功了，但是还触发了此处代码
		if(!isConnectSuccess) {
			isConnectSuccess = false;
			if (fromType != IS_FROM_MATCH && GameController.getInstance().isGameInviter()) {
				hideInviteGameView();
			} else {
				if (mSendMsgUtil != null) {
					mSendMsgUtil.sendReplyGame(getGameToUserId(),
							"gamePrepareFail");
				}
			}
			ToastUtil.showToast("连接服务器失败，请稍后重试");
			if (mFaceGameView != null) {
				mFaceGameView.showDefaultScene();
			}
			onGameOver(0);
		}
	}

	@Override
	public void showInviteView() {
		super.showInviteView();
		// Only sessions started from video show the local invite view, and then in the
		// IS_FROM_GAME state with the chosen game's name.
		if (fromType == IS_FROM_VIDEO) {
			if (mSelectGame != null) {
				showInviteGameView(IS_FROM_GAME, mSelectGame.name);
			} else {
				ToastUtil.showToast("邀请游戏不能为空");
			}
		}
	}
}
