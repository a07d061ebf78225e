/*
 * Runnable that holds an HListView and one item view and passes both to the static
 * HListView.centerItemFor when run, so that step can be queued and run later.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.extendviews.HListView;

public final class HListViewRunnable implements Runnable {
  private final HListView view;
  private final View itemView;

  private HListViewRunnable(HListView view, View itemView) {
    this.view = view;
    this.itemView = itemView;
  }

  @Override
  public void run() {
    HListView.centerItemFor(view, itemView);
  }

  public static Runnable create(HListView view, View itemView) {
    return new HListViewRunnable(view, itemView);
  }
}
