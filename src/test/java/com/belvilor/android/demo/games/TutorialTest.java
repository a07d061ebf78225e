package com.belvilor.android.demo.games;

import android.app.Activity;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.game.layer.PaoPaoGuideLayer;
import com.belvilor.android.demo.game.layer.PaoPaoLayer;
import com.belvilor.android.demo.game.sprite.GuidePaoSprite;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.PrefsUtil;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/** The first bubble game is the tutorial: mouth, blink, turn left as asked, then "play now" starts the real game. */
	@Test
	public void firstGameWalksThroughTheTutorial() {
		Screens.freshApp();
		DuiPaiUserInfo user = new DuiPaiUserInfo();
		user.uid = "g4";
		Session.getInstance().login(user);
		Activity tab = Screens.launchApp();

		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		walk();
		assertTrue(PrefsUtil.getBoolean("isSimplePaoPaoGame", false));
		Play.tap(tab, 360, 560);
		Play.until(PaoPaoLayer.class, 3000);
	}

	/** Plays the bubble tutorial through to its last buttons (the first game's has a PK button too). */
	static void walk() {
		PaoPaoGuideLayer guide = Play.until(PaoPaoGuideLayer.class, 10000);
		for (int t = 0; t < 400 && !guide.mPlayNowMenu.getVisible(); t++) {
			ArrayList<GuidePaoSprite> asked = new ArrayList<GuidePaoSprite>();
			for (CCNode n : guide.getChildren() == null ? new ArrayList<CCNode>() : new ArrayList<CCNode>(guide.getChildren())) {
				if (n instanceof GuidePaoSprite && !((GuidePaoSprite) n).getIsExplosion()) {
					asked.add((GuidePaoSprite) n);
				}
			}
			// one face at a time, in turn, as a player trying what the tips ask
			Play.show(asked.isEmpty() ? null : Play.face(asked.get(t / 5 % asked.size()).getGameModel().faceActionType));
			Play.pause(100); // the PK tutorial's bomb lasts three real seconds
		}
		Play.show(null);
		assertTrue(guide.mPlayNowMenu.getVisible());
	}
}
