/*
 * Runnable posted from UrlLoadThread to the UI thread; it carries no bitmap itself and makes the
 * loader apply the bitmap held in the loader's own field.
 */
package unnamed;

final class ApplyBitmapTask implements Runnable {
    private final ImageLoader3.UrlLoadThread loader;

    private ApplyBitmapTask(ImageLoader3.UrlLoadThread loader) {
        this.loader = loader;
    }

    public static Runnable create(ImageLoader3.UrlLoadThread loader) {
        return obtain(loader);
    }

    private static Runnable obtain(ImageLoader3.UrlLoadThread loader) {
        return new ApplyBitmapTask(loader);
    }

    @Override
    public void run() {
        loader.applyBitmap();
    }
}
