package com.belvilor.android.demo.im;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.tencent.*;
import com.tencent.callsdk.ILVCallLoopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
	@Test
	public void dbg() {
		Screens.freshApp();
		DuiPaiUserInfo a = ImScreens.newUser(), b = ImScreens.newUser();
		MainTabActivity main = ImScreens.signIn(a);
		ChatDetailActivity chat = ImScreens.openChat(main, b);
		chat.findViewById(R.id.btn_invite_video).performClick();
		Screens.idle(100);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DBG dialog " + d + " " + (d != null && d.isShowing()));
		if (d != null && d.isShowing()) d.findViewById(R.id.btn_sure).performClick();
		android.app.Activity next = Screens.follow(chat, 500);
		System.out.println("DBG next " + next + " login=" + TIMLoopback.loginUser() + " a=" + a.uid + " call=" + ILVCallLoopback.currentCallId());
		System.out.println("DBG refuse " + ILVCallLoopback.refuse(ILVCallLoopback.currentCallId(), false));
		Screens.idle(300);
		System.out.println("DBG texts " + Screens.texts(next));
		TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, b.uid);
		c.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
			public void onError(int code, String desc) {}
			public void onSuccess(List<TIMMessage> l) {
				for (TIMMessage m : l) {
					TIMElem e = m.getElement(0);
					System.out.println("DBG msg " + m.status() + " " + m.getElementCount() + " " + (e instanceof TIMCustomElem ? new String(((TIMCustomElem) e).getData() == null ? new byte[0] : ((TIMCustomElem) e).getData()) : e));
				}
			}
		});
		Screens.idle(100);
	}
}
