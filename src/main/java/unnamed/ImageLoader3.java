/*
 * Loads a bitmap on a worker thread and applies it to an ImageView on the UI thread. loadUrlImage
 * sets it as the image, while loadResourceImage blurs it and sets it as the background. The
 * constructor used decides the source, a URL or a resource id. Each load call starts a new thread,
 * and an OutOfMemoryError while loading or blurring turns the view background transparent instead.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvilor.android.demo.R;

public class ImageLoader3 {

	private Activity activity;
	private String url;
	private int resId;

	private ImageView view;

    public ImageLoader3(final Activity activity, final String url, final ImageView view) {
        this.activity = activity;
        this.url = url;
        this.view = view;
    }

	public ImageLoader3(final Activity activity, int resId, final ImageView view) {
        this.activity = activity;
        this.resId = resId;
        this.view = view;
    }


	public void loadUrlImage() {
        new UrlLoadThread().start();
    }

    public void loadResourceImage() {
        new ResourceLoadThread().start();
    }


	class UrlLoadThread extends Thread {
        /**
         * Written on the worker thread before ApplyBitmapTask is posted, then read by applyBitmap
         * on the UI thread.
         */
        Bitmap bitmap = null;
        @Override
        public void run() {
            super.run();
            try {
				if (StringUtil2.isNotEmpty(url)) {
	            	bitmap = ImageLoader2.loadBitmap(url);
	            	// A null download posts nothing, so the view keeps what it already showed.
	            	if (bitmap != null) {
                        activity.runOnUiThread(ApplyBitmapTask.create(this));
	            	}
	            }
            } catch (OutOfMemoryError e) {
                    activity.runOnUiThread(() -> view.setBackgroundColor(activity.getResources().getColor(R.color.transparent)));
            }
        }

        final void applyBitmap() {
            view.setImageBitmap(bitmap);
        }
    }

    class ResourceLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Bitmap bitmap;
                // A URL takes priority over resId; when neither is set, resId 0 falls back to the
                // default icon.
                if (StringUtil2.isNotEmpty(url)) {
                    bitmap = ImageLoader2.loadBitmap(url);
                } else {
                    if(resId != 0){
                        bitmap = BitmapSaver.decodeResource(activity, resId);
                    }else{
                        bitmap = BitmapSaver.decodeResource(activity, R.drawable.ic_default_icon);
                    }
                }
                // The blurrer is built even when bitmap is null; only a non-null bitmap is blurred
                // and posted.
                BitmapBlurrer blurrer = new BitmapBlurrer(activity, 18);
                if (bitmap != null) {
                    bitmap = blurrer.blur(bitmap);
                    activity.runOnUiThread(ApplyBackgroundTask.create(this, bitmap));
                }

            } catch (OutOfMemoryError e) {
                activity.runOnUiThread(() -> view.setBackgroundColor(activity.getResources().getColor(R.color.transparent)));
            }
        }

        final void applyBackground(Bitmap bitmap) {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
