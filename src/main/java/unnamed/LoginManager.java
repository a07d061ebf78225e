package unnamed;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.MainTabActivity;

/**
 * IM sign-in state of the app (also called ImManager in the older home screen). Signs in through
 * the iLive login, which carries the IM session.
 */
public class LoginManager {

	private static LoginManager instance;

	private boolean loggedIn;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void login(final String uid, String tlsSig) {
		ILiveLoginManager.getInstance().iLiveLogin(uid, tlsSig, new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				loggedIn = true;
				LogUtil.d("-------im login success " + uid);
				// the main screen refreshes its chat tab, which hides the sign-in retry bar
				MainTabActivity.MainHandler main = WaquApplication.getInstance().getMainTabState();
				if (main != null) {
					main.sendEmptyMessage(MainTabActivity.MSG_IM_REFRESH);
				}
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				loggedIn = false;
				LogUtil.d("-------im login error " + errCode + " " + errMsg);
			}
		});
	}

	public void logout2() {
		loggedIn = false;
		ILiveLoginManager.getInstance().iLiveLogout(null);
	}
}
