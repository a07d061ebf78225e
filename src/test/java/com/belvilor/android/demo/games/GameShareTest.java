package com.belvilor.android.demo.games;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.layer.MoleSingleLayer;
import com.belvilor.android.demo.game.layer.PaoPaoLayer;
import com.belvilor.android.demo.game.layer.PaoPaoSelectDifficultyLayer;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import unnamed.GridCardAdapter;
import unnamed.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameShareTest {

	private MainTabActivity tab;
	private String uid;

	@Before
	public void setUp() {
		Screens.freshApp();
		Map<String, Object> user = BackendServer.get().store.newPhoneUser("136" + (10000000 + (System.nanoTime() % 89999999)));
		DuiPaiUserInfo info = new DuiPaiUserInfo();
		info.uid = uid = (String) user.get("uid");
		info.nickName = (String) user.get("nickName");
		Session.getInstance().login(info);
		PrefsUtil.putBoolean("isMatchPaoPaoGame", true);
		PrefsUtil.putBoolean("isFirstMoleGame", true);
		Map<String, Object> dds = backend.GamesEndpoints.config(BackendServer.get().store, "dds");
		dds.put("totalDuration", 12);
		PrefsUtil.putString("dds_single_config", new com.google.gson.Gson().toJson(dds));
		tab = (MainTabActivity) Screens.launchApp();
	}

	/**
	 * Bubbles played twice and moles once with screen recording allowed, each result shared to QQ好友 from the
	 * game-over screen, the second with the display toggle off: the personal page lists each game's shared video
	 * under its own game tab only, all with covers, the hidden one nowhere; 排行榜 on the honor card opens the game's
	 * rank page; the 相册 tab shows no honor card.
	 */
	@Test
	public void sharedGameVideosShowUnderTheirGameTabs() throws Exception {
		Play.pick(tab, 0).findViewById(R.id.tv_single_tip).performClick();
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		PaoPaoLayer bubbles = Play.until(PaoPaoLayer.class, 10000);
		Play.record(tab);
		BubbleGameTest.play(bubbles, true, 60000);
		Activity over = Play.gameOver(tab);
		Map<String, Object> bubbleVideo = shareToQq(over);
		assertEquals(((TextView) over.findViewById(R.id.tv_game_score)).getText().toString(), bubbleVideo.get("score"));
		assertEquals("1", bubbleVideo.get("mode"));

		over.findViewById(R.id.iv_play_game_again).performClick();
		shadowOf(tab).receiveResult(over.getIntent(), shadowOf(over).getResultCode(), null);
		Play.until(PaoPaoSelectDifficultyLayer.class, 2000);
		Play.tap(tab, 270, 100);
		bubbles = Play.until(PaoPaoLayer.class, 10000);
		Play.record(tab);
		BubbleGameTest.play(bubbles, false, 60000);
		over = Play.gameOver(tab);
		assertTrue(over.findViewById(R.id.iv_display_video).isShown());
		over.findViewById(R.id.iv_display_video).performClick();
		assertEquals("0", shareToQq(over).get("display"));

		Play.pick(tab, 1).findViewById(R.id.tv_single_tip).performClick();
		Play.until(MoleSingleLayer.class, 15000);
		Play.record(tab);
		Play.pause(10000);
		Map<String, Object> moleVideo = shareToQq(Play.gameOver(tab));

		PersonalPageActivity page = Screens.ownPage(tab);
		GridCardAdapter grid = Screens.works(page);
		MainTabTest.until(() -> grid.getList().size() == 2);
		gameTab(page, "打地鼠").performClick();
		MainTabTest.until(() -> shown(grid).equals(Collections.singletonList(moleVideo.get("wid"))));
		gameTab(page, "表情忍者").performClick();
		MainTabTest.until(() -> shown(grid).equals(Collections.singletonList(bubbleVideo.get("wid"))));

		TextView rankLink = page.findViewById(R.id.tv_game_rank);
		assertEquals("排行榜", rankLink.getText().toString());
		Screens.tap(rankLink);
		Activity rank = Screens.follow(page, 0);
		assertEquals(CommonWebviewActivity.class, rank.getClass());
		assertEquals(BackendServer.get().store.table("games").get(0).get("rankUrl"),
				((Message) rank.getIntent().getSerializableExtra("extra_message")).url);
		gameTab(page, "相册").performClick();
		assertFalse(rankLink.isShown());
	}

	/** Shares the game-over screen's result to QQ好友 (继续 on the mobile network) as Android runs the upload; the video published. */
	private Map<String, Object> shareToQq(Activity over) {
		int before = published().size();
		Screens.share(over, "QQ好友");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Screens.runUploadService();
		MainTabTest.until(() -> published().size() == before + 1);
		// the upload queue is done: Android stops the service
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.emptyList());
		return published().get(before);
	}

	private List<Map<String, Object>> published() {
		List<Map<String, Object>> rows = new ArrayList<>();
		synchronized (BackendServer.get().store) {
			for (Map<String, Object> row : BackendServer.get().store.table("videos")) {
				if (uid.equals(row.get("uid")) && Integer.valueOf(1).equals(row.get("videoStatus"))) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The wids of the tiles shown, each with its cover. */
	private static List<Object> shown(GridCardAdapter grid) {
		List<Object> wids = new ArrayList<>();
		for (com.belvilor.android.demo.content.CardContent.Card card : grid.getList()) {
			assertTrue(card.video.imgUrl != null && !card.video.imgUrl.isEmpty());
			wids.add(card.video.wid);
		}
		return wids;
	}

	/** The personal page's game tab of this name. */
	private static View gameTab(Activity page, String name) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.v_honor_list_view).findViewById(R.id.honor_list_view)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (name.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString())) {
				return tabs.getChildAt(i);
			}
		}
		throw new AssertionError("no tab " + name);
	}
}
