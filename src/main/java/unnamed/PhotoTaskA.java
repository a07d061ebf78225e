/*
 * Runnable that calls PhotoViewActivity.handleLocalSave on the held activity, so that call can be
 * posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoTaskA implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoTaskA(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoTaskA(activity);
  }

  private static Runnable newInstance(PhotoViewActivity activity) {
    return new PhotoTaskA(activity);
  }

  @Override public void run() {
    PhotoViewActivity.handleLocalSave(activity);
  }
}
