/*
 * Runnable that calls PhotoViewActivity.handleLocalSaveFailed on the held activity, so that call
 * can be posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoTaskF implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoTaskF(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoTaskF(activity);
  }

  private static Runnable newInstance(PhotoViewActivity activity) {
    return new PhotoTaskF(activity);
  }

  @Override public void run() {
    PhotoViewActivity.handleLocalSaveFailed(activity);
  }
}
