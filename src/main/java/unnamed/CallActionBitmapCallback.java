package unnamed;

import android.graphics.Bitmap;

import com.belvilor.android.demo.shoot.call.CallActionView;

/**
 * Passes the loaded image to CallActionView.onBitmapLoaded. The object must be a Bitmap or the
 * cast throws ClassCastException.
 */
public final class CallActionBitmapCallback implements Callback {
  private final CallActionView view;

  private CallActionBitmapCallback(CallActionView view) {
    this.view = view;
  }

  public static Callback create(CallActionView view) {
    return new CallActionBitmapCallback(view);
  }

  @Override
  public void onBitmapReady(Object t) {
    CallActionView.saveBitmapOn(view, (Bitmap) t);
  }
}
