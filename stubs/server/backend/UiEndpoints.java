// Part of the backend stand-in (see BackendServer): the endpoints of the content screens (issues 8, 9):
// user search, friend requests, friends, blacklist, personal page, photos, interaction messages.
package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend state lives in Store tables: "friend_apply" rows {from, to, status (1 waiting, 2 agreed,
 * 3 refused)}, "friends" rows {uid, friend} both ways (as AccountEndpoints.befriend makes them), "blacklist" rows {uid, fuid}, "photos" rows {uid, id, smallImgUrl, bigImgUrl},
 * "interact_messages" rows {to, id, ...}, "notify_off" rows {uid, buid} (update notices turned off). The caller is the "uid" parameter the app sends with
 * every request. A friend request is told to its receiver by the system account {@link #SYSTEM_UID}
 * (a user of the store) through the IM service.
 */
public class UiEndpoints implements BackendServer.Area {

	/** the system account whose chat messages tell of friend requests */
	public static final String SYSTEM_UID = "li1hSAPwynGTeLBOok";

	Store store;

	@Override
	public void register(BackendServer server) {
		store = server.store;
		store.users.put(SYSTEM_UID, Store.map("uid", SYSTEM_UID, "nickName", "好友申请", "source", "system"));
		registerContent(server);
		server.on("lian/search/user.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String me = r.param("uid");
				String kw = r.param("kw") == null ? "" : r.param("kw");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> user : store.users.values()) {
						if (!kw.isEmpty() && !user.get("uid").equals(me) && (contains(user.get("nickName"), kw)
								|| kw.equals(user.get("serialNo")) || kw.equals(user.get("uid")))) {
							found.add(user);
						}
					}
					return page(r, userCards(me, found));
				}
			}
		});
		server.on("lian/user/friendApply.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String me = r.param("uid"), other = r.param("fuid");
				synchronized (store) {
					if (store.user(me) == null || store.user(other) == null) {
						return fail("用户不存在");
					}
					if (areFriends(me, other)) {
						return fail("已经是好友了");
					}
					Map<String, Object> apply = apply(me, other);
					if (apply == null) {
						store.table("friend_apply").add(Store.map("from", me, "to", other, "status", 1,
								"time", System.currentTimeMillis() / 1000));
					} else {
						apply.put("status", 1);
					}
					String text = store.user(me).get("nickName") + "请求添加你为好友";
					String ext = new com.google.gson.Gson().toJson(Store.map("fromUser", store.user(SYSTEM_UID), "toUser",
							Store.map("uid", other, "nickName", store.user(other).get("nickName"))));
					com.tencent.TIMLoopback.serverMessage(SYSTEM_UID, other, text, ext);
					return ok();
				}
			}
		});
		server.on("lian/user/friendApplyPass.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String me = r.param("uid"), other = r.param("fuid");
				synchronized (store) {
					Map<String, Object> apply = apply(other, me);
					if (apply == null) {
						return fail("没有这个申请");
					}
					apply.put("status", 2);
					if (!areFriends(me, other)) {
						AccountEndpoints.befriend(store, me, other);
					}
					return ok();
				}
			}
		});
		server.on("lian/user/friendApplyRefuse.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> apply = apply(r.param("fuid"), r.param("uid"));
					if (apply == null) {
						return fail("没有这个申请");
					}
					apply.put("status", 3);
					return ok();
				}
			}
		});
		server.on("lian/user/getFriendApplyList.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String me = r.param("uid");
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> applies = store.table("friend_apply");
					for (int i = applies.size() - 1; i >= 0; i--) {
						Map<String, Object> a = applies.get(i);
						int status = (Integer) a.get("status");
						if (me.equals(a.get("to"))) {
							Map<String, Object> user = seenBy(me, store.user((String) a.get("from")));
							user.put("applyStatus", 10 + status);
							cards.add(Store.map("ct", "user", "user", user));
						} else if (me.equals(a.get("from"))) {
							Map<String, Object> user = seenBy(me, store.user((String) a.get("to")));
							user.put("applyStatus", status);
							cards.add(Store.map("ct", "user", "user", user));
						}
					}
					return page(r, cards);
				}
			}
		});
		server.on("lian/search/friend.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					String kw = r.param("kw") == null ? "" : r.param("kw");
					return page(r, userCards(r.param("uid"), friendsOf(r.param("uid"), kw)));
				}
			}
		});
		server.on("lian/user/delFriend.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					removeFriends(r.param("uid"), r.param("fuid"));
					return ok();
				}
			}
		});
		server.on("lian/user/blackFriend.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String other = other(r);
				synchronized (store) {
					if (store.user(other) == null) {
						return fail("用户不存在");
					}
					if (!blocked(r.param("uid"), other)) {
						store.table("blacklist").add(Store.map("uid", r.param("uid"), "fuid", other));
					}
					removeFriends(r.param("uid"), other);
					return ok();
				}
			}
		});
		server.on("lian/user/unBlackFriend.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Iterator<Map<String, Object>> it = store.table("blacklist").iterator();
					while (it.hasNext()) {
						Map<String, Object> row = it.next();
						if (row.get("uid").equals(r.param("uid")) && row.get("fuid").equals(other(r))) {
							it.remove();
						}
					}
					return ok();
				}
			}
		});
		server.on("lian/user/onOffNotifyBlacklist.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					if (store.user(r.param("buid")) == null) {
						return fail("用户不存在");
					}
					store.table("notify_off").remove(notifyOff(r.param("uid"), r.param("buid")));
					if ("false".equals(r.param("isOn"))) {
						store.table("notify_off").add(Store.map("uid", r.param("uid"), "buid", r.param("buid")));
					}
					return ok();
				}
			}
		});
		server.on("lian/user/getBlacklist.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String me = r.param("uid");
				synchronized (store) {
					List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : store.table("blacklist")) {
						if (row.get("uid").equals(me) && store.user((String) row.get("fuid")) != null) {
							users.add(store.user((String) row.get("fuid")));
						}
					}
					return page(r, userCards(me, users));
				}
			}
		});
		server.on("lian/user/getPersonalInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String me = r.param("uid");
				String person = r.param("person") != null ? r.param("person") : me;
				synchronized (store) {
					Map<String, Object> user = store.user(person);
					if (user == null) {
						return fail("用户不存在");
					}
					Map<String, Object> answer = page(r, videoCards(person, r.param("gid")));
					if (person.equals(me)) {
						answer.put("user", user);
					} else {
						Map<String, Object> seen = seenBy(me, user);
						seen.put("updateNotity", notifyOff(me, person) == null);
						answer.put("user", seen);
					}
					List<Map<String, Object>> honors = honors(person);
					if ("true".equals(r.param("needHonor")) && !honors.isEmpty()) {
						answer.put("honors", honors);
					}
					return answer;
				}
			}
		});
		server.on("lian/user/getPhotos.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : store.table("photos")) {
						if (row.get("uid").equals(r.param("person"))) {
							cards.add(Store.map("ct", "photo", "photo", row));
						}
					}
					return page(r, cards);
				}
			}
		});
		server.on("lian/user/delPhoto.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Iterator<Map<String, Object>> it = store.table("photos").iterator();
					while (it.hasNext()) {
						Map<String, Object> row = it.next();
						if (row.get("uid").equals(r.param("uid")) && String.valueOf(row.get("id")).equals(r.param("id"))) {
							it.remove();
							return ok();
						}
					}
					return fail("图片不存在");
				}
			}
		});
		server.on("lian/user/getInteractMessage.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> rows = store.table("interact_messages");
					for (int i = rows.size() - 1; i >= 0; i--) {
						Map<String, Object> row = rows.get(i);
						if (row.get("to").equals(r.param("uid"))) {
							Map<String, Object> card = Store.map("ct", "uim", "interactMessage", row);
							card.put("user", seenBy(r.param("uid"), store.user((String) row.get("from"))));
							card.put("video", ShootEndpoints.row(store.table("videos"), "wid", row.get("wid")));
							cards.add(card);
						}
					}
					return page(r, cards);
				}
			}
		});
		server.on("lian/user/delInteractMessage.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Iterator<Map<String, Object>> it = store.table("interact_messages").iterator();
					while (it.hasNext()) {
						Map<String, Object> row = it.next();
						if (row.get("to").equals(r.param("uid")) && String.valueOf(row.get("id")).equals(r.param("imId"))) {
							it.remove();
						}
					}
					return ok();
				}
			}
		});
	}

	/**
	 * Videos (the "videos" table the upload fills), comments, praise, reports, impression tags and
	 * music, follows and contacts: "follows" {uid, fuid}, "telbook" {uid, mobile} (the caller's contacts), "comments" {wid, id, content, createTime, uid, atUid}, "praises" {wid, uid}, "reports"
	 * {wid, uid, type, reason}, "tags" {wid, tagName, tagCateId, praisers}, "musics" (music rows as
	 * the app's Music, with the cateId and cateName of their category), "music_collect" {uid, musicId}.
	 */
	private void registerContent(BackendServer server) {
		server.on("lian/video/playInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> video = video(r.param("uid"), r.param("wid"));
					if (video == null) {
						return fail("视频不存在");
					}
					video.put("watchCount", count(video, "watchCount") + 1);
					Map<String, Object> owner = store.user((String) video.get("uid"));
					Map<String, Object> answer = Store.map("success", true, "video", video);
					if (owner != null) {
						answer.put("user", seenBy(r.param("uid"), owner));
					}
					Map<String, Object> source = ShootEndpoints.row(store.table("videos"), "wid", video.get("sourceWid"));
					if (source != null && owner != null) {
						boolean left = Boolean.TRUE.equals(video.get("isLeft"));
						answer.put(left ? "leftWid" : "rightWid", video.get("selfWid"));
						answer.put(left ? "rightWid" : "leftWid", source.get("wid"));
						answer.put(left ? "leftUser" : "rightUser", answer.remove("user"));
						answer.put(left ? "rightUser" : "leftUser", seenBy(r.param("uid"), store.user((String) source.get("uid"))));
					}
					Map<String, Object> music = ShootEndpoints.row(store.table("musics"), "musicId", video.get("musicId"));
					if (music != null) {
						answer.put("music", music);
					}
					return answer;
				}
			}
		});
		server.on("lian/video/getPlayInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> video = video(r.param("uid"), r.param("wid"));
					if (video == null) {
						return fail("视频不存在");
					}
					Map<String, Object> info = new LinkedHashMap<String, Object>(video);
					if (store.user((String) video.get("uid")) != null) {
						info.put("userInfo", seenBy(r.param("uid"), store.user((String) video.get("uid"))));
					}
					return Store.map("success", true, "videoInfo", info);
				}
			}
		});
		server.on("lian/video/recomVideo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> video : store.table("videos")) {
						if (String.valueOf(video.get("gid")).equals(r.param("gid"))) {
							cards.add(Store.map("ct", "video", "video", video));
						}
					}
					return page(r, cards);
				}
			}
		});
		for (final String path : new String[]{"lian/user/followUser.json", "lian/user/cancelFollowUser.json"}) {
			server.on(path, new BackendServer.Endpoint() {
				@Override
				public Object handle(BackendServer.Request r) {
					synchronized (store) {
						if (store.user(r.param("fuid")) == null) {
							return fail("用户不存在");
						}
						Iterator<Map<String, Object>> it = store.table("follows").iterator();
						while (it.hasNext()) {
							Map<String, Object> row = it.next();
							if (row.get("uid").equals(r.param("uid")) && row.get("fuid").equals(r.param("fuid"))) {
								it.remove();
							}
						}
						if (path.contains("followUser.json") && !path.contains("cancel")) {
							store.table("follows").add(Store.map("uid", r.param("uid"), "fuid", r.param("fuid")));
						}
						return Store.map("success", true, "user", seenBy(r.param("uid"), store.user(r.param("fuid"))));
					}
				}
			});
		}
		for (final String path : new String[]{"lian/user/fans.json", "lian/user/focus.json"}) {
			server.on(path, new BackendServer.Endpoint() {
				@Override
				public Object handle(BackendServer.Request r) {
					boolean fans = path.contains("fans");
					synchronized (store) {
						List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
						for (Map<String, Object> row : store.table("follows")) {
							String other = fans ? (row.get("fuid").equals(r.param("uid")) ? (String) row.get("uid") : null)
									: (row.get("uid").equals(r.param("uid")) ? (String) row.get("fuid") : null);
							if (other != null && store.user(other) != null) {
								users.add(store.user(other));
							}
						}
						return page(r, userCards(r.param("uid"), users));
					}
				}
			});
		}
		server.on("lian/user/findTelBook.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String kw = r.param("kw") == null ? "" : r.param("kw");
				synchronized (store) {
					List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> contact : store.table("telbook")) {
						Map<String, Object> user = contact.get("mobile") == null ? null : store.userByPhone((String) contact.get("mobile"));
						if (contact.get("uid").equals(r.param("uid")) && user != null && contains(user.get("nickName"), kw)) {
							users.add(user);
						}
					}
					return page(r, userCards(r.param("uid"), users));
				}
			}
		});
		server.on("lian/comment/list.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> rows = store.table("comments");
					for (int i = rows.size() - 1; i >= 0; i--) {
						Map<String, Object> row = rows.get(i);
						if (row.get("wid").equals(r.param("wid"))) {
							Map<String, Object> comment = Store.map("id", row.get("id"), "content", row.get("content"),
									"createTime", row.get("createTime"), "user", seenBy(r.param("uid"), store.user((String) row.get("uid"))));
							if (store.user((String) row.get("atUid")) != null) {
								comment.put("atUser", seenBy(r.param("uid"), store.user((String) row.get("atUid"))));
							}
							cards.add(Store.map("ct", "comment", "comment", comment));
						}
					}
					return page(r, cards);
				}
			}
		});
		server.on("lian/comment/sendComment.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> video = video(r.param("uid"), r.param("wid"));
					String content = r.param("content");
					if (video == null || store.user(r.param("uid")) == null || content == null || content.trim().isEmpty()) {
						return fail("评论失败");
					}
					String id = "c" + (store.table("comments").size() + 1);
					store.table("comments").add(Store.map("wid", r.param("wid"), "id", id, "content", content,
							"createTime", String.valueOf(System.currentTimeMillis()), "uid", r.param("uid"), "atUid", r.param("replyUid")));
					video.put("commentCount", count(video, "commentCount") + 1);
					tell((String) video.get("uid"), r.param("uid"), video, "评论了你的视频", content);
					return ok();
				}
			}
		});
		server.on("lian/user/addVideoPraise.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> video = video(r.param("uid"), r.param("wid"));
					if (video == null || store.user(r.param("uid")) == null) {
						return fail("点赞失败");
					}
					if (!praised(r.param("uid"), r.param("wid"))) {
						store.table("praises").add(Store.map("wid", r.param("wid"), "uid", r.param("uid")));
						video.put("upvoteNum", count(video, "upvoteNum") + 1);
						tell((String) video.get("uid"), r.param("uid"), video, "赞了你的视频", "赞了你的视频");
					}
					return ok();
				}
			}
		});
		server.on("lian/user/cancelVideoPraise.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> video = video(r.param("uid"), r.param("wid"));
					Iterator<Map<String, Object>> it = store.table("praises").iterator();
					while (it.hasNext()) {
						Map<String, Object> row = it.next();
						if (row.get("wid").equals(r.param("wid")) && row.get("uid").equals(r.param("uid"))) {
							it.remove();
							video.put("upvoteNum", Math.max(0, count(video, "upvoteNum") - 1));
						}
					}
					return ok();
				}
			}
		});
		server.on("lian/video/deleteVideoInfo.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					Map<String, Object> video = video(r.param("uid"), r.param("wid"));
					if (video == null || !video.get("uid").equals(r.param("uid"))) {
						return fail("只能删除自己的视频");
					}
					store.table("videos").remove(video);
					return ok();
				}
			}
		});
		server.on("video/report", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					store.table("reports").add(Store.map("wid", r.param("wid"), "uid", r.param("uid"), "type", r.param("type"),
							"reason", r.param("reason")));
					return ok();
				}
			}
		});
		BackendServer.Endpoint giveTag = new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					String wid = r.param("wid"), name = r.param("tagName"), me = r.param("uid"), type = r.param("type");
					Map<String, Object> video = video(me, wid);
					if (video == null || name == null || name.isEmpty()) {
						return fail("印象添加失败");
					}
					Map<String, Object> tag = tag(store, wid, name);
					@SuppressWarnings("unchecked")
					List<String> praisers = (List<String>) tag.get("praisers");
					if ("unpraise".equals(type)) {
						praisers.remove(me);
					} else if (!praisers.contains(me)) {
						praisers.add(me);
						ImEndpoints.chatMessage(store, "add".equals(type) ? "message_chat_new_tag" : "message_chat_praise_tag", me,
								(String) video.get("uid"), "chatVideo", video, "chatTags", java.util.Collections.singletonList(tagSeenBy((String) video.get("uid"), tag)));
					}
					return Store.map("success", true, "impression", tagSeenBy(me, tag));
				}
			}
		};
		server.on("lian/tag/addTag.json", giveTag);
		server.on("lian/tag/praiseTag.json", giveTag);
		server.on("lian/tag/videoTags.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : store.table("tags")) {
						if (row.get("wid").equals(r.param("wid"))) {
							tags.add(tagSeenBy(r.param("uid"), row));
						}
					}
					List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>(tags);
					java.util.Collections.sort(hot, new java.util.Comparator<Map<String, Object>>() {
						@Override
						public int compare(Map<String, Object> a, Map<String, Object> b) {
							return (Integer) b.get("upvoteNum") - (Integer) a.get("upvoteNum");
						}
					});
					hot = hot.subList(0, Math.min(6, hot.size()));
					List<Map<String, Object>> fresh = new ArrayList<Map<String, Object>>();
					for (int i = tags.size() - 1; i >= 0; i--) {
						if (!hot.contains(tags.get(i))) {
							fresh.add(tags.get(i));
						}
					}
					return Store.map("success", true, "hotTag", hot, "newTag", fresh, "tagCount", tags.size());
				}
			}
		});
		server.on("lian/tag/recomTags.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					return Store.map("success", true, "tags", tagNames(""));
				}
			}
		});
		server.on("lian/tag/search.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String kw = r.param("kw") == null ? "" : r.param("kw").trim();
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					boolean typed = false;
					for (Map<String, Object> tag : tagNames(kw)) {
						typed |= tag.get("tagName").equals(kw);
						cards.add(Store.map("ct", "impression", "impression", tag));
					}
					if (!typed && !kw.isEmpty()) {
						cards.add(0, Store.map("ct", "impression", "impression", Store.map("tagName", kw, "tagCateId", "4")));
					}
					return page(r, cards);
				}
			}
		});
		final BackendServer.Endpoint listMusics = new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				synchronized (store) {
					boolean favourites = "collect".equals(r.param("refer"));
					String cateId = r.param("cateId");
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>(), cates = new ArrayList<Map<String, Object>>();
					List<Object> cateIds = new ArrayList<Object>();
					for (Map<String, Object> music : store.table("musics")) {
						if ((!favourites || collected(r.param("uid"), music)) && (cateId == null || cateId.equals(music.get("cateId")))) {
							cards.add(musicCard(r.param("uid"), music));
						}
						if (music.get("cateId") != null && !cateIds.contains(music.get("cateId"))) {
							cateIds.add(music.get("cateId"));
							cates.add(Store.map("musicCate", Store.map("cateId", music.get("cateId"), "name", music.get("cateName"))));
						}
					}
					Map<String, Object> answer = page(r, cards);
					answer.put("cateTabs", cates);
					return answer;
				}
			}
		};
		server.on("lian/creation/listMusics.json", listMusics);
		// the user's collected musics, as listMusics gives them with refer=collect
		server.on("lian/user/collectMusics.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) throws Exception {
				r.params.put("refer", "collect");
				return listMusics.handle(r);
			}
		});
		server.on("lian/search/music.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request r) {
				String kw = r.param("query") == null ? "" : r.param("query");
				synchronized (store) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> music : store.table("musics")) {
						if (!kw.isEmpty() && (contains(music.get("title"), kw) || contains(music.get("singer"), kw))) {
							cards.add(musicCard(r.param("uid"), music));
						}
					}
					return page(r, cards);
				}
			}
		});
		for (final String path : new String[]{"lian/user/addCollectMusic.json", "lian/user/cancelCollectMusic.json"}) {
			server.on(path, new BackendServer.Endpoint() {
				@Override
				public Object handle(BackendServer.Request r) {
					synchronized (store) {
						Iterator<Map<String, Object>> it = store.table("music_collect").iterator();
						while (it.hasNext()) {
							Map<String, Object> row = it.next();
							if (row.get("uid").equals(r.param("uid")) && row.get("musicId").equals(r.param("musicId"))) {
								it.remove();
							}
						}
						if (path.contains("add")) {
							store.table("music_collect").add(Store.map("uid", r.param("uid"), "musicId", r.param("musicId")));
						}
						return ok();
					}
				}
			});
		}
	}

	/** The games the user has scores in, with their best single and double mode scores (GameHonor). */
	private List<Map<String, Object>> honors(String uid) {
		List<Map<String, Object>> honors = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> game : store.table("games")) {
			Map<String, Object> honor = null;
			for (Map<String, Object> row : store.table("game_scores")) {
				if (uid.equals(row.get("uid")) && game.get("gid").equals(row.get("gid"))) {
					if (honor == null) {
						honor = Store.map("gid", game.get("gid"), "name", game.get("name"), "singleScore", 0, "doubleScore", 0,
								"rankUrl", game.get("rankUrl"));
						honors.add(honor);
					}
					String key = Integer.valueOf(2).equals(row.get("mode")) ? "doubleScore" : "singleScore";
					honor.put(key, Math.max((Integer) honor.get(key), (Integer) row.get("score")));
				}
			}
		}
		return honors;
	}

	/** A video as the caller sees it (with their praise), or null. */
	private Map<String, Object> video(String me, String wid) {
		for (Map<String, Object> video : store.table("videos")) {
			if (video.get("wid").equals(wid)) {
				video.put("isPraise", praised(me, wid));
				return video;
			}
		}
		return null;
	}

	private boolean praised(String uid, String wid) {
		for (Map<String, Object> row : store.table("praises")) {
			if (row.get("wid").equals(wid) && row.get("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static int count(Map<String, Object> row, String key) {
		Object n = row.get(key);
		return n instanceof Number ? ((Number) n).intValue() : 0;
	}

	/** An interaction message for the video's owner about what {@code from} did. */
	private void tell(String to, String from, Map<String, Object> video, String title, String content) {
		if (to == null || to.equals(from)) {
			return;
		}
		store.table("interact_messages").add(Store.map("to", to, "from", from, "id", "m" + System.nanoTime(),
				"title", title, "wid", video.get("wid"), "content", content, "createTime", String.valueOf(System.currentTimeMillis())));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> tagSeenBy(String me, Map<String, Object> tag) {
		List<String> praisers = (List<String>) tag.get("praisers");
		return Store.map("tagName", tag.get("tagName"), "tagCateId", tag.get("tagCateId"), "upvoteNum", praisers.size(),
				"isPraise", praisers.contains(me));
	}

	/** The distinct tag names given so far (containing kw), most used first. */
	private List<Map<String, Object>> tagNames(String kw) {
		Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
		Map<String, Object> cate = new LinkedHashMap<String, Object>();
		for (Map<String, Object> row : store.table("tags")) {
			String name = (String) row.get("tagName");
			if (name.contains(kw)) {
				uses.put(name, (uses.containsKey(name) ? uses.get(name) : 0) + 1);
				cate.put(name, row.get("tagCateId"));
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Integer> e : uses.entrySet()) {
			out.add(Store.map("tagName", e.getKey(), "tagCateId", cate.get(e.getKey()), "upvoteNum", e.getValue()));
		}
		java.util.Collections.sort(out, new java.util.Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return (Integer) b.get("upvoteNum") - (Integer) a.get("upvoteNum");
			}
		});
		return out;
	}

	private boolean collected(String uid, Map<String, Object> music) {
		for (Map<String, Object> row : store.table("music_collect")) {
			if (row.get("uid").equals(uid) && row.get("musicId").equals(music.get("musicId"))) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> musicCard(String uid, Map<String, Object> music) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(music);
		copy.put("isCollect", collected(uid, music));
		return Store.map("ct", "music", "music", copy);
	}

	static Map<String, Object> ok() {
		return Store.map("success", true);
	}

	static Map<String, Object> fail(String msg) {
		return Store.map("success", false, "msg", msg);
	}

	private static boolean contains(Object text, String kw) {
		return text != null && text.toString().contains(kw);
	}

	/** One page of cards by the start and size parameters; last_pos is the next start or -1 at the end. */
	static Map<String, Object> page(BackendServer.Request r, List<Map<String, Object>> cards) {
		int start = Math.max(0, r.intParam("start", 0));
		int size = r.intParam("size", 20);
		int end = Math.min(cards.size(), start + size);
		List<Map<String, Object>> slice = start < end ? cards.subList(start, end) : new ArrayList<Map<String, Object>>();
		return Store.map("success", true, "cards", new ArrayList<Map<String, Object>>(slice), "last_pos", end < cards.size() ? end : -1);
	}

	private List<Map<String, Object>> userCards(String me, List<Map<String, Object>> users) {
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : users) {
			cards.add(Store.map("ct", "user", "user", seenBy(me, user)));
		}
		return cards;
	}

	/** The user's published videos (of the game gid, when given), but those shared with display 0. */
	private List<Map<String, Object>> videoCards(String uid, String gid) {
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> video : store.table("videos")) {
			if (uid.equals(video.get("uid")) && Integer.valueOf(1).equals(video.get("videoStatus"))
					&& (gid == null || gid.equals(String.valueOf(video.get("gid")))) && !"0".equals(video.get("display"))) {
				cards.add(Store.map("ct", "video", "video", video));
			}
		}
		return cards;
	}

	/** Another user as the caller sees them: friend, request and blacklist state, no secrets. */
	Map<String, Object> seenBy(String me, Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
		copy.remove("token");
		copy.remove("tlsSig");
		String other = (String) user.get("uid");
		copy.put("isFriend", areFriends(me, other));
		Map<String, Object> sent = apply(me, other), received = apply(other, me);
		copy.put("applyStatus", sent != null && (Integer) sent.get("status") == 1 ? 1
				: received != null && (Integer) received.get("status") == 1 ? 11 : 0);
		copy.put("inBlacklist", blocked(me, other));
		return copy;
	}

	/** The impression {@code name} of the video {@code wid}, made when it has none yet. */
	static Map<String, Object> tag(Store store, String wid, String name) {
		for (Map<String, Object> row : store.table("tags")) {
			if (row.get("wid").equals(wid) && row.get("tagName").equals(name)) {
				return row;
			}
		}
		Map<String, Object> tag = Store.map("wid", wid, "tagName", name, "tagCateId", String.valueOf(1 + store.table("tags").size() % 4),
				"praisers", new ArrayList<String>());
		store.table("tags").add(tag);
		return tag;
	}

	/** A user as {@code me} sees them, for the other areas. */
	static Map<String, Object> seenBy(Store store, String me, Map<String, Object> user) {
		UiEndpoints ui = new UiEndpoints();
		ui.store = store;
		synchronized (store) {
			return ui.seenBy(me, user);
		}
	}

	private Map<String, Object> apply(String from, String to) {
		for (Map<String, Object> a : store.table("friend_apply")) {
			if (a.get("from").equals(from) && a.get("to").equals(to)) {
				return a;
			}
		}
		return null;
	}

	boolean areFriends(String a, String b) {
		for (Map<String, Object> row : store.table("friends")) {
			if (row.get("uid").equals(a) && row.get("friend").equals(b)) {
				return true;
			}
		}
		return false;
	}

	private void removeFriends(String a, String b) {
		Iterator<Map<String, Object>> it = store.table("friends").iterator();
		while (it.hasNext()) {
			Map<String, Object> row = it.next();
			if ((row.get("uid").equals(a) && row.get("friend").equals(b)) || (row.get("uid").equals(b) && row.get("friend").equals(a))) {
				it.remove();
			}
		}
	}

	/** The other user of a blacklist request: fuid, or buid where no fuid is sent. */
	private static String other(BackendServer.Request r) {
		return r.param("fuid") != null ? r.param("fuid") : r.param("buid");
	}

	/** The row that turns off the update notices of {@code buid} for {@code uid}, or null. */
	private Map<String, Object> notifyOff(String uid, String buid) {
		for (Map<String, Object> row : store.table("notify_off")) {
			if (row.get("uid").equals(uid) && row.get("buid").equals(buid)) {
				return row;
			}
		}
		return null;
	}

	private boolean blocked(String uid, String fuid) {
		for (Map<String, Object> row : store.table("blacklist")) {
			if (row.get("uid").equals(uid) && row.get("fuid").equals(fuid)) {
				return true;
			}
		}
		return false;
	}

	private List<Map<String, Object>> friendsOf(String me, String kw) {
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.table("friends")) {
			String other = row.get("uid").equals(me) ? (String) row.get("friend") : null;
			if (other != null && store.user(other) != null && contains(store.user(other).get("nickName"), kw)) {
				users.add(store.user(other));
			}
		}
		return users;
	}
}
