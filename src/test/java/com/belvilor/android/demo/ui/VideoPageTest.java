package com.belvilor.android.demo.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.shoot.ShortVideoRecordActivity;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.GameVideoDetailListActivity;
import com.belvilor.android.demo.ui.activities.InteractionMsgActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.OssServer;
import backend.ShootEndpoints;
import backend.Store;
import unnamed.GridCardAdapter;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/** taps the chat tab's 互动消息 row; returns the main screen that started its screen */
	private static MainTabActivity interactionRow() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.radio_tab_message).performClick();
		UiScreens.settle();
		ListView chats = main.findViewById(R.id.lv_conversition).findViewById(R.id.home_list);
		for (int i = 0; i < ((HeaderViewListAdapter) chats.getAdapter()).getHeadersCount(); i++) {
			View header = chats.getAdapter().getView(i, null, chats);
			if (Screens.texts(header).contains("互动消息")) {
				header.performClick();
				return main;
			}
		}
		throw new AssertionError("no 互动消息 row");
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

		ListView list = page.findViewById(R.id.view_comment);
		list.scrollListBy(list.getHeight());
		Screens.idle(100);
		View tip = page.findViewById(R.id.rlayout_no_comment_tip);
		assertEquals(Arrays.asList("还没有评论，点击抢沙发"), Screens.texts(tip));
		Screens.tap(tip);
		assertTrue(page.findViewById(R.id.v_send_comment).isShown());
		comment(page, "nice");
		comment(page, "cool");
		List<String> shown = comments(page);
		assertTrue(shown.toString(), shown.contains("nice") && shown.contains("cool"));

		page.findViewById(R.id.img_action2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_porn).performClick();
		MainTabTest.until(() -> rows("reports").size() == 1);

		UiScreens.signIn(owner);
		InteractionMsgActivity messages = UiScreens.next(interactionRow(), InteractionMsgActivity.class);
		MainTabTest.until(() -> Screens.rows((ListView) messages.findViewById(R.id.interation_list)).size() == 3);
		List<View> told = Screens.rows((ListView) messages.findViewById(R.id.interation_list));
		assertEquals(3, told.size());
		List<String> words = new ArrayList<>();
		for (View row : told) {
			words.add(((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());
			MainTabTest.until(() -> Screens.shows(row.findViewById(R.id.rimg_video_pic), (String) rows("videos").get(0).get("imgUrl")));
		}
		assertEquals("[cool, nice, 赞了你的视频]", words.toString());
		told.get(0).performClick();
		assertEquals(video.wid, ((FaceVideo) UiScreens.next(messages, FaceVideoPlayActivity.class).getIntent().getSerializableExtra("extra_video")).wid);
		page = openVideo();
		page.findViewById(R.id.img_action2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		MainTabTest.until(() -> rows("videos").isEmpty());
	}

	/** A reply typed around the @nickname prefix is posted without the prefix, the rest kept. */
	@Test
	public void replyTypedBeforeThePrefixKeepsTheText() {
		UiScreens.signIn(owner);
		FaceVideoPlayActivity mine = openVideo();
		comment(mine, "hi");
		UiScreens.signIn(viewer);
		FaceVideoPlayActivity page = openVideo();
		MainTabTest.until(() -> comments(page).contains("hi"));
		for (View row : Screens.rows((ListView) page.findViewById(R.id.view_comment))) {
			if (row.findViewById(R.id.tv_msg_content) != null) {
				row.performClick();
			}
		}
		EditText input = page.findViewById(R.id.et_comment);
		input.getText().insert(0, "great ");
		input.append("thanks");
		page.findViewById(R.id.tv_send_comment_btn).performClick();
		MainTabTest.until(() -> rows("comments").size() == 2);
		assertEquals("great thanks", rows("comments").get(1).get("content"));
	}

	/** On the owner's page the video's tile shows the avatar and the play count on its cover; the avatar opens the author's page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void worksTileShowsAvatarAndCountOnTheCover() {
		rows("videos").get(0).putAll(Store.map("videoStatus", 1, "watchCount", 7, "userInfo", BackendServer.get().store.user(owner.uid)));
		UiScreens.signIn(owner);
		PersonalPageActivity page = Screens.ownPage(Robolectric.buildActivity(MainTabActivity.class).setup().get());
		ListView works = page.findViewById(R.id.person_works_list);
		MainTabTest.until(() -> Screens.works(page).getList().size() == 1 && works.findViewById(R.id.iv_video_pic) != null);
		View cover = works.findViewById(R.id.iv_video_pic);
		View count = works.findViewById(R.id.tv_watch_count);
		assertEquals("7", ((TextView) count).getText().toString());
		View avatar = works.findViewById(R.id.iv_user_pic);
		for (View on : new View[]{avatar, count}) {
			assertTrue(on.getWidth() > 0 && on.getParent() == cover.getParent() && on.getLeft() >= cover.getLeft() && on.getRight() <= cover.getRight()
					&& on.getTop() >= cover.getTop() && on.getBottom() <= cover.getBottom());
		}
		Screens.tap(avatar);
		assertEquals(PersonalPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** A selfie's author block shows its one author with 发消息, no duet side. */
	@Test
	public void selfieAuthorBlockShowsItsAuthor() {
		rows("videos").get(0).put("type", 1);
		video.type = 1;
		UiScreens.signIn(viewer);
		View author = openVideo().findViewById(R.id.llayout_video_author_view);
		// the author comes with the play answer
		MainTabTest.until(() -> Arrays.asList("owner", "发消息").equals(Screens.texts(author)));
	}

	/**
	 * A tile of the owner's works opens the list of their videos under its guide: 知道了 closes it for good;
	 * played on the mobile network, a tap on the video pauses it.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void worksOpenTheVideoListWhoseGuideCloses() {
		rows("videos").get(0).put("videoStatus", 1);
		GameVideoDetailListActivity list = openOwnersVideoList();

		Screens.tap(list.findViewById(R.id.btn_game_video_guide));
		assertFalse(list.findViewById(R.id.rl_game_video_guide).isShown());
		assertFalse(PrefsUtil.getBoolean("game_video_list_guide", true));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		TextureVideoView video = list.findViewById(R.id.iv_texture_vv);
		MainTabTest.until(video::isPlaying);
		Screens.tap(list.findViewById(R.id.rl_action_area));
		assertFalse(video.isPlaying());
	}

	/** The viewer signs in, opens the owner's page and taps the first tile of their works. */
	private GameVideoDetailListActivity openOwnersVideoList() {
		UiScreens.signIn(viewer);
		PersonalPageActivity page = UiScreens.open(PersonalPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("extra_user", owner));
		GridCardAdapter grid = Screens.works(page);
		MainTabTest.until(() -> grid.getCount() == 1);
		grid.getView(0, null, page.findViewById(R.id.person_works_list)).findViewById(R.id.v_left_view).performClick();
		return UiScreens.next(page, GameVideoDetailListActivity.class);
	}

	/** With mobile playback switched on, the video list plays on the mobile network without asking, its spinner gone. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void mobilePlaySwitchedOnPlaysWithoutAsking() {
		rows("videos").get(0).put("videoStatus", 1);
		PrefsUtil.putBoolean("flag_switch_mobile_play", true);
		GameVideoDetailListActivity list = openOwnersVideoList();
		TextureVideoView video = list.findViewById(R.id.iv_texture_vv);
		MainTabTest.until(video::isPlaying);
		assertFalse(list.findViewById(R.id.pb_loading_video).isShown());
	}

	/** The comment input opened from 写评论 closes on a tap above it. */
	@Test
	public void commentInputClosesOnATapAboveIt() {
		UiScreens.signIn(viewer);
		FaceVideoPlayActivity page = openVideo();
		page.findViewById(R.id.tv_show_input_comment).performClick();
		View input = page.findViewById(R.id.v_send_comment);
		assertTrue(input.isShown());
		Screens.idle(100);
		View root = page.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
		Screens.idle(100);
		assertFalse(input.isShown());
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
		String name = "tag" + System.nanoTime() % 1000000;
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText(name);
		MainTabTest.until(() -> !Screens.rows((ListView) screen.findViewById(R.id.search_list)).isEmpty());
		List<View> found = Screens.rows((ListView) screen.findViewById(R.id.search_list));
		assertEquals(1, found.size());
		found.get(0).performClick();
		MainTabTest.until(screen::isFinishing);
		assertEquals(name, rows("tags").get(0).get("tagName"));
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

	/** The empty interaction list offers 点击刷新; tapped after a praise came in, it lists the praise. */
	@Test
	public void emptyInteractionListReloadsFromItsRefreshAction() {
		UiScreens.signIn(owner);
		InteractionMsgActivity messages = UiScreens.open(InteractionMsgActivity.class, null);
		ListView list = messages.findViewById(R.id.interation_list);
		assertTrue(Screens.rows(list).isEmpty());
		UiScreens.signIn(viewer);
		openVideo().findViewById(R.id.btn_action3).performClick();
		MainTabTest.until(() -> rows("praises").size() == 1);
		UiScreens.signIn(owner);
		Screens.tap(messages.findViewById(R.id.tv_load_status_do));
		MainTabTest.until(() -> !Screens.rows(list).isEmpty());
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
