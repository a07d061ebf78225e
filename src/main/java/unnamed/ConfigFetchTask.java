package unnamed;

import com.belvilor.android.demo.content.SettingMessageContent;
import com.belvilor.android.demo.ui.activities.PushNoticeSettingActivity;

/**
 * Loads the user's push notice switches, caches them in pref noticeCache and shows them.
 */
public class ConfigFetchTask extends ApiTask<SettingMessageContent> {
	private final PushNoticeSettingActivity activity;

	public ConfigFetchTask(PushNoticeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().buildUrl(new RequestParams().getParams(),
				UrlConfig.getInstance().getBaseHost() + "lian/user/getNoticeConfig.json");
	}

	@Override
	protected void onSuccess(SettingMessageContent content) {
		if (content == null || !content.success || ToastUtil.isEmpty(content.config) || activity.isFinishing()) {
			return;
		}
		PrefsUtil.putString("noticeCache", JsonParser.toJson(content.config));
		PushNoticeSettingActivity.showConfigs(activity, PushNoticeSettingActivity.setConfigs(activity, content.config));
	}

	@Override
	protected void onError(int code, ApiError error) {
	}

	@Override
	protected void onAuthFailure(int code) {
	}
}
