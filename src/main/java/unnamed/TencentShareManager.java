/*
 * Wraps a single Tencent SDK instance, created once from an app id read from resources, to share
 * to QQ and Qzone. Each share builds a parameter bundle and passes a QqAuthListener subclass. The
 * subclass toasts on success, broadcasts action_share_success or action_share_fail, and closes a
 * BlutoothShareActivity host. onActivityResult must be forwarded from the host activity for the
 * SDK to deliver those results. getExpiresInSeconds reads the expiry time that QqAuthListener
 * stores.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.BlutoothShareActivity;
import com.belvilor.android.framework.Application;

import java.util.ArrayList;

public class TencentShareManager {
	/**
	 * 腾讯的权限
	 */
	private static final String AUTH_SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends," +
			"add_share,add_topic," +
			"list_album,upload_pic,add_album," +
			"set_user_face," +
			"get_vip_info,get_vip_rich_info," +
			"get_intimate_friends_weibo,match_nick_tips_weibo";

	private static TencentShareManager instance;
	private Tencent tencent;

	private TencentShareManager() {
		if (tencent == null) {
			tencent = Tencent.createInstance(Application.getContext().getString(R.string.tencent_hl_appid), Application.getContext());
		}
	}

	public synchronized static TencentShareManager getInstance() {
		if (instance == null) {
			instance = new TencentShareManager();
		}
		return instance;
	}

	public long getExpiresInSeconds() {
		long expires = PrefsUtil.getLong("tencent_expires_in", 0L);
		// Example: an expiry 90,500 ms ahead gives 90, because integer division truncates. Past
		// expiries give negative values, and with no stored expiry the result is minus the current
		// time in seconds.
		long expiresInSeconds = (expires - System.currentTimeMillis()) / 1000;
		return expiresInSeconds;
	}

	public void shareToQQ(final Activity activity, String title, String description, String imgUrl, String targetUrl) {
		Bundle params = new Bundle();
		params.putString("title", title);// 分享的标题
		params.putString("targetUrl", targetUrl);// 分享跳转的链接地址
		params.putString("summary", description);// 分享摘要
		params.putString("appName", activity.getString(com.belvilor.android.demo.R.string.app_name));// app名称
		// The image url is sent only when it is non-empty.
		if (!TextUtils.isEmpty(imgUrl)) {
			params.putString("imageUrl", imgUrl); // 分享的图片URL
		}
		// onComplete is overridden without calling super, so no token is saved. As in
		// shareToQzone, success dismisses the share activity.
		tencent.shareToQQ(activity, params, new QqAuthListener() {
			@Override
			public void onComplete(Object response) {

				LogUtil.log("------QQ返回-----");
				ToastUtil.show("分享成功");
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
				notifyShareFinished(activity);
			}

			@Override
			public void onError(UiError e) {

				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				notifyShareFinished(activity);
				// The super calls only log.
				super.onError(e);
			}

			@Override
			public void onCancel() {
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				notifyShareFinished(activity);
				super.onCancel();
			}
		});
	}

	public void shareToQzone(final Activity activity, String title, String description, String imgUrl, String targetUrl) {
		Bundle params = new Bundle();
		params.putString("title", title);// 分享的标题
		params.putString("targetUrl", targetUrl);// 分享跳转的链接
		params.putString("summary", description);// 分享摘要
		params.putInt("req_type", 1);
		ArrayList<String> imageUrls = new ArrayList<String>(1);
		// Unlike shareToQQ, imgUrl is added even when it is empty or null, so the list always has
		// one entry.
		imageUrls.add(imgUrl);
		params.putStringArrayList("imageUrl", imageUrls);// 分享的图片URL组
		tencent.shareToQzone(activity, params, new QqAuthListener() {
			@Override
			public void onComplete(Object response) {
				ToastUtil.show("分享成功");
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
				notifyShareFinished(activity);
			}

			@Override
			public void onError(UiError e) {
				notifyShareFinished(activity);
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				super.onError(e);
			}

			@Override
			public void onCancel() {
				notifyShareFinished(activity);
				WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				super.onCancel();
			}
		});
	}

	private void notifyShareFinished(Activity activity) {
		// Only an unfinished BlutoothShareActivity is closed; any other activity is left as it is.
		if (activity != null && !activity.isFinishing() && activity instanceof BlutoothShareActivity) {
			((BlutoothShareActivity) activity).dismiss(true);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (tencent != null) {
			// Every result first goes to the SDK with a plain QqAuthListener, whose onComplete
			// saves the openid, token and expiry.
			Tencent.onActivityResultData(requestCode, resultCode, data, new QqAuthListener());
			// Request code 10100 with result 11101, and request codes 10103 or 10104 with
			// RESULT_OK, are also passed to handleResultData. 10103 or 10104 with any other result
			// broadcasts action_share_fail.
			if (requestCode == 10100) {
				if (resultCode == 11101) {
					Tencent.handleResultData(data, new QqAuthListener());
				}
			}
			if (requestCode == 10103 || requestCode == 10104) {
				if (resultCode == Activity.RESULT_OK) {
					Tencent.handleResultData(data, new QqAuthListener());
				}else{
					WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
				}
			}
		}
	}

}
