/*
 * Renders one outgoing voice message row in a chat list and plays it on tap. setCardContent stores
 * the message and position, then updateVoiceContent fills in the send time, failure and sending
 * indicators, duration text and avatar, and syncs the play animation with the message's playing
 * flag. A tap on the bubble or the duration starts playback through the shared VoicePlayer and
 * registers this view as its callback. When playback finishes, playNextVoice scans later rows for
 * the next sound message whose custom int is still 0 and plays it. Custom int is set to 1 whenever
 * a message is played, which keeps auto-advance from replaying it.
 */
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.VoicePlayer;

public class ImSendVoiceView extends AbsImVoiceView implements View.OnClickListener, VoicePlayer.PlayCallback {

	public ImageView statusIcon; // 发送失败图标
	public ProgressBar sendProgress; // 发送进度
	public TextView voiceTime; // 语音时间
	public ImageView voicePlayIcon;

	public ImSendVoiceView(Context context, String imName, ChatMessageAdapter adapter) {
		super(context, imName, adapter);
		initViews();
	}

	public ImSendVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImSendVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void initViews() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_voice_right, this);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);
		sendProgress = (ProgressBar) findViewById(R.id.pb_status);

		contentLayout = (RelativeLayout) findViewById(R.id.rl_voice_content);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		voiceTime = (TextView) findViewById(R.id.tv_voice_time);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		playTagView = (TextView) findViewById(R.id.tv_play_tag);
		voicePlayIcon = (ImageView) findViewById(R.id.iv_voice_play);
		
		// The play icon's background must be an AnimationDrawable; frame 2 is the resting frame,
		// shown here and after every stop while playback is not running.
		voiceAnim = (AnimationDrawable) voicePlayIcon.getBackground();
		voiceAnim.selectDrawable(2);
		
		initCommonViews();
		initCommonEvents();
		
		statusIcon.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		voiceTime.setOnClickListener(this);
	}

	@Override
	public void setCardContent(ChatMsgInfo msgInfo, int position, ViewGroup parent) {
		if (msgInfo == null) {
			return;
		}
		this.position = position;
		this.msgInfo = msgInfo;
		updateVoiceContent();
	}

	private void updateVoiceContent() {
		if(msgInfo == null) {
			return;
		}
		TIMElem timElem = msgInfo.getElem();
		// Non-sound elements leave the row untouched, so a recycled view keeps whatever it showed
		// before.
		if(timElem == null || timElem.getType()!= TIMElemType.Sound) {
			return;
		}
		//设置发送时间
		setSendTime();
		//设置按钮状态
		updateSendStatus();
		//更新进度
		updateSendingProgress();
		//设置语音时间
		TIMSoundElem soundElem = (TIMSoundElem)timElem;
		voiceTime.setText(soundElem.getDuration() + "s");
		setVoiceDuration(soundElem.getDuration());
		//设置头像
		ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
		if (imUserInfo != null && imUserInfo.fromUser != null) {
			ImageLoader2.loadImage(imUserInfo.fromUser.picAddress, avatarView);
		}else {
			ImageLoader2.loadImage("", avatarView);
		}
		//设置播放icon
		if(msgInfo.isVoicePlaying()) {
			// Rows are recycled, so whichever view is now bound to the playing message
			// re-registers as the player callback to receive the stop or finish event.
			VoicePlayer.getInstance().setCallback(this);
			msgInfo.getMessage().setCustomInt(1);
			if(voiceAnim!=null) {
				voiceAnim.start();
				LogUtil.log("----------anim start--------");
			}
		}else {
			if(voiceAnim != null) {
				voiceAnim.stop();
				voiceAnim.selectDrawable(2);
			}
		}
	}

	private void updateSendStatus() {
		if(statusIcon!=null &&  msgInfo.getStatus() == TIMMessageStatus.SendFail) {
			statusIcon.setVisibility(View.VISIBLE);
		}else if(statusIcon!=null){
			statusIcon.setVisibility(View.GONE);
		}
	}
	
	private void updateSendingProgress() {
		if(sendProgress!=null) {
			if(msgInfo.getStatus() == TIMMessageStatus.Sending) {
				sendProgress.setVisibility(View.VISIBLE);
			}else {
				sendProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == statusIcon) {
			// Tapping the failure icon invokes the same handler as a long press on this row,
			// identified by position.
			if(adapter.itemLongListener!=null) {
				adapter.itemLongListener.onItemLongClick(position);
			}
		}else if(v == contentLayout || v==voiceTime) {
			if(msgInfo!=null && msgInfo.getMessage()!=null) {
				msgInfo.getMessage().setCustomInt(1);
			}
			VoicePlayer.getInstance().play(msgInfo);
			// The animation starts only if the message reports playing after play() returns.
			VoicePlayer.getInstance().setCallback(this);
			if(voiceAnim!=null) {
				if(msgInfo.isVoicePlaying()) {
					voiceAnim.start();
				}
			}
		}
	}
	
	private void playNextVoice() {
		//查找下一条语音
		for(int i=position+1;i<adapter.getCount();i++) {
			ChatMsgInfo msgInfo = adapter.getList().get(i);
			if(msgInfo!=null) {
				TIMElem timElem = msgInfo.getElem();
				if(timElem!=null && timElem.getType() == TIMElemType.Sound) {
					if(msgInfo.getMessage().getCustomInt()==0) {
						VoicePlayer.getInstance().play(msgInfo);
						// Rebinding all rows lets the newly playing row start its own animation
						// and take over the callback in updateVoiceContent.
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	@Override
	public void onPlayStopped() {
		if(voiceAnim != null) {
			voiceAnim.stop();
			voiceAnim.selectDrawable(2);
			LogUtil.log("----------anim stop--------");
		}
	}

	@Override
	public void onPlayFinished() {
		if(voiceAnim != null) {
			voiceAnim.stop();
			voiceAnim.selectDrawable(2);
		}
		// Only a natural finish advances to the next voice; onPlayStopped just resets the
		// animation.
		playNextVoice();
	}
}
