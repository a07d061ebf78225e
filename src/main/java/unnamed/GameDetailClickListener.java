/*
 * Click listener that forwards each click, with the clicked view and the held activity, to
 * GameVideoDetailListActivity.onGuideClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.GameVideoDetailListActivity;

public final class GameDetailClickListener implements View.OnClickListener {
  private final GameVideoDetailListActivity activity;

  private GameDetailClickListener(GameVideoDetailListActivity activity) {
    this.activity = activity;
  }

  /**
   * Public factory; the constructor is private.
   */
  public static View.OnClickListener create(GameVideoDetailListActivity activity) {
    return new GameDetailClickListener(activity);
  }

  private static View.OnClickListener newInstance(GameVideoDetailListActivity activity) {
    return new GameDetailClickListener(activity);
  }

  @Override public void onClick(View view) {
    GameVideoDetailListActivity.onGuideClick(activity, view);
  }
}
