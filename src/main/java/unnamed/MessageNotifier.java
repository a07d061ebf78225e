/*
 * Listens for incoming IM messages. For each one it may post a system notification, and for
 * one-to-one chats it broadcasts action_im_message_change. The single instance is built when the
 * class is first used, for example through getInstance, and its constructor adds it to
 * TIMManager's listeners. showNotification filters by a preference, by foreground app,
 * conversation type and sender, and by custom element content, then posts the notification with a
 * chat intent and reports a stat.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.im.model.ImExtUserInfo;

import java.util.List;

public class MessageNotifier implements TIMMessageListener {
	private static MessageNotifier instance = new MessageNotifier();

	private MessageNotifier() {
		TIMManager.getInstance().addMessageListener(this);
	}

	public static MessageNotifier getInstance() {
		return instance;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> list) {
		for (TIMMessage msg : list) {
			showNotification(msg);
			if (TIMConversationType.C2C == msg.getConversation().getType()) {
				Intent intent = new Intent("action_im_message_change");
				WaquApplication.getInstance().sendBroadcast(intent);
			}
		}
		return false;
	}


	private void showNotification(TIMMessage msg) {
		// The save_conversation_notice preference defaults to true, so notifications stay on until
		// it is stored as false.
		if (!PrefsUtil.getBoolean("save_conversation_notice", true)) {
			return;
		}
		if (msg != null && ImSdkConfig.isOtherAppOnTop(WaquApplication.getInstance())
				&& (msg.getConversation().getType() == TIMConversationType.Group || msg.getConversation().getType() == TIMConversationType.C2C)) {
			if (!msg.isSelf() && msg.getElementCount() > 0) {
				String uid = "";
				String nickname = "";
				String avatar = "";
				ImExtUserInfo info = null;
				TIMElem elem = null;
				// Custom elements supply the sender profile and message type; the last non-custom
				// element becomes the content for the summary. An ignored custom element cancels
				// the whole notification. A message with no custom element leaves uid empty and is
				// dropped at the check below.
				for (int i = 0; i < msg.getElementCount(); i++) {
					TIMElem ele = msg.getElement(i);
					if (TIMElemType.Custom.equals(ele.getType())) {
						info = UnreadCounter.getInstance().parseExtUserInfo(ele);
						if (shouldIgnore(info)) {
							return;
						}
						if (info.fromUser != null) {
							uid = info.fromUser.uid;
							nickname = info.fromUser.nickName;
							avatar = info.fromUser.picAddress;
						}
					} else {
						elem = ele;
					}
				}

				String from = nickname;
				String contentStr = ImPushHelper.getMessageSummary(elem, info);
				LogUtil.log("notification -----> pushutil , uid = " + uid + ",nickName = " + nickname + ", contentStr = " + contentStr);
				if (StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(contentStr)) {
					return;
				}
				NotificationManager manager = (NotificationManager) WaquApplication.getInstance().getSystemService(
						Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(WaquApplication.getInstance());
				builder.setContentTitle(from + ":").setContentText(contentStr).setTicker(from + ":" + contentStr)
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_ALL);
				// Large screens get a separate small icon plus the app icon as the large bitmap;
				// other screens use the app icon as the small icon.
				if (DeviceUtils2.isLargeScreen()) {
					builder.setSmallIcon(R.drawable.notifacation_icon);
					builder.setLargeIcon(BitmapFactory.decodeResource(WaquApplication.getInstance().getResources(), R.drawable.app_icon));
				} else {
					builder.setSmallIcon(R.drawable.app_icon);
				}
				Notification notification = builder.build();
				String type = "to_chatContent";
				// One fixed sender uid opens the contact screen type instead of the chat content
				// type; the same type string is reported in the stat below.
				if ("dp1hSAPwynGTeLBOok".equals(uid)) {
					type = "to_chatContact";
				}
				notification.contentIntent = NotificationFactory.createChatIntent(nickname, uid, avatar, type, type);
				notification.flags |= Notification.FLAG_AUTO_CANCEL; // 可清除
				long currentTime = System.currentTimeMillis();
				String sCurrentTime = String.valueOf(currentTime);
				// The notification id is the current time in milliseconds without its first four
				// digits, leaving nine digits that fit in an int. For example, 1234567890123 gives
				// 567890123, so notifications posted at different moments usually get separate
				// ids.
				int requestCode = Integer.parseInt(sCurrentTime.substring(4, sCurrentTime.length()));
				manager.notify(requestCode, notification);

				StatsReporter.getInstance().report("slv", new String[]{"type:" + type});
			}
		}
	}

	/**
	 * 是否是特殊用户
	 */
	private boolean isSpecialUser(ImExtUserInfo info) {
		if (info != null && info.fromUser != null) {
			return "li1hSAPwynGTeLBOok".equals(info.fromUser.uid);
		}
		return false;
	}

	/**
	 * 是否屏蔽推送消息 合法性校验 true：be ignore
	 */
	private boolean shouldIgnore(ImExtUserInfo info) {
		if (info == null) {
			return true;
		} else if ("message_send_ar".equals(info.type)
				|| "message_recall".equals(info.type)
				|| "message_call_time".equals(info.type)
				|| "message_call_over".equals(info.type)
				|| isSpecialUser(info)) {
			return true;
		}
		return false;
	}
}
