package com.belvilor.android.demo.ui;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.demo.Screens;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the content screens: backend users, signing in, starting screens, list rows. */
final class UiScreens {

	private UiScreens() {
	}

	/** a user the backend stand-in knows (as the phone sign-in makes one), named {@code nick} */
	static DuiPaiUserInfo newUser(String nick) {
		Map<String, Object> u = BackendServer.get().store.newPhoneUser("138" + (10000000 + (System.nanoTime() % 89999999)));
		u.put("nickName", nick);
		DuiPaiUserInfo info = new DuiPaiUserInfo();
		info.uid = (String) u.get("uid");
		info.nickName = nick;
		info.source = "MO";
		return info;
	}

	static void signIn(DuiPaiUserInfo user) {
		Session.getInstance().login(user);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
		settle();
		return activity;
	}

	/** the screen {@code from} started last, started as Android would */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return open(expected, intent);
	}

	/** lets the backend answer: a second of real time, running the main looper meanwhile */
	static void settle() {
		for (int i = 0; i < 50; i++) {
			Screens.idle(100);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
