/*
 * Adds two broadcast receivers to the web view screen, registered in onCreate and unregistered in
 * onDestroy. A pay-success broadcast reloads the inherited pending URL with session parameters
 * appended. A share-success broadcast, for a logged-in user whose stored share type is 9, passes a
 * target/status payload to the page's JavaScript callback named in the inherited shareData.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belvilor.android.framework.session.Session;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.LoginUtils;
import unnamed.PrefsUtil;
import unnamed.StringUtil2;
import unnamed.UrlConfig;

public abstract class BaseReceiverWebviewActivity extends BaseWebviewActivity {

    /**
     * Registered in onCreate, so the null checks in onDestroy only matter if creation did not
     * reach registration.
     */
    protected PayReceiver payReceiver;
    private ShareReceiver shareReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
    }

    private void registerReceivers() {
        payReceiver = new PayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pay_success");
        registerReceiver(payReceiver, intentFilter);

        shareReceiver = new ShareReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("action_share_success");
        registerReceiver(shareReceiver, intentFilter1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }

        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }

    public class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtil2.isEmpty(action)) {
                // A closing screen skips the callback, so no JavaScript runs in a page that is
                // going away.
                if (isFinishing()) {
                    return;
                }
                if ("action_share_success".equals(action)) {
                    //是否已经登录
                    if (Session.getInstance().isLogined()) {
                        // The preference defaults to -1 when unset; only the value 9 continues.
                        int sourceType = PrefsUtil.getInt("flag_share_type", -1);
                        if (sourceType == 9) {
                            //分享成功后进行回调处理
                            if (shareData != null && StringUtil2.isNotEmpty(shareData.callback)) {
                                // Payload pairs are target, read from flag_share_source_type (-1
                                // if unset), and status=success; UrlConfig.toJson serialises them.
                                // For example, a stored source type 3 gives target=3 and
                                // status=success.
                                ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
                                nvps.add(new BasicNameValuePair("target", String.valueOf(PrefsUtil.getInt("flag_share_source_type", -1))));
                                nvps.add(new BasicNameValuePair("status", "success"));
                                if (webView != null) {
                                    webView.callJsFunctionWithArg(shareData.callback, UrlConfig.getInstance().toJson(nvps));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class PayReceiver extends BroadcastReceiver {

        private PayReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pay_success".equals(action)) {
                // Written back into pendingMessage, so the stored URL keeps the session parameters
                // used for this reload.
                pendingMessage.url = LoginUtils.appendSessionParams(pendingMessage.url);
                loadUrl(pendingMessage.url);
            }
        }

    }
}
