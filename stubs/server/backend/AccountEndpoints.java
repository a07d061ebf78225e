// Part of the backend stand-in (see BackendServer): sign-in by QQ/WeChat/Weibo, logout, and the me tab's friend list.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Third-party users are found by source + openId (a new one is made on first sign-in); friendships are rows
 * {uid, friend} of table "friends", one row per direction.
 */
public class AccountEndpoints implements BackendServer.Area {

	@Override
	public void register(final BackendServer server) {
		final Store store = server.store;

		server.on("lian/user/login.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String source = request.param("source");
				String openId = request.param("openId");
				String token = request.param("accessToken");
				if (source == null || token == null || token.isEmpty()) {
					return Store.map("success", false, "msg", "认证信息不完整");
				}
				synchronized (store) {
					Map<String, Object> user = null;
					for (Map<String, Object> u : store.users.values()) {
						if (source.equals(u.get("source")) && openId != null && !openId.isEmpty() && openId.equals(u.get("openId"))) {
							user = u;
						}
					}
					if (user == null) {
						String uid = "t" + (store.users.size() + 1) + UUID.randomUUID().toString().substring(0, 6);
						String nick = request.param("nickName");
						user = Store.map("uid", uid, "nickName", nick == null || nick.isEmpty() ? "用户" + uid : nick,
								"picAddress", request.param("picAddress"), "gender", request.param("gender"),
								"source", source, "openId", openId == null || openId.isEmpty() ? uid : openId, "serialNo", store.newSerialNo(),
								"createTime", System.currentTimeMillis() / 1000, "token", UUID.randomUUID().toString(),
								"tlsSig", "sig-" + uid + "-" + UUID.randomUUID());
						store.users.put(uid, user);
					}
					user.put("lastLoginTime", System.currentTimeMillis());
					return Store.map("success", true, "user", user);
				}
			}
		});
		server.on("lian/user/logout.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				Map<String, Object> user = store.user(request.param("uid"));
				if (user == null) {
					return Store.map("success", false, "msg", "用户不存在");
				}
				synchronized (store) {
					user.put("lastLogoutTime", System.currentTimeMillis() / 1000);
				}
				return Store.map("success", true);
			}
		});
		server.on("lian/user/myFriends.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String uid = request.param("uid");
				if (store.user(uid) == null) {
					return Store.map("success", false, "msg", "请先登录");
				}
				int start = request.intParam("start", 0);
				int size = request.intParam("size", 30);
				List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
				int index = 0;
				int next = -1;
				synchronized (store) {
					for (Map<String, Object> row : store.table("friends")) {
						if (!uid.equals(row.get("uid"))) {
							continue;
						}
						if (index >= start && cards.size() < size) {
							Map<String, Object> friend = new java.util.LinkedHashMap<String, Object>(store.user((String) row.get("friend")));
							friend.put("isFriend", true);
							cards.add(Store.map("ct", "user", "user", friend));
						} else if (index >= start) {
							next = index;
							break;
						}
						index++;
					}
				}
				return Store.map("success", true, "cards", cards, "last_pos", next);
			}
		});
		server.on("m/and", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				int have = request.intParam("versionCode", 0);
				Map<String, Object> newest = null;
				synchronized (store) {
					for (Map<String, Object> row : store.table("app_versions")) {
						int code = ((Number) row.get("versionCode")).intValue();
						if (code > have && (newest == null || code > ((Number) newest.get("versionCode")).intValue())) {
							newest = row;
						}
					}
				}
				return newest == null ? Store.map() : newest;
			}
		});
		server.on("send.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String info = request.param("info");
				if (info == null || info.trim().isEmpty()) {
					return Store.map("success", false, "msg", "内容为空");
				}
				String sessId = request.param("sessId");
				synchronized (store) {
					Map<String, Object> session = sessId == null ? null : feedbackSession(store, sessId);
					if (session == null) {
						sessId = UUID.randomUUID().toString();
						session = Store.map("sessId", sessId, "sid", request.param("sid"), "uid", request.param("uid"),
								"contact", request.param("contact"), "createTime", System.currentTimeMillis(), "message", info,
								"type", 0, "newCount", 0);
						store.table("fb_sessions").add(session);
					}
					addFeedbackMessage(store, sessId, info, 1);
				}
				return Store.map("success", true, "sessId", sessId);
			}
		});
		server.on("lm.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> session : store.table("fb_sessions")) {
						if (mine(session, request)) {
							datas.add(session);
						}
					}
				}
				return Store.map("success", true, "currentPage", 1, "totalPage", 1, "hasMore", 0, "datas", datas);
			}
		});
		server.on("user_msg.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String sessId = request.param("sessId");
				List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> message : store.table("fb_messages")) {
						if (message.get("sessId").equals(sessId)) {
							datas.add(message);
						}
					}
					Map<String, Object> session = feedbackSession(store, sessId);
					if (session != null) {
						session.put("newCount", 0);
					}
				}
				return Store.map("success", true, "currentPage", 1, "totalPage", 1, "hasMore", 0, "datas", datas);
			}
		});
		server.on("fetch_new_count.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				int count = 0;
				synchronized (store) {
					for (Map<String, Object> session : store.table("fb_sessions")) {
						if (mine(session, request)) {
							count += ((Number) session.get("newCount")).intValue();
						}
					}
				}
				return Store.map("success", true, "count", count);
			}
		});
		server.on("lian/user/updateUserInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				Map<String, Object> user = store.user(request.param("uid"));
				if (user == null) {
					return Store.map("success", false, "msg", "请先登录");
				}
				synchronized (store) {
					if (request.param("avatar") != null) {
						user.put("picAddress", request.param("avatar"));
					}
					for (String key : new String[]{"nickName", "city", "description", "constellation", "gender"}) {
						if (request.param(key) != null) {
							user.put(key, request.param(key));
						}
					}
					String birthday = request.param("birthday");
					if (birthday != null) {
						user.put("birthday", birthday.isEmpty() ? 0L : Long.parseLong(birthday));
					}
				}
				return Store.map("success", true, "msg", "保存成功");
			}
		});
		server.on("lian/sms/sendCode.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String phone = request.param("phone");
				if (phone == null || phone.isEmpty()) {
					return Store.map("success", false, "msg", "手机号为空");
				}
				String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
				synchronized (store) {
					store.table("bind_codes").add(Store.map("phone", phone, "code", code));
				}
				server.log.add("  bind code for " + phone + ": " + code);
				return Store.map("success", true);
			}
		});
		server.on("lian/sms/checkCode.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String phone = request.param("phone");
				Map<String, Object> user = store.user(request.param("uid"));
				synchronized (store) {
					boolean sent = false;
					for (Map<String, Object> row : store.table("bind_codes")) {
						sent |= row.get("phone").equals(phone) && row.get("code").equals(request.param("code"));
					}
					if (user == null || !sent) {
						return Store.map("success", false, "msg", "验证码错误");
					}
					if (store.userByPhone(phone) != null) {
						return Store.map("success", false, "msg", "该手机号已绑定其他账号");
					}
					user.put("bindMobile", phone);
					return Store.map("success", true, "user", user);
				}
			}
		});
		server.on("lian/user/getNoticeConfig.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String uid = request.param("uid");
				if (store.user(uid) == null) {
					return Store.map("success", false);
				}
				return Store.map("success", true, "config", noticeConfigs(store, uid));
			}
		});
		server.on("lian/user/updateNoticeConfig.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String uid = request.param("uid");
				if (store.user(uid) == null) {
					return Store.map("success", false);
				}
				synchronized (store) {
					for (Map<String, Object> row : noticeConfigs(store, uid)) {
						if (row.get("type").equals(request.param("type"))) {
							row.put("isOn", request.param("isOn"));
						}
					}
				}
				return Store.map("success", true);
			}
		});
	}

	/** The five push notice switches of a user (conversation, favorite, comment, at, duipai), all on at first. */
	private static List<Map<String, Object>> noticeConfigs(Store store, String uid) {
		synchronized (store) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.table("notice_configs")) {
				if (uid.equals(row.get("uid"))) {
					rows.add(row);
				}
			}
			if (rows.isEmpty()) {
				for (String type : new String[]{"conversation", "favorite", "comment", "at", "duipai"}) {
					Map<String, Object> row = Store.map("type", type, "uid", uid, "isOn", "1");
					store.table("notice_configs").add(row);
					rows.add(row);
				}
			}
			return rows;
		}
	}

	private static boolean mine(Map<String, Object> session, BackendServer.Request request) {
		String uid = request.param("uid");
		return uid != null ? uid.equals(session.get("uid")) : String.valueOf(request.param("sid")).equals(session.get("sid"));
	}

	private static Map<String, Object> feedbackSession(Store store, String sessId) {
		for (Map<String, Object> session : store.table("fb_sessions")) {
			if (session.get("sessId").equals(sessId)) {
				return session;
			}
		}
		return null;
	}

	private static void addFeedbackMessage(Store store, String sessId, String text, int owner) {
		List<Map<String, Object>> messages = store.table("fb_messages");
		long id = messages.size() + 1;
		messages.add(Store.map("sessId", sessId, "messageId", id, "createTime", System.currentTimeMillis(), "message", text,
				"owner", owner));
		Map<String, Object> session = feedbackSession(store, sessId);
		session.put("messageId", id);
		if (owner != 1) {
			session.put("newCount", ((Number) session.get("newCount")).intValue() + 1);
		}
	}

	/** The support team's answer to a feedback conversation. */
	public static void replyToFeedback(Store store, String sessId, String text) {
		synchronized (store) {
			addFeedbackMessage(store, sessId, text, 0);
		}
	}

	/** Makes a and b friends of each other (what an accepted friend request does). */
	public static void befriend(Store store, String a, String b) {
		synchronized (store) {
			store.table("friends").add(Store.map("uid", a, "friend", b));
			store.table("friends").add(Store.map("uid", b, "friend", a));
		}
	}
}
