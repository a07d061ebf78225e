/*
 * Plays one FaceVideo and shows its author, title, comments or impressions in a single
 * ScrollOverListView, with the player itself as the first header view. The video comes from the
 * intent extra, or is rebuilt from a waquduipai scheme URI. onCreate closes the page when there is
 * no video or its status is 2 or 3. loadVideo fills the views from the passed copy and asks
 * VideoInfoFetcher for the server copy, which onLoaded puts in place of it. It then either pages
 * comments through CardLoadTask for DuiPai videos or loads impressions otherwise. Praise, delete,
 * report, share, reply and music-record actions come in through the title bar, player and view
 * callbacks. Praise and delete requests go out through VideoActionHelper, whose onActionSuccess
 * and onActionFailure update the local video state.
 */
package com.belvilor.android.demo.ui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.CardContent.Card;
import com.belvilor.android.demo.content.VideoContent;
import com.belvilor.android.demo.player.VideoPlayController;
import com.belvilor.android.demo.shoot.ShortVideoRecordActivity;
import com.belvilor.android.demo.ui.extendviews.CommentInputTipView;
import com.belvilor.android.demo.ui.extendviews.FaceVideoAuthorView;
import com.belvilor.android.demo.ui.extendviews.FaceVideoTitleView;
import com.belvilor.android.demo.ui.extendviews.SendCommentView;
import com.belvilor.android.demo.ui.extendviews.VideoEmptyCommentTipView;
import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import java.io.File;

import unnamed.VideoInfoFetcher;
import unnamed.VideoActionHelper;
import unnamed.MusicDownloadHandler;
import unnamed.RecordMusicClickListener;
import unnamed.GiveUpRecordClickListener;
import unnamed.CardAdapter;
import unnamed.MusicDownloader;
import unnamed.StatsReporter;
import unnamed.ApiTask;
import unnamed.LoginUtils;
import unnamed.ToastUtil;
import unnamed.CacheCleaner;
import unnamed.DensityUtils;
import unnamed.StringUtil2;
import unnamed.ApiError;
import unnamed.RequestParams;
import unnamed.UrlConfig;
import unnamed.CommonDialog;
import unnamed.CircleLoadingDialog;
import unnamed.ReportDialog;

