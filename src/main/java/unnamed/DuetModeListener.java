package unnamed;

import com.belvilor.android.demo.shoot.DuetVideoRecordActivity;

/**
 * The duet's mode choice: side by side (mode 2) or the alternating wall (mode 3); either way the dialog
 * closes and the recording is saved.
 */
public final class DuetModeListener implements RecordModelDialog.OnRecordModelListener {
    private final DuetVideoRecordActivity activity;

    public DuetModeListener(DuetVideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFaceSelected() {
        DuetVideoRecordActivity.setMode(activity, 2);
        proceed();
    }

    @Override
    public void onMtqSelected() {
        DuetVideoRecordActivity.setMode(activity, 3);
        proceed();
    }

    private void proceed() {
        DuetVideoRecordActivity.getCropDialog(activity).dismissIfActive();
        DuetVideoRecordActivity.proceedWithCrop(activity);
    }
}
