package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMSoundElem;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.VoicePlayer;

/**
 * 接收的语音.
 */
public class ImReceiveVoiceView extends AbsImVoiceView implements View.OnClickListener, VoicePlayer.PlayCallback {

	private TextView voiceTimeView;
	private ImageView playIconView;

	public ImReceiveVoiceView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImReceiveVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImReceiveVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化UI控件和UI相关资源.
	 */
    public void initView() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_voice_left, this);
		voiceContentView = (RelativeLayout) findViewById(R.id.rl_voice_content);
		voiceTimeView = (TextView) findViewById(R.id.tv_voice_time);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		playTagView = (TextView) findViewById(R.id.tv_play_tag);
		playIconView = (ImageView) findViewById(R.id.iv_voice_play);
		voiceContentView.setOnClickListener(this);
		voiceTimeView.setOnClickListener(this);
		// The cast requires the play icon's background in this layout to be an AnimationDrawable,
		// and frame 2 is its idle frame.
		animationDrawable = (AnimationDrawable) playIconView.getBackground();
		// 动画停在下标为2的帧
		animationDrawable.selectDrawable(2);
		initPopupMenu();
		bindViewListeners();
	}
	
	@Override
	public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
		if (cardInfo != null) {
			this.position = position;
			this.msgInfo = cardInfo;
			bindContent();
		}
	}
	
	private void bindContent() {
		if (msgInfo != null) {
			TIMElem elem = msgInfo.getElem();
			if (elem != null && elem.getType() == TIMElemType.Sound) {
				setSendTime();
				TIMSoundElem elem1 = (TIMSoundElem) elem;
				voiceTimeView.setText(elem1.getDuration() + "s");
				setVoiceDuration(elem1.getDuration());
				// The message's customInt is the read flag, with 1 for read and 0 for unread. The
				// unread tag is shown unless the flag is 1.
				if (msgInfo.getMessage() != null && msgInfo.getMessage().getCustomInt() == 1) {
					playTagView.setVisibility(View.GONE);
				} else {
					playTagView.setVisibility(View.VISIBLE);
				}

				ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
				if (imUserInfo != null && imUserInfo.fromUser != null) {
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView);
				} else {
					ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
				}

				// When this row is bound to the message now playing, it registers itself as the
				// player callback, marks the message read and runs the animation. Otherwise the
				// animation is reset to frame 2.
				if (msgInfo.isVoicePlaying()) {
					VoicePlayer.getInstance().setCallback(this);
					msgInfo.getMessage().setCustomInt(1);
					playTagView.setVisibility(View.GONE);
					//动画播放
					if (animationDrawable != null) {
						animationDrawable.start();
						LogUtil.log("----------anim start--------");
					}
				} else {
					//动画停止
					if (animationDrawable != null) {
						animationDrawable.stop();
						animationDrawable.selectDrawable(2);
					}

				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == voiceContentView
				|| v == voiceTimeView) {
			if (null != msgInfo && msgInfo.getMessage() != null) {
				//标记已读 1:已读 0:未读
				msgInfo.getMessage().setCustomInt(1);
				playTagView.setVisibility(View.GONE);
			}
			// Playback and callback registration happen even when the message is null; only the
			// read flag is skipped.
			VoicePlayer.getInstance().play(msgInfo);
			VoicePlayer.getInstance().setCallback(this);
			//动画播放
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		}
	}

	/**
	 * Scans the rows after this one for the first sound message still flagged 0 and plays it. For
	 * example, at position 3 with 10 items it checks 4 to 9. Refreshing the adapter rebinds the
	 * rows, so the row for the new message can pick up the callback.
	 */
	private void playNextUnread() {
		for (int i = position + 1; i < adapter.getCount(); i++) {
			ChatMsgInfo msgInfo = adapter.getList().get(i);
			if (msgInfo != null) {
				TIMElem elem = msgInfo.getElem();
				if (elem != null && elem.getType() == TIMElemType.Sound) {
					if (msgInfo.getMessage().getCustomInt() == 0) {
						VoicePlayer.getInstance().play(msgInfo);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onPlayStopped() {
		//动画停止
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(2);
			LogUtil.log("----------anim stop--------");
		}
	}

	/**
	 * Unlike onPlayStopped, a finished playback also chains to the next unread voice message.
	 */
	@Override
	public void onPlayFinished() {
		//动画停止
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(2);
		}
		//播放下一条未读消息
		playNextUnread();
	}
}
