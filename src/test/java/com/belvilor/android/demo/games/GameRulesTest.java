package com.belvilor.android.demo.games;

import android.app.Activity;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.layer.MoleSingleLayer;
import com.belvilor.android.demo.game.layer.PaoPaoLayer;
import com.belvilor.android.demo.game.layer.PaoPaoSelectDifficultyLayer;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	private Activity tab;

	@Before
	public void setUp() {
		Screens.freshApp();
		DuiPaiUserInfo user = new DuiPaiUserInfo();
		user.uid = "g3";
		Session.getInstance().login(user);
		PrefsUtil.putBoolean("isMatchPaoPaoGame", true);
		PrefsUtil.putBoolean("isFirstMoleGame", true);
		tab = Screens.launchApp();
		reports = backend.BackendServer.get().store.table("game_scores").size();
	}

	private int reports;

	/** Waits for the game's score report to reach the backend. */
	private void reported() {
		MainTabTest.until(() -> backend.BackendServer.get().store.table("game_scores").size() > reports);
	}

	/** A single bubble is worth 100, a double 200, a triple 500; the report's total is what was spawned. */
	@Test
	public void bubbleValues() {
		Map<String, Object> normal = backend.GamesEndpoints.config(backend.BackendServer.get().store, "ppm2");
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		steps.add(backend.Store.map("step", 1, "comb1", 1, "comb2", 1, "comb3", 1, "bomb", 0, "ppInterval", 1000));
		normal.put("steps", steps);
		// as an earlier start fetched it: the game reads it even when this start's fetch answers late
		PrefsUtil.putString("paopao_single_config2", new com.google.gson.Gson().toJson(normal));
		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 450, 100);
		Set<PaoPaoSprite> seen = BubbleGameTest.play(Play.until(PaoPaoLayer.class, 10000), true, 60000);

		List<Integer> values = new ArrayList<Integer>();
		for (PaoPaoSprite s : seen) {
			values.add(s.getGameModel().score);
		}
		java.util.Collections.sort(values);
		assertEquals("[100, 200, 500]", values.toString());
		reported();
		assertEquals(800, BubbleGameTest.lastReport().get("score"));
		assertEquals(800, BubbleGameTest.lastReport().get("totalScore"));
	}

	/** A run of 4 good moles pays 4*4*4 on top when it ends (the game's end settles the run). */
	@Test
	public void moleComboBonus() {
		Play.pick(tab, 1).findViewById(R.id.tv_single_tip).performClick();
		MoleSingleLayer layer = Play.until(MoleSingleLayer.class, 15000);
		Screens.idle(5500);
		for (int i = 0; i < 4; i++) {
			layer.combo(false);
		}
		layer.run();
		reported();
		assertEquals(64, BubbleGameTest.lastReport().get("score"));
	}
}
