package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;

/**
 * "Save a draft first" in the send-preview screen's mobile-network dialog.
 */
public final class SaveDraftClickListener implements View.OnClickListener {
    private final VideoSendPreviewActivity activity;

    public SaveDraftClickListener(VideoSendPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoSendPreviewActivity.getDialog(activity).dismissIfActive();
        VideoSendPreviewActivity.saveVideo(activity, false);
    }
}
