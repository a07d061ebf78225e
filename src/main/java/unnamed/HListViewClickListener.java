/*
 * Click listener bound to one HListView and a position set at creation; each click forwards both,
 * with the clicked view, to the static HListView.notifyItemClickFor.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.extendviews.HListView;

public final class HListViewClickListener implements View.OnClickListener {
  private final HListView view;
  private final int position;

  private HListViewClickListener(HListView view, int position) {
    this.view = view;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    // this.view is the HListView and view is the clicked View.
    HListView.notifyItemClickFor(this.view, position, view);
  }

  public static View.OnClickListener create(HListView view, int position) {
    return new HListViewClickListener(view, position);
  }
}
