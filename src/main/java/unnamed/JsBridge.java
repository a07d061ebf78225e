/*
 * Base for an object exposed to page script in a WebView: subclasses must implement the share and
 * login hooks, while the other hooks default to doing nothing and getAppStatus returns 0.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public abstract class JsBridge {

    protected abstract void showSharePanel(String sharePanel);

    protected abstract void onGetShareData(String sp, String tt, String dc, String url, String imgUrl, String id);

    protected abstract void showShareButton(String shareButton);

    public int getAppStatus(String packageName) {
        return 0;
    }

    public void downloadApp(String packageName) {
    }

    public void copyContent(String content) {
    }

    public void onLoadProgress(int progress) {
    }

    protected abstract void login();

    @JavascriptInterface
    public void toast(String text) {
        if (StringUtil2.isNotEmpty(text)) {
            ToastUtil.showText(text);
        }
    }

    public void onLoadUrl(String url) {
    }

    public void onPageFinished2() {
    }

    public void onShareImages(String platform, int[] ids) {
    }

    public void onShareImagesWithTitle(String platform, int[] ids, String title) {
    }

    public void closeWebview() {
    }
}
