// Stands in for the two-player game server: a WebSocket server on a free loopback port. It pairs the two players
// of a room, sends both the game (ready, count-down, the bubble steps as frames), keeps the score from the hits
// each player reports, passes each hit on to the other player, and ends the game (result, or the player who left).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Frames are the app's packets: {"flag":1,"playerNo":n,"cmd":c,"data":{...}}. In: 5 join, 9 difficulty, 12 bubbles
 * popped, 14 step over, 17 moles hit, 16 exit. Out: 7 player info, 8 ready, 11 frame (new bubbles of a step, the scores, the
 * bubbles the other player popped), 4 game over, 16 exit, 3 error.
 */
public final class GameSocketServer extends WebSocketServer {

	/** Bubble kinds by pId (1-based index into the app's paopao/FaceInfo.txt lists: single, doubles, triple). */
	static final int SINGLES = 14;
	static final int DOUBLES = 3;
	static final int TRIPLES = 3;

	/** Bubbles of each step: {singles, doubles, triples, bad ones}. */
	static final int[][] STEPS = {{3, 0, 0, 0}, {2, 1, 0, 0}, {2, 1, 1, 1}};

	private static GameSocketServer running;

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final CountDownLatch started = new CountDownLatch(1);
	private String uri;
	private int nextBubbleId = 1;

