package com.belvilor.android.demo.games;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.game.Task.GetRoomInfoTask;
import com.belvilor.android.demo.game.command.ErrorCmd;
import com.belvilor.android.demo.game.command.GameOverCmd;
import com.belvilor.android.demo.game.command.PlayerExitCmd;
import com.belvilor.android.demo.game.command.PlayerReadyCmd;
import com.belvilor.android.demo.game.command.SyncFrameCmd;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.SocketUtil;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The game socket against the game server stand-in: room, join, ready, frames, a hit scored and passed on, a leaver. */
@RunWith(RobolectricTestRunner.class)
public class GameSocketTest {

	private final List<Object> got = new ArrayList<Object>();

	@Test
	public void bubbleRoundTripThroughTheGameServer() throws Exception {
		Screens.freshApp();
		DuiPaiUserInfo user = new DuiPaiUserInfo();
		user.uid = "p1";
		user.token = "t1";
		Session.getInstance().login(user);
		SelectGame game = new SelectGame(1, 0, "表情忍者");
		game.selectMode = 2;
		GameController.getInstance().setSelectGame(game);
		final GameRoomInfo[] room = new GameRoomInfo[1];
		new GetRoomInfoTask(game, new GetRoomInfoTask.OnRoomInfoListener() {
			public void getRoomInfoSuccess(GameRoomInfo info) { room[0] = info; }
			public void getRoomInfoFail() { }
		}).start();
		for (int i = 0; i < 100 && room[0] == null; i++) {
			Screens.idle(100);
			sleep(40);
		}
		assertNotNull(room[0]);
		GameController.getInstance().setGameRoomInfo(room[0]);

		final SocketUtil socket = SocketUtil.getInstance();
		socket.setSyncFrameListener(listener());
		socket.initWebSocket(room[0].wsUri, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				add(msg.what);
				if (msg.what == SocketUtil.SOCKET_OPEN) {
					socket.joinGame(room[0], "p1", true);
				}
			}
		});
		Peer other = new Peer(room[0].wsUri);
		other.connectBlocking();
		other.send("{\"flag\":1,\"playerNo\":0,\"cmd\":5,\"data\":{\"roomId\":\"" + room[0].roomId + "\",\"isCreator\":false}}");
		waitFor(SocketUtil.SOCKET_EXCHANGE);
		assertEquals(1, socket.mPlayNo);
		socket.selectDifficulty(1);
		assertEquals(1, ((PlayerReadyCmd) waitFor(PlayerReadyCmd.class)).difficulty);
		SyncFrameCmd frame = (SyncFrameCmd) waitFor(SyncFrameCmd.class);

		ArrayList<PaoPaoModel> hit = new ArrayList<PaoPaoModel>();
		hit.add(frame.scenePhizs.get(0));
		socket.statusUpdateCommand(frame.step, hit);
		SyncFrameCmd scored = (SyncFrameCmd) waitFor(SyncFrameCmd.class);
		assertEquals(frame.scenePhizs.get(0).type == 1 ? 100 : frame.scenePhizs.get(0).type == 2 ? 200 : 500, scored.pStatus.get(0).score);
		assertTrue(other.until("\"disPhizs\":[{\"id\":" + frame.scenePhizs.get(0).id));

		other.send("{\"flag\":1,\"playerNo\":2,\"cmd\":16,\"data\":{}}");
		assertEquals(2, ((PlayerExitCmd) waitFor(PlayerExitCmd.class)).exitPlayerNo);
		socket.close();
		other.close();
	}

	private Object waitFor(Object what) {
		for (int i = 0; i < 300; i++) {
			Screens.idle(100);
			sleep(40);
			synchronized (got) {
				for (Object o : got) {
					if (o.equals(what) || (what instanceof Class && ((Class<?>) what).isInstance(o))) {
						got.remove(o);
						return o;
					}
				}
			}
		}
		throw new AssertionError("no " + what + " in " + got);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private SocketUtil.SocketSyncListener listener() {
		return new SocketUtil.SocketSyncListener() {
			public void syncFrame(SyncFrameCmd data) { add(data); }
			public void playerReady(PlayerReadyCmd data) { add(data); }
			public void gameOver(GameOverCmd data) { add(data); }
			public void ErrorCmd(ErrorCmd data) { add(data); }
			public void playerExit(PlayerExitCmd data) { add(data); }
		};
	}

	private void add(Object o) {
		synchronized (got) {
			got.add(o);
		}
	}

	/** The other player's phone, as a plain WebSocket client. */
	static final class Peer extends WebSocketClient {
		final BlockingQueue<String> in = new LinkedBlockingQueue<String>();

		Peer(String uri) {
			super(URI.create(uri));
		}

		boolean until(String part) throws InterruptedException {
			for (String s = in.poll(5, TimeUnit.SECONDS); s != null; s = in.poll(5, TimeUnit.SECONDS)) {
				if (s.contains(part)) {
					return true;
				}
			}
			return false;
		}

		/** whether a frame received so far holds the text */
		boolean seen(String part) {
			for (String s : in) {
				if (s.contains(part)) {
					return true;
				}
			}
			return false;
		}

		public void onOpen(ServerHandshake h) { }
		public void onMessage(String m) { in.add(m); }
		public void onClose(int code, String reason, boolean remote) { }
		public void onError(Exception e) { }
	}
}
