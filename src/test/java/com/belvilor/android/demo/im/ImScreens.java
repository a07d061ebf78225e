package com.belvilor.android.demo.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.robolectric.Robolectric;

import java.util.Map;

import backend.BackendServer;
import unnamed.CallSessionManager;
import unnamed.LoginManager;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the chat tests: users of the backend stand-in, signing in and out, chat screens. */
public final class ImScreens {

	private ImScreens() {
	}

	public static DuiPaiUserInfo newUser() {
		Map<String, Object> u = BackendServer.get().store.newPhoneUser("139" + (10000000 + (System.nanoTime() % 89999999)));
		DuiPaiUserInfo info = new DuiPaiUserInfo();
		info.uid = (String) u.get("uid");
		info.nickName = (String) u.get("nickName");
		info.tlsSig = (String) u.get("tlsSig");
		info.source = "MO";
		return info;
	}

	/** the one signed in signs out (as the settings screen does), the user signs in and the main screen starts (it signs in to IM) */
	public static MainTabActivity signIn(DuiPaiUserInfo user) {
		CallSessionManager.getInstance().release();
		LoginManager.getInstance().logout2();
		Session.getInstance().login(user);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Screens.idle(500);
		return main;
	}

	/** opens the chat with {@code peer} the way the app does */
	static ChatDetailActivity openChat(Activity from, DuiPaiUserInfo peer) {
		ChatDetailActivity.start(from, 0, peer, "test");
		Intent next = shadowOf(from).getNextStartedActivity();
		ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, next).setup().get();
		Screens.idle(500);
		return chat;
	}

	static void sendText(Activity chat, String text) {
		((TextView) chat.findViewById(R.id.et_msg_input)).setText(text);
		chat.findViewById(R.id.tv_send_msg).performClick();
		Screens.idle(300);
	}

	public static ListView chatList(Activity chat) {
		return chat.findViewById(R.id.home_list);
	}

	/** opens the chat tab's conversation with {@code nick}, whose row must show {@code summary} */
	public static ChatDetailActivity openConversation(MainTabActivity main, String nick, String summary) {
		main.findViewById(R.id.radio_tab_message).performClick();
		Screens.idle(500);
		for (View row : Screens.rows((ListView) main.findViewById(R.id.lv_conversition).findViewById(R.id.home_list))) {
			if (Screens.texts(row).contains(nick)) {
				org.junit.Assert.assertTrue(Screens.texts(row).toString(), Screens.texts(row).toString().contains(summary));
				row.performClick();
				return (ChatDetailActivity) Screens.follow(main, 500);
			}
		}
		throw new AssertionError("no conversation with " + nick);
	}
}
