package unnamed;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.belvilor.android.demo.im.model.ImExtUserInfo;

/**
 * Unread counts of the chat tab (also called UnreadCountManager in the older home screen) and the
 * parser of the user info that every chat message carries in its custom element.
 */
public class UnreadCounter {

	private static UnreadCounter instance;

	public static UnreadCounter getInstance() {
		if (instance == null) {
			instance = new UnreadCounter();
		}
		return instance;
	}

	/** the custom element's JSON, or null when the element is not custom or does not parse */
	public ImExtUserInfo parseExtUserInfo(TIMElem elem) {
		if (elem == null || elem.getType() != TIMElemType.Custom) {
			return null;
		}
		byte[] data = ((TIMCustomElem) elem).getData();
		if (data == null) {
			return null;
		}
		try {
			return JsonParser.fromJson(new String(data, "utf-8"), ImExtUserInfo.class);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	public void setInteractUnreadCount(int count) {
		PrefsUtil.putInt(AppConstants.TYPE_INTERACT_UNREAD_COUNT, count);
	}

	/** unread messages over all one-to-one conversations */
	public long getUnreadCount() {
		long count = 0;
		for (TIMConversation conv : TIMManager.getInstance().getConversionList()) {
			if (conv.getType() == TIMConversationType.C2C) {
				count += conv.getUnreadMessageNum();
			}
		}
		return count;
	}
}
