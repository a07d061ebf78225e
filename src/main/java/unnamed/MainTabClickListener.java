/*
 * Click listener that holds a MainTabActivity and a CommonDialog. On a click it passes both, with
 * the clicked view, to MainTabActivity.dispatchDialogConfirm. Each instance carries one dialog, so
 * each dialog needs its own listener.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.MainTabActivity;

public final class MainTabClickListener implements View.OnClickListener {
  private final MainTabActivity activity;

  private final CommonDialog dialog;

  private MainTabClickListener(MainTabActivity activity, CommonDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(MainTabActivity activity, CommonDialog dialog) {
    return new MainTabClickListener(activity, dialog);
  }

  private static View.OnClickListener newInstance(MainTabActivity activity, CommonDialog dialog) {
    return new MainTabClickListener(activity, dialog);
  }

  @Override public void onClick(View view) {
    MainTabActivity.dispatchDialogConfirm(activity, dialog, view);
  }
}
