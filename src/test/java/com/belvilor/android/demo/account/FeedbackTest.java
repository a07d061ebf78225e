package com.belvilor.android.demo.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.FeedbackActivity;
import com.belvilor.android.demo.ui.activities.FeedbackCenterActivity;
import com.belvilor.android.demo.ui.activities.FeedbackSessionActivity;
import com.belvilor.android.framework.store.model.FbMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AccountEndpoints;
import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	@Test
	public void feedbackIsSentAndItsConversationShowsTheReply() {
		Store store = BackendServer.get().store;
		String text = "视频卡顿 " + System.nanoTime();
		Activity center = Robolectric.buildActivity(FeedbackCenterActivity.class).setup().get();
		center.findViewById(R.id.view_feedback).performClick();
		Intent toFeedback = shadowOf(center).peekNextStartedActivityForResult().intent;
		Activity feedback = Screens.follow(center, 100);
		assertTrue(feedback instanceof FeedbackActivity);

		((EditText) feedback.findViewById(R.id.et_fb_contact)).setText("13800138000");
		((EditText) feedback.findViewById(R.id.et_fb_content)).setText(text);
		feedback.findViewById(R.id.btn_action).performClick();
		MainTabTest.until(feedback::isFinishing);
		assertEquals("谢谢你的反馈", ShadowToast.getTextOfLatestToast());

		Map<String, Object> session = null;
		for (Map<String, Object> row : store.table("fb_sessions")) {
			if (text.equals(row.get("message"))) {
				session = row;
			}
		}
		assertNotNull(session);
		AccountEndpoints.replyToFeedback(store, (String) session.get("sessId"), "已收到，正在处理");

		shadowOf(center).receiveResult(toFeedback, Activity.RESULT_OK, null);
		ListView sessions = center.findViewById(R.id.lv_fb_reply_list);
		MainTabTest.until(() -> sessions.getAdapter().getCount() > 0);
		int last = sessions.getAdapter().getCount() - 1;
		sessions.performItemClick(null, last, last);
		Activity conversation = Screens.follow(center, 500);
		assertTrue(conversation instanceof FeedbackSessionActivity);

		ListView messages = conversation.findViewById(R.id.lv_fb_reply_list);
		MainTabTest.until(() -> messages.getAdapter().getCount() > 0);
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals(text, ((FbMessage) messages.getAdapter().getItem(0)).message);
		assertEquals("已收到，正在处理", ((FbMessage) messages.getAdapter().getItem(1)).message);
		assertEquals(0, ((FbMessage) messages.getAdapter().getItem(1)).owner);
		// the list reuses the message's row for the reply: the reply alone shows
		View row = messages.getAdapter().getView(0, null, messages);
		assertTrue(Screens.texts(row).contains(text));
		messages.getAdapter().getView(1, row, messages);
		assertTrue(Screens.texts(row).contains("已收到，正在处理"));
		assertFalse(Screens.texts(row).contains(text));
	}

	@Test
	public void aBadContactIsRefusedAndNothingIsSent() {
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.et_fb_contact)).setText("not a contact");
		((EditText) feedback.findViewById(R.id.et_fb_content)).setText("hello");
		feedback.findViewById(R.id.btn_action).performClick();
		assertEquals("联系方式格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(!feedback.isFinishing());
	}
}
