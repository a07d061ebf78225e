/*
 * Runnable that holds a BaseWebViewFragment.WebBridge and a URL string and passes both to the
 * static WebBridge.invokeCallbackLater when run. The URL is final and is not checked here.
 */
package unnamed;

import com.belvilor.android.demo.ui.fragments.BaseWebViewFragment;

public final class WebViewHostUrlRunnable implements Runnable {
  private final BaseWebViewFragment.WebBridge host;
  private final String url;

  private WebViewHostUrlRunnable(BaseWebViewFragment.WebBridge host, String url) {
    this.host = host;
    this.url = url;
  }

  @Override
  public void run() {
    BaseWebViewFragment.WebBridge.invokeCallbackLater(host, url);
  }

  public static Runnable create(BaseWebViewFragment.WebBridge host, String url) {
    return new WebViewHostUrlRunnable(host, url);
  }
}