	/** One log line per frame in and out. */
	public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<String>());

	static final class Room {
		final String roomId;
		final int gid;
		final int mode;
		final String name;
		final WebSocket[] players = new WebSocket[3];
		final int[] scores = new int[3];
		int difficulty;
		boolean ready;
		boolean over;
		int step;
		final Map<Integer, Map<String, Object>> bubbles = new LinkedHashMap<Integer, Map<String, Object>>();
		final Set<Integer> popped = new HashSet<Integer>();
		final Set<Integer> stepOver = new HashSet<Integer>();
		/** the mole game: the mole up in each hole (id, type) or null, each player's run of good hits */
		final Map<String, Object>[] holes = newHoles();
		final int[] combos = new int[3];

		@SuppressWarnings("unchecked")
		private static Map<String, Object>[] newHoles() {
			return new Map[4];
		}

		Room(String roomId, int gid, int mode, String name) {
			this.roomId = roomId;
			this.gid = gid;
			this.mode = mode;
			this.name = name;
		}
	}

	private GameSocketServer(InetSocketAddress address) {
		super(address);
		setReuseAddr(true);
	}

	/** Starts the server once; its ws:// address. */
	public static synchronized String launch() throws Exception {
		if (running == null) {
			GameSocketServer server = new GameSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			server.start();
			if (!server.started.await(10, TimeUnit.SECONDS)) {
				throw new IllegalStateException("game server did not start");
			}
			server.uri = "ws://127.0.0.1:" + server.getPort() + "/";
			running = server;
		}
		return running.uri;
	}

	public static synchronized GameSocketServer get() {
		return running;
	}

	/** A room on the started server: what the backend hands both players (wsUri, roomId, gid, mode, name). */
	public static Map<String, Object> room(int gid, int mode, String name) throws Exception {
		String wsUri = launch();
		String roomId = running.newRoom(gid, mode, name);
		return Store.map("wsUri", wsUri, "roomId", roomId, "gid", gid, "mode", mode, "name", name);
	}

	/** A room for a game; both players join it by its id. */
	public synchronized String newRoom(int gid, int mode, String name) {
		String roomId = "room" + (rooms.size() + 1) + "-" + Integer.toHexString(random.nextInt());
		rooms.put(roomId, new Room(roomId, gid, mode, name));
		return roomId;
	}

	public synchronized int score(String roomId, int playerNo) {
		Room room = rooms.get(roomId);
		return room == null ? 0 : room.scores[playerNo];
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		log.add("open " + conn.getRemoteSocketAddress());
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		log.add("close " + code);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		log.add("error " + ex);
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String message) {
		log.add("in  " + message);
		JsonObject packet = JsonParser.parseString(message).getAsJsonObject();
		int cmd = packet.get("cmd").getAsInt();
		JsonObject data = packet.has("data") && packet.get("data").isJsonObject() ? packet.getAsJsonObject("data") : new JsonObject();
		if (cmd == 5) {
			join(conn, data);
			return;
		}
		Room room = roomOf(conn);
		if (room == null) {
			send(conn, 0, 3, Store.map("errorCode", 404, "msg", "not in a room"));
			return;
		}
		int playerNo = room.players[1] == conn ? 1 : 2;
		if (cmd == 9) {
			room.difficulty = data.get("difficulty").getAsInt();
			readyIfPaired(room);
		} else if (cmd == 12) {
			popped(room, playerNo, data);
		} else if (cmd == 17) {
			hitMoles(room, playerNo, data);
		} else if (cmd == 14) {
			stepOver(room, playerNo, data.get("step").getAsInt());
		} else if (cmd == 16) {
			room.over = true;
			for (int p = 1; p <= 2; p++) {
				if (room.players[p] != null && room.players[p] != conn) {
					send(room.players[p], p, 16, Store.map("exitPlayerNo", playerNo));
				}
			}
		}
	}

	private Room roomOf(WebSocket conn) {
		for (Room room : rooms.values()) {
			if (room.players[1] == conn || room.players[2] == conn) {
				return room;
			}
		}
		return null;
	}

	private void join(WebSocket conn, JsonObject data) {
		Room room = rooms.get(data.has("roomId") ? data.get("roomId").getAsString() : "");
		if (room == null) {
			send(conn, 0, 3, Store.map("errorCode", 404, "msg", "房间不存在"));
			return;
		}
		boolean creator = data.has("isCreator") && data.get("isCreator").getAsBoolean();
		int playerNo = creator ? 1 : 2;
		if (room.players[playerNo] != null && room.players[playerNo] != conn && room.players[playerNo].isOpen()) {
			playerNo = 3 - playerNo;
		}
		if (room.players[playerNo] != null && room.players[playerNo] != conn && room.players[playerNo].isOpen()) {
			send(conn, 0, 3, Store.map("errorCode", 409, "msg", "房间已满"));
			return;
		}
		room.players[playerNo] = conn;
		send(conn, playerNo, 7, Store.map("name", room.name, "roomId", room.roomId, "wsUri", uri, "gid", room.gid,
				"mode", room.mode, "playerNo", playerNo));
		readyIfPaired(room);
	}

	/** Both players in, and for the bubble game a difficulty chosen: ready, then the first step after the count-down. */
	private void readyIfPaired(final Room room) {
		if (room.ready || room.players[1] == null || room.players[2] == null || (room.gid == 1 && room.difficulty == 0)) {
			return;
		}
		room.ready = true;
		final int countdown = 3;
		Map<String, Object> ready = Store.map("difficulty", room.difficulty, "normalScore", 100, "badScore", -50,
				"stepInterval", 1000, "crazySeconds", 0, "stayDuration", (int) (MOLE_STAY / 1000), "gameDuration", MOLE_GAME_SECONDS, "crazyDuration", 0,
				"riseDuration", room.gid == 2 ? MOLE_RISE / 1000f : 4f, "countdown", countdown, "maxStep", STEPS.length);
		for (int p = 1; p <= 2; p++) {
			send(room.players[p], p, 8, ready);
		}
		if (room.gid == 2) {
			for (int hole = 1; hole <= 3; hole++) {
				popLater(room, hole, countdown * 1000L);
			}
			later(new Runnable() {
				@Override
				public void run() {
					endGame(room);
				}
			}, (countdown + MOLE_GAME_SECONDS) * 1000L);
			return;
		}
		later(new Runnable() {
			@Override
			public void run() {
				nextStep(room);
			}
		}, countdown * 1000L);
	}

	/** The mole game: seconds of play, and how long a mole rises and stays up (ms). */
	static final int MOLE_GAME_SECONDS = 30;
	static final long MOLE_RISE = 500;
	static final long MOLE_STAY = 1500;

	private void later(final Runnable r, long millis) {
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (GameSocketServer.this) {
					r.run();
				}
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	/** A new mole in a hole (70% good ones); it goes down again unless a player hits it first. */
	private void popLater(final Room room, final int hole, long millis) {
		later(new Runnable() {
			@Override
			public void run() {
				if (room.over) {
					return;
				}
				final Map<String, Object> mole = Store.map("id", nextBubbleId++, "type", random.nextInt(10) < 7 ? 1 : 2, "flag", 0);
				room.holes[hole] = mole;
				sendMole(room, hole, mole, 0);
				later(new Runnable() {
					@Override
					public void run() {
						if (room.holes[hole] == mole && !room.over) {
							room.holes[hole] = null;
							sendMole(room, hole, mole, -1);
							popLater(room, hole, MOLE_RISE);
						}
					}
				}, MOLE_RISE + MOLE_STAY);
			}
		}, millis);
	}

	private void sendMole(Room room, int hole, Map<String, Object> mole, int flag) {
		Map<String, Object> m = Store.map("id", mole.get("id"), "type", mole.get("type"), "flag", flag);
		String key = hole == 1 ? "leftMole" : hole == 2 ? "middleMole" : "rightMole";
		for (int p = 1; p <= 2; p++) {
			if (flag == 1 && p == (Integer) mole.get("hitBy")) {
				send(room.players[p], p, 11, Store.map("step", 0, "pStatus", status(room)));
			} else {
				send(room.players[p], p, 11, Store.map(key, m, "step", 0, "pStatus", status(room)));
			}
		}
	}

	/** A player's hits: good moles score 100 and lengthen the player's run, bad ones cost 50 and end it. */
	private void hitMoles(Room room, int playerNo, JsonObject data) {
		if (!data.has("hitMoles")) {
			return;
		}
		for (com.google.gson.JsonElement e : data.getAsJsonArray("hitMoles")) {
			int id = e.getAsJsonObject().get("id").getAsInt();
			for (int hole = 1; hole <= 3; hole++) {
				Map<String, Object> mole = room.holes[hole];
				if (mole != null && (Integer) mole.get("id") == id) {
					room.holes[hole] = null;
					boolean good = (Integer) mole.get("type") == 1;
					room.scores[playerNo] += good ? 100 : -50;
					room.combos[playerNo] = good ? room.combos[playerNo] + 1 : 0;
					mole.put("hitBy", playerNo);
					sendMole(room, hole, mole, 1);
					popLater(room, hole, MOLE_RISE + 200);
				}
			}
		}
	}

	private void nextStep(Room room) {
		if (room.over) {
			return;
		}
		room.step++;
		room.stepOver.clear();
		int[] kinds = STEPS[room.step - 1];
		List<Map<String, Object>> scene = new ArrayList<Map<String, Object>>();
		for (int type = 1; type <= 3; type++) {
			for (int i = 0; i < kinds[type - 1]; i++) {
				int pId = type == 1 ? 1 + random.nextInt(SINGLES) : type == 2 ? SINGLES + 1 + random.nextInt(DOUBLES)
						: SINGLES + DOUBLES + 1 + random.nextInt(TRIPLES);
				Map<String, Object> bubble = Store.map("id", nextBubbleId++, "pId", pId, "type", type, "badItemId", 0,
						"riseDuration", 4f, "status", 0);
				room.bubbles.put((Integer) bubble.get("id"), bubble);
				scene.add(bubble);
			}
		}
		for (int i = 0; i < kinds[3] && i < scene.size(); i++) {
			scene.get(scene.size() - 1 - i).put("badItemId", 1);
		}
		java.util.Collections.shuffle(scene, random);
		for (int p = 1; p <= 2; p++) {
			send(room.players[p], p, 11, Store.map("scenePhizs", scene, "step", room.step, "maxStep", STEPS.length,
					"pStatus", status(room)));
		}
	}

	/** Hits a player reports: the first to pop a bubble scores it (a bad one scores nothing); the other player sees it go. */
	private void popped(Room room, int playerNo, JsonObject data) {
		List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
		if (data.has("scenePhizList")) {
			for (com.google.gson.JsonElement e : data.getAsJsonArray("scenePhizList")) {
				int id = e.getAsJsonObject().get("id").getAsInt();
				Map<String, Object> bubble = room.bubbles.get(id);
				if (bubble == null || !room.popped.add(id)) {
					continue;
				}
				if ((Integer) bubble.get("badItemId") == 0) {
					int type = (Integer) bubble.get("type");
					room.scores[playerNo] += type == 1 ? 100 : type == 2 ? 200 : 500;
				}
				gone.add(bubble);
			}
		}
		for (int p = 1; p <= 2; p++) {
			send(room.players[p], p, 11, Store.map("step", room.step, "maxStep", STEPS.length, "pStatus", status(room),
					"disPhizs", p == playerNo ? new ArrayList<Object>() : gone));
		}
	}

	private void stepOver(Room room, int playerNo, int step) {
		if (step != room.step || room.over) {
			return;
		}
		room.stepOver.add(playerNo);
		if (room.stepOver.size() < 2) {
			return;
		}
		if (room.step < STEPS.length) {
			nextStep(room);
			return;
		}
		endGame(room);
	}

	/** The result: the higher score wins, equal scores draw (-1). */
	private void endGame(Room room) {
		if (room.over) {
			return;
		}
		room.over = true;
		int winner = room.scores[1] == room.scores[2] ? -1 : room.scores[1] > room.scores[2] ? 1 : 2;
		for (int p = 1; p <= 2; p++) {
			send(room.players[p], p, 4, Store.map("pStatus", status(room), "succPlayer", winner));
		}
	}

	private List<Map<String, Object>> status(Room room) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int p = 1; p <= 2; p++) {
			list.add(Store.map("playerNo", p, "status", room.over ? 2 : 1, "score", room.scores[p], "comboTimes", room.combos[p]));
		}
		return list;
	}

	private void send(WebSocket conn, int playerNo, int cmd, Map<String, Object> data) {
		if (conn == null || !conn.isOpen()) {
			return;
		}
		data.put("seq", 0);
		data.put("ackSeq", 0);
		String text = gson.toJson(Store.map("flag", 1, "playerNo", playerNo, "cmd", cmd, "data", data));
		log.add("out " + text);
		conn.send(text);
	}
}
