/*
 * Runs a per-game "wall" of players for game ids 1 and 2: it shows a dialog listing them, polls
 * the server for that list, puts the current user on or off the wall, and starts a match with a
 * chosen player. Each dialog's buttons and item taps start ApiTask requests (refreshWall,
 * handleWall, matchGame), whose callbacks feed refreshDialog, which fills the list and schedules
 * the next poll. Whether the user is on each wall is kept in a boolean preference per gid, and a
 * GameWallStatusUpdateEvent is posted when it changes. One Handler drives two repeating loops: the
 * list poll while a dialog is showing, and a heartbeat while the user is on a wall.
 */
package com.belvilor.android.demo.game.gamewall;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.GameWallContent;
import com.belvilor.android.demo.content.GameWallStatusUpdateEvent;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.SettingsActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.json.JSONObject;

import unnamed.StatsReporter;
import unnamed.ApiTask;
import unnamed.ToastUtil;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.EventBusHelper;
import unnamed.ApiError;
import unnamed.RequestParams;
import unnamed.UrlConfig;
import unnamed.CommonDialog;
import unnamed.FriendManager;

/**
 * 游戏墙管理
 * */
public class GameWallManager {

	/**
	 * Single shared manager; release() sets it back to null so the next getInstance builds a fresh
	 * one.
	 */
	private static GameWallManager instance;
	/**
	 * Fixed at construction; later getInstance calls with another activity still return the
	 * manager holding this first one.
	 */
	private BaseActivity mActivity;
	private GameWallDialog mPaoPaoDialog;
	private GameWallDialog mMouseDialog;
	private static final int WHAT_REFRESH_WALL = 1000;
	private static final int WHAT_HEART_REPORT_WALL = 1001;
	/**
	 * Default delay in seconds between polls and heartbeats; every use multiplies it by 1000 to
	 * get 4000 ms.
	 */
	private static final int R_POLL_INTERVAL = 4;

	private GameWallManager(BaseActivity activity) {
		mActivity = activity;
	}

	/**
	 * Preference key saying whether the user is on a game's wall, e.g. gid 2 gives
	 * "game_wall_on_2"; it is written only after a successful on/off request in handleWall.
	 */
	private static String getGameWallFlag(int gid) {
		return "game_wall_on_" + gid;
	}

