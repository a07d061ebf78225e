package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.shoot.MtqVideoRecordActivity;

/**
 * Drives the wall compose screen: 2 starts both videos, 1 ticks the progress bar every 100 ms and, until the
 * user switches by hand, cuts to the other video every few seconds, 0 stops and composes the parts.
 */
public final class MtqHandler extends Handler {
    private static final int MSG_STOP = 0;
    private static final int MSG_TICK = 1;
    private static final int MSG_START = 2;
    private static final int TICK_MS = 100;

    private final MtqVideoRecordActivity activity;
    private long partStartedAt;

    public MtqHandler(MtqVideoRecordActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                MtqVideoRecordActivity.getSelfVideoView(activity).seekTo(0);
                MtqVideoRecordActivity.getOriginVideoView(activity).seekTo(0);
                MtqVideoRecordActivity.getSelfVideoView(activity).start();
                MtqVideoRecordActivity.getOriginVideoView(activity).start();
                partStartedAt = System.currentTimeMillis();
                removeMessages(MSG_TICK);
                sendEmptyMessageDelayed(MSG_TICK, TICK_MS);
                break;
            case MSG_TICK:
                MtqVideoRecordActivity.getProgressView(activity).invalidate();
                if (!MtqVideoRecordActivity.isSwitched(activity)
                        && System.currentTimeMillis() - partStartedAt >= MtqVideoRecordActivity.getMaxPartSeconds(activity) * 1000L) {
                    MtqVideoRecordActivity.switchPart(activity);
                    partStartedAt = System.currentTimeMillis();
                }
                sendEmptyMessageDelayed(MSG_TICK, TICK_MS);
                break;
            case MSG_STOP:
                removeMessages(MSG_TICK);
                MtqVideoRecordActivity.getSelfVideoView(activity).pause();
                MtqVideoRecordActivity.getOriginVideoView(activity).pause();
                FaceRecord record = MtqVideoRecordActivity.getFaceRecord(activity);
                MtqVideoRecordActivity.finishWithVideo(activity, record.selfVideoPath, record.originLocalPath);
                break;
        }
    }
}
