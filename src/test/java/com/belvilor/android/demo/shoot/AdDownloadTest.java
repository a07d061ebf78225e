package com.belvilor.android.demo.shoot;

import android.app.Application;
import android.content.Intent;

import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ad.SystemUtil;
import com.belvilor.android.demo.ad.manager.DownloadApkManager;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import backend.Store;
import unnamed.CacheCleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	@Test
	public void advertisedDownloadEndsInTheInstallIntent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer.get().store.table("ads").add(Store.map("adid", "a1", "content", "PK-apk-bytes"));
		WaquAdvertisement ad = new WaquAdvertisement();
		ad.adid = "a1";
		ad.title = "Game";
		ad.packageName = "com.example.game";
		ad.versionCode = "3";
		ad.url = BackendServer.get().baseUrl() + "ad/apk?adid=a1";
		assertEquals(0, SystemUtil.getAppStatus(app, ad));

		DownloadApkManager.getInstance().startApkDownLoad(ad);

		final File apk = new File(CacheCleaner.getDownloadApkDir() + SystemUtil.generateApkName("com.example.game", "3"));
		assertTrue(ShootScreens.await(() -> apk.exists()));
		// the download's thread asks for the install after moving the file in place
		assertTrue(ShootScreens.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(2, SystemUtil.getAppStatus(app, ad));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
