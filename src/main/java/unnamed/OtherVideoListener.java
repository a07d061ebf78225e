package unnamed;

import android.view.View;

import com.belvilor.android.demo.player.VideoPlayController;

/**
 * "See another" on the feed player's error dialog: leaves this video's screen.
 */
public final class OtherVideoListener implements View.OnClickListener {
    private final VideoPlayController controller;
    private final boolean netError;

    public OtherVideoListener(VideoPlayController controller, boolean netError) {
        this.controller = controller;
        this.netError = netError;
    }

    @Override
    public void onClick(View v) {
        VideoPlayController.getErrorDialog(controller).dismissIfActive();
        controller.close(true, !netError);
    }
}
