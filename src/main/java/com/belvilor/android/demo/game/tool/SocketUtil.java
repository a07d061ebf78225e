/*
 * Keeps one WebSocket connection and converts between JSON packets and command objects.
 * initWebSocket builds and connects the client. Incoming text goes through handleMessage, which
 * picks a command class by the numeric cmd field, and onMessage routes the result either to the
 * Handler given at init (open and info-exchange events) or to the single SocketSyncListener. The
 * outgoing command methods wrap a command in a GameCmdPacket with the session token and player
 * number and send it only while the socket is open. close() drops the client and the singleton
 * itself.
 */
package com.belvilor.android.demo.game.tool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvilor.android.demo.game.command.AckCmd;
import com.belvilor.android.demo.game.command.BaseCmd;
import com.belvilor.android.demo.game.command.ErrorCmd;
import com.belvilor.android.demo.game.command.GameCmdPacket;
import com.belvilor.android.demo.game.command.GameCountDownCmd;
import com.belvilor.android.demo.game.command.GameOverCmd;
import com.belvilor.android.demo.game.command.GamerInfoExchangeCmd;
import com.belvilor.android.demo.game.command.JoinGameCmd;
import com.belvilor.android.demo.game.command.MoleHitReportCmd;
import com.belvilor.android.demo.game.command.PlayerExitCmd;
import com.belvilor.android.demo.game.command.PlayerReadyCmd;
import com.belvilor.android.demo.game.command.SelectDifficultCmd;
import com.belvilor.android.demo.game.command.StatusUpdateCmd;
import com.belvilor.android.demo.game.command.StepOverCmd;
import com.belvilor.android.demo.game.command.SyncFrameCmd;
import com.belvilor.android.demo.game.command.TestCommand;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.model.UploadMole;
import com.belvilor.android.demo.game.model.UploadPaoPaoInfo;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.SocketClient;
import unnamed.SocketHandshake;
import unnamed.SocketSendException;

public class SocketUtil {

	public static final int SOCKET_OPEN = 10001;

	public static final int SOCKET_EXCHANGE = 10002;


	
	private SocketSyncListener mSyncFrameListener;

	
	private static SocketUtil mSocketUtil;

	/**
	 * Player number from the last GamerInfoExchangeCmd, 0 until then. Every outgoing packet
	 * carries it except joinGame's, which passes 0.
	 */
	public int mPlayNo;

	private SocketClient mWebSocketClient;

	/**
	 * Set by the info exchange and cleared by close(). PlayerExitCommand sends nothing while it is
	 * false.
	 */
	private boolean isConnectSuccess;
	
	private SocketUtil(){
		
	}
	
	/**
	 * Creates the instance lazily. After close() the next call builds a fresh one with no sync
	 * listener and mPlayNo 0.
	 */
	public static SocketUtil getInstance(){
		if(null == mSocketUtil ){
			mSocketUtil = new SocketUtil();
		}
		return mSocketUtil;
		
	}
	
