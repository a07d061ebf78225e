package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belvilor.android.demo.shoot.MtqVideoRecordActivity;

/**
 * Shows the wall screen's switch button pressed while it is held (unless composing); the click does the
 * switch.
 */
public final class SwitchTouchListener implements View.OnTouchListener {
    private final MtqVideoRecordActivity activity;

    public SwitchTouchListener(MtqVideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(MtqVideoRecordActivity.isRecording(activity) ? 1f : 0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
