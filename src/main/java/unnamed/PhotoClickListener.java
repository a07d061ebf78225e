/*
 * Click listener that forwards each click, with the clicked view and the held activity, to
 * PhotoViewActivity.handleSave.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoClickListener implements View.OnClickListener {
  private final PhotoViewActivity activity;

  private PhotoClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  /**
   * Public factory; the constructor is private.
   */
  public static View.OnClickListener create(PhotoViewActivity activity) {
    return new PhotoClickListener(activity);
  }

  private static View.OnClickListener newInstance(PhotoViewActivity activity) {
    return new PhotoClickListener(activity);
  }

  @Override public void onClick(View view) {
    PhotoViewActivity.handleSave(activity, view);
  }
}
