package com.belvilor.android.demo.account;

import android.app.Activity;
import android.widget.EditText;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.PersonalInfoInputActivity;
import com.belvilor.android.demo.ui.activities.SettingsActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	private Map<String, Object> signIn() {
		Map<String, Object> user = BackendServer.get().store.newPhoneUser("136" + (10000000 + (System.nanoTime() % 89999999)));
		DuiPaiUserInfo info = new DuiPaiUserInfo();
		info.uid = (String) user.get("uid");
		info.nickName = (String) user.get("nickName");
		info.source = "MO";
		Session.getInstance().login(info);
		return user;
	}

	@Test
	public void nicknameRowSavesTheNewNameOnTheServerAndInTheSession() {
		Map<String, Object> user = signIn();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.rl_user_name).performClick();
		Activity input = Screens.follow(settings, 100);
		assertTrue(input instanceof PersonalInfoInputActivity);
		EditText name = input.findViewById(R.id.edit_user_desc);
		name.setText("新昵称");
		input.findViewById(R.id.btn_action).performClick();
		MainTabTest.until(() -> "新昵称".equals(user.get("nickName")));
		MainTabTest.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("新昵称", Session.getInstance().getCurDpUserInfo().nickName);
	}

	@Test
	public void logoutFromSettingsReturnsToTheChooser() {
		signIn();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		settings.findViewById(R.id.tv_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Activity next = Screens.follow(settings, 500);

		assertTrue(next instanceof LoginControllerActivity);
		assertTrue(settings.isFinishing());
		assertFalse(Session.getInstance().isLogined());
		assertTrue(Session.getInstance().getCurDpUserInfo().isSidUser());
		assertTrue(BackendServer.get().log.toString().contains("POST /lian/user/logout.json"));
	}
}
