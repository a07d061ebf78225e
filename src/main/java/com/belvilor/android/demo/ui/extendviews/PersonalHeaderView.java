/*
 * Fills the header of a user's personal page from a DuiPaiUserInfo: avatar, serial number with an
 * optional last-login time, gender, and friend controls that depend on whether the profile is the
 * signed-in user's and on the friendship state. setUserData stores the user, and each click
 * handler then acts on that stored user: applying for friendship, starting a game or video call,
 * opening chat, or showing the avatar full size. The host Context must be a BaseActivity, since
 * its strings and refer value are used throughout.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.PhotoViewActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.FriendManager;
import unnamed.ImageLoader2;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

public class PersonalHeaderView extends RelativeLayout implements View.OnClickListener {
	private CircleImageView avatar; // 用户头像
	private ImageView genderIcon; // 用户性别
	private TextView serialText; // 脸神号
	private TextView addFriendText; // 加为好友
	private TextView inviteGameText; // 邀请游戏
	private TextView inviteVideoText; // 邀请视频
	private TextView startFilmText; // 开始拍摄
	private TextView sendMsgText; // 发送信息
	private TextView friendStatusText; // 好友申请状态
	private LinearLayout friendActionLayout; // 好友操作布局
	/**
	 * Null until setUserData receives a non-null user; the click handlers read it, so setUserData
	 * must run before the controls are tapped.
	 */
	private DuiPaiUserInfo userInfo;
	private BaseActivity activity;
	
	public PersonalHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public PersonalHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public PersonalHeaderView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		activity = (BaseActivity) getContext();
		LayoutInflater.from(getContext()).inflate(R.layout.include_personal_headview, this);
		avatar = (CircleImageView) findViewById(R.id.iv_user_img);
		genderIcon = (ImageView) findViewById(R.id.iv_user_general);
		serialText = (TextView) findViewById(R.id.tv_user_serialno);
		addFriendText = (TextView) findViewById(R.id.tv_add_friend);
		inviteGameText = (TextView) findViewById(R.id.tv_invite_game);
		inviteVideoText = (TextView) findViewById(R.id.tv_invite_video);
		startFilmText = (TextView) findViewById(R.id.tv_start_film);
		sendMsgText = (TextView) findViewById(R.id.tv_send_msg);
		friendStatusText = (TextView) findViewById(R.id.tv_friend_status);
		friendActionLayout = (LinearLayout) findViewById(R.id.ll_friend_action);

		addFriendText.setOnClickListener(this);
		sendMsgText.setOnClickListener(this);
		startFilmText.setOnClickListener(this);
		inviteGameText.setOnClickListener(this);
		inviteVideoText.setOnClickListener(this);
		avatar.setOnClickListener(this);
	}
	
	/**
	 * 设置个人信息
	 */
	public void setUserData(DuiPaiUserInfo user){
		// A null user is ignored and the previous data stays on screen.
		if(user!=null){
			userInfo = user;
			ImageLoader2.loadAvatar(userInfo.picAddress, avatar);
			// The last-login form is used only for other users with a positive lastLoginTime; for
			// zero, a negative value or the signed-in user, only the serial number is shown.
			if (!Session.getInstance().isCurrentUser(user.uid) && userInfo.lastLoginTime > 0) {
				serialText.setText(String.format(activity.getString(R.string.personal_serino_lasttime),userInfo.serialNo, TimeFormatter.formatTime(String.valueOf(userInfo.lastLoginTime))));
			} else {
				serialText.setText(String.format(activity.getString(R.string.personal_serino), userInfo.serialNo));
			}
			
			// All three friend controls are hidden first so that at most one is shown; the
			// signed-in user's own profile shows none of them.
			friendActionLayout.setVisibility(View.GONE);
			addFriendText.setVisibility(View.GONE);
			friendStatusText.setVisibility(View.GONE);
			if (!Session.getInstance().isCurrentUser(user.uid)) {
				if (userInfo.isFriend) {
					friendActionLayout.setVisibility(View.VISIBLE);
				} else if (userInfo.applyStatus == 1) {
					friendStatusText.setVisibility(View.VISIBLE);
					friendStatusText.setText("已申请");
				} else {
					addFriendText.setVisibility(View.VISIBLE);
				}
			}
			
			// Unlike MainUserHeaderView, any non-empty gender other than lady gets the male icon.
			if (StringUtil2.isEmpty(userInfo.gender)) {
				genderIcon.setVisibility(View.GONE);
			} else if ("lady".equals(userInfo.gender)) {
				genderIcon.setVisibility(View.VISIBLE);
				genderIcon.setImageResource(R.drawable.ic_female);
			} else {
				genderIcon.setVisibility(View.VISIBLE);
				genderIcon.setImageResource(R.drawable.ic_male);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addFriendText) {
			// The callback copies setUserData's pending-request state locally: it sets applyStatus
			// to 1 and swaps the add button for the status text without reloading the user.
			new FriendManager(activity).applyFriend(userInfo, activity.getRefer(), new FriendManager.ActionCallback() {

				@Override
				public void onDone() {
					userInfo.applyStatus = 1;
					friendStatusText.setVisibility(View.VISIBLE);
					addFriendText.setVisibility(View.GONE);
					friendStatusText.setText("已申请");
				}
			});
		} else if (v == inviteGameText) {
			// The boolean separates the two invites: true for the game invite here, false for the
			// video invite below; each one also reports a button-click stat.
			CallActivity.startCall(activity, userInfo, null, true, activity.getRefer());
			StatsReporter.getInstance().report("btncli",
					new String[] { "type:play_double", "refer:chat" });
		} else if (v == inviteVideoText) {
			CallActivity.startCall(activity, userInfo, null, false, activity.getRefer());
			StatsReporter.getInstance().report("btncli",
					new String[] { "type:video_call", "refer:chat" });
		} else if (v == sendMsgText) {
			ChatDetailActivity.start(activity, 0, userInfo, activity.getRefer());
		} else if (v == startFilmText) {
			ToastUtil.showToast("拍摄视频");
		} else if (v == avatar) {
			PhotoViewActivity.start(activity, userInfo.picAddress);
		}
	}
}
