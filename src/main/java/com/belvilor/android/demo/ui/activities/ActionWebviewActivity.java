/*
 * Web page screen opened from a push message. start passes a PushMessageContent, and onCreate
 * closes at once when it or its actionUrl is missing. Otherwise it titles the bar from the
 * message, wires the back, forward and refresh buttons to this activity, loads the url and reports
 * a clv event. Titles reported later by the page replace the message title only when they are
 * non-empty.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.PushMessageContent;
import com.belvilor.android.demo.ui.extendviews.CommonWebView;

import unnamed.AdController;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

/**
 * Notification Action WebviewActivity
 */
public class ActionWebviewActivity extends BaseReceiverWebviewActivity {

    public static void start(Context ctx, PushMessageContent msg) {
        Intent intent = new Intent(ctx, ActionWebviewActivity.class);
        intent.putExtra("notification_extra_msg", msg);
        ctx.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "pawv";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layer_common_webview);
        PushMessageContent actionMsg = (PushMessageContent) getIntent()
                .getSerializableExtra("notification_extra_msg");

        // finish() does not stop onCreate, so the return keeps the view setup from running without
        // a url.
        if (actionMsg == null || StringUtil2.isEmpty(actionMsg.actionUrl)) {
            finish();
            return;
        }
        
        titleBar.setNaviViewHide();
        titleBar.titleView.setText(actionMsg.title);
        forwardButton = (ImageView) findViewById(R.id.forward);
        backButton = (ImageView) findViewById(R.id.backward);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        webView = (CommonWebView) findViewById(R.id.common_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The activity itself is the click listener for the three navigation buttons.
        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        loadUrl(actionMsg.actionUrl);
        AdController.loadAd(this);
        // pts is sent as an empty string when the message has no ts.
        StatsReporter.getInstance().track("clv", new String[] {
                "type:" + actionMsg.type,
                "pts:" + ((StringUtil2.isEmpty(actionMsg.ts))? "" : actionMsg.ts)
        });
    }

    /**
     * 更改标题
     */
    @Override
    public void setPageTitle(String pageTitle) {
        // Empty titles are ignored, so the push message title stays until the page supplies a real
        // one.
        if (StringUtil2.isNotEmpty(pageTitle) && titleBar != null) {
            if (titleBar.titleView != null) {
                titleBar.titleView.setText(pageTitle);
            }
        }
    }
}
