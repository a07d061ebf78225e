/*
 * Stateless listener shared through a single instance. Every change passes the view and its
 * checked state to the static SettingsActivity.setAutoSaveVideo.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.SettingsActivity;
import com.belvilor.android.demo.ui.widget.SlipButton;

public final class SlipButtonListener implements SlipButton.OnChangedListener {
  private static final SlipButtonListener INSTANCE = new SlipButtonListener();

  private SlipButtonListener() {
  }

  public static SlipButton.OnChangedListener getInstance() {
    return INSTANCE;
  }


  @Override public void onChanged(View view, boolean checked) {
    SettingsActivity.setAutoSaveVideo(view, checked);
  }
}
