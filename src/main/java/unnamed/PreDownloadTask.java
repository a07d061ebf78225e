package unnamed;

import com.belvilor.android.demo.ui.extendviews.FaceVideoAuthorView;

/** Runs before a duet download: drops the videos earlier duets left behind. */
public class PreDownloadTask implements Runnable {

    private final FaceVideoAuthorView view;

    public PreDownloadTask(FaceVideoAuthorView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FaceVideoAuthorView.clearCachedVideos(view);
    }
}
