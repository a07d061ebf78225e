package com.belvilor.android.demo.ui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.ApplyFriendsListActivity;
import com.belvilor.android.demo.ui.activities.BlackFriendsListActivity;
import com.belvilor.android.demo.ui.activities.FacePhotoActivity;
import com.belvilor.android.demo.ui.activities.ForbidListActivity;
import com.belvilor.android.demo.ui.activities.MoreUserSettingActivity;
import com.belvilor.android.demo.ui.activities.PersonPageMoreActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.activities.PhotoViewActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.AccountEndpoints;
import backend.BackendServer;
import backend.Store;
import unnamed.PrefsUtil;
import unnamed.UrlConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend jobs: search users, a friend request agreed, block and unblock, a personal page and its avatar photo. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private DuiPaiUserInfo ann;
	private DuiPaiUserInfo tom;

	@Before
	public void setUp() {
		Screens.freshApp();
		String tag = "t" + System.nanoTime() % 100000;
		ann = UiScreens.newUser("Ann" + tag);
		tom = UiScreens.newUser(tag + "Tom1");
		UiScreens.newUser(tag + "Tom2");
		UiScreens.signIn(ann);
		this.tag = tag;
	}

	private String tag;

	/** searches {@code key}; the answer lists {@code found} users */
	private static List<View> search(AddFriendsActivity screen, String key, int found) {
		screen.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText(key);
		screen.findViewById(R.id.tv_search_btn).performClick();
		ListView list = screen.findViewById(R.id.search_list);
		MainTabTest.until(() -> (list.getAdapter() == null ? 0 : Screens.rows(list).size()) == found);
		return Screens.rows(list);
	}

	private static List<String> names(List<View> rows) {
		List<String> out = new ArrayList<>();
		for (View row : rows) {
			out.add(((TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
		}
		return out;
	}

	private static List<String> friendsOnScreen() {
		SearchFriendsActivity friends = UiScreens.open(SearchFriendsActivity.class, null);
		ListView list = friends.findViewById(R.id.home_list);
		MainTabTest.until(() -> !Screens.rows(list).isEmpty());
		return names(Screens.rows(list));
	}

	/** whether the backend holds a row of the table with both values */
	private static boolean stored(String table, String key1, String value1, String key2, String value2) {
		synchronized (BackendServer.get().store) {
			for (java.util.Map<String, Object> row : BackendServer.get().store.table(table)) {
				if (value1.equals(row.get(key1)) && value2.equals(row.get(key2))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void searchUsersTwoMatchesAndNone() {
		AddFriendsActivity screen = UiScreens.open(AddFriendsActivity.class, null);
		search(screen, tag + "Tom", 2);
		search(screen, "nobody" + tag, 0);
	}

	/** The friend list fails on a server that is down; 点击刷新 hides the error and spins while the server is slow to answer;
	 * once it answers, the list shows again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void friendListRetryShowsTheSpinner() throws Exception {
		ServerSocket slow = new ServerSocket(0);
		ServerSocket down = new ServerSocket(0);
		down.close();
		PrefsUtil.putString("app_common_host", "http://127.0.0.1:" + down.getLocalPort() + "/");
		UrlConfig.instance = null;
		SearchFriendsActivity friends = UiScreens.open(SearchFriendsActivity.class, null);
		View error = friends.findViewById(R.id.rlayout_load_status);
		assertTrue(error.isShown());

		PrefsUtil.putString("app_common_host", "http://127.0.0.1:" + slow.getLocalPort() + "/");
		UrlConfig.instance = null;
		Screens.tap(friends.findViewById(R.id.tv_load_status_do));
		ViewGroup loading = friends.findViewById(R.id.pb_loading);
		assertTrue(loading.getChildAt(0) instanceof android.widget.ProgressBar && loading.getChildAt(0).isShown());
		assertFalse(error.isShown());
		slow.close();
		PrefsUtil.remove("app_common_host");
		UrlConfig.instance = null;
		MainTabTest.until(error::isShown);
		// with the server back, 点击刷新 brings the list back
		AccountEndpoints.befriend(BackendServer.get().store, ann.uid, tom.uid);
		Screens.tap(friends.findViewById(R.id.tv_load_status_do));
		MainTabTest.until(friends.findViewById(R.id.home_list)::isShown);
	}

	@Test
	public void friendRequestAgreedAndBothListEachOther() {
		AddFriendsActivity screen = UiScreens.open(AddFriendsActivity.class, null);
		View tomRow = search(screen, tag + "Tom1", 1).get(0);
		tomRow.findViewById(R.id.tv_add_friend).performClick();
		MainTabTest.until(() -> stored("friend_apply", "from", ann.uid, "to", tom.uid));

		UiScreens.signIn(tom);
		ApplyFriendsListActivity applies = UiScreens.open(ApplyFriendsListActivity.class, null);
		MainTabTest.until(() -> !Screens.rows((ListView) applies.findViewById(R.id.home_list)).isEmpty());
		List<View> rows = Screens.rows((ListView) applies.findViewById(R.id.home_list));
		assertEquals(names(rows).toString(), 1, rows.size());
		rows.get(0).findViewById(R.id.tv_agree_add).performClick();
		MainTabTest.until(() -> stored("friends", "uid", tom.uid, "friend", ann.uid));

		assertTrue(friendsOnScreen().contains(ann.nickName));
		UiScreens.signIn(ann);
		assertTrue(friendsOnScreen().contains(tom.nickName));
	}

	@Test
	public void blockAndUnblock() {
		AccountEndpoints.befriend(BackendServer.get().store, ann.uid, tom.uid);
		DuiPaiUserInfo kim = UiScreens.newUser("Kim" + tag);
		AccountEndpoints.befriend(BackendServer.get().store, ann.uid, kim.uid);
		tom.isFriend = true;
		PersonalPageActivity page = openPage(tom);
		MainTabTest.until(() -> Screens.texts(page).contains(page.getString(R.string.ui_send_msg)));
		page.findViewById(R.id.img_action).performClick();
		MoreUserSettingActivity more = UiScreens.next(page, MoreUserSettingActivity.class);
		more.findViewById(R.id.rl_add_black).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		MainTabTest.until(() -> blocked() == 1);
		assertEquals("[" + kim.nickName + "]", friendsOnScreen().toString());
		PersonalPageActivity again = openPage(tom);
		MainTabTest.until(() -> !Screens.texts(again).contains(page.getString(R.string.ui_send_msg)));

		BlackFriendsListActivity blacklist = UiScreens.open(BlackFriendsListActivity.class, null);
		MainTabTest.until(() -> !Screens.rows((ListView) blacklist.findViewById(R.id.home_list)).isEmpty());
		List<View> rows = Screens.rows((ListView) blacklist.findViewById(R.id.home_list));
		assertEquals(tom.nickName, names(rows).get(0));
		rows.get(0).findViewById(R.id.tv_add_friend).performClick();
		MainTabTest.until(() -> blocked() == 0);
	}

	/** 屏蔽管理 lists the blocked user; 解除拉黑 unblocks them: reopened, and in the settings' blacklist, they are gone. */
	@Test
	public void forbidListUnblocks() {
		synchronized (BackendServer.get().store) {
			BackendServer.get().store.table("blacklist").add(Store.map("uid", ann.uid, "fuid", tom.uid));
		}
		PersonalPageActivity page = openPage(ann);
		ForbidListActivity.start(page);
		ListView list = UiScreens.next(page, ForbidListActivity.class).findViewById(R.id.lv_relate_pl_of_pl);
		MainTabTest.until(() -> !Screens.rows(list).isEmpty());
		assertEquals(tom.nickName, names(Screens.rows(list)).get(0));
		Screens.rows(list).get(0).findViewById(R.id.tv_unblock).performClick();
		MainTabTest.until(() -> blocked() == 0);
		assertTrue(Screens.rows((ListView) UiScreens.open(ForbidListActivity.class, null).findViewById(R.id.lv_relate_pl_of_pl)).isEmpty());
		assertTrue(Screens.rows((ListView) UiScreens.open(BlackFriendsListActivity.class, null).findViewById(R.id.home_list)).isEmpty());
	}

	/** Pulled again after the block was lifted elsewhere, the blacklist no longer lists the user. */
	@Test
	public void blacklistRefreshDropsAnUnblockedUser() {
		synchronized (BackendServer.get().store) {
			BackendServer.get().store.table("blacklist").add(Store.map("uid", ann.uid, "fuid", tom.uid));
		}
		BlackFriendsListActivity blacklist = UiScreens.open(BlackFriendsListActivity.class, null);
		ListView list = blacklist.findViewById(R.id.home_list);
		MainTabTest.until(() -> !Screens.rows(list).isEmpty());
		synchronized (BackendServer.get().store) {
			BackendServer.get().store.table("blacklist").removeIf(row -> ann.uid.equals(row.get("uid")));
		}
		blacklist.onRefresh();
		MainTabTest.until(() -> Screens.rows(list).isEmpty());
	}

	/** On the more screen of a followed friend, 拉黑 on blocks and off unblocks; 接收TA的动态提醒 off is kept and read back with the person's info. */
	@Test
	public void morePageSwitchesBlockAndTurnOffTheUpdateNotice() throws Exception {
		synchronized (BackendServer.get().store) {
			AccountEndpoints.befriend(BackendServer.get().store, ann.uid, tom.uid);
			BackendServer.get().store.table("follows").add(Store.map("uid", ann.uid, "fuid", tom.uid));
		}
		tom.isFocus = true;
		tom.updateNotity = true;
		PersonalPageActivity page = openPage(tom);
		PersonPageMoreActivity.start(page, tom);
		PersonPageMoreActivity more = UiScreens.next(page, PersonPageMoreActivity.class);
		assertTrue(Screens.texts(more.findViewById(R.id.rl_deny_conversation)).contains("拉黑（不接收TA的消息）"));
		Screens.tap(more.findViewById(R.id.sv_deny_conversation));
		MainTabTest.until(() -> blocked() == 1);
		Screens.tap(more.findViewById(R.id.sv_deny_conversation));
		MainTabTest.until(() -> blocked() == 0);
		Screens.tap(more.findViewById(R.id.sv_accept_update));
		String info = BackendServer.get().baseUrl() + "lian/user/getPersonalInfo.json?uid=" + ann.uid + "&person=" + tom.uid;
		MainTabTest.until(() -> {
			try (java.util.Scanner answer = new java.util.Scanner(new java.net.URL(info).openStream(), "UTF-8")) {
				return answer.useDelimiter("\\A").next().contains("\"updateNotity\":false");
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
	}

	private int blocked() {
		int n = 0;
		synchronized (BackendServer.get().store) {
			for (java.util.Map<String, Object> row : BackendServer.get().store.table("blacklist")) {
				n += ann.uid.equals(row.get("uid")) && tom.uid.equals(row.get("fuid")) ? 1 : 0;
			}
		}
		return n;
	}

	private static PersonalPageActivity openPage(DuiPaiUserInfo user) {
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
		intent.putExtra("extra_user", user);
		return UiScreens.open(PersonalPageActivity.class, intent);
	}

	/** The avatar on a page opens the photo from the web; a long press and "save" store it on the device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAvatarPhotoFromTheWebIsSaved() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", x -> {
			x.sendResponseHeaders(200, png.size());
			x.getResponseBody().write(png.toByteArray());
			x.close();
		});
		web.start();
		tom.picAddress = "http://127.0.0.1:" + web.getAddress().getPort() + "/tom.png";
		BackendServer.get().store.user(tom.uid).put("picAddress", tom.picAddress);
		PersonalPageActivity page = openPage(tom);
		page.findViewById(R.id.iv_user_img).performClick();
		PhotoViewActivity photo = UiScreens.next(page, PhotoViewActivity.class);
		photo.findViewById(R.id.photo_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Screens.idle(1000);
		PopupWindow menu = shadowOf(photo.getApplication()).getLatestPopupWindow();
		find(menu.getContentView(), photo.getString(R.string.save_pic)).performClick();
		MainTabTest.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		web.stop(0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Session.getInstance().getRootPath(), "upload_images").listFiles();
		assertEquals(png.size(), saved[0].length());
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void openPersonalPageFromSearch() {
		AddFriendsActivity screen = UiScreens.open(AddFriendsActivity.class, null);
		search(screen, tag + "Tom1", 1).get(0).performClick();
		PersonalPageActivity page = UiScreens.next(screen, PersonalPageActivity.class);
		assertEquals(tom.nickName, ((TextView) page.findViewById(R.id.tv_title_content)).getText().toString());
		assertFalse(Screens.texts(page).contains(page.getString(R.string.ui_send_msg)));
	}

	@Test
	public void personalPageShowsTheGameTabOfTheStoredScores() {
		BackendServer.get().store.table("game_scores").add(Store.map("uid", tom.uid, "gid", 1, "mode", 1, "score", 120));
		PersonalPageActivity page = openPage(tom);
		MainTabTest.until(() -> Screens.texts(page).contains("表情忍者"));
	}

	/** A page with videos and no game tab turns to the album after the videos are shown, and shows the photos. */
	@Test
	public void theAlbumFollowsTheVideosOfAPageWithNoGameTab() {
		BackendServer.get().store.table("videos").add(Store.map("wid", "w" + tag, "uid", ann.uid, "type", 1, "videoStatus", 1, "title", "mine"));
		BackendServer.get().store.table("photos").add(Store.map("uid", ann.uid, "id", "p" + tag));
		PersonalPageActivity page = openPage(ann);
		ListView works = page.findViewById(R.id.person_works_list);
		MainTabTest.until(() -> !Screens.rows(works).isEmpty() && Screens.rows(works).get(0).findViewById(R.id.iv_left_photo) != null);
	}

	@Test
	public void deletedFacePhotoStaysGone() {
		List<java.util.Map<String, Object>> photos = BackendServer.get().store.table("photos");
		photos.add(Store.map("uid", ann.uid, "id", "p" + tag));
		PersonalPageActivity page = openPage(ann);
		MainTabTest.until(() -> !Screens.rows((ListView) page.findViewById(R.id.person_works_list)).isEmpty());
		Screens.rows((ListView) page.findViewById(R.id.person_works_list)).get(0).findViewById(R.id.iv_left_photo).performClick();
		FacePhotoActivity photo = UiScreens.next(page, FacePhotoActivity.class);
		photo.findViewById(R.id.ib_title_delete_photo).performClick();
		MainTabTest.until(photo::isFinishing);
		assertTrue(Screens.rows((ListView) openPage(ann).findViewById(R.id.person_works_list)).isEmpty());
	}
}
