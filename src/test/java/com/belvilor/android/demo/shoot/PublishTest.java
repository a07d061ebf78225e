package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.upload.service.UploadLiveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaPlayer.class)
public class PublishTest {

	private Application app;

	@Before
	public void setUp() {
		Screens.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/** Android runs the started upload service, and it counts as running. */
	private void runUploadService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UploadLiveService.class.getName(), started.getComponent().getClassName());
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, UploadLiveService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		Robolectric.buildService(UploadLiveService.class, started).create().startCommand(0, 1);
	}

	private static Map<String, Object> published(String uid) {
		synchronized (BackendServer.get().store) {
			for (Map<String, Object> row : BackendServer.get().store.table("videos")) {
				if (uid.equals(row.get("uid")) && Integer.valueOf(1).equals(row.get("videoStatus"))) {
					return row;
				}
			}
		}
		return null;
	}

	@Test
	public void publishedVideoReachesTheBackendAndPlaysFromIt() throws Exception {
		final String uid = ShootScreens.signIn().uid;
		PrefsUtil.putBoolean("mobile_upload_video", true);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		Activity preview = RecordTest.recordTwoParts();

		((EditText) preview.findViewById(R.id.et_video_name)).setText("My take");
		preview.findViewById(R.id.iv_record_ar).performClick();
		runUploadService();
		assertTrue(ShootScreens.await(() -> published(uid) != null));

		Map<String, Object> video = published(uid);
		assertEquals("My take", video.get("title"));
		assertEquals(String.valueOf(new URL((String) video.get("videoUrl")).openStream().read()), String.valueOf((int) 'p'));

		FaceVideo played = new FaceVideo((String) video.get("wid"));
		played.videoUrl = (String) video.get("videoUrl");
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
				new Intent(app, VideoViewActivity.class).putExtra("faceVideo", played)).setup().get();
		Screens.idle(300);
		assertFalse(player.findViewById(R.id.pb_loading_video).isShown());
	}
}
