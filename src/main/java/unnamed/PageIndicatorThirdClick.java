/*
 * Click listener that holds a PageSlidingIndicator and a tab index set at creation; on click it
 * passes both, with the clicked view, to the static PageSlidingIndicator.onThirdTabViewClick. It
 * has the same shape as PageIndicatorFirstClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;

public final class PageIndicatorThirdClick implements View.OnClickListener {
  private final PageSlidingIndicator indicator;
  private final int tabIndex;

  private PageIndicatorThirdClick(PageSlidingIndicator indicator, int tabIndex) {
    this.indicator = indicator;
    this.tabIndex = tabIndex;
  }

  @Override
  public void onClick(View view) {
    PageSlidingIndicator.onThirdTabViewClick(indicator, tabIndex, view);
  }

  public static View.OnClickListener create(PageSlidingIndicator indicator, int tabIndex) {
    return new PageIndicatorThirdClick(indicator, tabIndex);
  }
}
