package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;

/** "Give up": closes the record-with-this-music dialog. */
public class GiveUpRecordClickListener implements View.OnClickListener {

    private final CommonDialog dialog;

    public GiveUpRecordClickListener(FaceVideoPlayActivity activity, CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
