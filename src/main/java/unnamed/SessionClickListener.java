/*
 * Wraps one dialog so that a click forwards it, with the clicked view, to
 * CallActivity.onDismissClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.CallActivity;

public final class SessionClickListener implements View.OnClickListener {
  /**
   * Set once; the same dialog goes to every click.
   */
  private final CommonDialog session;

  private SessionClickListener(CommonDialog session) {
    this.session = session;
  }

  public static View.OnClickListener create(CommonDialog session) {
    return new SessionClickListener(session);
  }

  private static View.OnClickListener createForSession(CommonDialog session) {
    return new SessionClickListener(session);
  }

  @Override
  public void onClick(View view) {
    CallActivity.onDismissClick(session, view);
  }
}
