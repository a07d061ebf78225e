/*
 * Click listener that holds a PageSlidingIndicator and a tab index set at creation; on click it
 * passes both, with the clicked view, to the static PageSlidingIndicator.onSecondTabViewClick. It
 * has the same shape as PageIndicatorFirstClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;

public final class PageIndicatorSecondClick implements View.OnClickListener {
  private final PageSlidingIndicator indicator;
  private final int tabIndex;

  private PageIndicatorSecondClick(PageSlidingIndicator indicator, int tabIndex) {
    this.indicator = indicator;
    this.tabIndex = tabIndex;
  }

  @Override
  public void onClick(View view) {
    PageSlidingIndicator.onSecondTabViewClick(indicator, tabIndex, view);
  }

  public static View.OnClickListener create(PageSlidingIndicator indicator, int tabIndex) {
    return new PageIndicatorSecondClick(indicator, tabIndex);
  }
}
