/*
 * PickerView listener that forwards each selected text, along with the captured TimeSelector, to
 * the static TimeSelector.onMonthPicked; the text is passed on as received and is not parsed here.
 */
package unnamed;

import com.belvilor.android.demo.ui.widget.PickerView;
import com.belvilor.android.demo.ui.widget.TimeSelector;

public final class TimeSelectorMonthPicker implements PickerView.PickerListener {
  private final TimeSelector selector;

  private TimeSelectorMonthPicker(TimeSelector selector) {
    this.selector = selector;
  }

  @Override
  public void onItemSelected(String selectedText) {
    TimeSelector.onMonthPicked(selector, selectedText);
  }

  public static PickerView.PickerListener create(TimeSelector selector) {
    return new TimeSelectorMonthPicker(selector);
  }
}
