/*
 * PickerView listener that forwards each selected text, along with the captured TimeSelector, to
 * the static TimeSelector.onYearPicked; the text is passed on as received and is not parsed here.
 */
package unnamed;

import com.belvilor.android.demo.ui.widget.PickerView;
import com.belvilor.android.demo.ui.widget.TimeSelector;

public final class TimeSelectorYearPicker implements PickerView.PickerListener {
  private final TimeSelector selector;

  private TimeSelectorYearPicker(TimeSelector selector) {
    this.selector = selector;
  }

  @Override
  public void onItemSelected(String selectedText) {
    TimeSelector.onYearPicked(selector, selectedText);
  }

  public static PickerView.PickerListener create(TimeSelector selector) {
    return new TimeSelectorYearPicker(selector);
  }
}
