package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;

/**
 * Takes the music download of the video page: when the file is there the recorder opens with it.
 */
public class MusicDownloadHandler extends Handler {

    private final FaceVideoPlayActivity activity;

    public MusicDownloadHandler(FaceVideoPlayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && !activity.isFinishing()) {
            FaceVideoPlayActivity.onMusicDownloaded(activity);
        } else if (msg.what == 3) {
            ToastUtil.show("音乐下载失败");
        }
    }
}
