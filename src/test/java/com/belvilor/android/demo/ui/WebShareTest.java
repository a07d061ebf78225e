package com.belvilor.android.demo.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

	@Test
	public void onlyTheAppsOwnPagesReachTheBridgeAndTheToken() throws Exception {
		Screens.freshApp();
		UiScreens.signIn(UiScreens.newUser("reader"));
		Message page = new Message();
		page.url = backend.BackendServer.get().baseUrl() + "m/event.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class);
		intent.putExtra("extra_message", page);
		CommonWebviewActivity web = UiScreens.open(CommonWebviewActivity.class, intent);
		WebView view = web.findViewById(R.id.common_webview);
		Object bridge = shadowOf(view).getJavascriptInterface("waqubridge");
		Method copy = bridge.getClass().getDeclaredMethod("copyContent", String.class);
		ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);

		WebViewClient client = shadowOf(view).getWebViewClient();
		String own = shadowOf(view).getLastLoadedUrl();
		client.onPageStarted(view, own, null);
		client.onPageFinished(view, own);
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("window.token"));
		copy.invoke(bridge, "own page");
		assertEquals("own page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		String other = "https://elsewhere.example/page.html";
		view.loadUrl(other);
		client.onPageStarted(view, other, null);
		client.onPageFinished(view, other);
		assertEquals(other, shadowOf(view).getLastLoadedUrl());
		copy.invoke(bridge, "other page");
		assertEquals("own page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
