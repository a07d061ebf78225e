package com.belvilor.android.demo.im;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.tencent.TIMConversationType;
import com.tencent.TIMLoopback;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.ArrayList;
import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.android.duipai.presenter.store.model.LocalMedia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.demo.im.activity.FriendJoinNotifyActivity;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.ApplyFriendsListActivity;
import android.widget.TextView;
import com.belvilor.android.framework.session.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.ImEndpoints;

import static org.robolectric.Shadows.shadowOf;

import unnamed.LoginManager;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.framework.store.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private DuiPaiUserInfo a;
	private DuiPaiUserInfo b;

	@Before
	public void setUp() {
		Screens.freshApp();
		a = ImScreens.newUser();
		b = ImScreens.newUser();
	}

	private ListView conversations(MainTabActivity main) {
		main.findViewById(R.id.radio_tab_message).performClick();
		Screens.idle(500);
		return main.findViewById(R.id.lv_conversition).findViewById(R.id.home_list);
	}

	/** picks one picture in the album the chat bar opens */
	private void sendPicture(ChatDetailActivity chat) throws Exception {
		File picture = new File(chat.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.btn_choose_photo).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		ArrayList<LocalMedia> images = new ArrayList<>();
		images.add(new LocalMedia("pick", picture.getPath(), null, picture.length(), 0, 0));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", images));
		Screens.idle(300);
	}

	@Test
	public void signingInOnTheMainScreenSignsInToImAndHidesTheRetryBar() {
		MainTabActivity main = ImScreens.signIn(a);
		assertTrue(LoginManager.getInstance().isLoggedIn());
		assertEquals(a.uid, TIMLoopback.loginUser());
		ListView list = conversations(main);
		assertFalse(main.findViewById(R.id.llayout_im_login_retry).isShown());
		assertTrue(Screens.rows(list).isEmpty());
	}

	/** IM sign-in failed (no signature yet): the chat tab shows the retry bar; with the signature there, a tap signs in and hides it. */
	@Test
	public void aSuccessfulRetryHidesTheRetryBar() {
		String sig = a.tlsSig;
		a.tlsSig = "";
		MainTabActivity main = ImScreens.signIn(a);
		conversations(main);
		View bar = main.findViewById(R.id.llayout_im_login_retry);
		MainTabTest.until(bar::isShown);
		a.tlsSig = sig;
		bar.performClick();
		MainTabTest.until(() -> !bar.isShown());
		assertEquals(a.uid, TIMLoopback.loginUser());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void bSeesTheTextsAndPictureOfAWithTheUnreadCountAndAnswersWithTextAndVoiceThatATapPlays() throws Exception {
		MainTabActivity mainA = ImScreens.signIn(a);
		ChatDetailActivity chat = ImScreens.openChat(mainA, b);
		ImScreens.sendText(chat, "你好");
		ImScreens.sendText(chat, "在吗[微笑]");
		ImScreens.sendText(chat, "");
		sendPicture(chat);
		assertEquals(3, Screens.rows(ImScreens.chatList(chat)).size());
		chat.finish();

		MainTabActivity mainB = ImScreens.signIn(b);
		List<View> rows = Screens.rows(conversations(mainB));
		assertEquals(1, rows.size());
		List<String> row = Screens.texts(rows.get(0));
		assertTrue(row.toString(), row.contains(a.nickName));
		assertTrue(row.toString(), row.contains("3"));

		rows.get(0).performClick();
		ChatDetailActivity chatB = (ChatDetailActivity) Screens.follow(mainB, 500);
		List<View> messages = Screens.rows(ImScreens.chatList(chatB));
		assertEquals(3, messages.size());
		assertTrue(Screens.texts(messages.get(0)).contains("你好"));
		assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, a.uid).getUnreadMessageNum());

		ImScreens.sendText(chatB, "我在");
		chatB.findViewById(R.id.btn_voice).performClick();
		View hold = chatB.findViewById(R.id.cir_pb_voice);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Screens.idle(1500);
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 1, 1, 0));
		Screens.idle(500);
		assertEquals(5, Screens.rows(ImScreens.chatList(chatB)).size());
		chatB.finish();

		MainTabActivity again = ImScreens.signIn(a);
		List<String> rowA = Screens.texts(Screens.rows(conversations(again)).get(0));
		assertTrue(rowA.toString(), rowA.contains(b.nickName));
		assertTrue(rowA.toString(), rowA.contains("2"));

		ListView list = ImScreens.chatList(ImScreens.openChat(again, b));
		View unread = list.findViewById(R.id.tv_play_tag);
		assertTrue(unread.isShown());
		Screens.tap(list.findViewById(R.id.iv_voice_play));
		assertFalse(unread.isShown());
	}

	/** A text over the length limit is refused and stays in the input to be shortened. */
	@Test
	public void aTooLongTextIsNotSentAndStaysInTheInput() {
		ChatDetailActivity chat = ImScreens.openChat(ImScreens.signIn(a), b);
		String text = new String(new char[1100]).replace('\0', 'a');
		ImScreens.sendText(chat, text);
		assertEquals(text, ((TextView) chat.findViewById(R.id.et_msg_input)).getText().toString());
		assertTrue(Screens.rows(ImScreens.chatList(chat)).isEmpty());
	}

	/** A voice message held on the record button still goes out when the finger drifts a little up and left. */
	@Test
	public void aVoiceMessageIsSentWhenTheFingerDriftsSlightlyOnTheButton() throws Exception {
		ChatDetailActivity chat = ImScreens.openChat(ImScreens.signIn(a), b);
		chat.findViewById(R.id.btn_voice).performClick();
		Screens.idle(100);
		View hold = chat.findViewById(R.id.cir_pb_voice);
		Rect button = new Rect();
		hold.getGlobalVisibleRect(button);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.left + 5, button.top + 5, 0));
		Screens.idle(1500);
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 2900, MotionEvent.ACTION_MOVE, button.left - 5, button.top - 5, 0));
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, button.left - 5, button.top - 5, 0));
		Screens.idle(500);
		assertEquals(1, Screens.rows(ImScreens.chatList(chat)).size());
	}

	/** A link card that came in the chat opens its page when tapped. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aLinkCardOpensItsPage() {
		MainTabActivity main = ImScreens.signIn(a);
		TIMLoopback.serverMessage(b.uid, a.uid, null, "{\"type\":\"message_chat_web\",\"fromUser\":{\"uid\":\"" + b.uid
				+ "\"},\"chatWeb\":{\"title\":\"活动\",\"desc\":\"快来\",\"webUrl\":\"http://example.com/a\"}}");
		Screens.idle(300);
		ChatDetailActivity chat = ImScreens.openChat(main, b);
		ListView list = ImScreens.chatList(chat);
		Screens.tap(list.findViewById(R.id.tv_share_title));
		Intent page = shadowOf(chat).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.com/a", ((Message) page.getSerializableExtra("extra_message")).url);
	}

	@Test
	public void signedInElsewhereTheMainScreenSignsTheUserOut() {
		MainTabActivity main = ImScreens.signIn(a);
		TIMLoopback.signInElsewhere(a.uid);
		Screens.idle(200);
		assertFalse(Session.getInstance().isLogined());
		assertFalse(TIMLoopback.loginUser() != null && TIMLoopback.loginUser().equals(a.uid));
		assertTrue(main.isFinishing() || ShadowDialog.getLatestDialog() != null);
	}

	@Test
	public void aMessageThatCameWhileSignedOutIsNotifiedAndTheNotificationOpensTheChat() {
		ChatDetailActivity chat = ImScreens.openChat(ImScreens.signIn(a), b);
		ImScreens.sendText(chat, "晚上好");
		chat.finish();
		ImScreens.signIn(b);
		Screens.idle(300);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
		assertEquals("to_chatContent", tap.getStringExtra("notification_action_key"));
		assertEquals(a.uid, tap.getStringExtra("notification_extra_uid"));
	}

	@Test
	public void theFriendJoinScreenListsTheContactsWhoJoinedAndMarksTheNoticesRead() {
		ImScreens.signIn(a);
		ImEndpoints.contactJoined(BackendServer.get().store, a.uid, b.uid);
		FriendJoinNotifyActivity join = Robolectric.buildActivity(FriendJoinNotifyActivity.class).setup().get();
		MainTabTest.until(() -> !Screens.rows((ListView) join.findViewById(R.id.interation_list)).isEmpty());
		List<View> rows = Screens.rows((ListView) join.findViewById(R.id.interation_list));
		assertEquals(1, rows.size());
		assertTrue(Screens.texts(rows.get(0)).contains(b.nickName));
		assertTrue(Screens.texts(rows.get(0)).contains("刚刚"));
	}

	/** A refresh of the friend-join screen after the notices are gone on the server leaves no stale card. */
	@Test
	public void aRefreshThatFindsNoFriendJoinNoticesEmptiesTheList() {
		ImScreens.signIn(a);
		ImEndpoints.contactJoined(BackendServer.get().store, a.uid, b.uid);
		FriendJoinNotifyActivity join = Robolectric.buildActivity(FriendJoinNotifyActivity.class).setup().get();
		ListView list = join.findViewById(R.id.interation_list);
		MainTabTest.until(() -> !Screens.rows(list).isEmpty());
		synchronized (BackendServer.get().store) {
			BackendServer.get().store.table("telbook_join").removeIf(r -> a.uid.equals(r.get("to")));
		}
		join.onRefresh();
		MainTabTest.until(() -> Screens.rows(list).isEmpty());
	}

	@Test
	public void aFriendRequestShowsTheRequestsEntryInTheChatList() {
		ImScreens.signIn(a);
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		add.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) add.findViewById(R.id.et_search_keyword)).setText((String) BackendServer.get().store.user(b.uid).get("serialNo"));
		add.findViewById(R.id.tv_search_btn).performClick();
		ListView found = add.findViewById(R.id.search_list);
		MainTabTest.until(() -> found.getAdapter() != null && !Screens.rows(found).isEmpty());
		Screens.rows(found).get(0).findViewById(R.id.tv_add_friend).performClick();
		// the backend holds the request (and has told b) before b signs in; its log may hold an earlier test's request
		MainTabTest.until(() -> {
			synchronized (BackendServer.get().store) {
				return BackendServer.get().store.table("friend_apply").stream().anyMatch(r -> a.uid.equals(r.get("from")) && b.uid.equals(r.get("to")));
			}
		});

		MainTabActivity main = ImScreens.signIn(b);
		List<View> rows = Screens.rows(conversations(main));
		assertEquals(1, rows.size());
		String row = Screens.texts(rows.get(0)).toString();
		assertTrue(row, row.contains("好友申请") && row.contains(a.nickName + "请求添加你为好友"));
		rows.get(0).performClick();
		assertEquals(ApplyFriendsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDeletedConversationLeavesTheList() {
		ImScreens.sendText(ImScreens.openChat(ImScreens.signIn(a), b), "再见");
		MainTabActivity main = ImScreens.signIn(b);
		ListView list = conversations(main);
		Screens.rows(list).get(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Screens.idle(300);
		assertTrue(Screens.rows(conversations(main)).isEmpty());
		assertTrue(TIMManager.getInstance().getConversionList().isEmpty());
	}
}
