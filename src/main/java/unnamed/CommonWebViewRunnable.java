/*
 * Captures a CommonWebView and a DuiPaiUserInfo and, when run, passes both to the static
 * CommonWebView.injectTokenOf, so that call can be queued and run later. Both references are final
 * and set at creation.
 */
package unnamed;

import com.belvilor.android.demo.ui.extendviews.CommonWebView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public final class CommonWebViewRunnable implements Runnable {
  private final CommonWebView view;
  private final DuiPaiUserInfo userInfo;

  private CommonWebViewRunnable(CommonWebView view, DuiPaiUserInfo userInfo) {
    this.view = view;
    this.userInfo = userInfo;
  }

  @Override
  public void run() {
    CommonWebView.injectTokenOf(view, userInfo);
  }

  public static Runnable create(CommonWebView view, DuiPaiUserInfo userInfo) {
    return new CommonWebViewRunnable(view, userInfo);
  }
}
