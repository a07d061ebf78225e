package com.belvilor.android.demo.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.ApplyFriendsListActivity;
import com.belvilor.android.demo.ui.activities.BlackFriendsListActivity;
import com.belvilor.android.demo.ui.activities.MoreUserSettingActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.AccountEndpoints;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The friend jobs: search users, a friend request agreed, block and unblock, a personal page. */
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

	private static List<View> search(AddFriendsActivity screen, String key) {
		screen.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText(key);
		screen.findViewById(R.id.tv_search_btn).performClick();
		UiScreens.settle();
		return UiScreens.rows((ListView) screen.findViewById(R.id.search_list));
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
		return names(UiScreens.rows((ListView) friends.findViewById(R.id.home_list)));
	}

	@Test
	public void searchUsersTwoMatchesAndNone() {
		AddFriendsActivity screen = UiScreens.open(AddFriendsActivity.class, null);
		assertEquals(2, search(screen, tag + "Tom").size());
		assertEquals(0, search(screen, "nobody" + tag).size());
	}

	@Test
	public void friendRequestAgreedAndBothListEachOther() {
		AddFriendsActivity screen = UiScreens.open(AddFriendsActivity.class, null);
		View tomRow = search(screen, tag + "Tom1").get(0);
		tomRow.findViewById(R.id.tv_add_friend).performClick();
		UiScreens.settle();

		UiScreens.signIn(tom);
		ApplyFriendsListActivity applies = UiScreens.open(ApplyFriendsListActivity.class, null);
		List<View> rows = UiScreens.rows((ListView) applies.findViewById(R.id.home_list));
		assertEquals(names(rows).toString(), 1, rows.size());
		rows.get(0).findViewById(R.id.tv_agree_add).performClick();
		UiScreens.settle();

		assertTrue(friendsOnScreen().contains(ann.nickName));
		UiScreens.signIn(ann);
		assertTrue(friendsOnScreen().contains(tom.nickName));
	}

	@Test
	public void blockAndUnblock() {
		AccountEndpoints.befriend(BackendServer.get().store, ann.uid, tom.uid);
		tom.isFriend = true;
		PersonalPageActivity page = openPage(tom);
		assertTrue(Screens.texts(page).contains(page.getString(R.string.ui_send_msg)));
		page.findViewById(R.id.img_action).performClick();
		MoreUserSettingActivity more = UiScreens.next(page, MoreUserSettingActivity.class);
		more.findViewById(R.id.rl_add_black).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		UiScreens.settle();
		assertEquals(1, blocked());

		BlackFriendsListActivity blacklist = UiScreens.open(BlackFriendsListActivity.class, null);
		List<View> rows = UiScreens.rows((ListView) blacklist.findViewById(R.id.home_list));
		assertEquals(tom.nickName, names(rows).get(0));
		rows.get(0).findViewById(R.id.tv_add_friend).performClick();
		UiScreens.settle();
		assertEquals(0, blocked());
	}

	private int blocked() {
		int n = 0;
		for (java.util.Map<String, Object> row : BackendServer.get().store.table("blacklist")) {
			n += ann.uid.equals(row.get("uid")) && tom.uid.equals(row.get("fuid")) ? 1 : 0;
		}
		return n;
	}

	private static PersonalPageActivity openPage(DuiPaiUserInfo user) {
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
		intent.putExtra("extra_user", user);
		return UiScreens.open(PersonalPageActivity.class, intent);
	}

	@Test
	public void openPersonalPageFromSearch() {
		AddFriendsActivity screen = UiScreens.open(AddFriendsActivity.class, null);
		search(screen, tag + "Tom1").get(0).performClick();
		PersonalPageActivity page = UiScreens.next(screen, PersonalPageActivity.class);
		assertEquals(tom.nickName, ((TextView) page.findViewById(R.id.tv_title_content)).getText().toString());
		assertFalse(Screens.texts(page).contains(page.getString(R.string.ui_send_msg)));
	}
}
