package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.activities.DraftBoxActivity;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.GameVideoDetailListActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;
import backend.OssServer;
import backend.ShootEndpoints;
import backend.Store;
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

	/** The screens' background work (image loads, composing) posts back to the main thread: let it land
	 * before Robolectric resets the looper, so none of it runs during the next test's set-up. */
	@After
	public void settle() {
		Screens.idle(1000);
	}

	/** The screen of this type the app started last, started as Android would. */
	private Intent started(Class<? extends Activity> screen) {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
		assertTrue(screen.getSimpleName() + " started", intent != null);
		return intent;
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

	/** A draft kept from the send preview opens from the draft box in the send preview again, and publishes from there. */
	@Test
	public void aDraftOpensInTheSendPreviewAndPublishes() throws Exception {
		final String uid = ShootScreens.signIn().uid;
		PrefsUtil.putBoolean("mobile_upload_video", true);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		RecordTest.recordTwoParts().findViewById(R.id.tv_film_save_drafts).performClick();
		Screens.idle(300);

		DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
		ListView drafts = box.findViewById(R.id.lv_relate_pl_of_pl);
		ListAdapter rows = ((HeaderViewListAdapter) drafts.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, drafts).performClick();
		Activity draft = Robolectric.buildActivity(VideoSendPreviewActivity.class, started(VideoSendPreviewActivity.class)).setup().get();
		((EditText) draft.findViewById(R.id.et_video_name)).setText("From the drafts");
		draft.findViewById(R.id.iv_record_ar).performClick();
		Screens.runUploadService();
		assertTrue(ShootScreens.await(() -> published(uid) != null));
		assertEquals("From the drafts", published(uid).get("title"));
	}

	/** The keyboard's action key in the title field, which comes with no key event, leaves the send preview open. */
	@Test
	public void theKeyboardActionKeyInTheTitleKeepsThePreviewOpen() throws Exception {
		ShootScreens.signIn();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		Activity preview = RecordTest.recordTwoParts();
		EditText title = preview.findViewById(R.id.et_video_name);
		title.setText("Typed title");
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(preview.isFinishing());
		assertEquals("Typed title", title.getText().toString());
	}

	/** Impressions picked on the send preview (two here) are the published selfie's impressions on its play screen. */
	@Test
	public void impressionsPickedAtPublishShowOnThePlayScreen() throws Exception {
		final String uid = ShootScreens.signIn().uid;
		PrefsUtil.putBoolean("mobile_upload_video", true);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		Activity preview = RecordTest.recordTwoParts();
		String[] names = {"funny" + System.nanoTime() % 1000, "cute"};
		for (String name : names) {
			ViewGroup items = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.hv_video_add_impression).findViewById(R.id.hlistview)).getChildAt(0);
			((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick();
			Intent pick = started(AddImpressionActivity.class);
			AddImpressionActivity picker = Robolectric.buildActivity(AddImpressionActivity.class, pick).setup().get();
			picker.findViewById(R.id.rl_default_search_des).performClick();
			((EditText) picker.findViewById(R.id.et_search_keyword)).setText(name);
			ListView found = picker.findViewById(R.id.search_list);
			assertTrue(ShootScreens.await(() -> Screens.rows(found).size() == 1));
			Screens.rows(found).get(0).performClick();
			shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		}
		preview.findViewById(R.id.iv_record_ar).performClick();
		Screens.runUploadService();
		assertTrue(ShootScreens.await(() -> published(uid) != null));

		FaceVideo video = new FaceVideo((String) published(uid).get("wid"));
		video.uid = uid;
		video.type = 1;
		FaceVideoPlayActivity page = Robolectric.buildActivity(FaceVideoPlayActivity.class,
				new Intent(app, FaceVideoPlayActivity.class).putExtra("extra_video", video)).setup().get();
		View shown = page.findViewById(R.id.fl_user_impression);
		assertTrue(ShootScreens.await(() -> Screens.texts(shown).equals(Arrays.asList(names[0] + "  0", names[1] + "  0"))));
	}

	/** A duet of another user's video with an @friend in its title plays with the name linked, both authors and both covers. */
	@Test
	public void aDuetPlaysWithItsLinkedFriendBothAuthorsAndBothCovers() throws Exception {
		Store store = BackendServer.get().store;
		final String uid = ShootScreens.signIn().uid;
		Map<String, Object> author = store.newPhoneUser("136" + (10000000 + System.nanoTime() % 89999999));
		DuiPaiUserInfo friend = new DuiPaiUserInfo();
		friend.uid = (String) store.newPhoneUser("135" + (10000000 + System.nanoTime() % 89999999)).get("uid");
		friend.nickName = "Kim";
		String wid = "s" + System.nanoTime();
		ShootEndpoints.oss.objects.put("image/" + wid + ".jpg", "jpg".getBytes());
		String cover = ShootEndpoints.oss.baseUrl() + OssServer.BUCKET + "/image/" + wid + ".jpg";
		store.table("videos").add(Store.map("wid", wid, "uid", author.get("uid"), "type", 1, "videoStatus", 1, "imgUrl", cover));
		PrefsUtil.putBoolean("mobile_upload_video", true);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(VideoRecorderActivity.TEMP_DIR + "out.mp4"), 0,
				Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
		VideoSendPreviewActivity preview = (VideoSendPreviewActivity) DuetTest.duet(R.id.lv_record_face, wid);
		assertTrue(ShootScreens.await(() -> new File(VideoSendPreviewActivity.getFaceRecord(preview).imgUrl).exists()));
		((EditText) preview.findViewById(R.id.et_video_name)).setText("with ");
		// the friend as the friend picker hands it back (request 159, DuetInviteTest picks there)
		preview.onActivityResult(159, Activity.RESULT_OK, new Intent().putExtra("extra_user", friend));
		preview.findViewById(R.id.iv_record_ar).performClick();
		Screens.runUploadService();
		assertTrue(ShootScreens.await(() -> published(uid) != null));

		// the video as the backend sends it in its lists
		FaceVideo video = new Gson().fromJson(new Gson().toJson(published(uid)), FaceVideo.class);
		FaceVideoPlayActivity page = Robolectric.buildActivity(FaceVideoPlayActivity.class,
				new Intent(app, FaceVideoPlayActivity.class).putExtra("extra_video", video)).setup().get();
		TextView title = page.findViewById(R.id.tv_video_title);
		assertTrue(ShootScreens.await(() -> title.getText() instanceof Spanned));
		Spanned text = (Spanned) title.getText();
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("@Kim ", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		link.onClick(title);
		assertEquals(friend.uid, ((DuiPaiUserInfo) started(PersonalPageActivity.class).getSerializableExtra("extra_user")).uid);
		// the duet's own clip is on the side isLeft says (right here), its source on the other; the play answer binds the authors
		assertTrue(ShootScreens.await(() -> page.findViewById(R.id.llayout_video_author_view).getVisibility() == View.VISIBLE));
		page.findViewById(R.id.iv_user_avatar_left).performClick();
		assertEquals(author.get("uid"), ((DuiPaiUserInfo) started(PersonalPageActivity.class).getSerializableExtra("extra_user")).uid);
		page.findViewById(R.id.iv_user_avatar_right).performClick();
		assertEquals(uid, ((DuiPaiUserInfo) started(PersonalPageActivity.class).getSerializableExtra("extra_user")).uid);
		assertTrue(ShootScreens.await(() -> Screens.shows(page.findViewById(R.id.img_left_video), cover)
				&& Screens.shows(page.findViewById(R.id.img_right_video), (String) published(uid).get("imgUrl"))));
	}

	@Test
	public void publishedVideoReachesTheBackendAndPlaysFromIt() throws Exception {
		final String uid = ShootScreens.signIn().uid;
		PrefsUtil.putBoolean("mobile_upload_video", true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Activity preview = RecordTest.recordTwoParts();

		((EditText) preview.findViewById(R.id.et_video_name)).setText("My take");
		preview.findViewById(R.id.iv_record_ar).performClick();
		Screens.runUploadService();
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

		// the me tab's header opens the user's own page, whose works grid lists the video; a click plays it
		main.findViewById(R.id.radio_tab_user).performClick();
		main.findViewById(R.id.ll_user_info).performClick();
		PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, started(PersonalPageActivity.class)).setup().get();
		ListView works = page.findViewById(R.id.person_works_list);
		ListAdapter grid = ((HeaderViewListAdapter) works.getAdapter()).getWrappedAdapter();
		assertTrue(ShootScreens.await(() -> grid.getCount() == 1));
		grid.getView(0, null, works).findViewById(R.id.v_left_view).performClick();
		Intent open = started(GameVideoDetailListActivity.class);
		FaceVideo shown = ((UserInfoContent) open.getSerializableExtra("content")).cards.get(open.getIntExtra("selectIndex", -1)).video;
		assertEquals(video.get("wid"), shown.wid);
		assertEquals(video.get("videoUrl"), shown.getPlayUrl());
		GameVideoDetailListActivity detail = Robolectric.buildActivity(GameVideoDetailListActivity.class, open).setup().get();
		Screens.idle(300);
		assertTrue(((TextureVideoView) detail.findViewById(R.id.iv_texture_vv)).isPlaying());
	}
}
