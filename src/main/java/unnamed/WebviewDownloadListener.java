/*
 * WebView download listener that forwards every download start to
 * BaseWebviewActivity.startViewIntentFor. It passes the URL, user agent, content disposition, MIME
 * type and length together with the held activity.
 */
package unnamed;

import android.webkit.DownloadListener;

import com.belvilor.android.demo.ui.activities.BaseWebviewActivity;

public final class WebviewDownloadListener implements DownloadListener {
  private final BaseWebviewActivity activity;

  private WebviewDownloadListener(BaseWebviewActivity activity) {
    this.activity = activity;
  }

  /**
   * Factory whose result is meant for WebView.setDownloadListener; the constructor is private.
   */
  public static DownloadListener create(BaseWebviewActivity activity) {
    return new WebviewDownloadListener(activity);
  }

  private static DownloadListener newInstance(BaseWebviewActivity activity) {
    return new WebviewDownloadListener(activity);
  }

  @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
      long contentLength) {
    BaseWebviewActivity.startViewIntentFor(activity, url, userAgent, contentDisposition, mimetype, contentLength);
  }
}
