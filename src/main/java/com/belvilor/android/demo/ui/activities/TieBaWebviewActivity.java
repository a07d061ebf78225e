/*
 * Shows a web page in a WebView whose zoom, JavaScript, DOM storage, image and cache settings are
 * applied right after the parent's onCreate. Page titles reach the title bar only when they are
 * non-empty and the bar exists.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.belvilor.android.framework.store.model.Message;

import unnamed.StringUtil2;

/**
 * 贴吧webview
 *
 */
public class TieBaWebviewActivity extends CommonWebviewActivity implements
		View.OnClickListener {

	public static void start(Context context, Message message) {
		Intent intent = new Intent(context, TieBaWebviewActivity.class);
		intent.putExtra("extra_message", message);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because this class never assigns webView itself and relies on
		// it being set by then.
		initWebSettings();
	}

	protected void initWebSettings() {
		// The value is a percentage, so pages open at two and a half times their default scale.
		webView.setInitialScale(250);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

	@Override
	public void setPageTitle(String title) {
		// An empty title is skipped so the previous title stays shown, and both the bar and its
		// text view are checked since either may be absent.
		if (StringUtil2.isNotEmpty(title) && titleBar != null && titleBar.titleView != null) {
			titleBar.titleView.setText(title);
		}
	}
}
