/*
 * Click listener that holds a SettingsActivity and a CommonDialog. On a click it passes both, with
 * the clicked view, to SettingsActivity.forwardLogoutConfirm. Each instance carries one dialog.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.SettingsActivity;

public final class SettingsItemClickListener implements View.OnClickListener {
  private final SettingsActivity activity;

  private final CommonDialog dialog;

  private SettingsItemClickListener(SettingsActivity activity, CommonDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SettingsActivity activity, CommonDialog dialog) {
    return new SettingsItemClickListener(activity, dialog);
  }

  private static View.OnClickListener newInstance(SettingsActivity activity, CommonDialog dialog) {
    return new SettingsItemClickListener(activity, dialog);
  }

  @Override public void onClick(View view) {
    SettingsActivity.forwardLogoutConfirm(activity, dialog, view);
  }
}