	/**
	 * The handler may be null. Then the open event is dropped, but the exchange still sets
	 * isConnectSuccess and mPlayNo. The connection starts only at the final connect() call.
	 */
	public void  initWebSocket(String url,final Handler handler ){
       mWebSocketClient = new SocketClient(URI.create(url)) {

			@Override
			public void onOpen(SocketHandshake handshake) {
				if (handler != null) {
					handler.sendEmptyMessage(SOCKET_OPEN);
				}
			}

			@Override
			public void onMessage(String message) {
				LogUtil.log("lanfeng" + "--------" + "message" + message);
				// handleMessage never returns null, but its data is null for an unknown cmd or a
				// parse error, and such packets fall through every branch below.
				GameCmdPacket packet = handleMessage(message);

				BaseCmd data = packet.data;
				// Parsed types with no branch here (join, count down, status update, ack,
				// difficulty) are dropped.
				if (null != data) {
					if (data instanceof ErrorCmd) {
						if (mSyncFrameListener != null) {
							mSyncFrameListener.ErrorCmd((ErrorCmd) data);
						}
						LogUtil.log("lanfeng" + ((ErrorCmd) data).errorCode);
					}

					else if (data instanceof GamerInfoExchangeCmd) {
						// The exchange marks the connection usable for PlayerExitCommand and fixes
						// the player number for all later packets.
						isConnectSuccess = true;
						mPlayNo = ((GamerInfoExchangeCmd) data).playerNo;
						if (handler != null) {
							GamerInfoExchangeCmd gameInfo = (GamerInfoExchangeCmd) data;
							GameRoomInfo gameRoomInfo = new GameRoomInfo();
							gameRoomInfo.roomId = gameInfo.roomId;
							gameRoomInfo.gid = gameInfo.gid;
							gameRoomInfo.mode = gameInfo.mode;
							gameRoomInfo.name = gameInfo.name;
							gameRoomInfo.wsUri = gameInfo.wsUri;
							// The room details travel to the handler's thread as a Serializable in
							// the message bundle.
							Message msg = handler.obtainMessage();
							msg.what = SOCKET_EXCHANGE;
							Bundle bundle = new Bundle();
							bundle.putSerializable("game_room_info", gameRoomInfo);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} 
					else if (data instanceof SyncFrameCmd) {
						if (mSyncFrameListener != null) {
							mSyncFrameListener.syncFrame((SyncFrameCmd) data);
						}
					}
					else if (data instanceof PlayerReadyCmd) {
						if (mSyncFrameListener != null) {
							mSyncFrameListener.playerReady((PlayerReadyCmd) data);
						}
					}
					else if (data instanceof GameOverCmd) {
						if (mSyncFrameListener != null) {
							mSyncFrameListener.gameOver((GameOverCmd) data);
						}
					}else if (data instanceof PlayerExitCmd) {
						if (mSyncFrameListener != null) {
							mSyncFrameListener.playerExit((PlayerExitCmd) data);
						}
					}
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
				LogUtil.log("lanfeng" + "--------" + "onError" + ex.getMessage());
			}
		};
		mWebSocketClient.connect();
	}
	
	/**
	 * Missing numeric fields read as 0 through optInt, and a missing data field gives the parser
	 * an empty string. For example, a text with cmd 8, playerNo 2 and a data object becomes a
	 * packet with cmd 8, playerNo 2 and a PlayerReadyCmd parsed from that object's JSON text.
	 */
	private GameCmdPacket handleMessage(String str) {
		GameCmdPacket packet = new GameCmdPacket();
		BaseCmd data = null;
		try {
			JSONObject object = new JSONObject(str);
			packet.cmd = object.optInt("cmd");
			packet.playerNo = object.optInt("playerNo");
			packet.flag = object.optInt("flag");
			String dataStr = object.optString("data");
			switch (packet.cmd) {
			case 5:
				data = JsonParser.fromJson(dataStr, JoinGameCmd.class);
				break;
			case 3:
				data = JsonParser.fromJson(dataStr, ErrorCmd.class);
				break;
			case 11:
				data = JsonParser.fromJson(dataStr, SyncFrameCmd.class);
				break;
			case 4:
				data = JsonParser.fromJson(dataStr, GameOverCmd.class);
				break;
			case 10:
				data = JsonParser.fromJson(dataStr, GameCountDownCmd.class);
				break;
			case 12:
				data = JsonParser.fromJson(dataStr, StatusUpdateCmd.class);
				break;
			case 2:
				data = JsonParser.fromJson(dataStr, AckCmd.class);
				break;
			case 9:
				data = JsonParser.fromJson(dataStr, SelectDifficultCmd.class);
				break;
			case 8:
				data = JsonParser.fromJson(dataStr, PlayerReadyCmd.class);
				break;
			case 7:
				data = JsonParser.fromJson(dataStr, GamerInfoExchangeCmd.class);
				break;
			case 16:
				data = JsonParser.fromJson(dataStr, PlayerExitCmd.class);
			}
			packet.data = data;

		} catch (Exception e) {
			// On any exception the fields read so far stay set and data stays null.
			LogUtil.log("lanfeng" + e.getMessage());
		}
		return packet;
	}

	/**
	 * Messages are dropped without notice while the client is missing or not open. Send errors are
	 * logged or swallowed and never thrown to the caller.
	 */
	public void sendMessage(String message) {
		if (mWebSocketClient != null) {
			try {
				if (mWebSocketClient.isOpen()) {
					mWebSocketClient.send(message);
				}
			} catch (SocketSendException e) {
				LogUtil.log(e);
			} catch (Exception e) {

			}
		}
	}
	
	
	
	public void setSyncFrameListener(SocketSyncListener syncFrameListener) {
		this.mSyncFrameListener = syncFrameListener;
	}


	/**
	 * Reconnects the client built by initWebSocket; before that call, or after close(), it does
	 * nothing.
	 */
	public void connect() {
		if (mWebSocketClient != null) {
			mWebSocketClient.connect();
		}
	}

	/**
	 * With no client, nothing is reset, and the singleton is kept as well.
	 */
	public void close() {
		if (mWebSocketClient != null) {
			try {
				if (!mWebSocketClient.isClosed()) {
					mWebSocketClient.close();
				}
				isConnectSuccess = false;
				mWebSocketClient = null;
				// Nulling the singleton makes the next getInstance build a new object, so the
				// listener and player number must be set again on it.
				mSocketUtil = null;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sent before the exchange, so the packet carries player number 0. Its third GameCmdPacket
	 * argument, 5, is the number handleMessage maps to JoinGameCmd. A null roomInfo sends nothing.
	 */
	public void joinGame(GameRoomInfo roomInfo, String roomId, boolean isInviter) {
		if (null != roomInfo) {
			JoinGameCmd joinGame = new JoinGameCmd(5, roomId, roomInfo.gid, roomInfo.mode, roomInfo.roomId,
					Application.getInstance().getClientId(), AppConfig.appVersion, AppConfig.appChannel,isInviter);
			GameCmdPacket packet = new GameCmdPacket(1, 0, 5,
					Session.getInstance().getCurDpUserInfo().token, joinGame);
			sendMessage(JsonParser.toJson(packet));
		}
	}
	
	public void selectDifficulty(int difficult) {
		GameController mGameController = GameController.getInstance();
		// Needs GameController to hold both a selected game and room info, since both are
		// dereferenced here.
		SelectDifficultCmd difficultCmd = new SelectDifficultCmd(mGameController.getSelectGame().selectMode,mGameController.getRoomInfo().roomId,difficult);
		GameCmdPacket selectDifficult = new GameCmdPacket(1, mPlayNo, 9,
				Session.getInstance().getCurDpUserInfo().token, difficultCmd);
		LogUtil.log("selectDifficulty"+ difficult);
		sendMessage(JsonParser.toJson(selectDifficult));
	}

	/**
	 * Each model becomes one upload entry with its id and pId and a status fixed at 1. For
	 * example, two models give two entries with status 1, and a null list sends an empty list.
	 */
	public void statusUpdateCommand(int whac, ArrayList<PaoPaoModel> paoPaoInfo) {
		ArrayList<UploadPaoPaoInfo> ball=new ArrayList<UploadPaoPaoInfo>();
		if (null != paoPaoInfo) {
			for (int i = 0; i < paoPaoInfo.size(); i++) {
				UploadPaoPaoInfo uploadPaoPaoInfo = new UploadPaoPaoInfo();
				PaoPaoModel paoModel = paoPaoInfo.get(i);
				uploadPaoPaoInfo.id = paoModel.id;
				uploadPaoPaoInfo.status = 1;
				uploadPaoPaoInfo.pId = paoModel.pId;
				ball.add(uploadPaoPaoInfo);
			}
		}
		StatusUpdateCmd statusUpdate = new StatusUpdateCmd(whac,ball);
		LogUtil.log("lanfeng"+"statusUpdateCommand");
		GameCmdPacket packet = new GameCmdPacket(1, mPlayNo, 12,
				Session.getInstance().getCurDpUserInfo().token, statusUpdate);
		sendMessage(JsonParser.toJson(packet));
	}

	
	public void uploadMoleCommand(List<UploadMole> hitMoles) {
		MoleHitReportCmd report = new MoleHitReportCmd();
		report.hitMoles = hitMoles;
		// Uses cmd 17, for which handleMessage has no incoming case.
		GameCmdPacket packet = new GameCmdPacket(1, mPlayNo, 17, Session.getInstance().getCurDpUserInfo().token,
				report);
		sendMessage(JsonParser.toJson(packet));
		LogUtil.log("lanfeng" + JsonParser.toJson(report));

	}


	public void stepOverCommand(int stepOver) {
		StepOverCmd stepOverCmd = new StepOverCmd();
		stepOverCmd.step = stepOver;
		GameCmdPacket packet2 = new GameCmdPacket(1, mPlayNo, 14,
				Session.getInstance().getCurDpUserInfo().token, stepOverCmd);
		LogUtil.log("stepOverCommand"+ stepOver);
		sendMessage(JsonParser.toJson(packet2));
	
	}


	/**
	 * Sends nothing until an exchange has arrived or after close(), so calling it on an unjoined
	 * socket is harmless.
	 */
	public void PlayerExitCommand() {
		if(isConnectSuccess){
			PlayerExitCmd exit = new PlayerExitCmd();
			GameCmdPacket packet = new GameCmdPacket(1, mPlayNo, 16, Session.getInstance().getCurDpUserInfo().token, exit);
			sendMessage(JsonParser.toJson(packet));
		}

	}
	
	public void TestCommand() {
		TestCommand test = new TestCommand();
		GameCmdPacket packet = new GameCmdPacket(1, mPlayNo, 15, Session.getInstance().getCurDpUserInfo().token, test);
		sendMessage(JsonParser.toJson(packet));

	}

	public boolean isOpen() {
		return (mWebSocketClient != null && mWebSocketClient.isOpen());
	}

	public interface SocketStatusUpdateListener {
		public void onMessage(String message);

		public void onError(String error);

		public void onOpen();

		public void onClose(String reason);

		public void onExchange(GameRoomInfo info);
	}
	
	/**
	 * Receives the parsed commands from onMessage on the socket client's callback, not on the init
	 * handler's thread.
	 */
	public interface SocketSyncListener {
		public void syncFrame(SyncFrameCmd data);

		public void playerReady(PlayerReadyCmd data);

		public void gameOver(GameOverCmd data);

		public void ErrorCmd(ErrorCmd data);

		public void playerExit(PlayerExitCmd data);
	}

}
