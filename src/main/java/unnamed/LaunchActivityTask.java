/*
 * Runnable that calls LaunchActivity.runInitAds on the held activity when run. It is built through
 * create, because the constructor is private.
 */
package unnamed;

import com.belvilor.android.demo.ui.LaunchActivity;

public final class LaunchActivityTask implements Runnable {
  private final LaunchActivity activity;

  private LaunchActivityTask(LaunchActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LaunchActivity activity) {
    return new LaunchActivityTask(activity);
  }

  private static Runnable newInstance(LaunchActivity activity) {
    return new LaunchActivityTask(activity);
  }

  @Override public void run() {
    LaunchActivity.runInitAds(activity);
  }
}
