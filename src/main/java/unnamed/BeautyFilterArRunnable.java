/*
 * Wraps one BeautyFilterArLayout in a Runnable whose run passes it to the static
 * BeautyFilterArLayout.hideTipOf, so the call can be queued and run later.
 */
package unnamed;

import com.belvilor.android.demo.ui.extendviews.BeautyFilterArLayout;

public final class BeautyFilterArRunnable implements Runnable {
  private final BeautyFilterArLayout layout;

  private BeautyFilterArRunnable(BeautyFilterArLayout layout) {
    this.layout = layout;
  }

  @Override
  public void run() {
    BeautyFilterArLayout.hideTipOf(layout);
  }

  public static Runnable create(BeautyFilterArLayout layout) {
    return new BeautyFilterArRunnable(layout);
  }
}
