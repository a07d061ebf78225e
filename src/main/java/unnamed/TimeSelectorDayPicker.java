/*
 * PickerView listener that forwards each selected text, along with the captured TimeSelector, to
 * the static TimeSelector.onDayPicked; the text is passed on as received and is not parsed here.
 */
package unnamed;

import com.belvilor.android.demo.ui.widget.PickerView;
import com.belvilor.android.demo.ui.widget.TimeSelector;

public final class TimeSelectorDayPicker implements PickerView.PickerListener {
  private final TimeSelector selector;

  private TimeSelectorDayPicker(TimeSelector selector) {
    this.selector = selector;
  }

  @Override
  public void onItemSelected(String selectedText) {
    TimeSelector.onDayPicked(selector, selectedText);
  }

  public static PickerView.PickerListener create(TimeSelector selector) {
    return new TimeSelectorDayPicker(selector);
  }
}
