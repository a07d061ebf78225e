package unnamed;

import com.belvilor.android.demo.shoot.call.CallActionView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

/**
 * Binds the view and user at creation so that onDone reports which user's action finished.
 */
public final class CallActionCallback implements FriendManager.ActionCallback {
  private final CallActionView view;

  private final DuiPaiUserInfo info;

  private CallActionCallback(CallActionView view, DuiPaiUserInfo info) {
    this.view = view;
    this.info = info;
  }

  public static FriendManager.ActionCallback create(CallActionView view, DuiPaiUserInfo info) {
    return new CallActionCallback(view, info);
  }

  @Override
  public void onDone() {
    CallActionView.markAppliedOn(view, info);
  }
}