	/**
	 * Double-checked creation; the activity argument is used only when no instance exists yet.
	 */
	public static GameWallManager getInstance(BaseActivity activity) {
		if (instance == null) {
			synchronized (GameWallManager.class) {
				if (instance == null) {
					instance = new GameWallManager(activity);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null before the first getInstance call or after release().
	 */
	public static GameWallManager getExitsInstance() {
		return instance;
	}

	/**
	 * Stops both loops and clears both preference flags locally, so a later manager starts with no
	 * wall marked as joined.
	 */
	public void release() {
		LogUtil.debug("---------wall release----------");
		mHandler.removeMessages(WHAT_REFRESH_WALL);
		mHandler.removeMessages(WHAT_HEART_REPORT_WALL);
		PrefsUtil.remove(getGameWallFlag(2));
		PrefsUtil.remove(getGameWallFlag(1));
		if (mMouseDialog != null) {
			mMouseDialog.hideDialog();
		}
		if (mPaoPaoDialog != null) {
			mPaoPaoDialog.hideDialog();
		}
		mPaoPaoDialog = null;
		mMouseDialog = null;
		instance = null;
	}

	/**
	 * Clears local wall state for one gid; when the other gid is still flagged and isNeedReport is
	 * true, it also sends an on/off request for that other gid, which flips its flag off because
	 * it is currently set.
	 */
	public void cleanDialog(int gid, boolean isNeedReport) {
		switch (gid) {
		case 1:
			if (mPaoPaoDialog != null) {
				mPaoPaoDialog.hideDialog();
			}
			PrefsUtil.remove(getGameWallFlag(1));
			EventBusHelper.getInstance().post(
					new GameWallStatusUpdateEvent(gid, false));
			// The heartbeat is stopped only when the other game is no longer on its wall; with
			// isNeedReport false and the other flag set, the heartbeat keeps running.
			if (!PrefsUtil.getBoolean(
					getGameWallFlag(2), false)) {
				mHandler.removeMessages(WHAT_HEART_REPORT_WALL);
			} else if (isNeedReport) {
				handleWall(2);
				mHandler.removeMessages(WHAT_HEART_REPORT_WALL);
			}
			break;
		case 2:
			if (mMouseDialog != null) {
				mMouseDialog.hideDialog();
			}
			PrefsUtil.remove(getGameWallFlag(2));
			EventBusHelper.getInstance().post(
					new GameWallStatusUpdateEvent(gid, false));
			if (!PrefsUtil.getBoolean(getGameWallFlag(1),
					false)) {
				mHandler.removeMessages(WHAT_HEART_REPORT_WALL);
			} else if (isNeedReport) {
				handleWall(1);
				mHandler.removeMessages(WHAT_HEART_REPORT_WALL);
			}
			break;
		}
	}

	/**
	 * Builds each gid's dialog once and wires its listeners; later calls reuse it, so listeners
	 * are attached only the first time while every call refreshes the list and reshows it. Ids
	 * other than 1 and 2 do nothing.
	 */
	public void showGameWall(final SelectGame game) {
		if (game == null) {
			return;
		}
		// Read before the switch so the event and the right-button text both reflect the stored
		// state, e.g. flag true shows the cancel label.
		final boolean isOnWall = PrefsUtil.getBoolean(
				getGameWallFlag(game.gid), false);
		switch (game.gid) {
		case 1:
			if (mPaoPaoDialog == null) {
				mPaoPaoDialog = new GameWallDialog(
						mActivity, game);
				mPaoPaoDialog
						.setOnGameWallItemClickListener(gameWallItemClickListener);
				mPaoPaoDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing the dialog stops list polling; the Handler also skips
								// polls for a hidden dialog.
								mHandler.removeMessages(WHAT_REFRESH_WALL);
							}
						});
				EventBusHelper.getInstance().post(
						new GameWallStatusUpdateEvent(game.gid,
								isOnWall));
				mPaoPaoDialog
						.setRightBtnListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancels the pending poll before toggling; handleWall's callbacks
								// schedule the next one.
								mHandler.removeMessages(WHAT_REFRESH_WALL);
								handleWall(game.gid);
								updateUserAvatar();
								// The stats type is derived from the flag as read at click time:
								// "invite_cancel" when it is set, otherwise "invite_play".
								StatsReporter.getInstance().report("btncli", 
										new String[] { "refer:match_list", 
										"type:" + (PrefsUtil.getBoolean(
												getGameWallFlag(game.gid), false) ? 
														"invite_cancel" : "invite_play") });
							}
						});
				mPaoPaoDialog
						.setLeftBtnListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHandler.removeMessages(WHAT_REFRESH_WALL);
								// isClick true is sent as isMenu=true to mark a user-requested
								// refresh rather than a timed poll.
								refreshWall(game.gid, true);
								StatsReporter.getInstance().report("btncli", 
										new String[] { "refer:match_list", 
										"type:change_player" });
							}
						});
			}
			// Each show triggers one fetch; its response starts the polling loop through
			// refreshDialog.
			refreshWall(game.gid, false);
			mPaoPaoDialog.showDialog();
			mPaoPaoDialog.updateRightMsg(isOnWall ? mActivity
					.getString(R.string.app_cancel) : mActivity
					.getString(R.string.game_wall_action));
			break;
		case 2:
			if (mMouseDialog == null) {
				mMouseDialog = new GameWallDialog(
						mActivity, game);
				mMouseDialog
						.setOnGameWallItemClickListener(gameWallItemClickListener);
				mMouseDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mHandler.removeMessages(WHAT_REFRESH_WALL);
							}
						});
				EventBusHelper.getInstance().post(
						new GameWallStatusUpdateEvent(game.gid,
								isOnWall));
				mMouseDialog
						.setRightBtnListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHandler.removeMessages(WHAT_REFRESH_WALL);
								handleWall(game.gid);
								updateUserAvatar();
								StatsReporter.getInstance().report("btncli", 
										new String[] { "refer:match_list", 
										"type:" + (PrefsUtil.getBoolean(
												getGameWallFlag(game.gid), false) ? 
														"invite_cancel" : "invite_play") });
							}
						});
				mMouseDialog
						.setLeftBtnListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHandler.removeMessages(WHAT_REFRESH_WALL);
								refreshWall(game.gid, true);
								StatsReporter.getInstance().report("btncli", 
										new String[] { "refer:match_list", 
										"type:change_player" });
							}
						});
			}
			// Same as for gid 1: fetch now, and refreshDialog keeps polling while the dialog
			// shows.
			refreshWall(game.gid, false);
			mMouseDialog.showDialog();
			mMouseDialog.updateRightMsg(isOnWall ? mActivity
					.getString(R.string.app_cancel) : mActivity
					.getString(R.string.game_wall_action));
			break;
		}
	}

	/**
	 * Shared by both dialogs; blocks tapping yourself (or having no session user), blocks when
	 * offline, and only warns on a mobile network before matching.
	 */
	private GameWallDialog.OnGameWallItemClickListener gameWallItemClickListener = new GameWallDialog.OnGameWallItemClickListener() {
		@Override
		public void onWallItemClick(SelectGame game, DuiPaiUserInfo info) {
			DuiPaiUserInfo mineInfo = Session.getInstance()
					.getCurDpUserInfo();
			if (mineInfo == null || mineInfo.uid.equals(info.uid)) {
				ToastUtil.show("不能跟自己玩哦～");
			} else {
				if (!NetworkUtils.isNetworkAvailable(mActivity)) {
					ToastUtil.show(mActivity
							.getString(R.string.no_net_error));
				} else {
					if (NetworkUtils.isMobileNetwork()) {
						ToastUtil.show(mActivity
								.getString(R.string.mobile_net_tip));
					}
					// 开始匹配
					GameWallManager.this.goMatch(game, info);
				}
			}
		}
	};

	/**
	 * 对方已被抢先时，提示加好友
	 * */
	private void showAddFriendDialog(final DuiPaiUserInfo info) {
		// Already a friend, or applyStatus equal to 1, gets only a toast instead of the add-friend
		// prompt.
		if (info.isFriend || info.applyStatus == 1) {
			ToastUtil.show("有人抢先一步啦!");
			return;
		}
		final CommonDialog dialog = new CommonDialog(mActivity);
		dialog.setMessage("有人抢先一步啦，加ta好友下次越战吧?");
		dialog.setCancelButton("取消", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureButton("确定", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendManager friendManager = new FriendManager(
						mActivity);
				// Sends the friend request with "match_list" as its source label.
				friendManager.applyFriend(info, "match_list", null);
				dialog.dismiss();
			}
		});
		dialog.showContent();
	}

	/**
	 * One-time prompt: the flag is set as soon as the dialog is shown, so it never appears again
	 * whichever button is pressed.
	 */
	private void updateUserAvatar() {
		if (!PrefsUtil.getBoolean("game_wall_played", false)){
			final CommonDialog dialog = new CommonDialog(mActivity);
			dialog.setMessage("要换个新头像，吸引更多用户陪玩吗?");
			dialog.setCancelButton("取消", new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setSureButton("更换", new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsActivity.start(mActivity,
							"match_list");
					dialog.dismiss();
				}
			});
			dialog.showContent();
			PrefsUtil.putBoolean("game_wall_played", true);
		}
	}

	/**
	 * 刷新匹配的Dialog
	 */
	private void refreshDialog(int gid,
			GameWallContent content, String rightBtnMsg) {
		// A null content clears the list to null; a null rightBtnMsg is passed through to
		// updateRightMsg unchanged.
		switch (gid) {
		case 1:
			if (mPaoPaoDialog != null) {
				mPaoPaoDialog
						.setGameWallList(content != null ? content.users
								: null);
				mPaoPaoDialog.updateRightMsg(rightBtnMsg);
			}
			break;
		case 2:
			if (mMouseDialog != null) {
				mMouseDialog
						.setGameWallList(content != null ? content.users
								: null);
				mMouseDialog.updateRightMsg(rightBtnMsg);
			}
			break;
		}
		// Server may set the next poll delay, e.g. nextPollInterval 10 gives 10000 ms; null
		// content or a value of 0 or less falls back to 4, giving 4000 ms.
		int delay = (content != null && content.nextPollInterval > 0) ? content.nextPollInterval
				: R_POLL_INTERVAL;
		// Every call reschedules a poll, so each fetch result, success or failure, keeps the loop
		// alive until the dialog hides.
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(WHAT_REFRESH_WALL, gid), delay * 1000);
	}

	/**
	 * 挂墙或下墙
	 * */
	private void handleWall(final int gid) {
		// Toggles wall membership: the URL is chosen from the current flag, and the captured
		// isOnWall tells onSuccess which way the toggle went.
		new ApiTask<GameWallContent>() {

			private boolean isOnWall;

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.put("gid", gid);
				// Captured here so onSuccess uses the state the request was built from, not a flag
				// changed meanwhile.
				isOnWall = PrefsUtil.getBoolean(
						getGameWallFlag(gid), false);
				return UrlConfig.getInstance().buildUrl(
						params.getParams(), isOnWall ? UrlConfig
								.getInstance().offBoardUrl
								: UrlConfig.getInstance().onBoardUrl);
			}

			@Override
			protected void onSuccess(GameWallContent content) {
				if (content != null && content.success) {
					// Button text becomes the opposite action: after leaving it offers joining
					// again, after joining it offers cancel.
					refreshDialog(gid, content, isOnWall ? mActivity
							.getString(R.string.game_wall_action)
							: mActivity.getString(R.string.app_cancel));
					EventBusHelper.getInstance().post(
							new GameWallStatusUpdateEvent(gid,
									!isOnWall));
					// Flag is flipped only on a successful response, so failures leave the stored
					// state as it was.
					PrefsUtil.putBoolean(getGameWallFlag(gid), !isOnWall);
					boolean isMouseOnWall = PrefsUtil.getBoolean(
							getGameWallFlag(2),
							false);
					boolean isPaopaoOnWall = PrefsUtil.getBoolean(
							getGameWallFlag(1),
							false);
					// After leaving, the heartbeat stops only when neither game remains flagged.
					if (isOnWall) {
						if (!isMouseOnWall && !isPaopaoOnWall) {
							mHandler.removeMessages(WHAT_HEART_REPORT_WALL);
						}
					} else {
						// After joining, a heartbeat is scheduled unless both flags are set.
						if (!isMouseOnWall || !isPaopaoOnWall) {
							mHandler.sendEmptyMessageDelayed(WHAT_HEART_REPORT_WALL, R_POLL_INTERVAL * 1000);
						}
					}
				} else {
					ToastUtil
							.show(content == null ? mActivity
									.getString(R.string.load_data_error)
									: content.msg);
					// The right-button click removed the pending poll, so every failure path
					// restarts it after 4 seconds.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(WHAT_REFRESH_WALL, gid),
							R_POLL_INTERVAL * 1000);
				}
			}

			@Override
			protected void onError(int statusode, ApiError error) {
				ToastUtil.show(mActivity
						.getString(R.string.load_data_error));
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(WHAT_REFRESH_WALL, gid),
						R_POLL_INTERVAL * 1000);
			};

			@Override
			protected void onAuthFailure(int statusCode) {
				ToastUtil.show(mActivity
						.getString(R.string.load_data_error));
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(WHAT_REFRESH_WALL, gid),
						R_POLL_INTERVAL * 1000);
			}

		}.start(1, GameWallContent.class);
	}

	/**
	 * 刷新墙上的玩家
	 * */
	private void refreshWall(final int gid, final boolean isClick) {
		// Fetches the current players for one gid; every outcome goes through refreshDialog, so
		// polling continues even after errors, with an empty list on failure.
		new ApiTask<GameWallContent>() {

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.put("gid", gid);
				params.put("isMenu", String.valueOf(isClick));
				return UrlConfig.getInstance().buildUrl(
						params.getParams(),
						UrlConfig.getInstance().getBoardUrl);
			}

			@Override
			protected void onSuccess(GameWallContent content) {
				if (content != null && content.success) {
					refreshDialog(gid, content, null);
				} else {
					refreshDialog(gid, null, null);
				}
			}

			@Override
			protected void onError(int statusode, ApiError error) {
				refreshDialog(gid, null, null);
			};

			@Override
			protected void onAuthFailure(int statusCode) {
				refreshDialog(gid, null, null);
			}

		}.start(GameWallContent.class);
	}

	/**
	 * 报告在墙上
	 * */
	private void reportHeart() {
		// Heartbeat telling the server the user is still on a wall; it sends no gid.
		new ApiTask<JSONObject>() {

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				return UrlConfig.getInstance().buildUrl(
						params.getParams(),
						UrlConfig.getInstance().heartReportUrl);
			}

			@Override
			protected void onSuccess(JSONObject resp) {
				// A null response or onBoard true keeps beating; onBoard false means the server no
				// longer lists the user, so both walls are cleared locally without further
				// requests.
				if (resp == null || resp.optBoolean("onBoard")) {
					mHandler.sendEmptyMessageDelayed(
							WHAT_HEART_REPORT_WALL, R_POLL_INTERVAL * 1000);
				} else {
					cleanDialog(2, false);
					cleanDialog(1, false);
				}				
			}

			@Override
			protected void onError(int statusode, ApiError error) {
				// Network and auth failures retry after 4 seconds rather than stopping the
				// heartbeat.
				mHandler.sendEmptyMessageDelayed(
						WHAT_HEART_REPORT_WALL, R_POLL_INTERVAL * 1000);
			}

			@Override
			protected void onAuthFailure(int statusCode) {
				mHandler.sendEmptyMessageDelayed(
						WHAT_HEART_REPORT_WALL, R_POLL_INTERVAL * 1000);
			}
		}.start(JSONObject.class);
	}

	/**
	 * 与墙上的玩家发起对战匹配
	 */
	private void matchGame(final SelectGame game,
			final DuiPaiUserInfo targetUser) {
		// Asks to match with targetUser; stats code r:1 means started, r:2 target already taken,
		// r:3 request error or auth failure, r:4 empty or target-less response.
		new ApiTask<GameWallContent>() {

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.put("gid", game.gid);
				params.put("targetUid", targetUser.uid);
				return UrlConfig.getInstance().buildUrl(
						params.getParams(),
						UrlConfig.getInstance().boardMatchUrl);
			}

			@Override
			protected void onSuccess(GameWallContent content) {
				// Both outcomes need content.targetUser: the friend prompt and the call screen are
				// built from it.
				if (content != null && content.targetUser != null) {
					if (!content.success) {
						// Target was taken: offer friendship and show the returned list, which
						// also restarts polling.
						showAddFriendDialog(content.targetUser);
						refreshDialog(game.gid, content, null);
						StatsReporter.getInstance().report("match_result",
								new String[] { "gid:" + game.gid, "r:2" });
					} else {
						// Success opens the call screen and leaves polling stopped, since goMatch
						// removed it.
						CallActivity.startGameRoomCall(mActivity,
								content.targetUser, game,
								content.gameServerInfo, "match_list");
						StatsReporter.getInstance().report("match_result",
								new String[] { "gid:" + game.gid, "r:1" });
					}
				} else {
					refreshDialog(game.gid, null, null);
					ToastUtil.show(mActivity
							.getString(R.string.load_data_error));
					StatsReporter.getInstance().report("match_result",
							new String[] { "gid:" + game.gid, "r:4" });
				}
			}

			@Override
			protected void onError(int statusode, ApiError error) {
				// Failure restores the list and restarts polling that goMatch cancelled.
				refreshDialog(game.gid, null, null);
				ToastUtil.show(mActivity
						.getString(R.string.load_data_error));
				StatsReporter.getInstance().report("match_result",
						new String[] { "gid:" + game.gid, "r:3" });
			}

			@Override
			protected void onAuthFailure(int statusCode) {
				refreshDialog(game.gid, null, null);
				ToastUtil.show(mActivity
						.getString(R.string.load_data_error));
				StatsReporter.getInstance().report("match_result",
						new String[] { "gid:" + game.gid, "r:3" });
			}

		}.start(1, GameWallContent.class);
	}

	private void goMatch(final SelectGame game,
			final DuiPaiUserInfo targetUser) {
		StatsReporter.getInstance().report("match",
				new String[] { "gid:" + game.gid });
		// A challenge is a two-player game, whichever entry (a tutorial's PK too) opened the wall.
		game.selectMode = 2;
		// Stops polling so a timed refresh does not replace the list while the match request is
		// pending.
		mHandler.removeMessages(WHAT_REFRESH_WALL);
		matchGame(game, targetUser);
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the manager; getInstance therefore has to run on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REFRESH_WALL:
				// The poll message's obj is the boxed gid set by obtainMessage in refreshDialog
				// and handleWall.
				int gid = (Integer) msg.obj;
				switch (gid) {
				case 1:
					// A hidden dialog is not re-polled, which ends the loop until showGameWall
					// runs again.
					if (mPaoPaoDialog != null && mPaoPaoDialog.isShowing()) {
						refreshWall(gid, false);
					}
					break;
				case 2:
					if (mMouseDialog != null && mMouseDialog.isShowing()) {
						refreshWall(gid, false);
					}
					break;
				}
				break;
			case WHAT_HEART_REPORT_WALL:
				// Each heartbeat response schedules the next one or clears the walls, so the loop
				// lives on in reportHeart's callbacks.
				reportHeart();
				break;
			}
		};
	};
}
