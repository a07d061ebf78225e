// Part of the backend stand-in (see BackendServer): the state every endpoint answers from.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory backend state. Users are JSON-like maps (the server's user object, DuiPaiUserInfo on
 * the app side) so that any area can add fields. Areas keep further state of their own in their
 * Endpoints class, or here in {@link #tables}.
 */
public class Store {

	/** uid -> user */
	public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();

	/** phone -> the last login code sent to it */
	public final Map<String, String> loginCodes = new LinkedHashMap<String, String>();

	/** what lian/config/get.json answers: share_url, compelBindMobile */
	public final Map<String, Object> config = new LinkedHashMap<String, Object>();

	/** the sensitive words file: forbidenlist, repalcelist (key -> words), nickname_forbidenlist */
	public final List<String> forbiddenWords = new ArrayList<String>();
	public final Map<String, List<String>> replaceWords = new LinkedHashMap<String, List<String>>();
	public final List<String> nicknameForbiddenWords = new ArrayList<String>();

	/** free rows for other areas: table name -> rows */
	public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

	private int nextUid = 10001;

	private int nextSerialNo = 800001;

	public Store() {
		config.put("compelBindMobile", false);
	}

	public synchronized Map<String, Object> user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public synchronized Map<String, Object> userByPhone(String phone) {
		for (Map<String, Object> user : users.values()) {
			if (phone.equals(user.get("bindMobile"))) {
				return user;
			}
		}
		return null;
	}

	/** A new user signed up by phone ("MO" source), with its IM signature and token. */
	public synchronized Map<String, Object> newPhoneUser(String phone) {
		String uid = String.valueOf(nextUid++);
		long now = System.currentTimeMillis() / 1000;
		Map<String, Object> user = map("uid", uid, "nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
				"bindMobile", phone, "source", "MO", "gender", "man", "createTime", now, "serialNo", newSerialNo(),
				"token", UUID.randomUUID().toString(), "tlsSig", "sig-" + uid + "-" + UUID.randomUUID());
		users.put(uid, user);
		return user;
	}

	/** the next free serial number (the number a user is found and shown by) */
	public synchronized String newSerialNo() {
		return String.valueOf(nextSerialNo++);
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** map("k1", v1, "k2", v2, ...) */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}
