package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvilor.android.demo.ui.extendviews.FaceVideoAuthorView;

/** Takes the duet video download of the author view (see MusicDownloader for the messages). */
public class AuthorHandler extends Handler {

    private final FaceVideoAuthorView view;

    public AuthorHandler(FaceVideoAuthorView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        FaceVideoAuthorView.onDownloadMessage(view, msg);
    }
}
