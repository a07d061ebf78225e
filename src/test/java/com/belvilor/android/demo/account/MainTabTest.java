package com.belvilor.android.demo.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	Store store;

	/** Lets main-looper time pass until the condition holds (the stand-in answers on its own threads), at most 10 s. */
	public static void until(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Screens.idle(100);
			try {
				Thread.sleep(95);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	@Before
	public void setUp() {
		Screens.freshApp();
		store = BackendServer.get().store;
	}

	Map<String, Object> newUser() {
		return store.newPhoneUser("137" + (10000000 + (System.nanoTime() % 89999999)));
	}

	MainTabActivity signInAndOpen(Map<String, Object> user) {
		DuiPaiUserInfo info = new DuiPaiUserInfo();
		info.uid = (String) user.get("uid");
		info.nickName = (String) user.get("nickName");
		info.source = "MO";
		Session.getInstance().login(info);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Screens.idle(200);
		return main;
	}

	private Fragment shown(MainTabActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void tabsSwitch() {
		MainTabActivity main = signInAndOpen(newUser());
		int[] radios = {R.id.radio_tab_user, R.id.radio_tab_message, R.id.radio_tab_main};
		String[] tags = {"pme", "pmessage", "phome"};
		int switched = 0;
		for (int i = 0; i < radios.length; i++) {
			// a tab whose page is not in the build has no button
			if (main.findViewById(radios[i]).getVisibility() == View.VISIBLE) {
				main.findViewById(radios[i]).performClick();
				Screens.idle(300);
				assertEquals(tags[i], shown(main).getTag());
				switched++;
			}
		}
		assertTrue(switched >= 2);
		assertTrue(main.findViewById(R.id.radio_tab_user).isShown());
	}

	@Test
	public void forcedLogoutReturnsToTheChooser() {
		MainTabActivity main = signInAndOpen(newUser());
		main.forceLogout("您的账号在其他地方登录，如非本人操作请更换密码");
		assertFalse(Session.getInstance().isLogined());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Activity next = Screens.follow(main, 100);
		assertTrue(next instanceof LoginControllerActivity);
		assertTrue(main.isFinishing());
	}
}
