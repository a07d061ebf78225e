package com.belvilor.android.demo.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.MobilePhoneLoginActivity;
import com.belvilor.android.framework.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	@Test
	public void newUserSignsInByPhoneAndLandsOnMainScreen() {
		Activity chooser = Screens.launchApp();
		assertTrue(chooser instanceof LoginControllerActivity);
		chooser.findViewById(R.id.ll_login_phone).performClick();
		Activity phone = Screens.follow(chooser, 100);
		assertTrue(phone instanceof MobilePhoneLoginActivity);

		String number = "139" + (10000000 + (System.nanoTime() % 89999999));
		((EditText) phone.findViewById(R.id.tv_phone_number)).setText(number);
		phone.findViewById(R.id.tv_get_num).performClick();
		MainTabTest.until(() -> "验证码发送中".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		String code = BackendServer.get().store.loginCodes.get(number);
		((EditText) phone.findViewById(R.id.tv_identification_number)).setText(code);
		phone.findViewById(R.id.tv_submit).performClick();
		MainTabTest.until(phone::isFinishing);

		ShadowActivity result = shadowOf(phone);
		Intent started = shadowOf(chooser).getNextStartedActivityForResult().intent;
		shadowOf(chooser).receiveResult(started, result.getResultCode(), result.getResultIntent());
		assertTrue(Session.getInstance().isLogined());
		assertEquals(number, Session.getInstance().getCurDpUserInfo().bindMobile);
		Activity main = Screens.follow(chooser, 100);
		assertEquals(MainTabActivity.class, main.getClass());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		main.findViewById(R.id.radio_tab_user).performClick();
		Screens.idle(300);
		assertEquals("脸神号:" + BackendServer.get().store.userByPhone(number).get("serialNo"),
				((TextView) main.findViewById(R.id.tv_user_serialno)).getText().toString());
	}

	@Test
	public void emptyOrMalformedNumberIsRefusedWithTheCodesToast() {
		Activity phone = Robolectric.buildActivity(MobilePhoneLoginActivity.class).setup().get();
		for (String number : new String[]{"", "12345", "23800138000"}) {
			ShadowToast.reset();
			((EditText) phone.findViewById(R.id.tv_phone_number)).setText(number);
			phone.findViewById(R.id.tv_get_num).performClick();
			assertEquals("手机号格式非法", ShadowToast.getTextOfLatestToast());
			phone.findViewById(R.id.tv_submit).performClick();
			assertEquals("手机号格式非法", ShadowToast.getTextOfLatestToast());
		}
		Screens.idle(300);
		assertFalse(BackendServer.get().log.toString().contains("sendLoginCode.json?phone=12345"));
		assertFalse(phone.isFinishing());
	}

	@Test
	public void weiboSignInGoesThroughTheLoginEndpointAndQqNeedsItsClient() {
		Activity chooser = Screens.launchApp();
		chooser.findViewById(R.id.ll_login_QQ).performClick();
		assertEquals("请安装最新版QQ客户端!", ShadowToast.getTextOfLatestToast());

		chooser.findViewById(R.id.ll_login_sina).performClick();
		MainTabTest.until(() -> Session.getInstance().isLogined());
		assertEquals("03", Session.getInstance().getCurDpUserInfo().source);
		assertTrue(BackendServer.get().log.toString().contains("POST /lian/user/login.json"));
		assertEquals(MainTabActivity.class, Screens.follow(chooser, 100).getClass());
	}
}