public class FaceVideoPlayActivity extends BaseActivity implements VideoInfoFetcher.VideoCallback, VideoActionHelper.VideoActionListener,
		CardAdapter.OnCardClickListener, OnClickListener, OnTouchListener, VideoPlayController.OnDoubleClickListener, VideoPlayController.OnMusicClickListener,
		CommentInputTipView.TipClickListener, SendCommentView.OnCommentSentListener, ScrollOverListView.OnPullDownListener, ScrollOverListView.OnListViewScrollListener {

	private VideoPlayController videoPlayer;
	private int scrollPosition;
	/**
	 * Holds the topmost visible list child seen by the last onScroll. onResume and onScroll
	 * compare it with videoPlayer to tell whether the player is still at the top of the list.
	 */
	private View lastChildView;
	private ScrollOverListView commentList;
	private FaceVideo video;
	private FaceVideoAuthorView authorView;
	private VideoEmptyCommentTipView emptyCommentView;
	private VideoImpressionView impressionView;
	private FaceVideoTitleView titleView;
	private CommentInputTipView commentTipView;
	private ImageView praiseTipView;
	private CardContent cardContent;
	private CardAdapter cardAdapter;
	/**
	 * The "评论" title card, built by getCommentCard. Its title holds the comment count as text, and
	 * it is inserted as the first row of every first comment page.
	 */
	private Card commentCard;
	/**
	 * The Music whose file is being downloaded, so onMusicDownloaded can pass it to
	 * openMusicRecord.
	 */
	private Music music;
	private CircleLoadingDialog actionSheet;
	private SendCommentView sendCommentView;
	/**
	 * Given to MusicDownloader in openMusicRecord as the handler for the download.
	 */
	private Handler uiHandler = new MusicDownloadHandler(this, Looper.getMainLooper());

	/**
	 * Touch-down position, kept so ACTION_UP in onTouch can measure the swipe.
	 */
	private float downX = 0;
	private float downY = 0;

	public static void start(Context context, FaceVideo faceVideo, String category, int pos) {
		Intent intent = new Intent(context, FaceVideoPlayActivity.class);
		// The caller's FaceVideo is stamped before it goes into the intent, so the opened page and
		// the dp_ldwc event carry the same seq value.
		faceVideo.sequenceId = System.currentTimeMillis();
			intent.putExtra("extra_video", faceVideo);
		context.startActivity(intent);

		StatsReporter.getInstance().onEvent("dp_ldwc", new String[] {"pos:" + pos, "wid:" + faceVideo.wid, "refer:" + category,
				"ctag:", "seq:" + faceVideo.sequenceId, "vtype:" + faceVideo.type});
	}

	@Override
	public String getPageName() {
		return "pplays";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_play_face_video);
		readIntent();
		// A null video comes from an intent that has neither the extra nor a scheme URI. Returning
		// here skips initViews, bindListeners and loadVideo.
		if (video == null || video.videoStatus == 2
				|| video.videoStatus == 3) {
			finish();
			return;
		}
		initViews();
		bindListeners();
		loadVideo();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			video = (FaceVideo) intent.getSerializableExtra("extra_video");
			// A waquduipai URI takes precedence over the extra. parseSchemeUri builds a new
			// FaceVideo from the wid in place of the one from the extra.
			Uri uri = getIntent().getData();
			if (uri != null && "waquduipai".equals(uri.getScheme())) {
				parseSchemeUri(uri);
			}
		}
	}

	private void parseSchemeUri(Uri uri) {
		String wid = uri.getQueryParameter("wid");
		String width = uri.getQueryParameter("width");
		String height = uri.getQueryParameter("height");
		String type = uri.getQueryParameter("type");
		video = new FaceVideo(wid);
		if (StringUtil2.isNotEmpty(type)) {
			// Each field is set only when its parameter is present. For example, wid=abc&width=720
			// gives type and height their defaults and width 720. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException, which is not caught here.
			video.type = Integer.valueOf(type);
		}
		if (StringUtil2.isNotEmpty(width)) {
			video.width = Integer.valueOf(width);
		}
		if (StringUtil2.isNotEmpty(height)) {
			video.height = Integer.valueOf(height);
		}
	}

	private void initViews() {
		titleBar.actionImage.setVisibility(View.VISIBLE);
		titleBar.actionImage.setImageResource(R.drawable.ic_share);
		commentTipView = (CommentInputTipView) findViewById(R.id.v_comment_input_tip);
		sendCommentView = (SendCommentView) findViewById(R.id.v_send_comment);
		praiseTipView = (ImageView) findViewById(R.id.img_praise_tip);
		commentList = (ScrollOverListView) findViewById(R.id.view_comment);
		cardAdapter = new CardAdapter(this, getPageName());
		// The pull header is removed, and onRefresh is empty, so the list is never pulled to
		// refresh. The header views follow in this order: player, author, title, empty-comment
		// tip, impressions. The comment cards come after them.
		commentList.removeHeaderView(commentList.getPullHeaderView());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1);
		videoPlayer = new VideoPlayController(this);
		videoPlayer.setLayoutParams(params);
		commentList.addHeaderView(videoPlayer);
		authorView = new FaceVideoAuthorView(this, getPageName());
		commentList.addHeaderView(authorView);
		titleView = new FaceVideoTitleView(this, getPageName());
		commentList.addHeaderView(titleView);
		emptyCommentView = new VideoEmptyCommentTipView(this, getPageName());
		commentList.addHeaderView(emptyCommentView);
		impressionView = new VideoImpressionView(this, getPageName());
		commentList.addHeaderView(impressionView);
		commentList.setAdapter(cardAdapter);
	}

	private void bindListeners() {
		titleBar.actionImage.setOnClickListener(this);
		titleBar.secondActionImage.setOnClickListener(this);
		titleBar.actionIconText.setOnClickListener(this);
		commentList.setOnPullDownListener(this);
		commentList.setOnListViewScrollListener(this);
		// The swipe gestures in onTouch are attached only if the video is ZiPai at creation. A
		// video that becomes ZiPai later through onLoaded does not get them.
		if (video.isZiPai()) {
			commentList.addOnTouchListener(this);
		}
		cardAdapter.setOnCardClickListener(this);
		videoPlayer.setOnDoubleClickListener(this);
		videoPlayer.setOnMusicClickListener(this);
		authorView.setCommentInputTipClickListener(this);
		commentTipView.setCommentInputTipClickListener(this);
		emptyCommentView.setOnEmptyCommentClickListener(this::showReplyInputIfAllowed);
	}

	private void showReplyInputIfAllowed() {
		if (LoginUtils.checkLogin(this, getPageName())) {
			sendCommentView.setVisibility(View.VISIBLE);
		}
	}

	private void loadVideo() {
		updateVideoViews();
		titleView.setVideoTitle(video);

		// The server copy arrives through onLoaded, or onUnavailable closes the page.
		new VideoInfoFetcher().fetchVideo(video.wid, this);
		if (video.isDuiPai()) {
			// For MTQ videos the bottom comment tip starts hidden. onScroll then shows or hides it
			// according to the author view.
			if (video.isMTQ()) {
				commentTipView.setVisibility(View.GONE);
			} else {
				commentTipView.setVisibility(View.VISIBLE);
			}
			sendCommentView.setFaceVideo(video, this);
			// Page type 1 loads the first comment page. Page type 2 appends the next one.
			new CardLoadTask(1).startLoad();
		} else {
			commentTipView.setVisibility(View.GONE);
			// Impressions need an author uid. If the passed copy has none, onLoaded loads them
			// once the fetched copy turns out to be ZiPai.
			if (StringUtil2.isNotEmpty(video.uid)) {
				impressionView.loadImpressions(video);
			}
		}
	}

	/**
	 * The card is built once, from the commentCount at that time. After that, onCommentSent and
	 * onLoaded rewrite its title.
	 */
	private Card getCommentCard() {
		if (commentCard == null) {
			commentCard = new Card();
			commentCard.ct = "title";
			commentCard.tip = "评论";
			commentCard.title = String.valueOf(video.commentCount);
		}
		return commentCard;
	}

	private void updateVideoViews() {
		if (video.isDuiPai()) {
			titleBar.actionIconText.setVisibility(View.VISIBLE);
			refreshPraiseState();
		} else {
			titleBar.actionIconText.setVisibility(View.GONE);
		}
		updateAuthorButton();
		if (videoPlayer != null) {
			videoPlayer.setVideo(video);
			videoPlayer.setVideoSize();
		}
	}

	/**
	 * The same check decides what onMoreClicked does: delete for the current user's own video,
	 * report for anyone else's. The button is hidden when the author uid is unknown.
	 */
	private void updateAuthorButton() {
		if (StringUtil2.isEmpty(video.uid)) {
			titleBar.secondActionImage.setVisibility(View.GONE);
		} else {
			titleBar.secondActionImage.setVisibility(View.VISIBLE);
			if (Session.getInstance().isCurrentUser(video.uid)) {
				titleBar.secondActionImage.setImageResource(R.drawable.ic_delete_big);
			} else {
				titleBar.secondActionImage.setImageResource(R.drawable.ic_report);
			}
		}
	}

	public VideoPlayController getVideoPlayer() {
		return videoPlayer;
	}

	public void stopPlayback() {
		if (videoPlayer != null) {
			videoPlayer.close(false, true);
		}
	}

	/**
	 * For DuiPai videos, playback resumes only if the last top child seen was the player. Before
	 * any scroll, lastChildView is null, so resume(false) is passed. Other video types always pass
	 * true.
	 */
	protected void onResume() {
		if (videoPlayer != null) {
			boolean resume = true;
			if (video != null && video.isDuiPai()) {
				if (lastChildView == null || lastChildView != videoPlayer) {
					resume = false;
				}
			}
			videoPlayer.resume(resume);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
		super.onPause();
	}

	/**
	 * finish stops and releases the player before the activity ends. onDestroy releases it only
	 * when the activity is not finishing, so a normal finish does not release it twice.
	 */
	@Override
	public void finish() {
		stopPlayback();
		if (videoPlayer != null) {
			videoPlayer.release();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isFinishing()) {
			stopPlayback();
			if (videoPlayer != null) {
				videoPlayer.release();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request 152 returns an Impression extra, which is applied only for non-DuiPai
			// videos. Request 103 reloads the first comment page or the impressions, then fetches
			// the video again.
			if (requestCode == 152) {
				if (video != null && !video.isDuiPai()) {
					if (impressionView != null) {
						if (data != null) {
							Impression impression = (Impression) data.getSerializableExtra("extra_impression");
							impressionView.setPraiseImpression(impression);
						}
					}
				}
			} else if (requestCode == 103) {
				if (video != null) {
					if (video.isDuiPai()) {
						new CardLoadTask(1).startLoad();
					} else {
						impressionView.refreshAddButton();
						impressionView.loadImpressions(video);
					}
					new VideoInfoFetcher().fetchVideo(video.wid, this);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == titleBar.actionImage) {
			if (authorView != null) {
				DuiPaiUserInfo userInfo = authorView.getVideoAuthor();
				if (userInfo != null) {
					// Sharing does nothing while authorView returns no author.
					BlutoothShareActivity.launchWithFaceVideo(this, userInfo, video, getPageName(), 10);
				}
			}
		} else if (view == titleBar.secondActionImage) {
			if (LoginUtils.checkLogin((Context) this, getPageName())) {
				onMoreClicked();
			}
		} else if (view == titleBar.actionIconText) {
			if (video != null && LoginUtils.checkLogin((Context) this, getPageName())) {
				// The action toggles the current praise state. The animation centre is half the
				// screen width and half the player height, for example (540, 300) on a
				// 1080-px-wide screen with a 600-px player.
				String action = video.isPraise ? "cancel_praise" : "praise";
				showPraiseAnimation(DensityUtils.getScreenWidth(this) / 2, videoPlayer.getHeight() / 2, action);
			}
		}
	}

	private void onMoreClicked() {
		if (video != null) {
			// The uid is checked again here, because the author can change when onLoaded replaces
			// the video.
			if (Session.getInstance().isCurrentUser(video.uid)) {
				CommonDialog dialog = new CommonDialog(this);
				dialog.setMessage("确认删除视频吗？删除后视频关联的印象、点赞和评论将同时删除");
				dialog.setPositiveButton("删除", v -> onDeleteConfirmed(dialog, v));
				dialog.setNegativeButton("放弃", v -> onDeleteCancelled(dialog, v));
				dialog.show();
			} else {
				new ReportDialog(this, "dpVideo", getPageName(), video.wid).show();
			}
		}
	}

	private void onDeleteConfirmed(CommonDialog dialog, View v) {
		dialog.dismiss();
		new VideoActionHelper().performAction(video, "delete", this);
	}

	private static void onDeleteCancelled(CommonDialog dialog, View v) {
		dialog.dismiss();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// Paging stops once a page reports last_pos -1, and only DuiPai videos have comment pages.
		if (cardContent != null && cardContent.last_pos != -1 && video != null) {
			if (video.isDuiPai()) {
				new CardLoadTask(2).startLoad();
			}
		}
	}

	@Override
	public void onCardClick(int position, Card card) {
		if (video != null && sendCommentView != null && video.isDuiPai()) {
			if (card.comment != null && card.comment.user != null) {
				// The user cannot reply to their own comment. The login prompt appears only after
				// that check passes.
				if (!Session.getInstance().isCurrentUser(card.comment.user.uid) && LoginUtils.checkLogin(this, getPageName())) {
					sendCommentView.setVisibility(View.VISIBLE);
					sendCommentView.setReplyComment(card.comment.user);
				}
			}
		}
	}

	@Override
	public void onCommentSent() {
		if (video != null) {
			// The count is raised locally straight away. The first-page reload below then puts the
			// same title card, with the new text, back at the top.
			video.commentCount++;
			getCommentCard().title = String.valueOf(video.commentCount);
			cardAdapter.notifyDataSetChanged();
			new CardLoadTask(1).startLoad();
			sendCommentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActionSuccess(String action) {
		// A successful praise adds one to the count. A successful cancel removes one, but never
		// goes below 0. A successful delete closes the page.
		switch (action) {
			case "praise":
				video.isPraise = true;
				video.upvoteNum ++;
				refreshPraiseState();
				break;
			case "cancel_praise":
				video.isPraise = false;
				if (video.upvoteNum > 0) {
					video.upvoteNum--;
				}
				refreshPraiseState();
				break;
			case "delete":
				finish();
				break;
		}
	}

	@Override
	public void onActionFailure(String action) {
		switch (action) {
			case "praise":
				// onDoubleClick sets isPraise before the request is sent, so a failed praise has
				// to clear it again. A failed cancel only redraws, because isPraise was not
				// changed before that request.
				video.isPraise = false;
				refreshPraiseState();
				break;
			case "cancel_praise":
				refreshPraiseState();
				break;
		}
	}

	/**
	 * 刷新点赞状态
	 */
	private void refreshPraiseState() {
		if (video != null) {
			// A zero count shows empty text rather than "0".
			if (video.upvoteNum > 0) {
				titleBar.actionIconText.setText(String.valueOf(video.upvoteNum));
			} else {
				titleBar.actionIconText.setText("");
			}
			int res = video.isPraise ? R.drawable.ic_praise_sel : R.drawable.ic_praise_nor;
			titleBar.actionIconText.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		}
	}

	@Override
	public void onDoubleClick(MotionEvent motionEvent) {
		if (video != null && LoginUtils.checkLogin((Context) this, getPageName())) {
			if (video.isDuiPai()) {
				// A double tap only ever praises, never cancels. Setting isPraise before the
				// request stops further double taps from sending it again until onActionFailure
				// clears the flag.
				if (!video.isPraise) {
					video.isPraise = true;
					showPraiseAnimation((int) motionEvent.getX(), (int) motionEvent.getY(), "praise");
				}
			} else {
				commentList.setSelection(commentList.getBottom());
			}
		}
	}

	/**
	 * 显示点赞动画
	 * @param x
	 * @param y
	 */
	private void showPraiseAnimation(int x, int y, String action) {
		// Only "praise" animates. For 500 ms the icon scales 0.8→1→1.5→1 while its alpha goes
		// 0.8→1→0.8→0, so it fades out while its visibility stays VISIBLE.
		if ("praise".equals(action)) {
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(praiseTipView, "scaleX", 0.8f, 1f, 1.5f, 1f);
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(praiseTipView, "scaleY", 0.8f, 1f, 1.5f, 1f);
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(praiseTipView, "alpha", 0.8f, 1f, 0.8f, 0f);
			animator1.setDuration(500);
			animator2.setDuration(500);
			animator3.setDuration(500);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(animator1).with(animator2).with(animator3);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.start();
			praiseTipView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) praiseTipView.getLayoutParams();
			// The icon is centred on x and shifted down by the player's top. For example, x 540
			// with a 120-px icon gives leftMargin 480.
			params.leftMargin = x - praiseTipView.getWidth() / 2;
			params.topMargin = videoPlayer.getTop() + y;
			praiseTipView.requestLayout();
		}
		// The request is sent for both praise and cancel_praise. Its result comes back through
		// onActionSuccess or onActionFailure.
		new VideoActionHelper().performAction(video, action, this);
	}

	@Override
	public void onScrollChanged(int position) {
		this.scrollPosition = position;
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// For DuiPai videos only. If the player is the top child and was already the top child at
		// the last event, restart is called. Any other top child pauses the player.
		if (video != null && video.isDuiPai()) {
			View childAt = commentList.getChildAt(0);
			if (childAt != null) {
				if (childAt == videoPlayer) {
					if (lastChildView != null && lastChildView == childAt) {
						videoPlayer.restart();
					}
				} else {
					videoPlayer.pauseOnStop();
				}
				lastChildView = childAt;
				if (video.isMTQ()) {
					// When updateCommentTipVisibility returns true, the bottom tip is hidden.
					if (authorView.updateCommentTipVisibility()) {
						commentTipView.setVisibility(View.GONE);
					} else {
						commentTipView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onMusicClick(Music music) {
		if (LoginUtils.checkLogin((Context) this, getPageName())) {
			CommonDialog confirmDialog = new CommonDialog(this);
			confirmDialog.setMessage("使用这只音乐录制自己的小视频吧!");
			confirmDialog.setPositiveButton("马上录制", new RecordMusicClickListener(this, confirmDialog, music));
			confirmDialog.setNegativeButton("放弃", new GiveUpRecordClickListener(this, confirmDialog));
			confirmDialog.show();
		}
	}

	@Override
	public void onUnavailable() {
		this.finish();
	}

	@Override
	public void onLoaded(VideoContent videoContent) {
		// Records whether the old copy had an author uid, before the fetched copy replaces it.
		// Impressions load below only when loadVideo could not load them, so they are not loaded
		// twice.
		boolean isZiPai = video != null && StringUtil2.isNotEmpty(video.uid);
		video = videoContent.video;
		updateAuthorButton();
		if (authorView != null) {
			authorView.setVideoInfo(videoContent);
		}
		if (titleView != null) {
			titleView.setVideoTitle(video);
		}
		if (videoPlayer != null) {
			videoPlayer.setMusicInfo(videoContent.music);
		}
		if (video.isZiPai() && !isZiPai) {
			impressionView.loadImpressions(video);
		}
		refreshPraiseState();
		// 重置评论数
		getCommentCard().title = String.valueOf(video.commentCount);
		cardAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTipClick() {
		if (LoginUtils.checkLogin(this, getPageName())) {
			sendCommentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = motionEvent.getX();
				downY = motionEvent.getY();
				break;
			case MotionEvent.ACTION_UP:
				// upDownX holds the vertical distance and upDownY the horizontal one. A gesture
				// that is more vertical than horizontal is left to the list.
				float upDownX = Math.abs(motionEvent.getY() - downY);
				float upDownY = Math.abs(motionEvent.getX() - downX);
				//左右滑动距离不能小于上下滑动距离
				if (upDownY < upDownX) {
					return false;
				}
				// For example, a touch down at (100,200) and up at (200,230) gives vertical 30,
				// horizontal 100 and dx 100 > 80, so the page goes back. A dx below -80 opens the
				// author's personal page instead.
				if (motionEvent.getX() - downX > 80) {
					onBackPressed();
				} else if (motionEvent.getX() - downX < -80) {
					DuiPaiUserInfo userInfo = authorView.getVideoAuthor();
					PersonalPageActivity.start(activity, userInfo, getPageName());
				}
				break;
		}
		// Returning false lets the list go on handling the touch in every case.
		return false;
	}

	/**
	 * 用音乐录制小视频
	 * @param music
	 */
	/** The music asked for by openMusicRecord is downloaded: open the recorder with it now. */
	public static void onMusicDownloaded(FaceVideoPlayActivity activity) {
		activity.openMusicRecord(activity.music);
	}

	public void openMusicRecord(Music music) {
		if (music != null && !StringUtil2.isEmpty(music.musicId)) {
			// The cache file name is musicId plus ".aac". If the file exists, the recorder opens
			// at once and this page closes. Otherwise the file is downloaded to that path, and
			// music.url already points at it.
			String musicPath = CacheCleaner.getMusicCacheDir() + music.musicId + ".aac";
			File musicFile = new File(musicPath);
			if (musicFile.exists()) {
				music.url = musicPath;
				ShortVideoRecordActivity.launchWithFaceVideo(activity, music, getPageName(), video);
				activity.finish();
			} else {
				// Kept for onMusicDownloaded, which reads this field rather than the argument.
				this.music = music;
				MusicDownloader downloader = new MusicDownloader(null);
				String url = music.getPlayUrl();
				downloader.download(url, musicPath, uiHandler);
				music.url = musicPath;
			}
		}
	}

	/**
	 * Loads up to 20 comment cards per request. Page type 1 replaces the list and page type 2
	 * appends to it. Every result replaces cardContent, whose last_pos drives paging.
	 */
	class CardLoadTask extends ApiTask {

		private int pageType;

		private CardLoadTask(int pageType) {
			this.pageType = pageType;
		}

		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			params.append("size", 20);
			if (cardContent != null) {
				// Only the next-page request sends start, taken from the last loaded page.
				if (pageType == 2) {
					params.append("start", cardContent.last_pos);
				}
			}
			params.append("wid", video.wid);
			return UrlConfig.getInstance().buildUrl(params.build(), UrlConfig.getInstance().commentListUrl);
		}

		protected void onCardsLoaded(CardContent cardContent) {
			FaceVideoPlayActivity.this.cardContent = cardContent;
			if (pageType == 1) {
				commentList.refreshComplete();
			}
			commentList.loadMoreComplete();
			// An empty first page shows the empty-comment tip. An empty later page only hides the
			// footer, keeping the rows already loaded.
			if (FaceVideoPlayActivity.this.cardContent != null && !ToastUtil.isEmpty(FaceVideoPlayActivity.this.cardContent.cards)) {
				emptyCommentView.hide();
				if (pageType == 1) {
					FaceVideoPlayActivity.this.cardContent.cards.add(0, getCommentCard());
					cardAdapter.setList(FaceVideoPlayActivity.this.cardContent.cards);
				} else {
					cardAdapter.addAll(FaceVideoPlayActivity.this.cardContent.cards);
				}
				cardAdapter.notifyDataSetChanged();
				// A last_pos of -1 ends paging. On the first page the title card is already in
				// cards, so it is allowed for in the size check.
				if (FaceVideoPlayActivity.this.cardContent.last_pos == -1 || (pageType == 1
						&& FaceVideoPlayActivity.this.cardContent.cards.size() <= 20) ) {
					commentList.setHideFooter();
				}else {
					commentList.setShowFooter();
				}
			} else {
				if (1 == pageType) {
					emptyCommentView.show();
				}
				commentList.setHideFooter();
			}
		}

		public void startLoad() {
			super.start(CardContent.class);
		}

		@Override
		protected void onSuccess(Object obj) {
			onCardsLoaded((CardContent) obj);
		}

		@Override
		protected void onAuthFailure(int errCode) {
			endLoading();
		}

		@Override
		protected void onError(int eCode, ApiError error) {
			endLoading();
		}

		/**
		 * On auth failure or error, the refresh and load-more indicators are stopped and the rows
		 * are left unchanged.
		 */
		private void endLoading() {
			if (pageType == 1) {
				commentList.refreshComplete();
			}
			commentList.loadMoreComplete();
		}
	}
}
