package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.call.CallActionView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

/**
 * Binds a view and a user at creation time. On click it passes both, plus the clicked view, to
 * CallActionView.openPersonalPageOn.
 */
public final class CallActionClickListener implements View.OnClickListener {
  private final CallActionView view;

  private final DuiPaiUserInfo info;

  private CallActionClickListener(CallActionView view, DuiPaiUserInfo info) {
    this.view = view;
    this.info = info;
  }

  public static View.OnClickListener create(CallActionView view, DuiPaiUserInfo info) {
    return new CallActionClickListener(view, info);
  }

  @Override
  public void onClick(View v) {
    CallActionView.openPersonalPageOn(view, info, v);
  }
}
