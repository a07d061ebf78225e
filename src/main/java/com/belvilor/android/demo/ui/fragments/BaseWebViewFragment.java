/*
 * Hosts a web page and, on the first loadUrl call, wires a JavaScript bridge, a page client and a
 * progress client into the shared CommonWebView. Page JavaScript calls the bridge to log in, copy
 * text, start and watch app downloads, set share data and close the screen. Share UI and callbacks
 * go to abstract methods that subclasses implement. UrlWebViewClient records each starting page in
 * pageUrl, which several bridge methods check against the app's hosts before acting. A successful
 * activity result with a logged-in user reloads the page, and its history is wiped once that
 * reload finishes.
 */
package com.belvilor.android.demo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvilor.android.demo.ad.SystemUtil;
import com.belvilor.android.demo.ad.listener.MDownloadListener;
import com.belvilor.android.demo.ad.manager.DownloadApkManager;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.extendviews.CommonWebView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.CommonShare;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ClipboardHelper;
import unnamed.JsBridge;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.StringUtil2;
import unnamed.UrlConfig;
import unnamed.WebViewHostRunnable;
import unnamed.WebViewHostSecondUrlRunnable;
import unnamed.WebViewHostThirdUrlRunnable;
import unnamed.WebViewHostUrlRunnable;

public abstract class BaseWebViewFragment extends BaseFragment{

    protected BaseActivity activity;
    protected View contentView;
    protected CommonWebView webView;
    protected ProgressBar progressBar;
    protected CommonShare share;
    /**
     * One-shot flag set by onActivityResult and cleared by the next onPageFinished, which then
     * wipes the back history.
     */
    protected boolean clearHistoryOnFinish;
    /**
     * When true, non-http links are not opened for users who are not logged in; onLoginRequired
     * runs instead.
     */
    protected boolean loginRequired;
    /**
     * Non-null once loadUrl has installed the bridge and both clients, so later loads do not
     * register them again.
     */
    private WaquBridge bridge;
    /** The page the web view shows now; the bridge serves it only when it is on the app's own hosts. */
    private volatile String pageUrl;


