package com.belvilor.android.demo.games;

import android.app.Activity;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.game.layer.MoleSingleLayer;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.sprite.MoleSprite;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoleGameTest {

	private Activity tab;

	@Before
	public void setUp() {
		Screens.freshApp();
		DuiPaiUserInfo user = new DuiPaiUserInfo();
		user.uid = "g2";
		user.nickName = "Hammer";
		Session.getInstance().login(user);
		PrefsUtil.putBoolean("isFirstMoleGame", true);
		Map<String, Object> dds = backend.GamesEndpoints.config(backend.BackendServer.get().store, "dds");
		dds.put("totalDuration", 12);
		dds.put("crazyStartTime", 100);
		((Map<String, Object>) dds.get("config")).put("normalPercent", 1.0);
		((Map<String, Object>) dds.get("config")).put("stayDuration", 4.0);
		// as an earlier start fetched it: the game reads it even when this start's fetch answers late
		PrefsUtil.putString("dds_single_config", new com.google.gson.Gson().toJson(dds));
		tab = Screens.launchApp();
	}

	/**
	 * Picks the mole game and keeps the head turned left: the left hole's moles are hit, the others go down
	 * missed. The result screen shows the score the rules give for that run (100 a hit, combo bonus n*n*4 when a
	 * run of 3 or more ends).
	 */
	@Test
	public void hitsMissesAndCombos() {
		Play.pick(tab, 1).findViewById(R.id.tv_single_tip).performClick();
		MoleSingleLayer layer = Play.until(MoleSingleLayer.class, 15000);
		Map<MoleInfo, Boolean> done = new IdentityHashMap<MoleInfo, Boolean>();
		int score = 0, combo = 0, hits = 0, misses = 0;
		boolean ended = false;
		for (int frame = 0; frame < 30 * 30 && Play.layer() == layer; frame++) {
			Play.show(ended ? null : new com.sensetime.stmobile.model.STMobileFaceAction(-30, 20, 0, 0));
			ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
			if (ended) {
				continue;
			}
			ArrayList<MoleSprite> moles = new ArrayList<MoleSprite>();
			for (CCNode n : layer.getChildren() == null ? new ArrayList<CCNode>() : layer.getChildren()) {
				ended |= n instanceof CCProgressTimer && ((CCProgressTimer) n).getPercentage() >= 100;
				if (n instanceof MoleSprite && ((MoleSprite) n).getMoleInfo().status == 3) {
					moles.add((MoleSprite) n);
				}
			}
			for (boolean hitPass : new boolean[]{true, false}) {
				for (MoleSprite m : moles) {
					boolean hit = m.displayedFrame() != null && m.displayedFrame().getName().equals("haodishubeida_01.png");
					if (hit == hitPass && done.put(m.getMoleInfo(), true) == null) {
						if (hit) {
							hits++;
							score += 100;
							combo++;
						} else {
							misses++;
							score += combo >= 3 ? combo * combo * 4 : 0;
							combo = 0;
						}
					}
				}
			}
		}
		score += combo >= 3 ? combo * combo * 4 : 0;
		Play.show(null);
		assertTrue("hits " + hits + " score " + score, hits >= 3 && score > hits * 100);
		assertTrue("misses " + misses, misses >= 1);

		Activity over = Play.gameOver(tab);
		assertEquals(String.valueOf(score), ((TextView) over.findViewById(R.id.tv_game_score)).getText().toString());
		assertEquals(score, BubbleGameTest.lastReport().get("score"));
	}
}
