/*
 * Click listener that captures a GameVideoDetailFragment and a CommonDialog and forwards both,
 * with the clicked view, to the static GameVideoDetailFragment.onStopMobilePlayClick. Unlike
 * GameVideoDetailFirstClick, it carries no tag.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.fragments.GameVideoDetailFragment;

public final class GameVideoDetailSecondClick implements View.OnClickListener {
  private final GameVideoDetailFragment fragment;
  private final CommonDialog item;

  private GameVideoDetailSecondClick(GameVideoDetailFragment fragment, CommonDialog item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    GameVideoDetailFragment.onStopMobilePlayClick(fragment, item, view);
  }

  public static View.OnClickListener create(GameVideoDetailFragment fragment, CommonDialog item) {
    return new GameVideoDetailSecondClick(fragment, item);
  }
}
