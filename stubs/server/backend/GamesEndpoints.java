// Part of the backend stand-in (see BackendServer): the games' endpoints (game list, game packs, single-game
// configs, score reports, the game wall, the random match). Game packs are zips built here and served by a second
// loopback HTTP server, since the backend answers text only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * State (in Store tables): "games" (gid, name, modes, pack folder and version, rank page), "game_configs" (the bubble
 * game's steps per difficulty, the mole game's config), "game_scores" (every reported score), "match_queue" (uid,
 * gid: a user waiting for a random match; the next joiner of that game is paired with it and creates the call).
 * Tests change a game's config or pack version through Store.table(...).
 */
public class GamesEndpoints implements BackendServer.Area {

	/** Frames of the bubble game's expression bubbles: actionName -> frame count (plain and "-teshu"). */
	static final String[] BUBBLES = {"zuozhayan", "youzhayan", "tiaomei", "zhangzui", "taitou", "ditou", "zuozhuan",
			"youzhuan", "zuowai", "youwai", "zuoshang", "zuoxia", "youshang", "youxia", "ditou_zhayan",
			"zuozhuan_zhayan", "youzhuan_zhayan", "zuozhuan_zhangzui_zhayan", "zuowai_zhangzui_zhayan",
			"youzhuan_zhangzui_zhayan"};

	private final Map<String, byte[]> packs = new LinkedHashMap<String, byte[]>();

	private String packBase;

