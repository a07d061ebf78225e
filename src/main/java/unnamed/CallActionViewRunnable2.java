package unnamed;

import com.belvilor.android.demo.shoot.call.CallActionView;

/**
 * Runnable that calls CallActionView.hideFaceInspectOn with the view captured at creation.
 */
public final class CallActionViewRunnable2 implements Runnable {
  private final CallActionView view;

  private CallActionViewRunnable2(CallActionView view) {
    this.view = view;
  }

  public static Runnable create(CallActionView view) {
    return new CallActionViewRunnable2(view);
  }

  @Override
  public void run() {
    CallActionView.hideFaceInspectOn(view);
  }
}
