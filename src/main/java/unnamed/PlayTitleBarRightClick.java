/*
 * Click listener that forwards the captured PlayTitleBar and the clicked view to the static
 * PlayTitleBar.showVideoDialog; create is the only way to construct one.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.extendviews.PlayTitleBar;

public final class PlayTitleBarRightClick implements View.OnClickListener {
  private final PlayTitleBar bar;

  private PlayTitleBarRightClick(PlayTitleBar bar) {
    this.bar = bar;
  }

  @Override
  public void onClick(View view) {
    PlayTitleBar.showVideoDialog(bar, view);
  }

  public static View.OnClickListener create(PlayTitleBar bar) {
    return new PlayTitleBarRightClick(bar);
  }
}
