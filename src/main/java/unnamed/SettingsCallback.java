/*
 * Implements PhotoChooser.OnPhotoChooseListener for SettingsActivity. Its onPickFromPhoto callback
 * calls SettingsActivity.forwardTakePhoto on the held activity.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.SettingsActivity;

public final class SettingsCallback implements PhotoChooser.OnPhotoChooseListener {
  private final SettingsActivity activity;

  private SettingsCallback(SettingsActivity activity) {
    this.activity = activity;
  }

  public static PhotoChooser.OnPhotoChooseListener create(SettingsActivity activity) {
    return new SettingsCallback(activity);
  }

  private static PhotoChooser.OnPhotoChooseListener newInstance(SettingsActivity activity) {
    return new SettingsCallback(activity);
  }

  @Override public void onPickFromPhoto() {
    SettingsActivity.forwardTakePhoto(activity);
  }
}
