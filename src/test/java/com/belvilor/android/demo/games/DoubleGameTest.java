package com.belvilor.android.demo.games;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.gamewall.GameWallManager;
import com.belvilor.android.demo.game.layer.PaoPaoDoubleLayer;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.shoot.GameRadomMatchActivity;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoubleGameTest {

	private static ActivityController<CallActivity> callScreen;

	private static ActivityController<GameRadomMatchActivity> matchScreen;

	/**
	 * The other player hangs up a call the test leaves open (else the next test's incoming call meets a busy line), and
	 * Android destroys the call and match screens: a live one would hear the next test's call or message and join its own old room.
	 */
	@After
	public void leaveTheScreens() {
		ILVCallLoopback.hangUp(ILVCallLoopback.currentCallId());
		if (callScreen != null) {
			callScreen.pause().stop().destroy();
			callScreen = null;
		}
		if (matchScreen != null) {
			matchScreen.pause().stop().destroy();
			matchScreen = null;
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
		playedUntilTheOtherLeaves(peer);
	}

	/**
	 * Random match: one who goes back while matching leaves the queue, so a later joiner waits on; a new match
	 * pairs this user with that one, and this side calls the other into a room where the bubble game runs.
	 */
	@Test
	public void randomMatchPairsTwoPlayers() throws Exception {
		Activity tab = launch(true);
		Store store = BackendServer.get().store;
		GameRadomMatchActivity match = match(tab);
		MainTabTest.until(() -> !store.table("match_queue").isEmpty());
		match.onBackPressed();
		MainTabTest.until(() -> match.isFinishing() && store.table("match_queue").isEmpty());
		leaveTheScreens();

		String other = store.newPhoneUser("139" + (10000000 + System.nanoTime() % 89999999)).get("uid").toString();
		new URL(BackendServer.get().baseUrl() + "lian/match/joinMatch.json?gid=1&uid=" + other).openStream().close();
		assertEquals(other, store.table("match_queue").get(0).get("uid"));
		GameSocketTest.Peer peer = answered(match(tab));
		assertEquals(other, callScreen.get().getTargetUserInfo().uid);
		playedUntilTheOtherLeaves(peer);
	}

	/** The bubble game runs in the room to its first step; then the other player leaves the game and hangs up. */
	private static void playedUntilTheOtherLeaves(GameSocketTest.Peer peer) throws Exception {
		Play.until(PaoPaoDoubleLayer.class, 20000);
		assertTrue(peer.until("\"step\":1"));
		peer.send("{\"flag\":1,\"playerNo\":2,\"cmd\":16,\"data\":{}}");
		ILVCallLoopback.hangUp(ILVCallLoopback.currentCallId());
		Play.pause(1500);
		peer.close();
	}

	/** The random match screen for the two-player bubble game, opened by its start (继续 on the mobile network). */
	private static GameRadomMatchActivity match(Activity from) {
		SelectGame game = new SelectGame(1, 0, "表情忍者");
		game.selectMode = 2;
		GameRadomMatchActivity.start2(from, game, "test");
		Screens.idle(100);
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
		matchScreen = Robolectric.buildActivity(GameRadomMatchActivity.class, started(from, GameRadomMatchActivity.class)).setup();
		return matchScreen.get();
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
		return answered(tab);
	}

	/** The call the screen starts is answered and the other player's phone (speaking the game protocol) joins its room. */
	private static GameSocketTest.Peer answered(Activity from) throws Exception {
		callScreen = Robolectric.buildActivity(CallActivity.class, started(from, CallActivity.class)).setup();
		Play.pause(500);
		assertTrue(ILVCallLoopback.answer(ILVCallLoopback.currentCallId()));
		MainTabTest.until(() -> GameController.getInstance().getRoomInfo() != null);
		GameRoomInfo room = GameController.getInstance().getRoomInfo();
		GameSocketTest.Peer peer = new GameSocketTest.Peer(room.wsUri);
		peer.connectBlocking();
		peer.send("{\"flag\":1,\"playerNo\":0,\"cmd\":5,\"data\":{\"roomId\":\"" + room.roomId + "\",\"isCreator\":false}}");
		return peer;
	}

	/** The next screen of that kind the activity starts (the screen-recording permission a game asked for may come first). */
	private static Intent started(Activity from, Class<?> kind) {
		final Intent[] found = new Intent[1];
		MainTabTest.until(() -> {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && kind.getName().equals(next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}
}
