/*
 * Builds short text previews of chat messages and attaches offline push settings to outgoing
 * messages. getMessageSummary yields a preview that a caller can pass as the summary to
 * pushOfflineMessage or pushOfflineMessageWithType. Those methods read the current user from
 * Session and set a nickname-prefixed description and a URL-encoded JSON payload on the message.
 */
package unnamed;

import android.net.Uri;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMTextElem;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.HashMap;
import java.util.Map;

public class ImPushHelper {

	/**
	 * 获取消息内容概要
	 */
	public static String getMessageSummary(TIMElem elem, ImExtUserInfo extUserInfo) {
		// This default survives when both elem and extUserInfo are null, when the ext type is
		// unlisted, or when elem is neither text, image nor sound.
		String content = "新消息";
		if (elem == null) {
			if (null != extUserInfo) {
				if ("message_chat_web".equals(extUserInfo.type)) {
					content = "分享活动";
				} else if ("message_chat_new_tag".equals(extUserInfo.type)) {
					content = "添加了新个人印象";
				} else if ("message_chat_praise_tag".equals(extUserInfo.type)) {
					content = "为个人印象+1";
				} else if ("message_chat_invite".equals(extUserInfo.type)) {
					content = "脸神邀请";
				} else if ("message_chat_video".equals(extUserInfo.type)) {
					content = "脸神作品";
				} else if ("message_chat_big_video".equals(extUserInfo.type)) {
					content = "[视频]";
				} else if ("message_game_video".equals(extUserInfo.type)) {
					content = "[视频]";
				} else if ("message_send_gif".equals(extUserInfo.type) ||
						"message_custom_img".equals(extUserInfo.type)) {
					content = "[图片]";
				} else if ("message_recall".equals(extUserInfo.type) ||
						"message_call_time".equals(extUserInfo.type) ||
						"message_invite_game".equals(extUserInfo.type)) {
					// These types carry two variants in data, separated by "**": the sending user
					// sees the part before, everyone else the part after. For "a**b" the split
					// gives ["a","b"]; a limit of -1 keeps empty parts, so index 1 exists whenever
					// "**" is present. Data without "**" is shown unchanged.
					content = extUserInfo.data;
					if (content.contains("**")) {
						String[] parts = content.split("\\*\\*", -1);
						if (null != extUserInfo.fromUser && Session.getInstance().isCurrentUser(extUserInfo.fromUser.uid)) {
							content = parts[0];
						} else {
							content = parts[1];
						}
					}
				}
			}
		} else {
			if (elem.getType() == TIMElemType.Text) {
				content = ((TIMTextElem)elem).getText();
			} else if(elem.getType() == TIMElemType.Image) {
				content = "[图片]";
			} else if(elem.getType() == TIMElemType.Sound) {
				content = "[语音]";
			}
		}
		return content;
	}

	/**
	 * 向其他用户推送消息
	 */
	public static void pushOfflineMessage(TIMMessage msg, String summary) {
		// Uses "to_chat" as the push type.
		ImPushHelper.pushOfflineMessageWithType(msg, summary, "to_chat");
	}

	/**
	 * 向其他用户推送消息
	 */
	public static void pushOfflineMessageWithType(TIMMessage msg, String summary, String type) {
		// Each user field is optional: a missing user or empty nickname drops the description and
		// the nickName key, and an empty uid drops uid, while type is always set.
		DuiPaiUserInfo curUser = Session.getInstance().getCurDpUserInfo();
		TIMMessageOfflinePushSettings setting = new TIMMessageOfflinePushSettings();
		if (null != curUser && StringUtil2.isNotEmpty(curUser.nickName)) {
			setting.setDescr(curUser.nickName + ":" + summary);
		}
		Map<String, String> dataMap = new HashMap<>();
		if (null != curUser && StringUtil2.isNotEmpty(curUser.uid)) {
			dataMap.put("uid", curUser.uid);
		}
		dataMap.put("type", type);
		if (null != curUser && StringUtil2.isNotEmpty(curUser.nickName)) {
			dataMap.put("nickName", curUser.nickName);
		}
		// A map such as {uid, type: "to_chat", nickName} becomes JSON, is URL-encoded, and is
		// stored as bytes in the platform default charset.
		setting.setExt(Uri.encode(JsonParser.toJson(dataMap)).getBytes());
		setting.setEnabled(true);
		msg.setOfflinePushSettings(setting);
	}
}
