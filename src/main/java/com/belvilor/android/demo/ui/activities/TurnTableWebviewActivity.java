/*
 * Shows a web page with a transparent background over a layout; a tap on that layout closes the
 * activity with no exit animation. onCreate builds its own layout and takes the Message from the
 * launching intent. It then loads the message's url, or finishes at once when the message or url
 * is missing. onResume reports a stats event built from the message's refer, source and info
 * before the parent's resume runs. The parent's page-start, share-button and title callbacks are
 * left empty, so none of them changes this screen.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.CommonWebView;
import com.belvilor.android.framework.store.model.Message;

import unnamed.StatsReporter;
import unnamed.StringUtil2;

/**
 * 转盘
 *
 */
public class TurnTableWebviewActivity extends BaseReceiverWebviewActivity implements
		View.OnClickListener {

	private RelativeLayout contentLayout;

	public static void start(Context context, Message message) {
		Intent intent = new Intent(context, TurnTableWebviewActivity.class);
		intent.putExtra("extra_message", message);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);
		titleBarEnabled = false;
		setContentView(R.layout.layer_turntable_webview);
		contentLayout = (RelativeLayout) findViewById(R.id.layer_content);
		webView = (CommonWebView) findViewById(R.id.common_webview);
		// Color 0 is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);
		pendingMessage = (Message) getIntent().getSerializableExtra("extra_message");
		contentLayout.setOnClickListener(this);
		if (pendingMessage == null || StringUtil2.isEmpty(pendingMessage.url)) {
			finish();
		} else {
			loadUrl(pendingMessage.url);
		}
	}

	@Override
	protected void onResume() {
		// Each field falls back when the message is null or the field is empty: refer to the page
		// name "pcwv", and source and info to empty strings. For example, a message with only
		// refer "home" tracks refer:home, source: and info:.
		String refer = pendingMessage != null && !StringUtil2.isEmpty(pendingMessage.refer) ? pendingMessage.refer : getPageName();
		String source = pendingMessage != null && !StringUtil2.isEmpty(pendingMessage.source) ? pendingMessage.source : "";
		String info = pendingMessage != null && !StringUtil2.isEmpty(pendingMessage.info) ? pendingMessage.info : "";
		StatsReporter.getInstance().track(new String[] {"refer:" + refer, "source:" + source, "info:" + info, "rseq:" + getRseq()});
		super.onResume();
	}

	@Override
	public String getPageName() {
		return "pcwv";
	}

	@Override
	protected void onPageStarted2(String url) {
	}

	@Override
	protected void onShowShareButton(String url) {
	}

	@Override
	public void setPageTitle(String title) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The parent's click handling runs first, then only taps on the surrounding layout close
		// the screen.
		if (v == contentLayout) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Zero for both resources removes the closing animation; it follows super.finish so it
		// applies to this exit.
		overridePendingTransition(0, 0);
	}
}
