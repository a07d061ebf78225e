/*
 * Runnable that calls PhotoViewActivity.handleLocalSaveSuccess on the held activity, so that call
 * can be posted as a task.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoTaskE implements Runnable {
  private final PhotoViewActivity activity;

  private PhotoTaskE(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhotoViewActivity activity) {
    return new PhotoTaskE(activity);
  }

  private static Runnable newInstance(PhotoViewActivity activity) {
    return new PhotoTaskE(activity);
  }

  @Override public void run() {
    PhotoViewActivity.handleLocalSaveSuccess(activity);
  }
}
