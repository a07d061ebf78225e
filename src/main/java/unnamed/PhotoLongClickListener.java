/*
 * Long-click listener that forwards to PhotoViewActivity.handleLongPress and returns its boolean.
 * On Android, that value tells the view whether the long click was consumed.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.PhotoViewActivity;

public final class PhotoLongClickListener implements View.OnLongClickListener {
  private final PhotoViewActivity activity;

  private PhotoLongClickListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  /**
   * Public factory; the constructor is private.
   */
  public static View.OnLongClickListener create(PhotoViewActivity activity) {
    return new PhotoLongClickListener(activity);
  }

  private static View.OnLongClickListener newInstance(PhotoViewActivity activity) {
    return new PhotoLongClickListener(activity);
  }

  @Override public boolean onLongClick(View view) {
    return PhotoViewActivity.handleLongPress(activity, view);
  }
}
