/*
 * Shows one user row in a card list and routes taps on it. setCardContent stores the card and
 * position and, when a user is present, bindUser fills the nickname, avatar, action icons and
 * last-login time. Which icons show and what a tap does both depend on state held by the owning
 * CardAdapter (selectedGame, extraFirst, extraSecond, sourcePage), on refer and on the host
 * activity's intent. A tap starts a call, sends a share message to the user, returns the user as a
 * result, or opens a chat or profile page.
 */
package com.belvilor.android.demo.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.SelectGame;
import com.tencent.TIMMessage;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;

import unnamed.CardAdapter;
import unnamed.ImPushHelper;
import unnamed.ImageLoader2;
import unnamed.NetworkUtils;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

/**
 * 用户信息
 */
public class CardUserInfoView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

	private CircleImageView avatarView;

	private TextView nicknameView;

	private ImageView inviteVideoView;

	private ImageView inviteGameView;

	private ImageView chatView;

	private ImageView filmView;

	private TextView lastTimeView;

	public CardUserInfoView(Context context, String refer) {
		super(context, refer);
		initView();
	}

	public CardUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CardUserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Every icon and the row itself share this one listener, and onClick tells them apart by
	 * comparing v with each view.
	 */
	private void initView() {
		inflate(activity, R.layout.list_item_user_info_view, this);

		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		chatView = (ImageView) findViewById(R.id.iv_chat_msg);
		filmView = (ImageView) findViewById(R.id.iv_start_film);
		inviteVideoView = (ImageView) findViewById(R.id.iv_invite_video);
		inviteGameView = (ImageView) findViewById(R.id.iv_invite_game);
		lastTimeView = (TextView) findViewById(R.id.tv_last_time);

		avatarView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		chatView.setOnClickListener(this);
		filmView.setOnClickListener(this);
		inviteVideoView.setOnClickListener(this);
		inviteGameView.setOnClickListener(this);

		// Registering the row itself is what lets a tap outside any icon reach onClick with v ==
		// this.
		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card object, int position, ViewGroup parent) {
		// A card without a user is ignored, and the view keeps showing whatever it bound last.
		if (object != null && object.user != null) {
			this.card = object;
			this.position = position;
			bindUser();
		}
	}

	/**
	 * 绑定用户
	 */
	private void bindUser() {
		nicknameView.setText(card.user.nickName);
		// Without a uid only the nickname is set, and the avatar and icon visibility keep their
		// earlier state.
		if (StringUtil2.isNotEmpty(card.user.uid)) {
			ImageLoader2.display(card.user.picAddress, avatarView);
			// Starts from a default of only the game invite icon visible, and the branches below
			// adjust it.
			chatView.setVisibility(View.GONE);
			filmView.setVisibility(View.GONE);
			inviteGameView.setVisibility(View.VISIBLE);
			inviteVideoView.setVisibility(View.GONE);
			// Icons are adjusted per user only when the adapter has no selected game and no shared
			// media; in those modes any tap calls or shares instead, so both invite icons are
			// hidden.
			if (((CardAdapter) adapter).selectedGame == null && StringUtil2.isEmpty(((CardAdapter) adapter).extraFirst)) {
				// With refer "friends" the activity must be a SearchFriendsActivity or the cast
				// fails; a non-null getFaceVideo() hides the invite buttons.
				if ("friends".equals(refer) && ((SearchFriendsActivity) activity).getFaceVideo() != null) {
					inviteGameView.setVisibility(View.GONE);
					inviteVideoView.setVisibility(View.GONE);
				} else if ("li8hS7PwynGpE1StZJ".equals(card.user.uid)) {
					inviteGameView.setVisibility(View.GONE);
					inviteVideoView.setVisibility(View.GONE);
					chatView.setVisibility(View.VISIBLE);
				} else if (card != null && card.user != null && StringUtil2.isNotEmpty(card.user.uid) && card.user.uid.equals(((CardAdapter) adapter).sourcePage)) {
					chatView.setVisibility(View.VISIBLE);
				}
			} else {
				inviteGameView.setVisibility(View.GONE);
				inviteVideoView.setVisibility(View.GONE);
			}

			// The current user's own row, and any user whose lastLoginTime is zero or negative,
			// show no last-seen text.
			if (Session.getInstance().isCurrentUser(card.user.uid) || card.user.lastLoginTime <= 0) {
				lastTimeView.setVisibility(View.GONE);
			} else {
				lastTimeView.setVisibility(View.VISIBLE);
				// The login time is passed to the formatter as its decimal string form.
				lastTimeView.setText(TimeFormatter.formatTime(String.valueOf(card.user.lastLoginTime)));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Branches are tried in order and the first match wins, so adapter modes override which
		// view was tapped: a selected game turns any tap into a game call, shared media into a
		// share, and so on.
		if (((CardAdapter) adapter).selectedGame != null) {
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtil.showToast(activity.getString(R.string.no_net_error));
			} else {
				CallActivity.startCall((BaseActivity) activity, card.user, ((CardAdapter) adapter).selectedGame, true, getCardRefer());
				// The activity closes with RESULT_OK only on wifi. On any other network the call
				// starts and the list stays open.
				if (NetworkUtils.isWifi()) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		} else if (StringUtil2.isNotEmpty(((CardAdapter) adapter).extraFirst)) {
			shareVideoOrPic();
		} else if ("friends".equals(refer) && ((SearchFriendsActivity) activity).getFaceVideo() != null) {
			shareGameVideo(((SearchFriendsActivity) activity).getFaceVideo());
		} else if ("preview".equals(activity.getIntent().getStringExtra("source_refer"))) {
			// Opened by the send preview's 邀请好友: the tapped friend goes back as the picked user.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_user", card.user));
			activity.finish();
		} else if (v == this) {
			PersonalPageActivity.start(activity, card.user, getCardRefer());
		} else if (chatView == v) {
			ChatDetailActivity.start(activity, 0, card.user,getCardRefer());
		} else if (filmView == v) {
			ToastUtil.showToast("去拍摄视频");
		} else if (inviteVideoView == v) {
			// Both invite icons use the same entry point. The fourth argument is false for a video
			// call and true for a game call, matching the stats types "video_call" and
			// "play_double".
			CallActivity.startCall((BaseActivity) activity, card.user, null, false, getCardRefer());
			StatsReporter.getInstance().report("btncli", new String[]{"type:video_call", "refer:" + getCardRefer()});
		} else if (inviteGameView == v) {
			CallActivity.startCall((BaseActivity) activity, card.user, null, true, getCardRefer());
			StatsReporter.getInstance().report("btncli", new String[]{"type:play_double", "refer:" + getCardRefer()});
		} else {
			PersonalPageActivity.start(activity, card.user, getCardRefer());
		}
	}

	/**
	 * 分享视频
	 */
	private void shareGameVideo(FaceVideo faceVideo) {
		// A null faceVideo sends nothing, so the activity stays open because sendMessage is never
		// reached.
		if (faceVideo != null) {
			TIMMessage msg = new TIMMessage();
			// Builds a custom element tagged "message_game_video" that carries the user and the
			// video. It then sets the offline push text, reports the share and sends.
			msg.addElement(ImExtUserInfo.getShareVideoCustomElem(card.user, faceVideo, "message_game_video"));

			ImPushHelper.pushOfflineMessage(msg, "[视频]");
			StatsReporter.getInstance().report("share", new String[]{"type:video", "refer:" + getCardRefer(), "target:11"});
			sendMessage(msg);
		}
	}

	/**
	 * 分享图片或视频
	 */
	private void shareVideoOrPic() {
		// The guard matters because sendMessage addresses the message by card.user.uid.
		if (card == null ||
				card.user == null ||
				StringUtil2.isEmpty(card.user.uid)) {
			return;
		}
		// extraFirst holds the image URL and extraSecond the video id. With both set this is a
		// video share. With an image URL and an empty wid, it sends "message_custom_img" with push
		// text "[图片]" and stats type "pic".
		String wid = ((CardAdapter) adapter).extraSecond;
		String imgUrl = ((CardAdapter) adapter).extraFirst;
		if (StringUtil2.isNotEmpty(imgUrl)) {
			FaceVideo faceVideo = new FaceVideo();
			TIMMessage imVideoMessage = new TIMMessage();
			faceVideo.imgUrl = imgUrl;
			if (StringUtil2.isNotEmpty(wid)) {
				faceVideo.wid = wid;
				imVideoMessage.addElement(ImExtUserInfo.getShareVideoCustomElem(card.user, faceVideo, "message_game_video"));
				ImPushHelper.pushOfflineMessage(imVideoMessage, "[视频]");

				SelectGame selectGame = GameController.getInstance().getSelectGame();
				// A selected game with selectMode 2 reports "game_dv". Any other mode, or no
				// selected game, reports "game_sv".
				StatsReporter.getInstance().report("share", new String[]{"type:" + (selectGame != null
						&& selectGame.selectMode == 2 ? "game_dv" : "game_sv")
						, "refer:" + getCardRefer(), "target:11"});
			} else {
				imVideoMessage.addElement(ImExtUserInfo.getShareVideoCustomElem(card.user, faceVideo, "message_custom_img"));
				ImPushHelper.pushOfflineMessage(imVideoMessage, "[图片]");
				StatsReporter.getInstance().report("share", new String[]{"type:pic", "refer:" + getCardRefer(), "target:11"});
			}

			sendMessage(imVideoMessage);
		}
	}

	private void sendMessage(TIMMessage msg) {
		// The message goes to card.user.uid, and the callback only shows a success or failure
		// toast.
		ILVCallManager.getInstance().sendC2CMessage(card.user.uid, msg, new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				onShareSuccess((TIMMessage) data);
			}

			public void onShareSuccess(TIMMessage msg) {
				ToastUtil.showToast("分享成功");
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				ToastUtil.showToast("分享失败");
			}
		});
		// finish() runs as soon as the send is issued, not inside the callback, so the host closes
		// whichever way the send ends.
		activity.finish();
	}

}
