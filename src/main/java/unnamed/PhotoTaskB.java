/*
 * Runnable that calls PhotoViewActivity.handleNetworkSave on the held activity, so that call can
 * be posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoTaskB implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoTaskB(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoTaskB(activity);
  }

  private static Runnable newInstance(PhotoViewActivity activity) {
    return new PhotoTaskB(activity);
  }

  @Override public void run() {
    PhotoViewActivity.handleNetworkSave(activity);
  }
}
