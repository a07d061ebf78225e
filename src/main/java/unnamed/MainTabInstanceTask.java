/*
 * Stateless Runnable shared through a single instance. Running it calls the static
 * MainTabActivity.showAuthWarning.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.MainTabActivity;

public final class MainTabInstanceTask implements Runnable {
  private static final MainTabInstanceTask INSTANCE = new MainTabInstanceTask();

  private MainTabInstanceTask() {
  }

  public static Runnable getInstance() {
    return INSTANCE;
  }


  @Override public void run() {
    MainTabActivity.showAuthWarning();
  }
}
