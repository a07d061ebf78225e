/*
 * Runnable that holds a BaseWebViewFragment.WebBridge and a URL string and passes both to the
 * static WebBridge.dispatchShareButtonLater when run. The URL is final, set at creation and not
 * checked here.
 */
package unnamed;

import com.belvilor.android.demo.ui.fragments.BaseWebViewFragment;

public final class WebViewHostThirdUrlRunnable implements Runnable {
  private final BaseWebViewFragment.WebBridge host;
  private final String url;

  private WebViewHostThirdUrlRunnable(BaseWebViewFragment.WebBridge host, String url) {
    this.host = host;
    this.url = url;
  }

  @Override
  public void run() {
    BaseWebViewFragment.WebBridge.dispatchShareButtonLater(host, url);
  }

  public static Runnable create(BaseWebViewFragment.WebBridge host, String url) {
    return new WebViewHostThirdUrlRunnable(host, url);
  }
}
