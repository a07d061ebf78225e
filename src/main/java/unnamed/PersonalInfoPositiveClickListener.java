/*
 * Dialog button listener that forwards the dialog, the pressed button's which code and the held
 * activity to PersonalInfoInputActivity.bridgeSave.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvilor.android.demo.ui.activities.PersonalInfoInputActivity;

public final class PersonalInfoPositiveClickListener implements DialogInterface.OnClickListener {
  private final PersonalInfoInputActivity activity;

  private PersonalInfoPositiveClickListener(PersonalInfoInputActivity activity) {
    this.activity = activity;
  }

  /**
   * Public factory; the constructor is private. One listener is built per activity and set on the
   * dialog's button.
   */
  public static DialogInterface.OnClickListener create(PersonalInfoInputActivity activity) {
    return new PersonalInfoPositiveClickListener(activity);
  }

  private static DialogInterface.OnClickListener newInstance(PersonalInfoInputActivity activity) {
    return new PersonalInfoPositiveClickListener(activity);
  }

  @Override public void onClick(DialogInterface dialogInterface, int which) {
    PersonalInfoInputActivity.bridgeSave(activity, dialogInterface, which);
  }
}
