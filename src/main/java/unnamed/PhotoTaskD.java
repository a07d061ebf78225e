/*
 * Runnable that calls PhotoViewActivity.handleNetworkSaveFailed on the held activity, so that call
 * can be posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoTaskD implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoTaskD(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoTaskD(activity);
  }

  private static Runnable newInstance(PhotoViewActivity activity) {
    return new PhotoTaskD(activity);
  }

  @Override public void run() {
    PhotoViewActivity.handleNetworkSaveFailed(activity);
  }
}
