/*
 * Builds custom one-to-one IM messages, covering a user action, a game room and a game result, and
 * sends them through ILVCallManager. Each public method first checks the target uid and the login
 * state. It then wraps one element built by ImExtUserInfo in a new TIMMessage and hands it to one
 * of two private senders: sendMessage uses sendC2CMessage and sendOnlineMessage uses
 * sendC2COnlineMessage. Both callbacks only log success.
 */
package unnamed;

import com.tencent.TIMMessage;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public class ImMessageSender {

	/**
	 * 发送聊天请求
	 */
	public void sendNormalMessage(boolean offLine, DuiPaiUserInfo userInfo, String videoId, String action) {
		// Nothing is sent when the caller marks the peer offline or passes no user; the receiving
		// uid is taken from userInfo.
		if (offLine || userInfo == null) {
			return;
		}
		TIMMessage msg = new TIMMessage();
		msg.addElement(ImExtUserInfo.getNormalTypeElem(userInfo, videoId, action));
		// A call-over message is sent only while the session holds a current user, and it carries
		// offline push data with a prompt text and the action. Every other action goes out without
		// push data.
		if ("message_call_over".equals(action)) {
			if (Session.getInstance().getCurDpUserInfo() != null) {
				ImPushHelper.pushOfflineMessageWithType(msg, "邀请您通话", action);
				sendMessage(userInfo.uid, msg);
			}
		} else {
			sendMessage(userInfo.uid, msg);
		}
	}


	/**
	 * 发送房间
	 */
	public void sendRoomInfo(String uid, String videoId, GameRoomInfo gameInfo) {
		if (StringUtil2.isEmpty(uid)) {
			return;
		}
		// Requires both the app session login and the IM login; checkImLogin runs second, so its
		// toast appears only when the session is logged in.
		if (Session.getInstance().isLogined() && checkImLogin()) {
			TIMMessage msg = new TIMMessage();
			msg.addElement(ImExtUserInfo.getRoomInfoElem(uid, gameInfo, videoId));
			sendOnlineMessage(uid, msg);
		}
	}

	/**
	 * 发送战绩信息
	 */
	public void sendReplyGame(String uid, String win) {
		if (StringUtil2.isEmpty(uid)) {
			return;
		}
		if (checkImLogin()) {
			TIMMessage msg = new TIMMessage();
			msg.addElement(ImExtUserInfo.getReplyGameElem(uid, win));
			sendOnlineMessage(uid, msg);
		}
	}

	/**
	 * 发送仅需要接收方处理的消息
	 */
	public void sendUserMessage(final String receiveUid, String videoId, String action) {
		if (StringUtil2.isEmpty(receiveUid)) {
			return;
		}
		if (checkImLogin()) {
			// Only the receiver's uid is set on this user object before it is passed to
			// getNormalTypeElem.
			DuiPaiUserInfo userInfo = new DuiPaiUserInfo();
			userInfo.uid = receiveUid;
			TIMMessage msg = new TIMMessage();
			msg.addElement(ImExtUserInfo.getNormalTypeElem(userInfo, videoId, action));
			sendOnlineMessage(receiveUid, msg);
		}
	}


	/**
	 * Shows a toast when LoginManager reports no IM login, so each caller can skip sending after
	 * this single check.
	 */
	private boolean checkImLogin() {
		if (!LoginManager.getInstance().isLoggedIn()) {
			ToastUtil.show("IM未登录成功!");
			return false;
		}
		return true;
	}

	private void sendOnlineMessage(final String uid, final TIMMessage msg) {
		if (StringUtil2.isEmpty(uid)) {
			return;
		}
		ILVCallManager.getInstance().sendC2COnlineMessage(uid, msg, new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				logSent((TIMMessage) data);
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
			}

			public void logSent(TIMMessage data) {
				LogUtil.log("=====发送成功");
			}
		});
	}

	private void sendMessage(final String uid, final TIMMessage msg) {
		if (StringUtil2.isEmpty(uid)) {
			return;
		}
		ILVCallManager.getInstance().sendC2CMessage(uid, msg, new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				logSent((TIMMessage) data);
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
			}

			public void logSent(TIMMessage data) {
				LogUtil.log("====发送成功");
			}
		});

	}
}
