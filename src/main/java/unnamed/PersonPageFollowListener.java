/*
 * FollowListener that forwards the updated user info and the held activity to
 * PersonPageMoreActivity.finishWith. FollowToggler calls it only after a successful follow or
 * unfollow.
 */
package unnamed;

import com.belvilor.android.demo.ui.activities.PersonPageMoreActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public final class PersonPageFollowListener implements FollowToggler.FollowListener {
  private final PersonPageMoreActivity activity;

  private PersonPageFollowListener(PersonPageMoreActivity activity) {
    this.activity = activity;
  }

  /**
   * Pass the result as the listener argument of FollowToggler.toggle.
   */
  public static FollowToggler.FollowListener create(PersonPageMoreActivity activity) {
    return new PersonPageFollowListener(activity);
  }

  private static FollowToggler.FollowListener newInstance(PersonPageMoreActivity activity) {
    return new PersonPageFollowListener(activity);
  }

  @Override public void onFollowChanged(DuiPaiUserInfo info) {
    PersonPageMoreActivity.finishWith(activity, info);
  }
}
