package unnamed;

import com.belvilor.android.demo.content.SettingMessageContent;
import com.belvilor.android.demo.ui.activities.PushNoticeSettingActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The gson type of the cached notice switches list.
 */
public class ConfigListType extends TypeToken<List<SettingMessageContent.Config>> {
	public ConfigListType(PushNoticeSettingActivity activity) {
	}
}
