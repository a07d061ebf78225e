/*
 * Implements GenderChooseDialog.OnPhotoChooseListener for PersonalInfoEditActivity. Its single
 * callback, onPickFromPhoto, calls PersonalInfoEditActivity.launchCamera on the held activity.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PersonalInfoEditActivity;

public final class PersonalInfoEditCallback implements GenderChooseDialog.OnPhotoChooseListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditCallback(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  /**
   * Public factory; the constructor is private, so instances come only from here or newInstance.
   */
  public static GenderChooseDialog.OnPhotoChooseListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditCallback(activity);
  }

  private static GenderChooseDialog.OnPhotoChooseListener newInstance(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditCallback(activity);
  }

  @Override public void onPickFromPhoto() {
    PersonalInfoEditActivity.launchCamera(activity);
  }
}
