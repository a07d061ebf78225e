package com.belvilor.android.demo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.BlutoothShareActivity;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.framework.store.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page asks the JS bridge for the share panel and the share sheet opens with its targets on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebShareTest {

	@Test
	public void pageOpensShareSheetThroughBridge() throws Exception {
		Screens.freshApp();
		UiScreens.signIn(UiScreens.newUser("reader"));
		Message page = new Message();
		page.title = "活动";
		page.url = backend.BackendServer.get().baseUrl() + "m/event.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class);
		intent.putExtra("extra_message", page);
		CommonWebviewActivity web = UiScreens.open(CommonWebviewActivity.class, intent);

		Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.common_webview)).getJavascriptInterface("waqubridge");
		Method panel = bridge.getClass().getDeclaredMethod("showSharePanel", String.class);
		panel.setAccessible(true);
		panel.invoke(bridge, "{\"url\":\"" + page.url + "\",\"title\":\"活动\",\"desc\":\"来看看\"}");
		UiScreens.settle();

		BlutoothShareActivity sheet = UiScreens.next(web, BlutoothShareActivity.class);
		GridView targets = sheet.findViewById(R.id.gv_share_view);
		assertEquals(targets.getAdapter().getCount(), targets.getChildCount());
		for (int i = 0; i < targets.getChildCount(); i++) {
			View target = targets.getChildAt(i);
			if ("QQ好友".equals(((TextView) target.findViewById(R.id.tv_name)).getText().toString())) {
				Screens.tap(target);
			}
		}
		UiScreens.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		Screens.tap(sheet.findViewById(R.id.layout_content));
		Screens.idle(1000);
		assertTrue(sheet.isFinishing());
	}
}
