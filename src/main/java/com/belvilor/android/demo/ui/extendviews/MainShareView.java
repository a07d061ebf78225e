/*
 * Overlay panel for sharing one video, with a cover image, a close button and one button per share
 * target. setFaceVideo must be called before the panel can be shown, because the setVisibility
 * override forces GONE while no video is set. Every click on the panel, including one on its
 * background, performs the button's action and then hides the panel.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.BlutoothShareActivity;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.MainActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;

import unnamed.ImageFileUtils;
import unnamed.StringUtils;

public class MainShareView extends RelativeLayout implements View.OnClickListener{
	private ImageView qqButton;
	private ImageView friendsButton;
	private ImageView wxButton;
	private ImageView sinaButton;
	private ImageView qzoneButton;
	private ImageView duipaiButton;
	private ImageView coverImage;
	private ImageButton closeButton;

	private FaceVideo faceVideo;

	public MainShareView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.layer_main_share_view,this);
		initViews();
	}

	public MainShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.layer_main_share_view,this);
		initViews();
	}

	public MainShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(getContext()).inflate(R.layout.layer_main_share_view,this);
		initViews();
	}

	/**
	 * The buttons, the cover and the panel itself all share this listener, so a tap on the
	 * background also reaches onClick.
	 */
	private void initViews() {
		coverImage = (ImageView) findViewById(R.id.iv_share_img);
		closeButton = (ImageButton) findViewById(R.id.ib_share_close);
		qqButton = (ImageView) findViewById(R.id.iv_share_qq);
		friendsButton = (ImageView) findViewById(R.id.iv_share_friends);
		wxButton = (ImageView) findViewById(R.id.iv_share_wx);
		sinaButton = (ImageView) findViewById(R.id.iv_share_sina);
		qzoneButton = (ImageView) findViewById(R.id.iv_share_qzone);
		duipaiButton = (ImageView) findViewById(R.id.iv_share_duipai);

		closeButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		duipaiButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		this.setOnClickListener(this);
	}

	/**
	 * The five platform buttons each store in MainActivity.pageType the same number they pass to
	 * BlutoothShareActivity, so the host must be a MainActivity. The duipai button opens
	 * SearchFriendsActivity and the cover opens the player, all with "vshare" as the referer.
	 * Clicks on any other view go straight to hiding the panel.
	 */
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			this.setVisibility(GONE);
		} else if (v == qqButton) {
			((MainActivity)getContext()).pageType = 2;
			BlutoothShareActivity.start(faceVideo, (BaseActivity) getContext(), 2, "vshare");
		} else if (v == friendsButton) {
			((MainActivity)getContext()).pageType = 1;
			BlutoothShareActivity.start(faceVideo, (BaseActivity) getContext(), 1, "vshare");
		} else if (v == wxButton) {
			((MainActivity)getContext()).pageType = 0;
			BlutoothShareActivity.start(faceVideo, (BaseActivity) getContext(), 0, "vshare");
		} else if (v == sinaButton) {
			((MainActivity)getContext()).pageType = 3;
			BlutoothShareActivity.start(faceVideo, (BaseActivity) getContext(), 3, "vshare");
		} else if (v == qzoneButton) {
			((MainActivity)getContext()).pageType = 4;
			BlutoothShareActivity.start(faceVideo, (BaseActivity) getContext(), 4, "vshare");
		} else if (v == duipaiButton) {
			SearchFriendsActivity.start(getContext(), faceVideo, "vshare");
		} else if (v == coverImage) {
			FaceVideoPlayActivity.start(getContext(),faceVideo,"vshare",-1);
		}
		// Runs for every click, so the panel closes after each action and after taps outside the
		// buttons.
		this.setVisibility(GONE);
	}

	/**
	 * The cover is loaded only for a non-null video with a non-empty imgUrl1; otherwise the
	 * previous cover stays. Storing null makes every later setVisibility call hide the panel.
	 */
	public void setFaceVideo(FaceVideo faceVideo) {
		this.faceVideo = faceVideo;
		if (faceVideo != null && StringUtils.isNotEmpty(faceVideo.imgUrl1)) {
			ImageFileUtils.displayImage(faceVideo.imgUrl1,coverImage);
		}
	}

	/**
	 * While faceVideo is null, any requested visibility becomes GONE.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(faceVideo == null ? GONE : visibility);
	}
}
