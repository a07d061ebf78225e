package unnamed;

import com.belvilor.android.demo.ui.activities.PersonalInfoEditActivity;

/**
 * Photo chooser callback whose onPickFromPhoto is forwarded, with the held activity, to
 * PersonalInfoEditActivity.launchCamera.
 */
public final class PersonalInfoEditCallback implements PhotoChooser.OnPhotoChooseListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditCallback(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  public static PhotoChooser.OnPhotoChooseListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditCallback(activity);
  }

  private static PhotoChooser.OnPhotoChooseListener newInstance(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditCallback(activity);
  }

  @Override public void onPickFromPhoto() {
    PersonalInfoEditActivity.launchCamera(activity);
  }
}
