package unnamed;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.content.SettingMessageContent;
import com.belvilor.android.demo.ui.activities.PushNoticeSettingActivity;

/**
 * Sends one changed push notice switch.
 */
public class ConfigUpdateTask extends ApiTask<SettingMessageContent> {
	private final PushNoticeSettingActivity activity;
	private final SettingMessageContent.Config config;

	public ConfigUpdateTask(PushNoticeSettingActivity activity, SettingMessageContent.Config config) {
		this.activity = activity;
		this.config = config;
	}

	@Override
	protected String generalUrl() {
		return UrlConfig.getInstance().getBaseHost() + "lian/user/updateNoticeConfig.json";
	}

	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> params = CommonParams.createCommonParams();
		params.put("type", config.type);
		params.put("isOn", config.isOn);
		return params;
	}

	@Override
	protected void onSuccess(SettingMessageContent content) {
		if (content == null || !content.success) {
			ToastUtil.show("设置失败");
		}
	}

	@Override
	protected void onError(int code, ApiError error) {
		if (!activity.isFinishing()) {
			ToastUtil.show("设置失败");
		}
	}

	@Override
	protected void onAuthFailure(int code) {
	}
}
