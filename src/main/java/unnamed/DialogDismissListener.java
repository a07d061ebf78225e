/*
 * Dialog dismiss listener that passes the captured PlayTitleBar and the dismissed DialogInterface
 * to the static PlayTitleBar.onMoreDismissed; new instances are made only through create.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvilor.android.demo.ui.extendviews.PlayTitleBar;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
  private final PlayTitleBar bar;

  private DialogDismissListener(PlayTitleBar bar) {
    this.bar = bar;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    PlayTitleBar.onMoreDismissed(bar, dialog);
  }

  public static DialogInterface.OnDismissListener create(PlayTitleBar bar) {
    return new DialogDismissListener(bar);
  }
}
