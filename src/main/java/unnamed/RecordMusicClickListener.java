package unnamed;

import android.view.View;

import com.belvilor.android.framework.store.model.Music;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;

/** "Record with this music": closes the dialog and opens the recorder with the music. */
public class RecordMusicClickListener implements View.OnClickListener {

    private final FaceVideoPlayActivity activity;
    private final CommonDialog dialog;
    private final Music music;

    public RecordMusicClickListener(FaceVideoPlayActivity activity, CommonDialog dialog, Music music) {
        this.activity = activity;
        this.dialog = dialog;
        this.music = music;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openMusicRecord(music);
    }
}
