/*
 * Hosts a web page for subclasses and gives the page's script a bridge back into the app. The
 * first loadUrl call registers a JavaScript object named waqubridge, along with page, progress and
 * download clients, and later calls only load the address. The page client stores each starting
 * URL in pageUrl. The bridge methods getAppStatus, login, copyContent and downloadApp check that
 * URL against the app's own hosts and do nothing, or return 0, elsewhere. Bridge requests that
 * touch views are posted to the UI thread, and download progress is reported back to the page
 * through JavaScript calls. Subclasses supply setPageTitle and may override the share and
 * page-start hooks.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ad.SystemUtil;
import com.belvilor.android.demo.ad.listener.MDownloadListener;
import com.belvilor.android.demo.ad.manager.DownloadApkManager;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;
import com.belvilor.android.demo.ui.extendviews.CommonWebView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.CommonShare;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Message;

import unnamed.ClipboardHelper;
import unnamed.JsBridge;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.StringUtil2;
import unnamed.UrlConfig;

/**
 * web页面基类
 */
public abstract class BaseWebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Subclasses must assign this before the first loadUrl call, because that method uses it
     * without a null check.
     */
    protected CommonWebView webView;
    /**
     * Optional: the progress client checks it for null, shows it while loading and hides it at
     * 100.
     */
    protected ProgressBar progressBar;

    /**
     * Stays null until the first loadUrl call, and that null check is what keeps the bridge and
     * clients from being registered twice.
     */
    private CommonBridge bridge;

    /**
     * Optional, like forwardButton: when set, onPageFinished swaps its icon between the active and
     * gray drawables according to the history.
     */
    protected ImageView backButton;
    protected ImageView forwardButton;
    protected ImageView refreshButton;

    /**
     * Replaced by onGetShareData whenever the page passes a non-empty url; fields the page leaves
     * empty keep CommonShare's defaults.
     */
    protected CommonShare shareData;

    protected Message pendingMessage;
    /**
     * Set by onActivityResult so that the next onPageFinished clears the history, leaving the
     * reloaded page as the only back entry.
     */
    protected boolean clearHistoryPending;
    /** The page the web view shows now; the bridge serves it only when it is on the app's own hosts. */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads through CommonWebView.loadWapUrl; the one-time setup runs before it so the bridge and
     * pageUrl tracking are already in place for the first page.
     */
    protected void loadUrl(String url){
        if(bridge == null){
            bridge = new CommonBridge();
            // Page script reaches the bridge methods under this global name.
            webView.addJavascriptInterface(bridge, "waqubridge");
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ProgressClient());
            initDownloadListener();
        }
        webView.loadWapUrl(url);
    }

    @Override
    protected void onDestroy() {
        //清除历史记录 销毁WebView
        if (webView != null) {
            webView.cancelLongPress();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the activity closes only when there is nothing left
        // to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Links the page offers as downloads are not fetched in-app; their URL is handed to
     * startViewIntent for the system to open.
     */
    protected void initDownloadListener(){
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                startViewIntent(url, userAgent, contentDisposition, mimetype, contentLength));
    }


    /**
     * Receives the script string from onGetShareData, always on the UI thread.
     */
    public abstract void setPageTitle(String script);

    public class CommonBridge extends JsBridge {

        private WaquAdvertisement advertisement;

        public CommonBridge(){
            LogUtil.debug("构造函数");
        }

        @Override
        @JavascriptInterface
        public int getAppStatus(String content){
            // Returns 0 when content is empty, when downloadApp has not yet set an advertisement,
            // or when the page is off the app's hosts. A status of 3 from SystemUtil also attaches
            // the progress listener.
            int status = 0;
            if (!StringUtil2.isEmpty(content) && advertisement != null && UrlConfig.getInstance().isAppUrl(pageUrl)) {
                status = SystemUtil.getAppStatus(activity, advertisement);
                if (status == 3) {
                    registerDownloadListener();
                }
            }
            return status;
        }
        @Override
        @JavascriptInterface
        public void login(){
            // Ignored off the app's hosts. A session user that is not isSidUser reloads the
            // current page; otherwise the login screen opens, and onActivityResult reloads the
            // page once login succeeds.
            if (!UrlConfig.getInstance().isAppUrl(pageUrl)) {
                return;
            }
            DuiPaiUserInfo userInfo =Session.getInstance().getCurDpUserInfo();
            if(userInfo!=null&&!userInfo.isSidUser()&&webView!=null){
                runOnUiThread(() -> BaseWebviewActivity.this.loadUrl(webView.getLoadUrl()));
            }else{
                LoginControllerActivity.start(activity,getPageName());
            }
        }
        @Override
        @JavascriptInterface
        public void closeWebview(){
            // The isFinishing check in finishActivity keeps repeated close calls from finishing
            // the activity twice.
            runOnUiThread(() -> finishActivity());
        }

        private void finishActivity(){
            //关闭当前页面
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        private void notifyPageEntered(String template){
            onShowShareButton(template);
        }

        @Override
        @JavascriptInterface
        protected void showShareButton(String content){
            // The content is passed to onShowShareButton on the UI thread; the default hook does
            // nothing.
            runOnUiThread(() -> notifyPageEntered(content));
        }

        private void delegateSharePanel(String content){
            onShowSharePanel(content);
        }
        @Override
        @JavascriptInterface
        protected void showSharePanel(String content){
            // Like showShareButton, but forwards the content to the overridable onShowSharePanel.
            runOnUiThread(() -> delegateSharePanel(content));
        }

        private void dispatchToActivity(String panel){
           setPageTitle(panel);
        }

        @Override
        @JavascriptInterface
        public void onGetShareData(String script,String url,String icon,String title,String desc,String callback) {

            // A non-empty script goes to setPageTitle on the UI thread. A non-empty url builds a
            // fresh CommonShare, while an empty url keeps the previous shareData.
            if(StringUtil2.isNotEmpty(script)){
                runOnUiThread(() -> dispatchToActivity(script));
            }

            if(!StringUtil2.isEmpty(url)) {
                shareData = new CommonShare();
                if (StringUtil2.isNotEmpty(url)) {
                    shareData.url = url;
                }
                if (StringUtil2.isNotEmpty(icon)) {
                    shareData.icon = icon;
                }
                if (StringUtil2.isNotEmpty(title)) {
                    shareData.title = title;
                }
                if (StringUtil2.isNotEmpty(desc)) {
                    shareData.desc = desc;
                }
                if(StringUtil2.isNotEmpty(callback)){
                    shareData.callback = callback;
                }
            }
        }

        @Override
        @JavascriptInterface
        public void copyContent(String text) {
            if (!StringUtil2.isEmpty(text) && UrlConfig.getInstance().isAppUrl(pageUrl)) {
                ClipboardHelper.copy(text);
            }
        }

        @Override
        @JavascriptInterface
        public void downloadApp(String content) {
            // The order matters: parse the JSON into advertisement, start the download service,
            // queue the download, then check whether progress should be tracked. Off the app's
            // hosts nothing changes.
            if (!UrlConfig.getInstance().isAppUrl(pageUrl)) {
                return;
            }
            advertisement = JsonParser.parse(content, WaquAdvertisement.class);
            DownloadApkManager.startApkDownLoadService();
            DownloadApkManager.getInstance().startApkDownLoad(advertisement);
            checkInstallStatus();
        }

        /**
         * Attaches the listener only when SystemUtil reports status 3 for the current
         * advertisement.
         */
        private void checkInstallStatus() {
            if (advertisement != null){
                int status = SystemUtil.getAppStatus(activity, advertisement);
                if (3 == status) {
                    registerDownloadListener();
                }
            }
        }

        /**
         * 下载进度获取及 下载状态变更监听器
         */
        private void registerDownloadListener() {
            // The listener is tied to advertisement in the manager. Progress updates are forwarded
            // only when their id matches advertisement.adid.
            DownloadApkManager.getInstance().setDownloadListenerr(advertisement, new MDownloadListener() {

                @Override
                public void start(String id, String packages, long totalSize) {

                }

                @Override
                public void update(String id, String packages, long totalSize, long downSize) {
                    if (advertisement != null && StringUtil2.isNotEmpty(advertisement.adid) && StringUtil2.isNotEmpty(id) && id.equals(advertisement.adid)) {
                        if(webView!=null){
                            // Multiplying before dividing keeps integer division from collapsing
                            // the result: downSize 512 and totalSize 2048 give 51200 / 2048 = 25,
                            // whereas 512 / 2048 * 100 would give 0.
                            long progress = downSize * 100 / totalSize;
                            webView.callJsFunction("initProgressBar", progress);
                        }
                    }
                }

                @Override
                public void finish(String id, String name, String savePath) {
                    if(webView!=null){
                        // Completion always fills the page's bar to 100, without comparing the id.
                        webView.callJsFunction("initProgressBar", 100);
                    }
                }

                @Override
                public void error(String downloadUrl, String error) {
                    if(webView!=null){
                        // On a download error the page is asked to reset its button through
                        // initGameButton.
                        webView.callJsFunction("initGameButton");
                    }
                }
            });
        }
    }

    /**
     * Only url is used. Failures, such as no app being able to handle the URI, are logged and the
     * page stays open.
     */
    private void startViewIntent(String url, String mime, String fileName, String uuid, long size) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The views must carry the ids backward, forward and refresh, and subclasses must set this
        // activity as their click listener.
        switch (v.getId()) {
            case R.id.backward:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.refresh:
                webView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK while a session user exists reloads the current page and arms the history
        // clearing, whatever the request code was.
        if (resultCode == RESULT_OK && Session.getInstance().getCurDpUserInfo() != null && webView != null) {
            clearHistoryPending = true;
            loadUrl(webView.getLoadUrl());
        }
    }

    /**
     * lastProgressStep holds the last tens bucket. Each time progress/10 rises above it, the
     * share-bridge script is injected. For example, 25 gives 2 > 1, so it injects and sets 2; 28
     * gives 2, so nothing happens; 47 gives 4, so it injects again. Progress below 20 never
     * injects.
     */
    class ProgressClient extends WebChromeClient {
        private int lastProgressStep = 1;

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            if(progress/10>lastProgressStep){
                view.loadUrl(webView.getShareBridgeData());
                lastProgressStep = progress/10;
            }
            if (progress == 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Resetting to 1 at 100 lets the next page inject again from its own 20%.
                lastProgressStep = 1;
            }
        }

    }

    class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set at page start so the bridge's host checks already see the new page before its
            // scripts run.
            pageUrl = url;
            onPageStarted2(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug("----shouldOverrideUrlLoading url = " + url);
            // http and https links load inside the view. Any other scheme goes to openExternalUrl,
            // and returning true stops the view from loading it itself.
            if (url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                webView.openExternalUrl(url);
                webView.stopLoading();
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.debug("------loadUrl = " + url);

            // The history is cleared only after the page reloaded by onActivityResult has
            // finished, and the flag is reset so this happens once.
            if (clearHistoryPending) {
                clearHistoryPending = false;
                webView.clearHistory();
            }
            // The user token is synced only into pages on the app's own hosts.
            if (UrlConfig.getInstance().isAppUrl(url)) {
                webView.syncUserToken();
            }

            // For web pages the navigation icons are refreshed; a finished non-http URL is stopped
            // instead.
            if (url.startsWith("http")) {
                if (forwardButton != null) {
                    if (webView.canGoForward()) {
                        forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.web_forward));
                    } else {
                        forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.web_forward_gray));
                    }
                }
                if (backButton != null) {
                    if (webView.canGoBack()) {
                        backButton.setImageDrawable(getResources().getDrawable(R.drawable.web_backward));
                    } else {
                        backButton.setImageDrawable(getResources().getDrawable(R.drawable.web_backward_gray));
                    }
                }
                LogUtil.debug("---------onPageFinished: " + webView.getSettings().getUserAgentString());
                super.onPageFinished(view, url);
            } else {
                webView.stopLoading();
            }
        }
    }

    /**
     * Hook called on the UI thread with the showShareButton content; empty by default.
     */
    protected void onShowShareButton(String template){

    }

    protected void onShowSharePanel(String template){

    }

    /**
     * Called from onPageStarted with every starting URL; empty by default.
     */
    protected void onPageStarted2(String url){

    }

}
