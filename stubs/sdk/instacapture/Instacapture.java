// Stand-in for the instacapture screenshot library (instacapture.Instacapture, no registry serves it): draws the
// activity's window into a Bitmap with the ignored views hidden, and hands it to the subscriber.
package instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import unnamed.Callback;

public class Instacapture {

    public static Capture captureRx(Activity activity, View... ignoredViews) {
        return new Capture(activity, ignoredViews);
    }

    /** The pending capture; g(callback) subscribes and runs it. */
    public static class Capture {
        private final Activity activity;
        private final View[] ignoredViews;

        Capture(Activity activity, View[] ignoredViews) {
            this.activity = activity;
            this.ignoredViews = ignoredViews == null ? new View[0] : ignoredViews;
        }

        public void g(final Callback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onBitmapReady(capture());
                }
            });
        }

        private Bitmap capture() {
            View root = activity.getWindow().getDecorView();
            int[] visibility = new int[ignoredViews.length];
            for (int i = 0; i < ignoredViews.length; i++) {
                visibility[i] = ignoredViews[i].getVisibility();
                ignoredViews[i].setVisibility(View.INVISIBLE);
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            for (int i = 0; i < ignoredViews.length; i++) {
                ignoredViews[i].setVisibility(visibility[i]);
            }
            return bitmap;
        }
    }
}
