package unnamed;

import android.os.AsyncTask;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.MtqVideoRecordActivity;
import com.belvilor.android.demo.shoot.VideoRecorderActivity;
import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.List;

/**
 * Cuts the wall's parts (even ones from the own video, odd ones from the other) and joins them into the
 * record's video, then opens the send preview.
 */
public class MtqComposeTask extends AsyncTask<Void, Void, Boolean> {
    private final MtqVideoRecordActivity activity;
    private final String originPath;
    private final String selfPath;
    private final String outPath = VideoRecorderActivity.TEMP_DIR + "mtq_out.mp4";

    public MtqComposeTask(MtqVideoRecordActivity activity, String originPath, String selfPath) {
        this.activity = activity;
        this.originPath = originPath;
        this.selfPath = selfPath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        List parts = MtqVideoRecordActivity.getMediaParts(activity);
        StringBuilder concat = new StringBuilder("concat:");
        for (Object o : parts) {
            MediaObject.MediaPart part = (MediaObject.MediaPart) o;
            int length = part.videoEndTime - part.videoStartTime;
            if (length <= 0) {
                continue;
            }
            FfmpegCommand cut = new FfmpegCommand();
            cut.add("-ss %s -t %s", part.videoStartTime / 1000f, length / 1000f);
            cut.append("-i").add(part.index % 2 == 0 ? selfPath : originPath);
            cut.append("-y -c:v libx264 -preset superfast -bsf:v h264_mp4toannexb -f mpegts");
            cut.append(part.mediaPath);
            if (!cut.execute()) {
                return false;
            }
            concat.append(part.mediaPath).append('|');
        }
        if (concat.length() == "concat:".length()) {
            return false;
        }
        FfmpegCommand join = new FfmpegCommand();
        join.append("-i").addInput(concat.deleteCharAt(concat.length() - 1).toString());
        join.add("-c copy -bsf:a aac_adtstoasc -y");
        join.append(outPath);
        return join.execute();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        MtqVideoRecordActivity.stopRecording(activity);
        if (success) {
            FaceRecord record = MtqVideoRecordActivity.getFaceRecord(activity);
            record.localPath = outPath;
            record.fileSize = new File(outPath).length();
            VideoSendPreviewActivity.start(MtqVideoRecordActivity.hostOf(activity), record, activity.getPageName());
        } else {
            ToastUtil.showToast(activity.getString(R.string.record_video_crop_fail));
        }
    }
}
