/*
 * Wraps one ArTabFragment in a Runnable whose run passes it to the static
 * ArTabFragment.runLoadLocalData, so the call can be queued and run later.
 */
package unnamed;

import com.belvilor.android.demo.ui.fragments.ArTabFragment;

public final class ArTabFirstRunnable implements Runnable {
  private final ArTabFragment fragment;

  private ArTabFirstRunnable(ArTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    ArTabFragment.runLoadLocalData(fragment);
  }

  public static Runnable create(ArTabFragment fragment) {
    return new ArTabFirstRunnable(fragment);
  }
}
