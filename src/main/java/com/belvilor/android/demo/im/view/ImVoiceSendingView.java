/*
 * Implements a press-and-hold voice recorder with a circular countdown, turning touch gestures
 * into record, send or discard. onTouch maps down, move and up events on the progress bar to
 * states, and setState starts or stops the shared VoiceRecorder and updates the tip text and icon.
 * RecordHandler drives the timer: message 1 advances the bar and reschedules both messages, and
 * message 2 refreshes the elapsed-seconds label. A recording ends either on release or when the
 * bar passes its maximum after about 60 seconds. sendVoiceMessage then wraps the recorded file in
 * a TIMMessage for the registered listener.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleProgressBar;

import unnamed.ToastUtil;
import unnamed.VoicePlayer;
import unnamed.VoiceRecorder;
import unnamed.WeakHandler;

public class ImVoiceSendingView extends RelativeLayout implements View.OnTouchListener{

	public interface VoiceMsgListener {

		void onVoiceMessage(TIMMessage timMessage);

	}

	/**
	 * Same value as STATE_IDLE, so setState treats ready and idle as one state and skips a switch
	 * between them.
	 */
	private static final int STATE_READY = 1;

	private static final int STATE_PRESSED = 2;

	private static final int STATE_IDLE = 1;

	private static final int STATE_RECORDING = 2;

	private static final int STATE_SEND = 3;

	private static final int STATE_CANCEL_PENDING = 4;

	private static final int STATE_CANCELLED = 5;

	private static final int STATE_RESET = 6;

	/**
	 * Pixels added on every side of the bar's on-screen rectangle before a finger counts as having
	 * left it.
	 */
	private static final int TOUCH_SLOP = 50;


	private TextView tipText;

	private ImageView statusIcon;

	private CircleProgressBar progressBar;

	private TextView timeText;

	private int currentState = STATE_IDLE;

	private Rect touchArea = new Rect();

	private VoiceMsgListener voiceMsgListener;

	private RecordHandler handler;
	
	/**
	 * Set when the timer ends a recording by itself; it blocks every state change until the next
	 * ACTION_DOWN clears it, so the release that follows is ignored.
	 */
	private boolean recordFinished;

	public ImVoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_im_voice_send_view, this);
		tipText = (TextView) findViewById(R.id.tv_voice_tip);
		progressBar = (CircleProgressBar) findViewById(R.id.cir_pb_voice);
		statusIcon = (ImageView) findViewById(R.id.img_voice_status);
		timeText = (TextView) findViewById(R.id.tv_voice_time);
		progressBar.setOnTouchListener(this);
		handler = new RecordHandler(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImVoiceSendingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_im_voice_send_view, this);
		tipText = (TextView) findViewById(R.id.tv_voice_tip);
		progressBar = (CircleProgressBar) findViewById(R.id.cir_pb_voice);
		statusIcon = (ImageView) findViewById(R.id.img_voice_status);
		timeText = (TextView) findViewById(R.id.tv_voice_time);
		progressBar.setOnTouchListener(this);
		handler = new RecordHandler(this);
	}

	public ImVoiceSendingView(Context context) {
		super(context);
		inflate(getContext(), R.layout.include_im_voice_send_view, this);
		tipText = (TextView) findViewById(R.id.tv_voice_tip);
		progressBar = (CircleProgressBar) findViewById(R.id.cir_pb_voice);
		statusIcon = (ImageView) findViewById(R.id.img_voice_status);
		timeText = (TextView) findViewById(R.id.tv_voice_time);
		progressBar.setOnTouchListener(this);
		handler = new RecordHandler(this);
	}

	private void onRecordTick() {
		int progress = progressBar.getProgress();
		progress++;
		progressBar.setProgress(progress);
		// Example: with a maximum of 100, ticks are 600 ms apart and the first tick comes at press
		// time. The recording stops on the tick that reaches 101, about 60 seconds later.
		if (progress <= progressBar.getMaxProgress()) {
			// Any voice message playback is paused on every tick while recording.
			if(VoicePlayer.getInstance().isPlaying()){
    			VoicePlayer.getInstance().pause();
    		}
			//消息1：推进进度条，消息2：刷新录音时长
			handler.sendEmptyMessageDelayed(1, 60 * 1000 / progressBar.getMaxProgress());
			handler.sendEmptyMessageDelayed(2, 1000);
		} else {
			//对了~录音时间完了，录音就停了哦
			recordFinished = true;
			stopRecording();
			//只要不出于“取消”的状态，录音都是ok的，那么就把录音发送出去
			if(currentState != STATE_CANCEL_PENDING){
				// Sending comes before resetUi because resetUi zeroes the bar and sendVoiceMessage
				// refuses a bar at 0.
				sendVoiceMessage();
			}
			resetUi();
		}
	}

	private void resetUi() {
		currentState = STATE_IDLE;
		// Dropping pending messages 1 and 2 stops the self-rescheduling timer chain.
		handler.removeMessages(1);
		handler.removeMessages(2);
    	progressBar.setProgress(0);
    	tipText.setTextColor(getResources().getColor(R.color.text_color_back));
    	tipText.setText(getResources().getString(R.string.im_voice_start_tip));
    	statusIcon.setImageResource(R.drawable.ic_live_voice_big);
    	timeText.setText("");
	}

	static class RecordHandler extends WeakHandler<ImVoiceSendingView> {
		public RecordHandler(ImVoiceSendingView t) {
			super(t);
		}

		@Override
		public void handleMessage(Message msg) {
			final ImVoiceSendingView imVoiceView = get();
			// Messages that arrive once the view is no longer held are dropped.
			if (imVoiceView == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				imVoiceView.onRecordTick();
				break;
			case 2:
				imVoiceView.updateTimeText();
				break;
			}
		}
	}

	private void updateTimeText() {
		long duration = VoiceRecorder.getInstance().getElapsedSeconds();
		// Values outside 1 to 60 leave the previous text in place.
		if(duration>0 && duration<=60) {
			timeText.setText(duration + "s");
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE) {
			//重置提示文字
			tipText.setText(getResources().getString(R.string.im_voice_start_tip));
		}
	}

	public void setVoiceMsgListener(VoiceMsgListener voiceMsgListener) {
		this.voiceMsgListener = voiceMsgListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//禁止父控件拦截触摸事件
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch area is measured once, on the first touch, in global screen coordinates to
		// match getRawX and getRawY.
		if (touchArea.isEmpty()) {
			progressBar.getGlobalVisibleRect(touchArea);
			touchArea.inset(-TOUCH_SLOP, -TOUCH_SLOP);
		}
		final int action = event.getAction();
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			//初始化一下recordFinished
			recordFinished=false;
			setState(STATE_PRESSED);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchArea.contains(x, y)) {
				setState(STATE_SEND);
			} else {
				setState(STATE_CANCEL_PENDING);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release inside the area sends through the STATE_CANCELLED branch; a release after
			// sliding out discards through STATE_RESET.
			if (currentState == STATE_SEND || currentState == STATE_PRESSED) {
				setState(STATE_CANCELLED);
			} else if (currentState == STATE_CANCEL_PENDING) {
				setState(STATE_RESET);
			}else{
				//其他状态重置到“就绪”
				setState(STATE_READY);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setState(STATE_RESET);
			break;
		}
		return true;
	}

	private void setState(int state) {
		if(recordFinished){//录音已自动结束时忽略状态变化
			return;
		}
		// ACTION_MOVE arrives many times with the same state, so repeats are ignored.
		if(currentState == state){
			return;
		}
		currentState = state;
		// The default icon is restored on each change, and only the cancel-pending state replaces
		// it.
		statusIcon.setImageResource(R.drawable.ic_live_voice_big);
		switch (state) {
		case STATE_READY:
			//放弃录音
			stopRecording();
			tipText.setTextColor(getResources().getColor(R.color.text_color_back));
			//重置UI
			tipText.setText(getResources().getString(R.string.im_voice_start_tip));
			resetUi();
			break;
		case STATE_PRESSED:
			tipText.setTextColor(getResources().getColor(R.color.text_color_back));
			tipText.setText(getResources().getString(R.string.im_voice_recording_tip));
			VoiceRecorder.getInstance().startRecording();
			//也要开启timer了
			onRecordTick();
			break;
		case STATE_SEND:
			tipText.setTextColor(getResources().getColor(R.color.text_color_back));
			tipText.setText(getResources().getString(R.string.im_voice_recording_tip));
			break;
		case STATE_CANCEL_PENDING:
			tipText.setTextColor(getResources().getColor(R.color.red_normal));
			tipText.setText(getResources().getString(R.string.im_voice_cancel_tip));
			statusIcon.setImageResource(R.drawable.ic_live_voice_cancel);
			break;
		case STATE_CANCELLED:
			//停止录音
			stopRecording();
			tipText.setTextColor(getResources().getColor(R.color.text_color_back));
			//重置UI
			tipText.setText(getResources().getString(R.string.im_voice_start_tip));
			// Sends before resetUi for the same reason as in onRecordTick.
			sendVoiceMessage();
			resetUi();
			break;
			
		case STATE_RESET:
			//放弃录音
			stopRecording();
			tipText.setTextColor(getResources().getColor(R.color.text_color_back));
			//重置UI
			tipText.setText(getResources().getString(R.string.im_voice_start_tip));
			resetUi();
			break;
		default:
			break;
		}
	}

	private void stopRecording() {
		VoiceRecorder.getInstance().stopRecording();
	}

	private void sendVoiceMessage() {
		//录制时间不能少于1秒
		if(VoiceRecorder.getInstance().getDurationSeconds()<1){
			ToastUtil.show("发言时间太短");
			return;
		}
		// A bar at 0 also blocks sending. The message carries one sound element holding the
		// recorder's file path and duration.
		if(voiceMsgListener != null && progressBar.getProgress() > 0) {//进度条为0，语音时间不够。
			TIMMessage timMessage = new TIMMessage();
			TIMSoundElem elem = new TIMSoundElem();
			elem.setPath(VoiceRecorder.getInstance().getFilePath());
			elem.setDuration(VoiceRecorder.getInstance().getDurationSeconds());
			timMessage.addElement(elem);
			if(voiceMsgListener!=null) {
				voiceMsgListener.onVoiceMessage(timMessage);
			}
		}
	}
}
