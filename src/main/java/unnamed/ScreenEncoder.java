package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;

/**
 * Encodes the screen (a virtual display of the MediaProjection drawn into the encoder's input surface) as
 * an H.264 track of the session.
 */
@TargetApi(21)
public class ScreenEncoder extends AbstractVideoEncoder {
    private static final String MIME_TYPE = "video/avc";

    private final MediaProjection projection;
    private final int dpi;
    private final int bitRate;
    private final int frameRate;
    private Surface surface;
    private VirtualDisplay display;
    private HandlerThread drainThread;

    public ScreenEncoder(Activity activity, RecordSession session, RecordCallback callback, MediaProjection projection,
                         int width, int height, int dpi, int bitRate, int frameRate) {
        super(activity, session, callback, width, height);
        this.projection = projection;
        this.dpi = dpi;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
    }

    @Override
    void prepare() throws IOException {
        surface = configureEncoder(MIME_TYPE, frameRate, bitRate);
        encoder.start();
        callback.onPrepared(this);
    }

    @Override
    void startRecording() {
        super.startRecording();
        display = projection.createVirtualDisplay("screen-record", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
        drainThread = new HandlerThread("screen-drain");
        drainThread.start();
        final Handler handler = new Handler(drainThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frameAvailableSoon()) {
                    handler.postDelayed(this, 1000 / frameRate);
                }
            }
        });
    }

    @Override
    protected void release() {
        if (drainThread != null) {
            drainThread.quitSafely();
            drainThread = null;
        }
        if (display != null) {
            display.release();
            display = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        projection.stop();
        super.release();
    }
}
