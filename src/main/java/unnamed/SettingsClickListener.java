/*
 * Click listener that forwards each click, with the clicked view and the held activity, to
 * SettingsActivity.forwardVersionClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
  private final SettingsActivity activity;

  private SettingsClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  /**
   * Public factory; the constructor is private.
   */
  public static View.OnClickListener create(SettingsActivity activity) {
    return new SettingsClickListener(activity);
  }

  private static View.OnClickListener newInstance(SettingsActivity activity) {
    return new SettingsClickListener(activity);
  }

  @Override public void onClick(View view) {
    SettingsActivity.forwardVersionClick(activity, view);
  }
}
