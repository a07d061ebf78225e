package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;
import com.belvilor.android.demo.ui.activities.SettingsActivity;

/**
 * "Settings" in the send-preview screen's mobile-network dialog: opens the settings, where uploading over
 * the mobile network is allowed.
 */
public final class UploadSettingsClickListener implements View.OnClickListener {
    private final VideoSendPreviewActivity activity;

    public UploadSettingsClickListener(VideoSendPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoSendPreviewActivity.getDialog(activity).dismissIfActive();
        SettingsActivity.start(VideoSendPreviewActivity.getActivity(activity), VideoSendPreviewActivity.getActivity(activity).getPageName());
    }
}
