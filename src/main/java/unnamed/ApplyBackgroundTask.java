/*
 * Wraps a blurred bitmap and its ResourceLoadThread into a Runnable that the loader thread posts
 * with runOnUiThread, so the view background is set on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

final class ApplyBackgroundTask implements Runnable {
    private final ImageLoader3.ResourceLoadThread loader;
    private final Bitmap bitmap;

    private ApplyBackgroundTask(ImageLoader3.ResourceLoadThread loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    /**
     * Each call goes through obtain and builds a new task; nothing is pooled or reused.
     */
    public static Runnable create(ImageLoader3.ResourceLoadThread loader, Bitmap bitmap) {
        return obtain(loader, bitmap);
    }

    private static Runnable obtain(ImageLoader3.ResourceLoadThread loader, Bitmap bitmap) {
        return new ApplyBackgroundTask(loader, bitmap);
    }

    @Override
    public void run() {
        loader.applyBackground(bitmap);
    }
}
