// Part of the backend stand-in (see BackendServer): the shooting area's endpoints: upload credentials and the
// object storage (OssServer), the upload callback, saving a published video, binding a push client id, the
// advertised APKs, and the recorder's AR stickers.
package backend;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables: "videos" (wid, uid, videoUrl, imgUrl, title, duration, ... as the upload and publish requests gave
 * them; videoStatus 1 once published; a game's share adds gid, mode, difficulty, score, display), "images" (wid, uid,
 * imgUrl, width, height, type: a shared picture), "push_clients" (uid, clientId), "ads" (adid, packageName, versionCode,
 * content: put there by whoever runs the ad, as an operator would), "ar_tabs" (tabId, name, norPic, selPic) and
 * "ar_resources" (id, tabId, pic, downloadUrl, version, margins, fontColor: ArRes; both put there by an operator).
 */
public class ShootEndpoints implements BackendServer.Area {

	/** The storage service of the running backend. */
	public static OssServer oss;

	private int nextWid = 1;

	@Override
	public void register(final BackendServer server) {
		final Store store = server.store;
		try {
			oss = new OssServer(server);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		server.on("upload/create.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String uid = request.param("uid");
				String fileName = request.param("fileName");
				if (store.user(uid) == null || fileName == null || fileName.isEmpty()) {
					return Store.map("code", 1, "msg", "not signed in or no file");
				}
				String accessId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				String token = UUID.randomUUID().toString();
				oss.credentials.put(accessId, token);
				String folder = fileName.endsWith(".mp4") ? "video/" : "image/";
				String key = folder + uid + "/" + fileName;
				Map<String, Object> callback = Store.map("callbackUrl", server.baseUrl() + "upload/callback.json",
						"callbackBody", "uid=" + uid + "&object=${object}&size=${size}&md5=" + request.param("md5") + "&type=" + request.param("type"));
				return Store.map("code", 0, "data", Store.map("accessid", accessId,
						"secret", UUID.randomUUID().toString().replace("-", ""), "signature", token,
						"expire", System.currentTimeMillis() / 1000 + 3600, "key", key, "bucket", OssServer.BUCKET,
						"endpoint", oss.baseUrl(), "callback", callback));
			}
		});
		server.on("upload/callback.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String object = request.param("object");
				if (object == null || !oss.objects.containsKey(object)) {
					return Store.map("success", false, "msg", "no such object");
				}
				String url = oss.baseUrl() + OssServer.BUCKET + "/" + object;
				if (!object.startsWith("video/")) {
					if ("3".equals(request.param("type"))) {
						synchronized (store) {
							store.table("photos").add(Store.map("uid", request.param("uid"), "id", object, "smallImgUrl", url, "bigImgUrl", url));
						}
					}
					return Store.map("success", true, "url", url, "bigUrl", url, "smallUrl", url);
				}
				synchronized (store) {
					String wid = "w" + (nextWid++);
					store.table("videos").add(Store.map("wid", wid, "uid", request.param("uid"), "videoUrl", url,
							"fileSize", request.param("size"), "videoStatus", 0));
					return Store.map("success", true, "url", url, "wid", wid);
				}
			}
		});
		server.on("lian/video/uploadVideoInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String uid = request.param("uid");
				synchronized (store) {
					Map<String, Object> video = row(store.table("videos"), "wid", request.param("wid"));
					if (video == null || uid == null || !uid.equals(video.get("uid"))) {
						return Store.map("success", false, "msg", "视频不存在");
					}
					for (String name : new String[]{"title", "imgUrl", "tagNames", "fids", "musicId", "sourceWid", "selfWid", "gid", "mode", "difficulty", "score", "display"}) {
						if (request.param(name) != null) {
							video.put(name, request.param(name));
						}
					}
					for (String name : new String[]{"duration", "width", "height", "type"}) {
						video.put(name, request.intParam(name, 0));
					}
					video.put("isLeft", Boolean.parseBoolean(request.param("isLeft")));
					compose(store, video);
					video.put("createTime", String.valueOf(System.currentTimeMillis()));
					video.put("videoStatus", 1);
					video.put("userInfo", store.user(uid));
					if (Integer.valueOf(1).equals(video.get("type")) && request.param("fids") != null) {
						for (String fid : request.param("fids").split(",")) {
							ImEndpoints.chatMessage(store, "message_chat_invite", uid, fid, "chatVideo", video,
									"chatMusic", row(store.table("musics"), "musicId", video.get("musicId")));
						}
					}
					Map<String, Object> source = row(store.table("videos"), "wid", request.param("sourceWid"));
					if (source != null) {
						ImEndpoints.chatMessage(store, "message_chat_video", uid, (String) source.get("uid"), "chatVideo", video);
					}
					return Store.map("success", true, "wid", video.get("wid"));
				}
			}
		});
		server.on("lian/video/uploadImgInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					String wid = "w" + (nextWid++);
					store.table("images").add(Store.map("wid", wid, "uid", request.param("uid"), "imgUrl", request.param("imgUrl"),
							"width", request.intParam("width", 0), "height", request.intParam("height", 0), "type", request.intParam("type", 0)));
					return Store.map("success", true, "wid", wid);
				}
			}
		});
		server.on("lian/user/uploadPushInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String clientId = request.param("clientId");
				if (clientId == null || clientId.isEmpty()) {
					return Store.map("success", false, "msg", "no client id");
				}
				synchronized (store) {
					List<Map<String, Object>> clients = store.table("push_clients");
					Map<String, Object> row = row(clients, "clientId", clientId);
					if (row == null) {
						row = Store.map("clientId", clientId);
						clients.add(row);
					}
					row.put("uid", request.param("uid"));
					return Store.map("success", true);
				}
			}
		});
		server.on("lian/video/listArResources.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String tabId = request.param("tabId");
				synchronized (store) {
					List<Map<String, Object>> stickers = new java.util.ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : store.table("ar_resources")) {
						if (tabId == null || tabId.equals(row.get("tabId"))) {
							stickers.add(row);
						}
					}
					return Store.map("success", true, "tabs", store.table("ar_tabs"), "dataList", stickers);
				}
			}
		});
		server.on("ad/apk", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					Map<String, Object> ad = row(store.table("ads"), "adid", request.param("adid"));
					if (ad == null) {
						throw new IllegalArgumentException("no ad " + request.param("adid"));
					}
					return String.valueOf(ad.get("content"));
				}
			}
		});
	}

	/**
	 * What a published video is made of: the impressions chosen at publish (tagNames), the @friends of a duet or
	 * 魔天墙 title (fids as JSON [{nickName, uid}]) and its covers, left and right (its own and its source's).
	 */
	static void compose(Store store, Map<String, Object> video) {
		if (video.get("tagNames") != null) {
			for (String name : ((String) video.get("tagNames")).split(",")) {
				UiEndpoints.tag(store, (String) video.get("wid"), name);
			}
		}
		if (!Integer.valueOf(1).equals(video.get("type")) && video.get("fids") != null) {
			video.put("atFriends", new com.google.gson.Gson().fromJson((String) video.get("fids"), List.class));
		}
		Map<String, Object> source = row(store.table("videos"), "wid", video.get("sourceWid"));
		Object own = video.get("imgUrl"), other = source == null ? null : source.get("imgUrl");
		boolean left = source == null || Boolean.TRUE.equals(video.get("isLeft"));
		video.put("imgUrl1", left ? own : other);
		video.put("imgUrl2", left ? other : own);
	}

	static Map<String, Object> row(List<Map<String, Object>> rows, String column, Object value) {
		if (value != null) {
			for (Map<String, Object> row : rows) {
				if (value.equals(row.get(column))) {
					return row;
				}
			}
		}
		return null;
	}
}
