/*
 * Handles the SDK's report that this account was forced offline by a login elsewhere.
 * registerForceOfflineListener installs an ImStatusListener, which calls back into
 * handleForceOffline. That method either lets the main tab activity log the user out with a
 * notice, or resets the session itself.
 */
package unnamed;

import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.account.AccountAction;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.Observable;

/**
 * IM登录监听者
 *
 */
public class ImLoginObserver extends Observable {
	private MainTabActivity activity;

	public ImLoginObserver(MainTabActivity activity) {
		this.activity = activity;
	}

	/**
	 * 注册被迫下线监听，账号在其它地方登陆
	 */
	public void registerForceOfflineListener() {
		ILiveLoginManager.getInstance().setUserStatusListener(ImStatusListener.create(this));
	}

	/**
	 * 被迫下线处理，账号在其它地方登陆
	 *
	 */
	final void handleForceOffline(int code, String descInfo) {
		LogUtil.log("-----------force off line-----------");
		// With a live activity the flag is cleared, and logout happens only if the session still
		// counts as logged in; a null or finishing activity leads to the silent reset with the
		// flag set to true.
		if (activity != null && !activity.isFinishing()) {
			PrefsUtil.putBoolean("flag_force_im_off_line", false);
			if (!Session.getInstance().isLogined()) return;
			activity.forceLogout("您的账号在其他地方登录，如非本人操作请更换密码");
		} else {
			resetSession();
			PrefsUtil.putBoolean("flag_force_im_off_line", true);
		}
	}

	/**
	 * Server logout is skipped when offline, but the local logout, the default-user login, the
	 * counter resets and logout2 always run.
	 */
	private void resetSession() {
		// 退出重新登录
		StatsReporter.getInstance().logEvent("lgout", new String[]{"refer:force_im_offline"});// 退出统计
		if (NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
			AccountAction.getInstance().didLogout(null);
		}
		Session.getInstance().logout();
		DuiPaiUserInfo duiPaiUserInfo = LoginUtils.createDefaultUserInfo();
		Session.getInstance().login(duiPaiUserInfo);
		StatsReporter.getInstance().onAccountChanged();
		PrefsUtil.putInt("flag_update_comment_msg_count", 0);
		PrefsUtil.putInt("flag_update_praise_msg_count", 0);
		LoginManager.getInstance().logout2();
	}
}
