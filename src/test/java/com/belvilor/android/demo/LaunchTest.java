package com.belvilor.android.demo;

import android.app.Activity;

import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	@Test
	public void newUserGoesFromSplashToSignInChooser() {
		Activity screen = Screens.launchApp();

		assertTrue(screen.getClass().getName(), screen instanceof LoginControllerActivity);
		for (int id : new int[]{R.id.ll_login_QQ, R.id.ll_login_wx, R.id.ll_login_sina, R.id.ll_login_phone}) {
			assertTrue(screen.findViewById(id).isShown());
		}
		// the launch made a session-id user, which does not count as signed in
		assertFalse(Session.getInstance().isLogined());
		assertTrue(Session.getInstance().getCurDpUserInfo().isSidUser());
	}

	@Test
	public void signedInUserGoesToMainScreen() {
		DuiPaiUserInfo user = new DuiPaiUserInfo();
		user.uid = "u1";
		user.nickName = "Ann";
		Session.getInstance().login(user);

		Activity screen = Screens.launchApp();

		assertEquals(MainTabActivity.class, screen.getClass());
	}
}
