package com.belvilor.android.demo.games;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.game.layer.PaoPaoLayer;
import com.belvilor.android.demo.game.layer.PaoPaoSelectDifficultyLayer;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.widget.GameShareView;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BubbleGameTest {

	private Activity tab;

	@Before
	public void setUp() {
		Screens.freshApp();
		DuiPaiUserInfo user = new DuiPaiUserInfo();
		user.uid = "g1";
		user.nickName = "Gamer";
		Session.getInstance().login(user);
		PrefsUtil.putBoolean("isMatchPaoPaoGame", true);
		tab = Screens.launchApp();
	}

	/** Picks the bubble game, easy, pops every bubble with the face it asks for: the result screen shows 100 a bubble. */
	@Test
	public void playEasyWithFaceActions() {
		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		PaoPaoLayer layer = Play.until(PaoPaoLayer.class, 10000);
		Set<PaoPaoSprite> seen = play(layer, true, 60000);

		int popped = 0;
		for (PaoPaoSprite s : seen) {
			popped += s.getIsExplosion() ? 1 : 0;
		}
		assertEquals(6, seen.size());
		assertEquals(6, popped);
		assertEquals(600, GameController.getInstance().getScore());
		Activity over = result();
		assertEquals("600", ((TextView) over.findViewById(R.id.tv_game_score)).getText().toString());
		Map<String, Object> report = lastReport();
		assertEquals(600, report.get("score"));
		assertEquals(600, report.get("totalScore"));
	}

	/** An easy step of a single bubble made the bomb: that one bubble rises and the game ends with the result screen. */
	@Test
	public void aStepOfOneBombBubble() {
		Map<String, Object> easy = backend.GamesEndpoints.config(backend.BackendServer.get().store, "ppm1");
		Object steps = easy.put("steps", java.util.Collections.singletonList(
				backend.Store.map("step", 1, "comb1", 1, "comb2", 0, "comb3", 0, "bomb", 1, "riseDuration", 4, "ppInterval", 1000)));
		try {
			Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
			Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
			Play.tap(tab, 270, 100);
			assertEquals(1, play(Play.until(PaoPaoLayer.class, 10000), false, 60000).size());
			assertEquals("0", ((TextView) result().findViewById(R.id.tv_game_score)).getText().toString());
		} finally {
			easy.put("steps", steps);
		}
	}

	/**
	 * Bubbles nobody pops rise out of sight: the game still ends, scoring 0 out of the total spawned; the result
	 * screen shows all it offers on a 360x640 dp phone, and "play again" tapped there starts another game on the
	 * camera tab.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void missedBubblesScoreNothing() {
		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		play(Play.until(PaoPaoLayer.class, 10000), false, 60000);

		Activity over = result();
		assertEquals("0", ((TextView) over.findViewById(R.id.tv_game_score)).getText().toString());
		allOnScreen(over);
		Screens.tap(over.findViewById(R.id.iv_play_game_again));
		assertEquals(158, shadowOf(over).getResultCode());
		assertEquals(0, lastReport().get("score"));
		assertEquals(600, lastReport().get("totalScore"));

		shadowOf(tab).receiveResult(over.getIntent(), shadowOf(over).getResultCode(), null);
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		Play.until(PaoPaoLayer.class, 10000);
	}

	/**
	 * After a recorded game the result screen shows all it offers on a 360x640 dp phone: 展示 tapped turns to
	 * 不展示, 邀请好友 opens the friend picker, a share target asks before uploading on the mobile network.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void recordedResultOffersEverythingOnScreen() throws Exception {
		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		PaoPaoLayer layer = Play.until(PaoPaoLayer.class, 10000);
		Play.record((MainTabActivity) tab);
		play(layer, false, 60000);

		Activity over = result();
		allOnScreen(over);
		ImageView display = over.findViewById(R.id.iv_display_video);
		Screens.tap(display);
		assertEquals(1, display.getDrawable().getLevel());
		Screens.tap(over.findViewById(R.id.iv_invite_friend_game));
		assertEquals(SearchFriendsActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
		GameShareView share = over.findViewById(R.id.v_game_share_view);
		Screens.tap(share.mShareGridView.getChildAt(1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Score, stars, the 展示 toggle, each share target and the two buttons lie wholly on the screen. */
	private static void allOnScreen(Activity over) {
		GridView targets = ((GameShareView) over.findViewById(R.id.v_game_share_view)).mShareGridView;
		assertEquals(targets.getAdapter().getCount(), targets.getChildCount());
		List<View> shown = new ArrayList<View>();
		for (int id : new int[]{R.id.tv_game_score, R.id.iv_star_level, R.id.iv_display_video, R.id.iv_invite_friend_game, R.id.iv_play_game_again}) {
			shown.add(over.findViewById(id));
		}
		for (int i = 0; i < targets.getChildCount(); i++) {
			shown.add(targets.getChildAt(i));
		}
		for (View v : shown) {
			assertTrue(v.toString(), Screens.onScreen(v));
		}
	}

	/** Runs the game until it is over, showing each rising bubble's face when popping. */
	static Set<PaoPaoSprite> play(PaoPaoLayer layer, boolean pop, long millis) {
		Set<PaoPaoSprite> seen = new LinkedHashSet<PaoPaoSprite>();
		for (long t = 0; t < millis && Play.layer() == layer; t += 100) {
			List<PaoPaoSprite> live = new ArrayList<PaoPaoSprite>(layer.mLivePaoPaoList);
			seen.addAll(live);
			Play.show(null);
			for (PaoPaoSprite s : live) {
				if (pop && !s.getIsExplosion() && s.getPosition().y > 200) {
					Play.show(Play.face(s.getGameModel().faceActionType));
					break;
				}
			}
			Screens.idle(100);
		}
		Play.show(null);
		return seen;
	}

	private Activity result() {
		return Play.gameOver(tab);
	}

	static Map<String, Object> lastReport() {
		List<Map<String, Object>> rows = backend.BackendServer.get().store.table("game_scores");
		assertTrue(!rows.isEmpty());
		return rows.get(rows.size() - 1);
	}
}
