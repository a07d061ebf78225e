package unnamed;

import android.view.View;

import com.belvilor.android.demo.player.VideoPlayController;

/**
 * "Stop playing" on the dialog shown when the player falls back to the mobile network: closes the video.
 */
public final class StopMobileListener implements View.OnClickListener {
    private final VideoPlayController.NetworkReceiver receiver;

    public StopMobileListener(VideoPlayController.NetworkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        VideoPlayController controller = receiver.getController();
        VideoPlayController.getMobileDialog(controller).dismissIfActive();
        controller.close(true, false);
    }
}
