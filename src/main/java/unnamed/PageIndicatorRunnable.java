/*
 * Runnable that holds a PageSlidingIndicator and one View and passes both to the static
 * PageSlidingIndicator.onTabViewPosted when run; the View reference is kept until that call.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;

public final class PageIndicatorRunnable implements Runnable {
  private final PageSlidingIndicator indicator;
  private final View view;

  private PageIndicatorRunnable(PageSlidingIndicator indicator, View view) {
    this.indicator = indicator;
    this.view = view;
  }

  @Override
  public void run() {
    PageSlidingIndicator.onTabViewPosted(indicator, view);
  }

  public static Runnable create(PageSlidingIndicator indicator, View view) {
    return new PageIndicatorRunnable(indicator, view);
  }
}
