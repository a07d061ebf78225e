package com.belvilor.android.demo.account;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AccountEndpoints;
import backend.BackendServer;
import backend.Store;
import unnamed.CardAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	private final MainTabTest tabs = new MainTabTest();
	private Store store;

	@Before
	public void setUp() {
		tabs.setUp();
		store = tabs.store;
	}

	private Map<String, Object> newUser() {
		return tabs.newUser();
	}

	private MainTabActivity signInAndOpen(Map<String, Object> user) {
		return tabs.signInAndOpen(user);
	}

	private List<String> friendNames(MainTabActivity main) {
		ListView list = main.findViewById(R.id.home_list);
		CardAdapter adapter = (CardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<>();
		for (Object card : adapter.getList()) {
			names.add(((CardContent.Card) card).user.nickName);
		}
		return names;
	}

	@Test
	public void meTabListsTheFriendsTheStandInHoldsAndDropsADeletedOne() {
		Map<String, Object> me = newUser();
		Map<String, Object> ann = newUser();
		Map<String, Object> bob = newUser();
		AccountEndpoints.befriend(store, (String) me.get("uid"), (String) ann.get("uid"));
		AccountEndpoints.befriend(store, (String) me.get("uid"), (String) bob.get("uid"));
		AccountEndpoints.befriend(store, (String) ann.get("uid"), (String) bob.get("uid"));
		MainTabActivity main = signInAndOpen(me);

		main.findViewById(R.id.radio_tab_user).performClick();
		MainTabTest.until(() -> friendNames(main).size() == 2);
		List<String> names = friendNames(main);
		assertEquals(2, names.size());
		assertTrue(names.contains((String) ann.get("nickName")));
		assertTrue(names.contains((String) bob.get("nickName")));

		main.sendBroadcast(new Intent("delete_friend").putExtra("uid", (String) ann.get("uid")));
		Screens.idle(300);
		assertEquals(1, friendNames(main).size());
	}

	@Test
	public void meTabOfAUserWithoutFriendsIsEmpty() {
		MainTabActivity main = signInAndOpen(newUser());
		main.findViewById(R.id.radio_tab_user).performClick();
		MainTabTest.until(() -> BackendServer.get().log.toString().contains("myFriends.json?"));
		Screens.idle(300);
		assertTrue(friendNames(main).isEmpty());
	}
}
