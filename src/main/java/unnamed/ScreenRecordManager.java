package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import java.io.IOException;

/**
 * 录屏管理
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordManager {

    private Activity activity;
    private String outputPath;

    private MediaProjectionManager projectionManager;
    /**
     * This is static, so one session exists per process across all manager instances. A
     * startRecord call while a session is set does nothing.
     */
    private static RecordSession recorder;

    public ScreenRecordManager(Activity activity) {
        this.activity = activity;
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * resultCode and data come from the screen capture permission result. If they give a null
     * projection, nothing starts.
     */
    public void startRecord(String path, int resultCode, Intent data) {
        LogUtil.log("-------startRecord--------");
        this.outputPath = path;
        if (recorder == null) {
            final MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection != null) {
                try {
                    recorder = new RecordSession(activity, path);
                    // for screen capturing
                    new ScreenEncoder(activity, recorder, EMPTY_CALLBACK, mediaProjection, 540, 960, 1, 1300000, 25);
                    new AudioRecorder(activity, recorder, EMPTY_CALLBACK);
                    recorder.prepare();
                    recorder.startRecording();
                } catch (final IOException e) {
                    LogUtil.logError(e);
                    recorder = null;
                    mediaProjection.stop();
                }
            }
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecording();
            // Cleared so the next startRecord builds a new session from a new projection.
            recorder = null;
        }
    }

    /**
     * 空回调处理
     */
    private static final RecordBase.RecordCallback EMPTY_CALLBACK = new RecordBase.RecordCallback() {
        @Override
        public void onPrepared(RecordBase session) {
        }

        @Override
        public void onStopped(RecordBase session) {
        }
    };
}
