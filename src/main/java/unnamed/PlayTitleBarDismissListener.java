/*
 * PopupWindow dismiss listener that passes the captured PlayTitleBar to the static
 * PlayTitleBar.notifyDetailActivity when the window is dismissed. PopupWindow's onDismiss takes no
 * arguments, so only the bar is forwarded.
 */
package unnamed;

import android.widget.PopupWindow;

import com.belvilor.android.demo.ui.extendviews.PlayTitleBar;

public final class PlayTitleBarDismissListener implements PopupWindow.OnDismissListener {
  private final PlayTitleBar bar;

  private PlayTitleBarDismissListener(PlayTitleBar bar) {
    this.bar = bar;
  }

  @Override
  public void onDismiss() {
    PlayTitleBar.notifyDetailActivity(bar);
  }

  public static PopupWindow.OnDismissListener create(PlayTitleBar bar) {
    return new PlayTitleBarDismissListener(bar);
  }
}
