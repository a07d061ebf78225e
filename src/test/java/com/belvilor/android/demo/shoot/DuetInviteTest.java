package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.im.ImScreens;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.AccountEndpoints;
import backend.BackendServer;
import backend.Store;
import unnamed.GridCardAdapter;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A selfie invites two friends to a duet; each records one from the invitation, and the author publishes both to their page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaPlayer.class)
public class DuetInviteTest {

	@Before
	public void setUp() {
		Screens.freshApp();
		PrefsUtil.putBoolean("mobile_upload_video", true);
	}

	@After
	public void settle() {
		Screens.idle(1000);
	}

	/** the published video of {@code uid} of that type, or null */
	private static Map<String, Object> published(String uid, int type) {
		synchronized (BackendServer.get().store) {
			for (Map<String, Object> row : BackendServer.get().store.table("videos")) {
				if (uid.equals(row.get("uid")) && Integer.valueOf(type).equals(row.get("type"))) {
					return row;
				}
			}
		}
		return null;
	}

	/** publishes the send preview and waits for the backend to hold the video */
	private static void publish(Activity preview, String uid, int type) throws Exception {
		preview.findViewById(R.id.iv_record_ar).performClick();
		Screens.runUploadService();
		assertTrue(ShootScreens.await(() -> published(uid, type) != null));
		// the upload done, the service stopped itself and no longer runs
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.emptyList());
	}

	/** forgets the screens started so far */
	private static void startedSoFar(Activity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** 参与 on an invitation whose video this phone already holds starts the duet recorder at once. */
	@Test
	public void anInvitationWhoseVideoIsHereStartsTheRecorderAtOnce() throws Exception {
		DuiPaiUserInfo a = ImScreens.newUser(), b = ImScreens.newUser();
		String wid = "s" + System.nanoTime();
		java.io.File held = new java.io.File(VideoRecorderActivity.DUET_PREFIX + wid + ".mp4");
		java.nio.file.Files.write(held.toPath(), new byte[]{1});
		com.tencent.TIMLoopback.serverMessage(a.uid, b.uid, null, "{\"type\":\"message_chat_invite\",\"fromUser\":{\"uid\":\"" + a.uid
				+ "\",\"nickName\":\"" + a.nickName + "\"},\"chatVideo\":{\"wid\":\"" + wid + "\",\"videoUrl\":\"http://127.0.0.1/" + wid + ".mp4\"}}");
		ChatDetailActivity chat = ImScreens.openConversation(ImScreens.signIn(b), a.nickName, "脸神邀请");
		startedSoFar(chat);
		Screens.rows(ImScreens.chatList(chat)).get(0).findViewById(R.id.tv_add_face_video_btn).performClick();
		MainTabTest.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
		assertEquals(DuetVideoRecordActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		held.delete();
	}

	@Test
	public void invitedFriendsRecordDuetsThatTheAuthorPublishes() throws Exception {
		DuiPaiUserInfo a = ImScreens.newUser(), b = ImScreens.newUser(), c = ImScreens.newUser();
		BackendServer.get().store.table("musics").add(Store.map("musicId", "m1", "title", "Song"));
		ImScreens.signIn(a);
		Activity preview = RecordTest.recordTwoParts();
		// both friends picked under 邀请好友 from the friend picker
		for (DuiPaiUserInfo friend : new DuiPaiUserInfo[]{b, c}) {
			AccountEndpoints.befriend(BackendServer.get().store, a.uid, friend.uid);
			startedSoFar(preview);
			ViewGroup items = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.hv_video_add_challenge).findViewById(R.id.hlistview)).getChildAt(0);
			((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
			SearchFriendsActivity picker = Robolectric.buildActivity(SearchFriendsActivity.class, pick.intent).setup().get();
			ListView friends = picker.findViewById(R.id.home_list);
			MainTabTest.until(() -> Screens.texts(friends).contains(friend.nickName));
			for (View row : Screens.rows(friends)) {
				if (Screens.texts(row).contains(friend.nickName)) {
					row.performClick();
				}
			}
			shadowOf(preview).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		publish(preview, a.uid, 1);
		String selfie = (String) published(a.uid, 1).get("wid");

		for (DuiPaiUserInfo friend : new DuiPaiUserInfo[]{b, c}) {
			ChatDetailActivity chat = ImScreens.openConversation(ImScreens.signIn(friend), a.nickName, "脸神邀请");
			List<View> rows = Screens.rows(ImScreens.chatList(chat));
			assertEquals(1, rows.size());
			startedSoFar(chat);
			rows.get(0).findViewById(R.id.tv_add_face_video_btn).performClick();
			MainTabTest.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
			Intent start = shadowOf(chat).getNextStartedActivity();
			assertEquals(DuetVideoRecordActivity.class.getName(), start.getComponent().getClassName());
			assertEquals("m1", ((FaceVideo) start.getSerializableExtra("faceVideo")).music.musicId);
			DuetVideoRecordActivity duet = Robolectric.buildActivity(DuetVideoRecordActivity.class, start).setup().get();
			RecordTest.take(duet.findViewById(R.id.iv_record_controller), 7500);
			duet.findViewById(R.id.iv_record_ok).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.lv_record_face).performClick();
			MainTabTest.until(() -> shadowOf(duet).peekNextStartedActivity() != null);
			publish(Screens.follow(duet, 3000), friend.uid, 2);
			assertEquals(selfie, published(friend.uid, 2).get("sourceWid"));
		}

		for (DuiPaiUserInfo friend : new DuiPaiUserInfo[]{b, c}) {
			ChatDetailActivity chat = ImScreens.openConversation(ImScreens.signIn(a), friend.nickName, "脸神作品");
			View row = Screens.rows(ImScreens.chatList(chat)).get(0);
			boolean firstTime = PrefsUtil.getBoolean("first_show_publish_dialog", true);
			row.findViewById(R.id.tv_publish_to_mine).performClick();
			if (firstTime) {
				ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
			}
			MainTabTest.until(() -> Screens.texts(row).contains("已发布"));
		}
		// the author's page lists the selfie and the two duets
		MainTabActivity main = ImScreens.signIn(a);
		startedSoFar(main);
		GridCardAdapter grid = Screens.works(Screens.ownPage(main));
		MainTabTest.until(() -> grid.getList().size() == 3);
		int duets = 0;
		for (CardContent.Card card : grid.getList()) {
			duets += card.video.type == 2 ? 1 : 0;
		}
		assertEquals(2, duets);
	}
}