    /**
     * webView must be set first. The bridge is exposed to page JavaScript as waqubridge and is
     * registered before the load so that the page can reach it.
     */
    protected void loadUrl(String url) {
        if (bridge == null) {
            bridge = new WaquBridge();
            webView.addJavascriptInterface(bridge, "waqubridge");
            webView.setWebViewClient(new UrlWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
        }
        webView.loadWapUrl(url);
    }

    @Override public void destroy() {
        if (webView != null) {
            webView.cancelLongPress();
            webView.clearHistory();
            webView.destroy();
        }
        super.destroy();
    }

    /**
     * Returns true when the web view used the press to go back in its own history, and false to
     * let the caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        boolean needBlockBack = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            needBlockBack = true;
        }
        return needBlockBack;
    }

    public void onLoginRequired() {
    }

    /**
     * After a RESULT_OK result with a user session present, reloads the current page and marks the
     * history to be cleared when that reload finishes, so back does not return to the page seen
     * before.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && Session.getInstance().getCurDpUserInfo() != null
                && webView != null) {
            clearHistoryOnFinish = true;
            loadUrl(webView.getLoadUrl());
        }
    }

    public abstract void runCallback(final String callback);

    protected abstract void setSharePanel(String args);

    protected abstract void setShareButton(String args);

    /**
     * Only the JavascriptInterface methods can be reached from the page, and they run on a WebView
     * background thread, so UI work is posted through activity.runOnUiThread.
     */
    public class WaquBridge extends JsBridge {

        /**
         * Set by downloadApp and read by getAppStatus and the download listener; it is null until
         * the page starts a download.
         */
        private WaquAdvertisement advertisement;

        private WaquBridge() {
        }

        /**
         * Ignored outside the app's hosts. With no user, or when isSidUser is true, the login
         * screen opens; otherwise the current page reloads.
         */
        @Override @JavascriptInterface public void login() {
            if (!UrlConfig.getInstance().isAppUrl(pageUrl)) return;
            DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
            if (userInfo == null || userInfo.isSidUser()) {
                LoginControllerActivity.start(activity, activity.getPageName());
                return;
            }
            loadUrl(webView.getLoadUrl());
        }

        /**
         * The status comes from the ad stored by downloadApp; the package name is only checked for
         * being non-empty. Any failed check returns 0, and status 3 also attaches the download
         * listener.
         */
        @Override @JavascriptInterface public int getAppStatus(String packagename) {
            if (!StringUtil2.isEmpty(packagename) && advertisement != null && UrlConfig.getInstance().isAppUrl(pageUrl)) {
                int status = SystemUtil.getAppStatus(activity, advertisement);
                if (status == 3) bindDownloadListener();
                return status;
            }
            return 0;
        }

        /**
         * The ad is stored before refreshDownloadStatus reads it to decide whether to attach the
         * listener.
         */
        @Override @JavascriptInterface public void downloadApp(final String adInfo) {
            if (!UrlConfig.getInstance().isAppUrl(pageUrl)) return;
            advertisement = JsonParser.parse(adInfo, WaquAdvertisement.class);
            DownloadApkManager.startApkDownLoadService();
            DownloadApkManager.getInstance().startApkDownLoad(advertisement);
            refreshDownloadStatus();
        }

        @Override @JavascriptInterface public void copyContent(String str) {
            if (!StringUtil2.isEmpty(str) && UrlConfig.getInstance().isAppUrl(pageUrl)) {
                ClipboardHelper.copy(str);
            }
        }

        @Override @JavascriptInterface public void closeWebview() {
            activity.runOnUiThread(WebViewHostRunnable.create(this));
        }

        private void finishActivity() {
            if (activity != null && !activity.isFinishing()) activity.finish();
        }

        /**
         * The subclass's setShareButton interprets the raw args; showSharePanel follows the same
         * pattern with setSharePanel.
         */
        @Override @JavascriptInterface protected void showShareButton(final String args) {
            activity.runOnUiThread(WebViewHostSecondUrlRunnable.create(this, args));
        }

        private void dispatchShareButton(final String args) {
            setShareButton(args);
        }

        @Override @JavascriptInterface protected void showSharePanel(final String args) {
            activity.runOnUiThread(WebViewHostThirdUrlRunnable.create(this, args));
        }

        private void dispatchSharePanel(final String args) {
            setSharePanel(args);
        }

        private void invokeCallback(final String params) {
            runCallback(params);
        }

        /**
         * Share data is replaced only when shareUrl is non-empty, by a fresh CommonShare whose
         * fields are set only from non-empty arguments; an empty shareUrl keeps the previous
         * share.
         */
        @Override @JavascriptInterface
        public void onGetShareData(String url, String shareUrl, String icon, String title,
                String desc, String callback) {
            if (StringUtil2.isNotEmpty(url)) {
                activity.runOnUiThread(WebViewHostUrlRunnable.create(this, url));
            }
            if (!StringUtil2.isEmpty(shareUrl)) {
                share = new CommonShare();
                if (StringUtil2.isNotEmpty(shareUrl)) {
                    share.url = shareUrl;
                }
                if (StringUtil2.isNotEmpty(icon)) {
                    share.icon = icon;
                }
                if (StringUtil2.isNotEmpty(title)) {
                    share.title = title;
                }
                if (StringUtil2.isNotEmpty(desc)) {
                    share.desc = desc;
                }
                if (StringUtil2.isNotEmpty(callback)) {
                    share.callback = callback;
                }
            }
        }

        /**
         * Pushes download progress into the page through its initProgressBar and initGameButton
         * JavaScript functions.
         */
        private void bindDownloadListener() {
            DownloadApkManager.getInstance().setDownloadListenerr(this.advertisement,
                    new MDownloadListener() {

                        @Override public void start(String appId, String appName, long totleBytes) {
                        }

                        @Override
                        public void update(String appId, String appName, long totleBytes,
                                                 long receivedBytes) {
                            // Progress for other ad ids is ignored. Multiplying first keeps
                            // integer precision: 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                            // 10,000,000 = 25, where dividing first would give 0.
                            if (advertisement != null && StringUtil2.isNotEmpty(advertisement.adid)
                                    && StringUtil2.isNotEmpty(appId) && appId.equals(advertisement.adid)) {
                                if (webView != null) {
                                    webView.callJsFunction("initProgressBar", 100 * receivedBytes / totleBytes);
                                }
                            }
                        }

                        @Override public void finish(String appId, String appName, String apkPath) {
                            if (webView != null) {
                                webView.callJsFunction("initProgressBar", 100);
                            }
                        }

                        @Override public void error(String appId, String appName) {
                            if (webView != null) {
                                webView.callJsFunction("initGameButton");
                            }
                        }
                    });
        }

        private void refreshDownloadStatus() {
            if (advertisement != null
                    && (3 == SystemUtil.getAppStatus(activity, advertisement))) {
                bindDownloadListener();
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////
        ////////thunks
        //////////////////////////////////////////////////////////////////////////////////////////////

        public static void invokeCallbackLater(WaquBridge bridge, final String params) {
            // These static forwarders let code outside the bridge reach its private actions, given
            // an explicit instance.
            bridge.invokeCallback(params);
        }

        public static void finishActivityLater(WaquBridge bridge) {
            bridge.finishActivity();
        }

        public static void dispatchSharePanelLater(WaquBridge bridge, final String args) {
            bridge.dispatchSharePanel(args);
        }

        public static void dispatchShareButtonLater(WaquBridge bridge, final String args) {
            bridge.dispatchShareButton(args);
        }

    }

    /**
     * Drives the progress bar and reloads the web view's share bridge data URL into the page each
     * time progress enters a higher tens band.
     */
    class ProgressChromeClient extends WebChromeClient {
        private int progressStep = 1;

        private ProgressChromeClient() {
        }

        @Override public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            // Progress below 20 never triggers this because progressStep starts at 1. At 25 the
            // band is 2 > 1, so the data is loaded and the step becomes 2; 28 is skipped; 35 loads
            // again.
            if (newProgress / 10 > progressStep) {
                String url = webView.getShareBridgeData();
                view.loadUrl(url);
                progressStep = newProgress / 10;
            }
            // At 100 the band-10 load has already run, because the step is at most 9 before this
            // point; the step then resets so the next page starts from band 1.
            if (newProgress == 100) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                progressStep = 1;
            }
        }
    }

    class UrlWebViewClient extends WebViewClient {

        private UrlWebViewClient() {
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
        }

        /**
         * http and https URLs load normally. Other schemes return true so the page never loads
         * them; they go either to the login hook or to openExternalUrl.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug("----load url = " + url);
            if (url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                if (loginRequired && !Session.getInstance().isLogined()) {
                    webView.stopLoading();
                    onLoginRequired();
                } else {
                    webView.openExternalUrl(url);
                    webView.stopLoading();
                }
                return true;
            }
        }

        @Override public void onPageFinished(WebView view, final String url) {
            LogUtil.debug("------loadUrl = " + url);
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                webView.clearHistory();
            }
            // The user token is synced only into pages on the app's own hosts.
            if (UrlConfig.getInstance().isAppUrl(url)) webView.syncUserToken();
            if (url.startsWith("http")) {
                super.onPageFinished(view, url);
            } else {
                webView.stopLoading();
            }
        }

    }

}
