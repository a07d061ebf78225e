/*
 * Shows a web page described by a Message passed in the launching intent, and lets the page drive
 * the title-bar share action. start packs the Message into an extra that onCreate reads back, and
 * without a non-empty url the screen finishes at once. The page hands over share data through
 * onShowShareButton or onShowSharePanel, which parse it into shareData. A title-bar tap and a
 * panel request then run the same checks: no data gives a failure toast, a callback with no login
 * opens the login screen, and otherwise the share screen opens. onResume reports a page-view stat
 * each time the screen comes to the front.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.CommonWebView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.CommonShare;
import com.belvilor.android.framework.store.model.Message;

import unnamed.JsonParser;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class CommonWebviewActivity extends BaseReceiverWebviewActivity implements View.OnClickListener {

    /**
     * The Message travels as a Serializable extra under the same key that onCreate reads with
     * getSerializableExtra, so both sides must keep the key and the type in step.
     */
    public static void start(Context context, Message msg) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("extra_message", msg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(false);

        setContentView(R.layout.layer_common_webview);
        titleBar.setActionVisible(true);
        forwardButton = (ImageView) findViewById(R.id.forward);
        backButton = (ImageView) findViewById(R.id.backward);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        webView = (CommonWebView) findViewById(R.id.common_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // pendingMessage is also read by onResume for the stats fields, which is why it is kept as
        // a field rather than a local.
        pendingMessage = (Message)getIntent().getSerializableExtra("extra_message");
        if(null != pendingMessage && !StringUtil2.isEmpty(pendingMessage.url)) {
            titleBar.titleView.setText(pendingMessage.title);
            // The share action stays hidden until the page supplies share data through
            // onShowShareButton.
            titleBar.actionView.setVisibility(View.GONE);
            loadUrl(pendingMessage.url);
        } else {
            // With no message or an empty url there is nothing to load, so the screen closes
            // before it is shown.
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Each field falls back when the message lacks it: refer to the page name "pcwv", source
        // and info to empty strings, so the report carries all four keys in every case.
        String refer = getPageName();
        String source = "";
        String info = "";
        if(pendingMessage != null) {
            refer = StringUtil2.isEmpty(pendingMessage.refer)? getPageName() : pendingMessage.refer;
            source = StringUtil2.isEmpty(pendingMessage.source)? "" : pendingMessage.source;
            info = StringUtil2.isEmpty(pendingMessage.info)? "" : pendingMessage.info;
        }
        StatsReporter.getInstance().report(new String[]{
                "refer:" + refer,
                "source:" + source,
                "info:" + info,
                "rseq:" + getRseq()
        });
        super.onResume();
    }

    @Override
    public String getPageName() {
        return "pcwv";
    }

    @Override
    public void onClick(View v) {
        if(v == titleBar.actionView) {
            // shareData is set only by the two page callbacks, so a tap before either has parsed
            // data gives the failure toast.
            if(shareData == null) {
                ToastUtil.show(context, "分享失败，请稍后重试！", Toast.LENGTH_LONG);
                return;
            }
            // A share that carries a callback needs a signed-in user, so a guest is sent to the
            // login screen and this tap ends there.
            if(StringUtil2.isNotEmpty(shareData.callback) && !Session.getInstance().isLogined()) {
                LoginControllerActivity.start(context, getPageName());
                return;
            }
            BlutoothShareActivity.launchWithShare(context, shareData, getPageName(), 3);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onShowShareButton(String data) {
        // The action is shown and wired only when the data parses, and a failed parse also clears
        // any earlier shareData.
        shareData = JsonParser.parse(data, CommonShare.class);
        if(shareData != null) {
            titleBar.actionView.setVisibility(View.VISIBLE);
            titleBar.actionView.setText("分享");
            titleBar.actionView.setTextColor(getResources().getColor(R.color.blue_normal));
            titleBar.actionView.setOnClickListener(this);
        }
    }

    @Override
    protected void onShowSharePanel(String data) {
        // When the page asks for the share panel, this goes through the same share flow as the title-bar action,
        // without waiting for a tap.
        shareData = JsonParser.parse(data, CommonShare.class);
        if(shareData == null) {
            ToastUtil.show(context, "分享失败，请稍后重试！", Toast.LENGTH_LONG);
            return;
        }
        if(StringUtil2.isNotEmpty(shareData.callback) && !Session.getInstance().isLogined()) {
            LoginControllerActivity.start(context, getPageName());
            return;
        }
        BlutoothShareActivity.launchWithShare(context, shareData, getPageName(), 3);
    }

    @Override
    public void setPageTitle(String script) {
        // Empty titles from the page are ignored, so the title taken from the message stays in
        // place.
        if (StringUtil2.isNotEmpty(script) && titleBar != null && titleBar.titleView != null) {
            titleBar.titleView.setText(script);
        }
    }

}
