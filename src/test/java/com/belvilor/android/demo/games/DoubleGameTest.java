package com.belvilor.android.demo.games;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.gamewall.GameWallManager;
import com.belvilor.android.demo.game.layer.PaoPaoDoubleLayer;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.tencent.TIMLoopback;
import com.tencent.callsdk.ILVCallLoopback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoubleGameTest {

	private static ActivityController<CallActivity> callScreen;

	/** Android destroys the call screen the test leaves: a live one would hear the next test's call and join its own old room. */
	@After
	public void leaveTheCallScreen() {
		if (callScreen != null) {
			callScreen.pause().stop().destroy();
			callScreen = null;
		}
	}

	/**
	 * A challenge from the wall becomes a game call; in it the bubble game runs against the other player (a phone
	 * speaking the game protocol): this side's pops score on the game server, the other's reach this side, both get
	 * the same result; the other leaving then ends the game here.
	 */
	@Test
	public void bubbleGameInACall() throws Exception {
		Activity tab = launch(true);
		Play.pick(tab, 0).findViewById(R.id.tv_find_friend_tip).performClick();
		GameSocketTest.Peer peer = challenge(tab);
		GameRoomInfo room = GameController.getInstance().getRoomInfo();
		PaoPaoDoubleLayer layer = Play.until(PaoPaoDoubleLayer.class, 20000);

		int popped = 0;
		for (long t = 0; t < 40000 && !peer.seen("\"cmd\":4"); t += 100) {
			Play.show(null);
			for (PaoPaoSprite s : new ArrayList<PaoPaoSprite>(layer.mLivePaoPaoList)) {
				if (!s.getIsExplosion() && s.getPosition().y > 200) {
					Play.show(Play.face(s.getGameModel().faceActionType));
					break;
				}
			}
			for (int step = 1; step <= 3; step++) {
				if (peer.seen("\"step\":" + step) && !peer.seen("sent14-" + step)) {
					peer.send("{\"flag\":1,\"playerNo\":2,\"cmd\":14,\"data\":{\"step\":" + step + "}}");
					peer.in.add("sent14-" + step);
				}
			}
			Play.pause(100);
		}
		Play.show(null);
		int mine = backend.GameSocketServer.get().score(room.roomId, 1);
		assertTrue("score " + mine, mine > 0);
		assertTrue(peer.seen("\"succPlayer\":1"));

		peer.send("{\"flag\":1,\"playerNo\":2,\"cmd\":16,\"data\":{}}");
		MainTabTest.until(() -> Play.layer() != layer);
		peer.close();
	}

	/** The first bubble game's tutorial ends with a PK button: it challenges a player on the wall to the two-player game. */
	@Test
	public void theTutorialsPkChallengesToTheTwoPlayerGame() throws Exception {
		Activity tab = launch(false);
		Play.pick(tab, 0).findViewById(R.id.tv_find_friend_tip).performClick();
		TutorialTest.walk();
		Play.tap(tab, 240, 560);
		GameSocketTest.Peer peer = challenge(tab);
		Play.until(PaoPaoDoubleLayer.class, 20000);
		assertTrue(peer.until("\"step\":1"));
		peer.send("{\"flag\":1,\"playerNo\":2,\"cmd\":16,\"data\":{}}");
		ILVCallLoopback.hangUp(ILVCallLoopback.currentCallId());
		Play.pause(1500);
		peer.close();
	}

	/** A player waits on the bubble game's wall; this user starts the app, past the tutorial or not. */
	private static Activity launch(boolean played) {
		Screens.freshApp();
		GameController.getInstance().clearGameInfo();
		Store store = BackendServer.get().store;
		Map<String, Object> other = store.newPhoneUser("138" + (10000000 + System.nanoTime() % 89999999));
		store.table("game_board").add(Store.map("uid", other.get("uid"), "gid", 1));
		DuiPaiUserInfo me = new DuiPaiUserInfo();
		me.uid = store.newPhoneUser("138" + (10000000 + System.nanoTime() % 89999999)).get("uid").toString();
		me.token = "tk";
		Session.getInstance().login(me);
		TIMLoopback.login(me.uid);
		PrefsUtil.putBoolean("isMatchPaoPaoGame", played);
		PrefsUtil.putBoolean("game_wall_played", true);
		if (GameWallManager.getExitsInstance() != null) {
			GameWallManager.getExitsInstance().release();
		}
		return Screens.launchApp();
	}

	/** Challenges the player the open wall shows; the call is answered and that player's phone (speaking the game protocol) joins the room. */
	private static GameSocketTest.Peer challenge(final Activity tab) throws Exception {
		MainTabTest.until(() -> ShadowDialog.getLatestDialog() != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_gwd_user)).getCount() > 0);
		ListView users = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_gwd_user);
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		// the screen-recording permission the tutorial's game asked for comes first
		final Intent[] call = new Intent[1];
		MainTabTest.until(() -> {
			Intent next = shadowOf(tab).getNextStartedActivity();
			if (next != null && CallActivity.class.getName().equals(next.getComponent().getClassName())) {
				call[0] = next;
			}
			return call[0] != null;
		});
		callScreen = Robolectric.buildActivity(CallActivity.class, call[0]).setup();
		Play.pause(500);
		assertTrue(ILVCallLoopback.answer(ILVCallLoopback.currentCallId()));
		MainTabTest.until(() -> GameController.getInstance().getRoomInfo() != null);
		GameRoomInfo room = GameController.getInstance().getRoomInfo();
		GameSocketTest.Peer peer = new GameSocketTest.Peer(room.wsUri);
		peer.connectBlocking();
		peer.send("{\"flag\":1,\"playerNo\":0,\"cmd\":5,\"data\":{\"roomId\":\"" + room.roomId + "\",\"isCreator\":false}}");
		return peer;
	}
}
