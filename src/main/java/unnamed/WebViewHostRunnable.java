/*
 * Runnable that, when run, passes the captured BaseWebViewFragment.WebBridge to the static
 * WebBridge.finishActivityLater, so the call can be deferred.
 */
package unnamed;

import com.belvilor.android.demo.ui.fragments.BaseWebViewFragment;

public final class WebViewHostRunnable implements Runnable {
  private final BaseWebViewFragment.WebBridge host;

  private WebViewHostRunnable(BaseWebViewFragment.WebBridge host) {
    this.host = host;
  }

  @Override
  public void run() {
    BaseWebViewFragment.WebBridge.finishActivityLater(host);
  }

  public static Runnable create(BaseWebViewFragment.WebBridge host) {
    return new WebViewHostRunnable(host);
  }
}
