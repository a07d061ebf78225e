/*
 * Runnable that calls PhotoViewActivity.handleNetworkSaveSuccess on the held activity, so that
 * call can be posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoTaskC implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoTaskC(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoTaskC(activity);
  }

  private static Runnable newInstance(PhotoViewActivity activity) {
    return new PhotoTaskC(activity);
  }

  @Override public void run() {
    PhotoViewActivity.handleNetworkSaveSuccess(activity);
  }
}
