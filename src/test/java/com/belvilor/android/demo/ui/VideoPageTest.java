package com.belvilor.android.demo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.shoot.ShortVideoRecordActivity;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.InteractionMsgActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.OssServer;
import backend.ShootEndpoints;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video page: praise, two comments listed (the owner is told), an impression added, a report, the owner's delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {

	private DuiPaiUserInfo owner;
	private DuiPaiUserInfo viewer;
	private FaceVideo video;

	@Before
	public void setUp() {
		Screens.freshApp();
		owner = UiScreens.newUser("owner");
		viewer = UiScreens.newUser("viewer");
		String wid = "w" + System.nanoTime();
		ShootEndpoints.oss.objects.put("image/" + wid + ".jpg", "jpg".getBytes());
		BackendServer.get().store.table("videos").add(Store.map("wid", wid, "uid", owner.uid, "type", 2,
				"videoUrl", BackendServer.get().baseUrl() + "v/" + wid + ".mp4", "title", "duet",
				"imgUrl", ShootEndpoints.oss.baseUrl() + OssServer.BUCKET + "/image/" + wid + ".jpg"));
		video = new FaceVideo(wid);
		video.uid = owner.uid;
		video.type = 2;
	}

	private FaceVideoPlayActivity openVideo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceVideoPlayActivity.class);
		intent.putExtra("extra_video", video);
		return UiScreens.open(FaceVideoPlayActivity.class, intent);
	}

	private List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (BackendServer.get().store) {
			for (Map<String, Object> row : BackendServer.get().store.table(table)) {
				if (video.wid.equals(row.get("wid"))) {
					out.add(row);
				}
			}
		}
		return out;
	}

	private static void comment(FaceVideoPlayActivity page, String text) {
		page.findViewById(R.id.v_send_comment).setVisibility(View.VISIBLE);
		((TextView) page.findViewById(R.id.et_comment)).setText(text);
		page.findViewById(R.id.tv_send_comment_btn).performClick();
		MainTabTest.until(() -> comments(page).contains(text));
	}

	/** the comments the play screen lists */
	private static List<String> comments(FaceVideoPlayActivity page) {
		List<String> shown = new ArrayList<>();
		for (View row : Screens.rows((ListView) page.findViewById(R.id.view_comment))) {
			TextView text = row.findViewById(R.id.tv_msg_content);
			if (text != null) {
				shown.add(text.getText().toString());
			}
		}
		return shown;
	}

	@Test
	public void praiseCommentReportAndOwnerDeletes() {
		UiScreens.signIn(viewer);
		FaceVideoPlayActivity page = openVideo();
		page.findViewById(R.id.btn_action3).performClick();
		MainTabTest.until(() -> rows("praises").size() == 1);

		comment(page, "nice");
		comment(page, "cool");
		List<String> shown = comments(page);
		assertTrue(shown.toString(), shown.contains("nice") && shown.contains("cool"));

		page.findViewById(R.id.img_action2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_porn).performClick();
		MainTabTest.until(() -> rows("reports").size() == 1);

		UiScreens.signIn(owner);
		InteractionMsgActivity messages = UiScreens.open(InteractionMsgActivity.class, null);
		MainTabTest.until(() -> Screens.rows((ListView) messages.findViewById(R.id.interation_list)).size() == 3);
		List<View> told = Screens.rows((ListView) messages.findViewById(R.id.interation_list));
		assertEquals(3, told.size());
		List<String> words = new ArrayList<>();
		for (View row : told) {
			words.add(((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());
			MainTabTest.until(() -> Screens.shows(row.findViewById(R.id.rimg_video_pic), (String) rows("videos").get(0).get("imgUrl")));
		}
		assertEquals("[cool, nice, 赞了你的视频]", words.toString());
		page = openVideo();
		page.findViewById(R.id.img_action2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		MainTabTest.until(() -> rows("videos").isEmpty());
	}

	@Test
	public void eachPlayCounts() {
		UiScreens.signIn(viewer);
		for (String plays : new String[]{"1", "2"}) {
			TextView count = openVideo().findViewById(R.id.tv_play_count);
			MainTabTest.until(() -> plays.equals(count.getText().toString()));
		}
	}

	@Test
	public void impressionSearchedAndAdded() {
		UiScreens.signIn(viewer);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddImpressionActivity.class);
		intent.putExtra("extra_video", video);
		intent.putExtra("source_refer", "pplays");
		AddImpressionActivity screen = UiScreens.open(AddImpressionActivity.class, intent);
		screen.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText("funny");
		MainTabTest.until(() -> !Screens.rows((ListView) screen.findViewById(R.id.search_list)).isEmpty());
		List<View> found = Screens.rows((ListView) screen.findViewById(R.id.search_list));
		assertEquals(1, found.size());
		found.get(0).performClick();
		MainTabTest.until(screen::isFinishing);
		assertEquals("funny", rows("tags").get(0).get("tagName"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void interactionMessageShowsItsTimeAndStaysDeleted() {
		UiScreens.signIn(viewer);
		openVideo().findViewById(R.id.btn_action3).performClick();
		MainTabTest.until(() -> rows("praises").size() == 1);
		UiScreens.signIn(owner);
		ListView list = UiScreens.open(InteractionMsgActivity.class, null).findViewById(R.id.interation_list);
		MainTabTest.until(() -> !Screens.rows(list).isEmpty());
		View row = Screens.rows(list).get(0);
		assertEquals("刚刚", ((TextView) row.findViewById(R.id.tv_send_time)).getText().toString());
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		UiScreens.settle();
		assertTrue(Screens.rows((ListView) UiScreens.open(InteractionMsgActivity.class, null).findViewById(R.id.interation_list)).isEmpty());
	}

	@Test
	public void musicTagRecordsWithTheVideosMusic() {
		String id = "m" + System.nanoTime();
		ShootEndpoints.oss.objects.put("music/" + id + ".aac", "aac".getBytes());
		BackendServer.get().store.table("musics").add(Store.map("musicId", id, "title", "Song", "singer", "Band",
				"playUrl", ShootEndpoints.oss.baseUrl() + OssServer.BUCKET + "/music/" + id + ".aac"));
		rows("videos").get(0).put("musicId", id);
		UiScreens.signIn(viewer);
		FaceVideoPlayActivity page = openVideo();
		// the music comes with the play answer
		MainTabTest.until(() -> "Song-Band".equals(((TextView) page.findViewById(R.id.tv_music_name)).getText().toString()));
		page.findViewById(R.id.llayout_music).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// the music is downloaded before the recorder starts
		MainTabTest.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent recorder = shadowOf(page).getNextStartedActivity();
		assertEquals(ShortVideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals(id, ((Music) recorder.getSerializableExtra("music")).musicId);
	}
}
