/*
 * Click listener that captures a GameVideoDetailFragment, a CommonDialog and a String tag, and
 * forwards all three with the clicked view to the static
 * GameVideoDetailFragment.onContinueMobilePlayClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.fragments.GameVideoDetailFragment;

public final class GameVideoDetailFirstClick implements View.OnClickListener {
  private final GameVideoDetailFragment fragment;
  private final CommonDialog item;
  private final String tag;

  private GameVideoDetailFirstClick(GameVideoDetailFragment fragment, CommonDialog item,
      String tag) {
    this.fragment = fragment;
    this.item = item;
    this.tag = tag;
  }

  @Override
  public void onClick(View view) {
    // The argument order is fragment, item, tag, view and must match the static method's parameter
    // list.
    GameVideoDetailFragment.onContinueMobilePlayClick(fragment, item, tag, view);
  }

  public static View.OnClickListener create(GameVideoDetailFragment fragment, CommonDialog item,
      String tag) {
    return new GameVideoDetailFirstClick(fragment, item, tag);
  }
}
