package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.call.CallActionView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

/**
 * Same binding as CallActionClickListener, but a click is passed to
 * CallActionView.openFriendApplyOn.
 */
public final class CallActionClickListener2 implements View.OnClickListener {
  private final CallActionView view;

  private final DuiPaiUserInfo info;

  private CallActionClickListener2(CallActionView view, DuiPaiUserInfo info) {
    this.view = view;
    this.info = info;
  }

  public static View.OnClickListener create(CallActionView view, DuiPaiUserInfo info) {
    return new CallActionClickListener2(view, info);
  }

  @Override
  public void onClick(View v) {
    CallActionView.openFriendApplyOn(view, info, v);
  }
}
