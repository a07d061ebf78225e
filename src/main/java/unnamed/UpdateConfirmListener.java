/*
 * Click listener for the update dialog's confirm button that keeps the dialog, activity and parsed
 * update it was built with and passes them to AppUpdater.onUpdateConfirm.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class UpdateConfirmListener implements View.OnClickListener {
    private final UpdateDialog dialog;
    private final Activity activity;
    private final UpdateInfo update;

    private UpdateConfirmListener(UpdateDialog dialog, Activity activity, UpdateInfo update) {
        this.dialog = dialog;
        this.activity = activity;
        this.update = update;
    }

    /**
     * Factory used by AppUpdater.showUpdateDialog; the constructor is private.
     */
    public static View.OnClickListener create(UpdateDialog dialog, Activity activity, UpdateInfo update) {
        return new UpdateConfirmListener(dialog, activity, update);
    }

    @Override
    public void onClick(View v) {
        AppUpdater.onUpdateConfirm(dialog, activity, update, v);
    }
}
