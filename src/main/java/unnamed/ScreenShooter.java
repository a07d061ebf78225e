package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.SystemClock;

import java.nio.ByteBuffer;

/**
 * 截屏捕获类，封装 MediaProjection 和 ImageReader
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShooter {

    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;


    private int densityDpi = 1;
    private int width = 720;
    private int height = 1280;

    public ScreenShooter(MediaProjection mp) {
        mediaProjection = mp;
        setupImageReader();
    }

    private void setupImageReader() {
        // With maxImages set to 1, only the latest frame is held. acquireNextImage returns null if
        // no frame has arrived yet.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        // The display is created in the constructor so it is already producing frames when
        // captureBitmap runs.
        virtualDisplay = mediaProjection.createVirtualDisplay(AppConfig.APP_NAME + "ScreenShoter", width, height, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /**
     * Returns null when no frame is available or the copy fails.
     */
    public Bitmap captureBitmap() {
        Image image = null;
        Bitmap bitmap = null;
        try {
            // Gives the display a second to deliver a frame. Without this wait, acquireNextImage
            // can return null.
            SystemClock.sleep(1000);
            image = imageReader.acquireNextImage();
            if (image != null) {
                int imgWidth = image.getWidth();
                int imgHeight = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can be wider than width times pixelStride. For example, 720 px at 4 bytes
                // with rowStride 2944 gives 64 bytes of padding, so the bitmap is 736 px wide with
                // 16 padding columns.
                int rowPadding = rowStride - pixelStride * imgWidth;
                bitmap = Bitmap.createBitmap(imgWidth + rowPadding / pixelStride, imgHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if (image != null) {
                image.close();
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
        }
        return bitmap;
    }

}
