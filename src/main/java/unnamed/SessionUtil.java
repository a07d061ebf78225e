package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.UUID;

/**
 * The install's session id: made once, stored in the preferences and sent as "sid" with every request.
 */
public class SessionUtil {

	private static final String KEY_SESSION_ID = "flag_session_id";

	public static String generateSessionId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String loadSessionId() {
		return PrefsUtil.getString(KEY_SESSION_ID, null);
	}

	public static void saveSessionId(String sessionId) {
		PrefsUtil.putString(KEY_SESSION_ID, sessionId);
	}

	/** The stored session id; one is made and stored when there is none yet. */
	public static String getSid() {
		String sid = loadSessionId();
		if (StringUtil2.isEmpty(sid)) {
			sid = generateSessionId();
			saveSessionId(sid);
		}
		return sid;
	}

	/** The signed-in user's uid, or the session id for a user who has not signed in. */
	public static String getUserId() {
		DuiPaiUserInfo user = Session.getInstance().getCurDpUserInfo();
		return user != null && !user.isSidUser() ? user.uid : getSid();
	}
}
