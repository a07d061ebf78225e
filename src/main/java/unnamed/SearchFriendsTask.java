/*
 * Runnable that calls SearchFriendsActivity.hideKeyboardBridge on the held activity when run. It
 * is built through create, because the constructor is private.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;

public final class SearchFriendsTask implements Runnable {
  private final SearchFriendsActivity activity;

  private SearchFriendsTask(SearchFriendsActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SearchFriendsActivity activity) {
    return new SearchFriendsTask(activity);
  }

  private static Runnable newInstance(SearchFriendsActivity activity) {
    return new SearchFriendsTask(activity);
  }

  @Override public void run() {
    SearchFriendsActivity.hideKeyboardBridge(activity);
  }
}
