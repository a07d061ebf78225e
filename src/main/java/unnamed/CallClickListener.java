/*
 * Holds the ten arguments of one mobile-network confirm action and, when its view is clicked,
 * forwards them with the clicked view to CallActivity.onMobileNetConfirmClick, which does all the
 * work. Both factory methods only call the private constructor, so each listener is a fixed
 * snapshot of the values passed in, and nothing here reads or changes them later.
 */
package unnamed;

import android.view.View;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public final class CallClickListener implements View.OnClickListener {
  /**
   * All ten fields are final and set once in the constructor. They are passed through unchanged,
   * in this order, on every click.
   */
  private final CommonDialog session;
  private final BaseActivity activity;
  private final DuiPaiUserInfo userInfo;
  private final int mode;
  private final String roomKey;
  private final SelectGame game;
  private final boolean audioOnly;
  private final boolean videoEnabled;
  private final GameRoomInfo roomInfo;
  private final String extra;

  private CallClickListener(CommonDialog session, BaseActivity activity, DuiPaiUserInfo userInfo, int mode, String roomKey, SelectGame game, boolean audioOnly, boolean videoEnabled, GameRoomInfo roomInfo, String extra) {
    this.session = session;
    this.activity = activity;
    this.userInfo = userInfo;
    this.mode = mode;
    this.roomKey = roomKey;
    this.game = game;
    this.audioOnly = audioOnly;
    this.videoEnabled = videoEnabled;
    this.roomInfo = roomInfo;
    this.extra = extra;
  }

  /**
   * Callers build the listener through this method because the constructor is private.
   */
  public static View.OnClickListener create(CommonDialog session, BaseActivity activity, DuiPaiUserInfo userInfo, int mode, String roomKey, SelectGame game, boolean audioOnly, boolean videoEnabled, GameRoomInfo roomInfo, String extra) {
    return new CallClickListener(session, activity, userInfo, mode, roomKey, game, audioOnly, videoEnabled, roomInfo, extra);
  }

  private static View.OnClickListener createForRoom(CommonDialog session, BaseActivity activity, DuiPaiUserInfo userInfo, int mode, String roomKey, SelectGame game, boolean audioonly, boolean videoenabled, GameRoomInfo roomInfo, String extra) {
    return new CallClickListener(session,activity,userInfo,mode,roomKey,game,audioonly,videoenabled,roomInfo,extra);
  }

  @Override
  public void onClick(View view) {
    // The clicked view is passed last, after the stored values.
    CallActivity.onMobileNetConfirmClick(session, activity, userInfo, mode, roomKey, game, audioOnly, videoEnabled, roomInfo, extra, view);
  }
}
