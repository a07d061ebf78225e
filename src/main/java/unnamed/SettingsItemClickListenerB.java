/*
 * Click listener that holds only a CommonDialog. On a click it passes the dialog and the clicked
 * view to the static SettingsActivity.forwardLogoutCancel, with no activity involved.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.SettingsActivity;

public final class SettingsItemClickListenerB implements View.OnClickListener {
  private final CommonDialog dialog;

  private SettingsItemClickListenerB(CommonDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(CommonDialog dialog) {
    return new SettingsItemClickListenerB(dialog);
  }

  private static View.OnClickListener newInstance(CommonDialog dialog) {
    return new SettingsItemClickListenerB(dialog);
  }

  @Override public void onClick(View view) {
    SettingsActivity.forwardLogoutCancel(dialog, view);
  }
}
