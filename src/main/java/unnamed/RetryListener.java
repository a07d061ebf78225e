package unnamed;

import android.view.View;

import com.belvilor.android.demo.player.VideoPlayController;

/**
 * "Try again" on the feed player's error dialog: loads the same video again.
 */
public final class RetryListener implements View.OnClickListener {
    private final VideoPlayController controller;
    private final boolean netError;

    public RetryListener(VideoPlayController controller, boolean netError) {
        this.controller = controller;
        this.netError = netError;
    }

    @Override
    public void onClick(View v) {
        VideoPlayController.getErrorDialog(controller).dismissIfActive();
        if (!netError || NetworkUtils.isNetworkAvailable()) {
            controller.setVideo(VideoPlayController.getFaceVideo(controller));
        }
    }
}
