package unnamed;

import com.belvilor.android.demo.shoot.call.CallActionView;

/**
 * Runnable that calls CallActionView.showFaceInspectOn with the view captured at creation.
 */
public final class CallActionViewRunnable implements Runnable {
  private final CallActionView view;

  private CallActionViewRunnable(CallActionView view) {
    this.view = view;
  }

  public static Runnable create(CallActionView view) {
    return new CallActionViewRunnable(view);
  }

  @Override
  public void run() {
    CallActionView.showFaceInspectOn(view);
  }
}
