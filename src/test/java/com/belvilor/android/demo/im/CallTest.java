package com.belvilor.android.demo.im;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.tencent.callsdk.ILVCallLoopback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.CallSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

	private DuiPaiUserInfo a;
	private DuiPaiUserInfo b;
	private MainTabActivity main;

	@Before
	public void setUp() {
		Screens.freshApp();
		a = ImScreens.newUser();
		b = ImScreens.newUser();
		main = ImScreens.signIn(a);
	}

	/** confirms the mobile-network question if it is asked */
	private void confirmMobileNetwork() {
		Screens.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(R.id.btn_sure).performClick();
		}
	}

	/** taps the video button of the chat bar */
	private CallActivity callFromChat(ChatDetailActivity chat) {
		chat.findViewById(R.id.btn_invite_video).performClick();
		confirmMobileNetwork();
		Activity next = Screens.follow(chat, 500);
		assertTrue(next instanceof CallActivity);
		return (CallActivity) next;
	}

	private List<String> lastRow(ChatDetailActivity chat) {
		List<View> rows = Screens.rows(ImScreens.chatList(chat));
		return Screens.texts(rows.get(rows.size() - 1));
	}

	@Test
	public void aCallWithNoAnswerWritesTheNoAnswerRecord() {
		ChatDetailActivity chat = ImScreens.openChat(main, b);
		CallActivity call = callFromChat(chat);
		Screens.idle(31000);
		assertTrue(Screens.texts(call).contains("对方无应答"));
		call.findViewById(R.id.iv_call_camera_msg).performClick();
		ChatDetailActivity back = (ChatDetailActivity) Screens.follow(call, 500);
		assertTrue(lastRow(back).toString(), lastRow(back).contains("对方无应答"));
	}

	/** While calling out, 美颜 is on the screen apart from 道具: a tap on it opens the beauty panel at its filter tab. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void callingOutBeautyOpensItsPanel() {
		CallActivity call = callFromChat(ImScreens.openChat(main, b));
		Screens.tap(call.findViewById(R.id.iv_call_camera_beauty));
		assertTrue(call.findViewById(R.id.bfal_layout).isShown());
		assertTrue(call.findViewById(R.id.rl_camera_sel_filter).isSelected());
	}

	/** Once answered, the game button opens the picker listing the games; the one tapped is the one invited. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theGamePickerOfACallInvitesThePickedGame() {
		CallActivity call = callFromChat(ImScreens.openChat(main, b));
		assertTrue(ILVCallLoopback.answer(ILVCallLoopback.currentCallId()));
		Screens.idle(300);
		Screens.tap(call.findViewById(R.id.iv_call_camera_startgame));
		ViewGroup games = call.findViewById(R.id.ll_games);
		MainTabTest.until(() -> games.getChildCount() == 2);
		assertTrue(Screens.texts(call).containsAll(Arrays.asList("表情忍者", "打地鼠")));
		Screens.tap(games.getChildAt(1));
		Screens.tap(call.findViewById(R.id.tv_invite_game));
		assertEquals("打地鼠", GameController.getInstance().getSelectGame().name);
		ILVCallLoopback.hangUp(ILVCallLoopback.currentCallId());
		Screens.idle(500);
	}

	/** With no game listed, the game button's picker offers the refresh instead of loading on. */
	@Test
	public void theGamePickerOfACallWithNoGameOffersTheRefresh() {
		CallActivity call = callFromChat(ImScreens.openChat(main, b));
		assertTrue(ILVCallLoopback.answer(ILVCallLoopback.currentCallId()));
		Screens.idle(300);
		backend.Store store = backend.BackendServer.get().store;
		List<Map<String, Object>> games = store.table("games");
		List<Map<String, Object>> kept;
		synchronized (store) {
			kept = new ArrayList<Map<String, Object>>(games);
			games.clear();
		}
		try {
			Screens.tap(call.findViewById(R.id.iv_call_camera_startgame));
			MainTabTest.until(() -> call.findViewById(R.id.tv_refresh).isShown());
		} finally {
			synchronized (store) {
				games.addAll(kept);
			}
		}
		ILVCallLoopback.hangUp(ILVCallLoopback.currentCallId());
		Screens.idle(500);
	}

	@Test
	public void aRefusedCallWritesTheRefusedRecord() {
		ChatDetailActivity chat = ImScreens.openChat(main, b);
		CallActivity call = callFromChat(chat);
		assertTrue(ILVCallLoopback.refuse(ILVCallLoopback.currentCallId(), false));
		Screens.idle(300);
		assertTrue(Screens.texts(call).contains("对方已拒接"));
		ChatDetailActivity again = ImScreens.openChat(main, b);
		assertTrue(lastRow(again).toString(), lastRow(again).contains("对方拒接"));
	}

	@Test
	public void anAnsweredCallWritesTheCallTimeWhenItEnds() {
		ChatDetailActivity chat = ImScreens.openChat(main, b);
		CallActivity call = callFromChat(chat);
		assertTrue(ILVCallLoopback.answer(ILVCallLoopback.currentCallId()));
		Screens.idle(5000);
		ILVCallLoopback.hangUp(ILVCallLoopback.currentCallId());
		Screens.idle(500);
		assertTrue(call.isFinishing());
		ChatDetailActivity again = ImScreens.openChat(main, b);
		assertTrue(lastRow(again).toString(), lastRow(again).toString().contains("通话时长00:"));
	}

	/** An outgoing call with no one to call closes its screen; finished in onCreate, Android destroys it next. */
	@Test
	public void aCallWithoutATargetUserClosesTheScreen() {
		CallActivity.startCall(main, null, null, false, "test");
		confirmMobileNetwork();
		ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, shadowOf(main).getNextStartedActivity()).create();
		assertTrue(call.get().isFinishing());
		call.destroy();
	}

	@Test
	public void anIncomingCallOpensTheCallScreenAndAnUnansweredOneEndsQuietly() {
		int id = ILVCallLoopback.incoming(b.uid, b.nickName, "");
		confirmMobileNetwork();
		Activity next = Screens.follow(main, 500);
		assertTrue(next instanceof CallActivity);
		assertTrue(Screens.texts(next).contains(b.nickName));
		assertEquals(b.uid, CallSessionManager.getInstance().getSponsorId());
		next.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Screens.idle(100);
		assertTrue(next.isFinishing());
		assertTrue(ILVCallLoopback.currentCallId() != id);
	}
}
