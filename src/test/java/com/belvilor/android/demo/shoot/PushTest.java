package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.push.WaquPushReceiver;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() {
		Screens.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/** What the push service delivers: its broadcast with a transparent message. */
	private static Intent push(String pushId, String json) {
		Intent intent = new Intent("com.igexin.sdk.action.test");
		intent.putExtra("action", 10001);
		intent.putExtra("taskid", "t-" + pushId);
		intent.putExtra("messageid", "m-" + pushId);
		intent.putExtra("payload", json.getBytes());
		return intent;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void videoPushShowsNotificationWhoseTapOpensTheVideo() throws Exception {
		ShootScreens.signIn();
		new WaquPushReceiver().onReceive(app, push("p1",
				"{\"type\":\"to_videoPlay\",\"pushId\":\"p1\",\"title\":\"New video\",\"desc\":\"Look\",\"noticeVideo\":{\"wid\":\"w42\"}}"));

		assertEquals(1, notifications().size());
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		Activity splash = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(tap.getComponent().getClassName()), tap).setup().get();
		Activity main = Screens.follow(splash, 3000);
		assertEquals(MainTabActivity.class, main.getClass());
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(FaceVideoPlayActivity.class.getName(), opened.getComponent().getClassName());
		boolean hasVideo = false;
		for (String key : opened.getExtras().keySet()) {
			Object value = opened.getExtras().get(key);
			hasVideo |= value instanceof FaceVideo && "w42".equals(((FaceVideo) value).wid);
		}
		assertTrue(hasVideo);
	}

	@Test
	public void samePushTwiceShowsOneNotification() {
		String json = "{\"type\":\"to_messageList\",\"pushId\":\"p2\",\"title\":\"Hi\",\"desc\":\"msg\"}";
		new WaquPushReceiver().onReceive(app, push("p2", json));
		new WaquPushReceiver().onReceive(app, push("p2", json));

		assertEquals(1, notifications().size());
	}

	@Test
	public void clientIdIsBoundWithTheBackend() throws Exception {
		String uid = ShootScreens.signIn().uid;
		PushManager.getInstance().initialize(app);
		Intent cid = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);

		new WaquPushReceiver().onReceive(app, cid);

		assertTrue(ShootScreens.await(() -> PrefsUtil.getBoolean("push_identifier_binded", false)));
		Map<String, Object> row = null;
		for (Map<String, Object> r : BackendServer.get().store.table("push_clients")) {
			if (cid.getStringExtra("clientid").equals(r.get("clientId"))) {
				row = r;
			}
		}
		assertNotNull(row);
		assertEquals(uid, row.get("uid"));
	}
}
