/*
 * Wraps one ArTabFragment in a Runnable whose run passes it to the static
 * ArTabFragment.runShowData, so the call can be queued and run later.
 */
package unnamed;

import com.belvilor.android.demo.ui.fragments.ArTabFragment;

public final class ArTabSecondRunnable implements Runnable {
  private final ArTabFragment fragment;

  private ArTabSecondRunnable(ArTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    ArTabFragment.runShowData(fragment);
  }

  public static Runnable create(ArTabFragment fragment) {
    return new ArTabSecondRunnable(fragment);
  }
}
