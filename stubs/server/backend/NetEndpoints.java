// Part of the backend stand-in (see BackendServer): the launch path's and the phone sign-in's endpoints.
package backend;

import java.util.Map;
import java.util.Random;

/** hosts.json, the stats report, server config, own user info, the sensitive words file, phone login code and check. */
public class NetEndpoints implements BackendServer.Area {

	private final Random random = new Random();

	@Override
	public void register(final BackendServer server) {
		final Store store = server.store;
		store.config.put("share_url", server.baseUrl() + "share/");

		server.on("hosts.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String base = server.baseUrl();
				return Store.map("api", base, "feedback", base, "picstat", base, "stat", base, "appupdate", base,
						"op", base, "img", base, "static", base, "m", base);
			}
		});
		server.on("stat/report.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				// each batch of stats events as the app's stats client sends it
				synchronized (store) {
					store.table("stats").add(new java.util.LinkedHashMap<String, Object>(request.params));
				}
				return Store.map("success", true);
			}
		});
		server.on("lian/config/get.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					Map<String, Object> answer = Store.map("success", true);
					answer.putAll(store.config);
					return answer;
				}
			}
		});
		server.on("live/sensitive_word.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				synchronized (store) {
					return Store.map("forbidenlist", store.forbiddenWords, "repalcelist", store.replaceWords,
							"nickname_forbidenlist", store.nicknameForbiddenWords);
				}
			}
		});
		server.on("lian/user/sendLoginCode.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String phone = request.param("phone");
				if (phone == null || phone.isEmpty()) {
					return Store.map("success", false, "msg", "手机号为空");
				}
				String code = String.valueOf(1000 + random.nextInt(9000));
				synchronized (store) {
					store.loginCodes.put(phone, code);
				}
				server.log.add("  login code for " + phone + ": " + code);
				return Store.map("success", true, "msg", "验证码已发送");
			}
		});
		server.on("lian/user/checkLoginCode.json", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				String phone = request.param("phone");
				synchronized (store) {
					String code = phone == null ? null : store.loginCodes.get(phone);
					if (code == null || !code.equals(request.param("code"))) {
						return Store.map("success", false, "msg", "验证码错误");
					}
					store.loginCodes.remove(phone);
					Map<String, Object> user = store.userByPhone(phone);
					if (user == null) {
						user = store.newPhoneUser(phone);
					}
					user.put("lastLoginTime", System.currentTimeMillis());
					return Store.map("success", true, "user", user);
				}
			}
		});
	}
}
