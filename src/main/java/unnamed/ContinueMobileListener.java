package unnamed;

import android.view.View;

import com.belvilor.android.demo.player.VideoPlayController;

/**
 * "Keep playing" on the dialog shown when the player falls back to the mobile network: plays on.
 */
public final class ContinueMobileListener implements View.OnClickListener {
    private final VideoPlayController.NetworkReceiver receiver;

    public ContinueMobileListener(VideoPlayController.NetworkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        VideoPlayController controller = receiver.getController();
        VideoPlayController.getMobileDialog(controller).dismissIfActive();
        VideoPlayController.getVideoView(controller).start();
    }
}
