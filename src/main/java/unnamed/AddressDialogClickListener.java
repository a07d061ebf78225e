/*
 * Forwards each click on the address dialog's background view to
 * AddressPickerDialog.onConfirmClick, passing the clicked view through unchanged; create is the
 * only way to build one.
 */
package unnamed;

import android.view.View;

final class AddressDialogClickListener implements View.OnClickListener {
  private final AddressPickerDialog dialog;

  private AddressDialogClickListener(AddressPickerDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(AddressPickerDialog dialog) {
    return new AddressDialogClickListener(dialog);
  }

  @Override public void onClick(View view) {
    dialog.onConfirmClick(view);
  }
}
