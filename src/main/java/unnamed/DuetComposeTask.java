package unnamed;

import android.os.AsyncTask;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.DuetVideoRecordActivity;
import com.belvilor.android.demo.shoot.VideoRecorderActivity;
import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;

import java.io.File;

/**
 * Puts the duet's two videos side by side (the other video on the side it was shot for) into one file,
 * which becomes the record's video, and opens the send preview.
 */
public class DuetComposeTask extends AsyncTask<Void, Void, Boolean> {
    private final DuetVideoRecordActivity activity;
    private final String originPath;
    private final String selfPath;
    private final String outPath = VideoRecorderActivity.TEMP_DIR + "duet_compose.mp4";

    public DuetComposeTask(DuetVideoRecordActivity activity, String originPath, String selfPath) {
        this.activity = activity;
        this.originPath = originPath;
        this.selfPath = selfPath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean originLeft = DuetVideoRecordActivity.getFaceVideo(activity).isDuiPai() && DuetVideoRecordActivity.isLeft(activity);
        int width = DuetVideoRecordActivity.getWidth(activity);
        int height = DuetVideoRecordActivity.getHeight(activity);
        FfmpegCommand command = new FfmpegCommand();
        command.append("-i").add(originLeft ? originPath : selfPath);
        command.append("-i").add(originLeft ? selfPath : originPath);
        command.add("-filter_complex \"[0:v]scale=%d:%d[l];[1:v]scale=%d:%d[r];[l][r]hstack[v]\" -map \"[v]\" -map %d:a?",
                width / 2, height, width / 2, height, originLeft ? 0 : 1);
        command.append("-y -preset superfast -c:v libx264");
        command.append(outPath);
        return command.execute();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        DuetVideoRecordActivity.resetRecording(activity);
        if (success) {
            FaceRecord record = DuetVideoRecordActivity.getFaceRecord(activity);
            record.localPath = outPath;
            record.fileSize = new File(outPath).length();
            record.width = DuetVideoRecordActivity.getWidth(activity);
            record.height = DuetVideoRecordActivity.getHeight(activity);
            VideoSendPreviewActivity.start(DuetVideoRecordActivity.contextOf(activity), record, activity.getPageName());
        } else {
            ToastUtil.showToast(activity.getString(R.string.record_video_crop_fail));
        }
    }
}
