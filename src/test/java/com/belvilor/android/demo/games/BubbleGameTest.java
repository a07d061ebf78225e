package com.belvilor.android.demo.games;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.game.layer.PaoPaoLayer;
import com.belvilor.android.demo.game.layer.PaoPaoSelectDifficultyLayer;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/**
	 * Bubbles nobody pops rise out of sight: the game still ends, scoring 0 out of the total spawned; "play again"
	 * on the result screen starts another game on the camera tab.
	 */
	@Test
	public void missedBubblesScoreNothing() {
		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		play(Play.until(PaoPaoLayer.class, 10000), false, 60000);

		Activity over = result();
		assertEquals("0", ((TextView) over.findViewById(R.id.tv_game_score)).getText().toString());
		View again = over.findViewById(R.id.iv_play_game_again);
		again.measure(0, 0);
		assertTrue(again.getMeasuredWidth() > 0 && again.getMeasuredHeight() > 0);
		again.performClick();
		assertEquals(158, shadowOf(over).getResultCode());
		assertEquals(0, lastReport().get("score"));
		assertEquals(600, lastReport().get("totalScore"));

		shadowOf(tab).receiveResult(over.getIntent(), shadowOf(over).getResultCode(), null);
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		Play.until(PaoPaoLayer.class, 10000);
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
