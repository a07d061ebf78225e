package com.belvilor.android.demo.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.BlackFriendsListActivity;
import com.belvilor.android.demo.ui.activities.CropActivity;
import com.belvilor.android.demo.ui.activities.EditPhoneUserInfoActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MobilePhoneBindActivity;
import com.belvilor.android.demo.ui.activities.PersonalInfoEditActivity;
import com.belvilor.android.demo.ui.activities.PersonalInfoInputActivity;
import com.belvilor.android.demo.ui.activities.SettingsActivity;
import com.belvilor.android.demo.ui.widget.SlipButton;
import com.belvilor.android.demo.upload.service.UploadLiveService;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import unnamed.CacheCleaner;
import unnamed.PrefsUtil;
import unnamed.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		MainTabTest.until(() -> BackendServer.get().log.toString().contains("POST /lian/user/logout.json"));
	}

	private static Activity openSettings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void genderRowSavesTheChoiceOnTheServer() {
		Map<String, Object> user = signIn();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_user_general).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
		MainTabTest.until(() -> "lady".equals(user.get("gender")));
		MainTabTest.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("女", ((TextView) settings.findViewById(R.id.tv_user_general)).getText().toString());
	}

	/** 完成 on 完善资料 saves the name and keeps the avatar. */
	@Test
	public void completingTheProfileKeepsTheAvatar() {
		Map<String, Object> user = signIn();
		user.put("picAddress", "http://127.0.0.1/me.png");
		Activity settings = openSettings();
		EditPhoneUserInfoActivity.start(settings, "test");
		Activity edit = Screens.follow(settings, 100);
		((EditText) edit.findViewById(R.id.edit_user_name)).setText("新名字");
		edit.findViewById(R.id.tv_submit).performClick();
		MainTabTest.until(() -> "新名字".equals(user.get("nickName")));
		assertEquals("http://127.0.0.1/me.png", user.get("picAddress"));
	}

	private static String sentCode(String phone) {
		for (Map<String, Object> row : BackendServer.get().store.table("bind_codes")) {
			if (phone.equals(row.get("phone"))) {
				return (String) row.get("code");
			}
		}
		return null;
	}

	@Test
	public void bindPhoneRowBindsTheNumberWithTheSmsCode() {
		Map<String, Object> user = signIn();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_user_phone).performClick();
		Activity bind = Screens.follow(settings, 100);
		assertTrue(bind instanceof MobilePhoneBindActivity);
		String phone = "139" + (10000000 + (System.nanoTime() % 89999999));
		((EditText) bind.findViewById(R.id.tv_phone_number)).setText(phone);
		bind.findViewById(R.id.tv_get_num).performClick();
		MainTabTest.until(() -> sentCode(phone) != null);
		((EditText) bind.findViewById(R.id.tv_identification_number)).setText(sentCode(phone));
		((CheckBox) bind.findViewById(R.id.cb_check_info)).setChecked(true);
		bind.findViewById(R.id.tv_submit).performClick();
		MainTabTest.until(bind::isFinishing);
		assertEquals(phone, user.get("bindMobile"));
		assertEquals(phone, Session.getInstance().getCurDpUserInfo().bindMobile);
	}

	@Test
	public void blacklistRowOpensTheBlacklist() {
		signIn();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_black_names).performClick();
		assertTrue(Screens.follow(settings, 100) instanceof BlackFriendsListActivity);
	}

	@Test
	public void checkUpdateRowSaysLatestThenOffersTheNewerVersion() {
		signIn();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_check_update).performClick();
		MainTabTest.until(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> versions = BackendServer.get().store.table("app_versions");
		Map<String, Object> newer = Store.map("versionCode", 2, "versionName", "2.0", "description", "新版本",
				"url", "http://localhost/app.apk", "forceUpdate", false);
		synchronized (BackendServer.get().store) {
			versions.add(newer);
		}
		try {
			settings.findViewById(R.id.rl_check_update).performClick();
			MainTabTest.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
					&& ShadowDialog.getLatestDialog().isShowing());
		} finally {
			synchronized (BackendServer.get().store) {
				versions.remove(newer);
			}
		}
	}

	@Test
	public void clearCacheRowEmptiesTheVideoCache() throws Exception {
		signIn();
		File cached = new File(CacheCleaner.getCachePath(), "old.mp4");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[4096]);
		Activity settings = openSettings();
		TextView size = settings.findViewById(R.id.tv_clear_cache);
		assertNotEquals("0B", size.getText().toString());
		settings.findViewById(R.id.rl_clear_cache).performClick();
		MainTabTest.until(() -> "0M".equals(size.getText().toString()));
		assertFalse(cached.exists());
	}

	@Test
	public void autoSaveSwitchIsStoredAndShownNextTime() {
		signIn();
		openSettings().findViewById(R.id.sv_save_video).performClick();
		assertTrue(PrefsUtil.getBoolean("flag_auto_save_video", false));
		assertTrue(((SlipButton) openSettings().findViewById(R.id.sv_save_video)).isChecked());
	}

	/** In the profile editor a province and a city dragged to in the hometown picker and confirmed are saved. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void hometownPickedAndConfirmedIsSaved() throws Exception {
		Map<String, Object> user = signIn();
		Activity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
		Screens.tap(edit.findViewById(R.id.rl_hometown));
		Dialog picker = ShadowDialog.getLatestDialog();
		Screens.idle(100);
		dragUp(picker.findViewById(R.id.province_pv));
		dragUp(picker.findViewById(R.id.city_pv));
		String picked = ((TextView) edit.findViewById(R.id.tv_hometown)).getText().toString();
		assertEquals(picked, 2, picked.split(" ").length);
		Screens.tap(picker.findViewById(R.id.rl_dialog_bg));
		MainTabTest.until(() -> picked.equals(user.get("city")));
	}

	/** drags the picker up by a fifth of its height, a line */
	private static void dragUp(View picker) {
		int[] at = new int[2];
		picker.getLocationInWindow(at);
		float x = at[0] + picker.getWidth() / 2f, y = at[1] + picker.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
			picker.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + step[1] * 20, step[0], x, y - step[1] * picker.getHeight() / 25f, 0));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarRowUploadsTheCroppedAlbumPhotoAndSavesIt() throws Exception {
		Map<String, Object> user = signIn();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_user_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent cropping = shadowOf(settings).getNextStartedActivity();
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
		crop.findViewById(R.id.btn_action).performClick();
		shadowOf(settings).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		// Android runs the upload service the screen starts, and it counts as running.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(settings, UploadLiveService.class);
		shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		Robolectric.buildService(UploadLiveService.class, service).create().startCommand(0, 1);

		MainTabTest.until(() -> user.get("picAddress") != null && !"".equals(user.get("picAddress")));
		assertEquals(user.get("picAddress"), Session.getInstance().getCurDpUserInfo().picAddress);
		Bitmap uploaded = BitmapFactory.decodeStream(new URL((String) user.get("picAddress")).openStream());
		assertTrue(uploaded.getWidth() > 0 && uploaded.getWidth() == uploaded.getHeight());
	}
}
