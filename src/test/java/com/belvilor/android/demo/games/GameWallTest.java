package com.belvilor.android.demo.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.gamewall.GameWallManager;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AccountEndpoints;
import backend.BackendServer;
import backend.Store;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameWallTest {

	/** The friend tip opens the bubble game's wall: join it, then challenge the player waiting there, which starts a game call. */
	@Test
	public void joinTheWallAndChallengeAPlayer() {
		Store store = emptyWall();
		Map<String, Object> waiting = store.newPhoneUser("13800000077");
		store.table("game_board").add(Store.map("uid", waiting.get("uid"), "gid", 1));
		DuiPaiUserInfo me = new DuiPaiUserInfo();
		me.uid = store.newPhoneUser("13800000078").get("uid").toString();
		Activity tab = openWall(me);
		Dialog wall = ShadowDialog.getLatestDialog();
		ListView users = (ListView) wall.findViewById(R.id.lv_gwd_user);
		MainTabTest.until(() -> users.getCount() > 0);
		assertEquals(1, users.getCount());
		wall.findViewById(R.id.btn_dialog_right).performClick();
		// the join's answer turns the button into 取消
		MainTabTest.until(() -> tab.getString(R.string.app_cancel).equals(((TextView) wall.findViewById(R.id.btn_dialog_right)).getText().toString()));
		assertTrue(onBoard(store, me.uid));

		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		MainTabTest.until(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertFalse(onBoard(store, waiting.get("uid").toString()));
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
	}

	/** a fresh app and a wall with no one on it yet (earlier tests leave their players there) */
	private static Store emptyWall() {
		Screens.freshApp();
		Store store = BackendServer.get().store;
		synchronized (store) {
			store.table("game_board").clear();
		}
		return store;
	}

	/** signs {@code me} in, starts the app and opens the game wall from the camera tab's 好友对战 */
	private static Activity openWall(DuiPaiUserInfo me) {
		Session.getInstance().login(me);
		PrefsUtil.putBoolean("isMatchPaoPaoGame", true);
		PrefsUtil.putBoolean("game_wall_played", true);
		if (GameWallManager.getExitsInstance() != null) {
			GameWallManager.getExitsInstance().release();
		}
		Activity tab = Screens.launchApp();
		Play.pick(tab, 0).findViewById(R.id.tv_find_friend_tip).performClick();
		return tab;
	}

	/** A friend taken from the wall before the challenge gets only the toast; a stranger taken so gets the offer to befriend. */
	@Test
	public void aTakenFriendGetsTheToastAStrangerTheFriendOffer() {
		Store store = emptyWall();
		Map<String, Object> friend = store.newPhoneUser("13800000087");
		Map<String, Object> stranger = store.newPhoneUser("13800000088");
		DuiPaiUserInfo me = new DuiPaiUserInfo();
		me.uid = store.newPhoneUser("13800000089").get("uid").toString();
		AccountEndpoints.befriend(store, me.uid, friend.get("uid").toString());
		synchronized (store) {
			store.table("game_board").add(Store.map("uid", friend.get("uid"), "gid", 1));
			store.table("game_board").add(Store.map("uid", stranger.get("uid"), "gid", 1));
		}
		openWall(me);
		Dialog wall = ShadowDialog.getLatestDialog();
		ListView users = (ListView) wall.findViewById(R.id.lv_gwd_user);
		MainTabTest.until(() -> users.getCount() == 2);

		take(store, friend, users, 2);
		MainTabTest.until(() -> "有人抢先一步啦!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(wall, ShadowDialog.getLatestDialog());
		take(store, stranger, users, 1);
		MainTabTest.until(() -> ShadowDialog.getLatestDialog() != wall);
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有人抢先一步啦，加ta好友下次越战吧?"));
	}

	/** Someone else takes the first of the players on the wall just before this one challenges them. */
	private static void take(Store store, Map<String, Object> player, ListView users, int onWall) {
		MainTabTest.until(() -> users.getCount() == onWall);
		synchronized (store) {
			store.table("game_board").removeIf(row -> player.get("uid").equals(row.get("uid")));
		}
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
	}

	private static boolean onBoard(Store store, String uid) {
		synchronized (store) {
			for (Map<String, Object> row : store.table("game_board")) {
				if (uid.equals(row.get("uid"))) {
					return true;
				}
			}
		}
		return false;
	}
}
