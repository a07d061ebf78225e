/*
 * Title bar for the video play page that fills itself from a FaceVideo. It shows or hides the
 * title row and the whole view, and turns each tagged friend's nickname in the title into a blue
 * link to that user's personal page. Play count and creation time appear only for DuiPai videos.
 * Only the constructor taking fromPage records the page name passed on when a link opens; the XML
 * constructors leave it null.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import android.support.annotation.Nullable;
import unnamed.ToastUtil;
import unnamed.TimeFormatter;

/**
 * 视频播放页标题栏
 */

public class FaceVideoTitleView extends LinearLayout{
	private LinearLayout titleLayout;
	private TextView titleView;
	private RelativeLayout playCountLayout;
	private TextView createTimeView;
	private TextView playCountView;

	/**
	 * Source page name forwarded to PersonalPageActivity.start. It is null unless the
	 * Context/String constructor was used.
	 */
	private String fromPage;
	public FaceVideoTitleView(Context context,String fromPage) {
		super(context);
		inflate(getContext(), R.layout.include_face_video_title_view, this);
		titleLayout = (LinearLayout) findViewById(R.id.llayout_video_title_view);
		titleView = (TextView) findViewById(R.id.tv_video_title);
		playCountLayout = (RelativeLayout) findViewById(R.id.rlayout_play_count);
		createTimeView = (TextView) findViewById(R.id.tv_create_time);
		playCountView = (TextView) findViewById(R.id.tv_play_count);
		this.fromPage=fromPage;
	}

	public FaceVideoTitleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_face_video_title_view, this);
		titleLayout = (LinearLayout) findViewById(R.id.llayout_video_title_view);
		titleView = (TextView) findViewById(R.id.tv_video_title);
		playCountLayout = (RelativeLayout) findViewById(R.id.rlayout_play_count);
		createTimeView = (TextView) findViewById(R.id.tv_create_time);
		playCountView = (TextView) findViewById(R.id.tv_play_count);
	}

	public FaceVideoTitleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_face_video_title_view, this);
		titleLayout = (LinearLayout) findViewById(R.id.llayout_video_title_view);
		titleView = (TextView) findViewById(R.id.tv_video_title);
		playCountLayout = (RelativeLayout) findViewById(R.id.rlayout_play_count);
		createTimeView = (TextView) findViewById(R.id.tv_create_time);
		playCountView = (TextView) findViewById(R.id.tv_play_count);
	}

	public void setVideoTitle(final FaceVideo faceVideo){
		// A null video hides only the title row and leaves this view's own visibility unchanged.
		if (faceVideo == null) {
			titleLayout.setVisibility(GONE);
			return ;
		}
		// A ZiPai video with an empty title hides the whole view. Every other case first makes the
		// view, the row and the title visible, so an earlier hide is undone.
		if(faceVideo.isZiPai() && TextUtils.isEmpty(faceVideo.title)){
			titleLayout.setVisibility(GONE);
			this.setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		titleLayout.setVisibility(VISIBLE);
		titleView.setVisibility(VISIBLE);

		// With no tagged friends, as reported by ToastUtil.isEmpty, the title is plain text. An
		// empty title is still set, but its TextView is hidden.
		if (ToastUtil.isEmpty(faceVideo.atFriends)) {
			if(TextUtils.isEmpty(faceVideo.title)){
				titleView.setVisibility(GONE);
			}
			titleView.setText(faceVideo.title);
		}else{
			SpannableString spannableString = new SpannableString(faceVideo.title);
			for (int i = 0;i < faceVideo.atFriends.size();i++) {
				final DuiPaiUserInfo userInfo = faceVideo.atFriends.get(i);
				// Only the first occurrence of each nickname is linked. The bounds test skips
				// names not in the title (start -1) and empty names (start equals end). For title
				// "hi Ann" and nickName "Ann", start 3 and end 6 pass.
				int start = faceVideo.title.indexOf(userInfo.nickName);
				int end = start+userInfo.nickName.length();
				if(start >= 0 && start < faceVideo.title.length() && start < end && end <= faceVideo.title.length()){
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Each span captures its own userInfo, so a tap opens the page of the friend
					// whose name was tapped.
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View view) {
							PersonalPageActivity.start(getContext(),userInfo,fromPage);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							// Keeps the link text blue and without underline, replacing
							// ClickableSpan's default link styling.
							ds.setUnderlineText(false);
							ds.setColor(getResources().getColor(R.color.blue_normal));
						}
					};
					spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			titleView.setText(spannableString);
			// A LinkMovementMethod is needed for the TextView to pass taps to ClickableSpan
			// instances.
			titleView.setMovementMethod(new LinkMovementMethod());
		}

		// Watch count and creation time are shown only for DuiPai videos; other videos hide the
		// whole count row.
		if(faceVideo.isDuiPai()){
			playCountLayout.setVisibility(VISIBLE);
			playCountView.setText(ToastUtil.formatCount(faceVideo.watchCount));
			createTimeView.setText(TimeFormatter.format(faceVideo.createTime));
		}else{
			playCountLayout.setVisibility(GONE);
		}
	}

}
