package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in endpoints of the chat area. Tables: "telbook_join" (to, telUid, time: a contact of
 * "to" joined as user telUid; put there by {@link #contactJoined}, as the phone-book service would),
 * "tag_actions" (uid, createUid, wid, tagName, result: answers to impressions), and "videos" rows copied
 * to a user who publishes a face video received in a chat (shareDpVideo). A refused impression leaves the
 * "tags" table. The chat messages a server sends (see {@link #chatMessage}) go through the IM service.
 */
public class ImEndpoints implements BackendServer.Area {

	/** a contact of {@code to} joined the app as {@code joined} */
	public static void contactJoined(Store store, String to, String joined) {
		synchronized (store) {
			store.table("telbook_join").add(Store.map("to", to, "telUid", joined, "time", System.currentTimeMillis()));
		}
	}

	/**
	 * a chat message of {@code type} from {@code from} to {@code to} (none to oneself), as the app's
	 * ImExtUserInfo reads it: fromUser, type and the pairs in {@code more} (chatVideo, chatMusic, chatTags)
	 */
	static void chatMessage(Store store, String type, String from, String to, Object... more) {
		if (from.equals(to)) {
			return;
		}
		Map<String, Object> ext = Store.map(more);
		Map<String, Object> user = store.user(from);
		ext.put("fromUser", Store.map("uid", from, "nickName", user.get("nickName"), "picAddress", user.get("picAddress")));
		ext.put("type", type);
		com.tencent.TIMLoopback.serverMessage(from, to, null, new com.google.gson.Gson().toJson(ext));
	}

	@Override
	public void register(BackendServer server) {
		final Store store = server.store;
		server.on("lian/user/getTelBookJoinNotify.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					List<Map<String, Object>> rows = store.table("telbook_join");
					for (int i = rows.size() - 1; i >= 0; i--) {
						Map<String, Object> row = rows.get(i);
						Map<String, Object> user = store.user((String) row.get("telUid"));
						if (row.get("to").equals(r.param("uid")) && user != null) {
							Map<String, Object> shown = new HashMap<String, Object>(user);
							shown.remove("token");
							shown.remove("tlsSig");
							cards.add(Store.map("ct", "user", "user", shown, "timestamp", row.get("time"), "title", "你的通讯录好友加入了"));
						}
					}
				}
				return UiEndpoints.page(r, cards);
			}
		});
		server.on("lian/user/delTelBookJoinNotify.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Iterator<Map<String, Object>> it = store.table("telbook_join").iterator();
					while (it.hasNext()) {
						Map<String, Object> row = it.next();
						if (row.get("to").equals(r.param("uid")) && row.get("telUid").equals(r.param("telUid"))) {
							it.remove();
						}
					}
				}
				return UiEndpoints.ok();
			}
		});
		server.on("lian/video/shareDpVideo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					for (Map<String, Object> video : new ArrayList<Map<String, Object>>(store.table("videos"))) {
						if (video.get("wid").equals(r.param("wid"))) {
							Map<String, Object> copy = new HashMap<String, Object>(video);
							copy.put("wid", video.get("wid") + "_" + r.param("uid"));
							copy.put("uid", r.param("uid"));
							copy.put("videoStatus", 1);
							store.table("videos").add(copy);
							return UiEndpoints.ok();
						}
					}
				}
				return UiEndpoints.fail("视频不存在");
			}
		});
		server.on("lian/tag/handleTag.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				if (r.param("wid") == null || r.param("tagName") == null || r.param("result") == null) {
					return UiEndpoints.fail("参数错误");
				}
				synchronized (store) {
					store.table("tag_actions").add(Store.map("uid", r.param("uid"), "createUid", r.param("createUid"),
							"wid", r.param("wid"), "tagName", r.param("tagName"), "result", r.param("result")));
					Iterator<Map<String, Object>> it = store.table("tags").iterator();
					while (it.hasNext()) {
						Map<String, Object> row = it.next();
						if ("refuse".equals(r.param("result")) && row.get("wid").equals(r.param("wid")) && row.get("tagName").equals(r.param("tagName"))) {
							it.remove();
						}
					}
				}
				return UiEndpoints.ok();
			}
		});
	}
}
