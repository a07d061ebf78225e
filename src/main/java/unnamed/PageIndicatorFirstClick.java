/*
 * Click listener that holds a PageSlidingIndicator and a tab index set at creation; on click it
 * passes both, with the clicked view, to the static PageSlidingIndicator.onFirstTabViewClick.
 * PageIndicatorSecondClick and PageIndicatorThirdClick have the same shape.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;

public final class PageIndicatorFirstClick implements View.OnClickListener {
  private final PageSlidingIndicator indicator;
  private final int tabIndex;

  private PageIndicatorFirstClick(PageSlidingIndicator indicator, int tabIndex) {
    this.indicator = indicator;
    this.tabIndex = tabIndex;
  }

  @Override
  public void onClick(View view) {
    PageSlidingIndicator.onFirstTabViewClick(indicator, tabIndex, view);
  }

  public static View.OnClickListener create(PageSlidingIndicator indicator, int tabIndex) {
    return new PageIndicatorFirstClick(indicator, tabIndex);
  }
}