	@Override
	public void register(final BackendServer server) {
		final Store store = server.store;
		try {
			openPackServer();
		} catch (Exception e) {
			throw new IllegalStateException("game pack server", e);
		}
		List<Map<String, Object>> games = store.table("games");
		games.add(Store.map("gid", 1, "name", "表情忍者", "singleMode", true, "doubleMode", true,
				"folderName", "paopao_pack", "version", "1", "rankUrl", server.baseUrl() + "game/rank.html?gid=1"));
		games.add(Store.map("gid", 2, "name", "打地鼠", "singleMode", true, "doubleMode", true,
				"folderName", "mole_pack", "version", "1", "rankUrl", server.baseUrl() + "game/rank.html?gid=2"));
		List<Map<String, Object>> configs = store.table("game_configs");
		configs.add(Store.map("key", "ppm1", "steps", steps(new int[][]{{3, 0, 0, 0}, {3, 0, 0, 0}}, 1000)));
		configs.add(Store.map("key", "ppm2", "steps", steps(new int[][]{{3, 1, 0, 0}, {2, 1, 0, 1}, {2, 1, 1, 1}}, 800)));
		configs.add(Store.map("key", "ppm3", "steps", steps(new int[][]{{3, 2, 0, 1}, {2, 2, 1, 1}, {2, 2, 2, 2}}, 600)));
		configs.add(Store.map("key", "ppm11", "steps", steps(new int[][]{{2, 0, 0, 0}, {2, 0, 0, 0}}, 1200)));
		configs.add(Store.map("key", "dds", "totalDuration", 30, "comboStart", 3, "crazyStartTime", 20, "crazyDuration", 5,
				"config", moleConfig(100, -50, 0.5, 1.5, 0.7, 1),
				"crazyConfig", moleConfig(200, -50, 0.3, 0.8, 0.5, 0.5)));

		server.on("lian/game/listGameInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> g : store.table("games")) {
						list.add(Store.map("gid", g.get("gid"), "name", g.get("name"), "singleMode", g.get("singleMode"),
								"doubleMode", g.get("doubleMode"), "rankUrl", g.get("rankUrl"),
								"onGameWall", onBoard(store, request.param("uid"), g.get("gid"))));
					}
				}
				return Store.map("success", true, "games", list);
			}
		});
		server.on("lian/game/getResources.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) throws Exception {
				Map<String, Object> game = game(store, request.intParam("gid", 0));
				if (game == null) {
					return Store.map("success", false, "msg", "no game " + request.param("gid"));
				}
				List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
				String version = String.valueOf(game.get("version"));
				if (!version.equals(request.param("version"))) {
					String folder = (String) game.get("folderName");
					synchronized (packs) {
						packs.put(folder + "-" + version, pack(folder, request.intParam("gid", 0)));
					}
					resources.add(Store.map("gid", game.get("gid"), "mode", 0, "folderName", folder, "version", version,
							"downlaodUrl", packBase + folder + "-" + version + ".zip"));
				}
				return Store.map("success", true, "isComplete", true, "resources", resources);
			}
		});
		server.on("lian/ppm/getSingleConfig.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				Map<String, Object> config = config(store, "ppm" + request.param("difficulty"));
				if (config == null) {
					return Store.map("success", false, "msg", "no config for difficulty " + request.param("difficulty"));
				}
				return Store.map("success", true, "steps", config.get("steps"));
			}
		});
		server.on("lian/dds/getSingleConfig.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				Map<String, Object> answer = Store.map("success", true);
				answer.putAll(config(store, "dds"));
				answer.remove("key");
				return answer;
			}
		});
		server.on("lian/game/reportSingleModeScore.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				int gid = request.intParam("gid", 0);
				int score = request.intParam("score", 0);
				int total = request.intParam("totalScore", 0);
				int best = 0;
				synchronized (store) {
					for (Map<String, Object> row : store.table("game_scores")) {
						if (((Integer) row.get("gid")) == gid) {
							best = Math.max(best, (Integer) row.get("score"));
						}
					}
					store.table("game_scores").add(Store.map("uid", request.param("uid"), "gid", gid,
							"mode", request.intParam("mode", 1), "difficulty", request.intParam("difficulty", 0),
							"score", score, "totalScore", total));
				}
				return Store.map("success", true, "msg", "", "star", star(score, total, best));
			}
		});
		server.on("lian/game/reqGameServer.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) throws Exception {
				Map<String, Object> game = game(store, request.intParam("gid", 0));
				if (game == null) {
					return Store.map("success", false, "msg", "no game " + request.param("gid"));
				}
				return Store.map("success", true, "gameServerInfo", room(game, request.intParam("mode", 2)));
			}
		});
		server.on("lian/board/onBoard.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					Object gid = request.intParam("gid", 0);
					if (!onBoard(store, request.param("uid"), gid)) {
						store.table("game_board").add(Store.map("uid", request.param("uid"), "gid", gid));
					}
				}
				return board(store, request, false);
			}
		});
		server.on("lian/board/offBoard.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					leave(store, request.param("uid"), request.intParam("gid", 0));
				}
				return board(store, request, false);
			}
		});
		server.on("lian/board/getBoard.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				return board(store, request, "true".equals(request.param("isMenu")));
			}
		});
		server.on("lian/board/heartReport.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				boolean on = false;
				synchronized (store) {
					for (Map<String, Object> row : store.table("game_board")) {
						if (row.get("uid").equals(request.param("uid"))) {
							on = true;
						}
					}
				}
				return Store.map("success", true, "onBoard", on);
			}
		});
		server.on("lian/board/match.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) throws Exception {
				int gid = request.intParam("gid", 0);
				String target = request.param("targetUid");
				Map<String, Object> user = store.user(target) == null ? null : UiEndpoints.seenBy(store, request.param("uid"), store.user(target));
				Map<String, Object> game = game(store, gid);
				synchronized (store) {
					if (user == null || game == null || !onBoard(store, target, gid)) {
						return Store.map("success", false, "msg", "有人抢先一步啦!", "targetUser", user);
					}
					leave(store, target, gid);
				}
				return Store.map("success", true, "targetUser", user, "gameServerInfo", room(game, 2));
			}
		});
		server.on("lian/match/joinMatch.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) throws Exception {
				String uid = request.param("uid");
				int gid = request.intParam("gid", 0);
				Map<String, Object> game = game(store, gid);
				if (store.user(uid) == null || game == null) {
					return UiEndpoints.fail("匹配失败");
				}
				String waiting = null;
				synchronized (store) {
					for (Map<String, Object> row : store.table("match_queue")) {
						if (row.get("gid").equals(gid) && !row.get("uid").equals(uid)) {
							waiting = (String) row.get("uid");
							break;
						}
					}
					if (waiting == null) {
						cancelMatch(store, uid);
						store.table("match_queue").add(Store.map("uid", uid, "gid", gid));
					} else {
						cancelMatch(store, waiting);
					}
				}
				if (waiting != null) {
					Map<String, Object> room = room(game, 2);
					randMatch(store, waiting, uid, false, room);
					randMatch(store, uid, waiting, true, room);
				}
				return UiEndpoints.ok();
			}
		});
		server.on("lian/match/cancelMatch.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					cancelMatch(store, request.param("uid"));
				}
				return UiEndpoints.ok();
			}
		});
	}

	/**
	 * A new room on the game server stand-in (backend.GameSocketServer, found by name like the areas: it needs
	 * the WebSocket library on the class path).
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> room(Map<String, Object> game, int mode) throws Exception {
		return (Map<String, Object>) Class.forName("backend.GameSocketServer")
				.getMethod("room", int.class, int.class, String.class)
				.invoke(null, game.get("gid"), mode, game.get("name"));
	}

	static void cancelMatch(Store store, String uid) {
		java.util.Iterator<Map<String, Object>> it = store.table("match_queue").iterator();
		while (it.hasNext()) {
			if (it.next().get("uid").equals(uid)) {
				it.remove();
			}
		}
	}

	/** The match message the IM service hands {@code to} from "admin", as the app's ImExtUserInfo reads it. */
	static void randMatch(Store store, String to, String target, boolean creater, Map<String, Object> room) {
		String ext = new com.google.gson.Gson().toJson(Store.map("type", "randMatch", "isCreater", creater,
				"targetUser", UiEndpoints.seenBy(store, to, store.user(target)), "gameServerInfo", room));
		com.tencent.TIMLoopback.serverMessage("admin", to, null, ext);
	}

	static void leave(Store store, String uid, int gid) {
		java.util.Iterator<Map<String, Object>> it = store.table("game_board").iterator();
		while (it.hasNext()) {
			Map<String, Object> row = it.next();
			if (row.get("uid").equals(uid) && row.get("gid").equals(gid)) {
				it.remove();
			}
		}
	}

	/** The players waiting on a game's board, other than the asking one; "change players" (isMenu) starts the list at another one. */
	static Map<String, Object> board(Store store, BackendServer.Request request, boolean shuffle) {
		int gid = request.intParam("gid", 0);
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> row : store.table("game_board")) {
				Map<String, Object> user = store.user((String) row.get("uid"));
				if (user != null && row.get("gid").equals(gid) && !row.get("uid").equals(request.param("uid"))) {
					users.add(UiEndpoints.seenBy(store, request.param("uid"), user));
				}
			}
		}
		if (shuffle && users.size() > 1) {
			java.util.Collections.rotate(users, 1);
		}
		return Store.map("success", true, "gid", gid, "users", users, "nextPollInterval", 4);
	}

	/**
	 * Stars 0..3: against the reachable total when the game sends one (a third of it a star), else against the
	 * best score reported before for the game (as good or better: 3).
	 */
	static int star(int score, int total, int best) {
		if (score <= 0) {
			return 0;
		}
		int against = total > 0 ? total : best;
		if (against <= 0 || score >= against) {
			return 3;
		}
		return Math.max(1, score * 3 / against);
	}

	static boolean onBoard(Store store, String uid, Object gid) {
		for (Map<String, Object> row : store.table("game_board")) {
			if (row.get("uid").equals(uid) && row.get("gid").equals(gid)) {
				return true;
			}
		}
		return false;
	}

	static Map<String, Object> game(Store store, int gid) {
		synchronized (store) {
			for (Map<String, Object> g : store.table("games")) {
				if (((Integer) g.get("gid")) == gid) {
					return g;
				}
			}
		}
		return null;
	}

	public static Map<String, Object> config(Store store, String key) {
		synchronized (store) {
			for (Map<String, Object> c : store.table("game_configs")) {
				if (key.equals(c.get("key"))) {
					return c;
				}
			}
		}
		return null;
	}

	private static List<Map<String, Object>> steps(int[][] rows, int interval) {
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < rows.length; i++) {
			steps.add(Store.map("step", i + 1, "comb1", rows[i][0], "comb2", rows[i][1], "comb3", rows[i][2],
					"bomb", rows[i][3], "riseDuration", 4, "ppInterval", interval));
		}
		return steps;
	}

	private static Map<String, Object> moleConfig(int normal, int bad, double rise, double stay, double percent, double birth) {
		return Store.map("normalScore", normal, "badScore", bad, "riseDuration", rise, "stayDuration", stay,
				"normalPercent", percent, "birthInterval", birth);
	}

	private void openPackServer() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		packBase = "http://127.0.0.1:" + http.getAddress().getPort() + "/pack/";
		http.createContext("/pack/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					String name = exchange.getRequestURI().getPath().substring("/pack/".length()).replace(".zip", "");
					byte[] bytes;
					synchronized (packs) {
						bytes = packs.get(name);
					}
					if (bytes == null) {
						exchange.sendResponseHeaders(404, -1);
					} else {
						exchange.getResponseHeaders().set("Content-Type", "application/zip");
						exchange.sendResponseHeaders(200, bytes.length);
						OutputStream out = exchange.getResponseBody();
						out.write(bytes);
						out.close();
					}
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		http.setExecutor(null);
		http.start();
	}

	/**
	 * A game pack: folder/Preload-hd.plist naming the sprite sheet, the sheet's plist (frame names and rects; no
	 * image, nothing is drawn) and folder/AR/ar_0.zip.
	 */
	static byte[] pack(String folder, int gid) throws Exception {
		Map<String, int[]> frames = new LinkedHashMap<String, int[]>();
		if (gid == 1) {
			for (String n : new String[]{"ninja_one_down", "ninja_one_down_pt", "ninja_one_down_dy", "ninja_two_down"}) {
				frames.put(n + ".png", new int[]{720, 400});
			}
			for (String n : new String[]{"ninja_one_up", "ninja_one_up_pt", "ninja_one_up_dy", "ninja_two_up"}) {
				frames.put(n + ".png", new int[]{720, 200});
			}
			for (String n : new String[]{"ninja_return", "ninja_score_left", "ninja_score_right", "ninja_countdown",
					"ninja_win", "ninja_draw", "ninja_fail", "ninja_choice_wait", "gameover", "play_again", "play_now",
					"play_now_pk", "play_now_try", "guide_left", "guide_low", "guide_blink", "guide_mouth",
					"guide_common_finish", "guide_demon_finish", "guide_demon_brow", "guide_demon_bad",
					"guide_demon_low_right", "renzhemasaike_01", "diaoluo_01", "diaoluo-teshu_01"}) {
				frames.put(n + ".png", new int[]{200, 120});
			}
			series(frames, "renzhedaoguang1_", 1, 10, 150);
			series(frames, "renzhedaoguang2_", 1, 8, 150);
			for (String b : BUBBLES) {
				series(frames, b + "_", 1, 2, 150);
				series(frames, b + "-teshu_", 1, 2, 150);
			}
		} else {
			for (String n : new String[]{"qian", "houxia"}) {
				frames.put("dadishu_changjing" + n + "_one_01.png", new int[]{720, 300});
				frames.put("dadishu_changjing" + n + "_two_01.png", new int[]{720, 300});
			}
			frames.put("dadishu_changjinghoushang_one_01.png", new int[]{720, 200});
			frames.put("dadishu_changjinghoushang_two_01.png", new int[]{720, 200});
			for (String n : new String[]{"gopher_return", "gopher_score_left", "gopher_score_right", "gopher_countdown",
					"gopher_gameover", "gopher_win", "gopher_draw", "gopher_fail", "gopher_play_again",
					"gopher_loading_other", "gopher_guide_left", "gopher_guide_nod", "gopher_guide_right",
					"gopher_guide_now", "gopher_now", "gopher_now_pk", "gopher_now_try", "combo",
					"haodishumeibeida_01", "haodishubeida_01", "huaidishumeibeida_01", "huaidishubeida_01",
					"dadishu_chuizi-01", "dadishu_chuizi-02"}) {
				frames.put(n + ".png", new int[]{200, 200});
			}
			series(frames, "lianji_", 1, 10, 300);
			series(frames, "hongping_", 1, 5, 300);
			series(frames, "daji_", 1, 4, 150);
			series(frames, "haodishu_", 0, 6, 200);
			series(frames, "huaidishu_", 0, 6, 200);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		entry(zip, folder + "/Preload-hd.plist", plist("<dict><key>SpriteSheets</key><array><string>sheet-hd.plist</string></array></dict>"));
		StringBuilder dict = new StringBuilder("<dict><key>frames</key><dict>");
		int y = 0;
		for (Map.Entry<String, int[]> f : frames.entrySet()) {
			dict.append("<key>").append(f.getKey()).append("</key><dict><key>frame</key><string>{{0,").append(y)
					.append("},{").append(f.getValue()[0]).append(',').append(f.getValue()[1]).append("}}</string></dict>");
			y += f.getValue()[1];
		}
		dict.append("</dict><key>metadata</key><dict><key>format</key><integer>2</integer></dict></dict>");
		entry(zip, folder + "/sheet-hd.plist", plist(dict.toString()));
		ByteArrayOutputStream ar = new ByteArrayOutputStream();
		ZipOutputStream arZip = new ZipOutputStream(ar);
		entry(arZip, "ar_0/config.json", "{\"name\":\"ar_0\"}".getBytes("UTF-8"));
		arZip.close();
		entry(zip, folder + "/AR/ar_0.zip", ar.toByteArray());
		zip.close();
		return bytes.toByteArray();
	}

	private static void series(Map<String, int[]> frames, String prefix, int from, int to, int size) {
		for (int i = from; i <= to; i++) {
			frames.put(String.format("%s%02d.png", prefix, i), new int[]{size, size});
		}
	}

	private static byte[] plist(String body) throws Exception {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">" + body + "</plist>").getBytes("UTF-8");
	}

	private static void entry(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}
}
