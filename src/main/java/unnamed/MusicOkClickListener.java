package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.ShortVideoRecordActivity;

/**
 * The cut-music panel's confirm button: hands the click to the recorder screen.
 */
public final class MusicOkClickListener implements View.OnClickListener {
    private final ShortVideoRecordActivity activity;

    private MusicOkClickListener(ShortVideoRecordActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ShortVideoRecordActivity activity) {
        return new MusicOkClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        ShortVideoRecordActivity.handleMusicOkClick(activity, v);
    }
}
