/*
 * Shows the author row under a video and handles its buttons. setVideoInfo stores the VideoContent
 * that the other methods read and switches between single mode (one avatar, nickname, film and
 * chat buttons) and duet mode (two avatars, with a label on the user whose uid matches the video's
 * uid). Clicks open a personal page or a chat, or start duet recording. Recording uses a local
 * copy of the source clip when one exists; otherwise MusicDownloader fetches it behind a progress
 * dialog, and onDownloadMessage handles progress, completion and failure messages. The film
 * buttons stay unclickable while a download runs, and duetMode, set on click, is read when
 * recording starts.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.VideoContent;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.shoot.DuetVideoRecordActivity;
import com.belvilor.android.demo.shoot.VideoRecorderActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import java.io.File;

import unnamed.DuetCacheUtils;
import unnamed.AuthorHandler;
import unnamed.PreDownloadTask;
import unnamed.DuetFileFilter;
import unnamed.MusicDownloader;
import unnamed.ThreadPool;
import unnamed.LoginUtils;
import unnamed.ToastUtil;
import unnamed.CacheCleaner;
import unnamed.ImageLoader2;
import unnamed.DensityUtils;
import unnamed.StringUtil2;
import android.support.annotation.Nullable;
import android.app.ProgressDialog;

/**
 * 视频作者信息
 */
public class FaceVideoAuthorView extends LinearLayout implements View.OnClickListener {

	private LinearLayout authorLayout;
	private CircleImageView leftAvatar,rightAvatar;
	private TextView leftNickname;
	private ImageView leftLabel,rightLabel;
	private TextView leftFilmButton,chatButton,rightFilmButton;
	private CommentInputTipView commentTip;
	private TextView midDivider;
	private RelativeLayout rightLayout;

	/**
	 * Created on the first download and reused for later ones.
	 */
	private ProgressDialog progressDialog;
	private VideoContent videoContent;
	/**
	 * Set by the film-button click and handed to the recorder when recording starts, including
	 * after an asynchronous download.
	 */
	private boolean duetMode;
	/**
	 * Stays null unless the referer constructor is used; it is passed to login checks and to every
	 * activity started from here.
	 */
	private String referer;

	/**
	 * Given to MusicDownloader as the target of its download messages.
	 */
	private Handler handler = new AuthorHandler(this);


	/**
	 * Wires every button to this view's onClick; the row starts hidden and appears only once
	 * setVideoInfo finds the users it needs.
	 */
	public FaceVideoAuthorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_face_video_author_view,this);
		authorLayout = (LinearLayout) findViewById(R.id.llayout_video_author_view);
		leftAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar_left);
		leftNickname = (TextView) findViewById(R.id.tv_user_nickname);
		leftLabel = (ImageView) findViewById(R.id.img_author_label_left);
		leftFilmButton = (TextView) findViewById(R.id.tv_start_film_left);
		chatButton = (TextView) findViewById(R.id.tv_start_chat);
		midDivider = (TextView) findViewById(R.id.tv_mid_divider);
		rightLayout = (RelativeLayout) findViewById(R.id.rlayout_video_author_right);
		rightAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar_right);
		rightLabel = (ImageView) findViewById(R.id.img_author_label_right);
		rightFilmButton = (TextView) findViewById(R.id.tv_start_film_right);
		commentTip = (CommentInputTipView) findViewById(R.id.v_comment_input_tip);

		commentTip.setOnClickListener(this);
		leftAvatar.setOnClickListener(this);
		leftFilmButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		rightAvatar.setOnClickListener(this);
		rightFilmButton.setOnClickListener(this);
		authorLayout.setVisibility(View.GONE);
	}

	/**
	 * Same setup as the two-argument constructor.
	 */
	public FaceVideoAuthorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.include_face_video_author_view,this);
		authorLayout = (LinearLayout) findViewById(R.id.llayout_video_author_view);
		leftAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar_left);
		leftNickname = (TextView) findViewById(R.id.tv_user_nickname);
		leftLabel = (ImageView) findViewById(R.id.img_author_label_left);
		leftFilmButton = (TextView) findViewById(R.id.tv_start_film_left);
		chatButton = (TextView) findViewById(R.id.tv_start_chat);
		midDivider = (TextView) findViewById(R.id.tv_mid_divider);
		rightLayout = (RelativeLayout) findViewById(R.id.rlayout_video_author_right);
		rightAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar_right);
		rightLabel = (ImageView) findViewById(R.id.img_author_label_right);
		rightFilmButton = (TextView) findViewById(R.id.tv_start_film_right);
		commentTip = (CommentInputTipView) findViewById(R.id.v_comment_input_tip);

		commentTip.setOnClickListener(this);
		leftAvatar.setOnClickListener(this);
		leftFilmButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		rightAvatar.setOnClickListener(this);
		rightFilmButton.setOnClickListener(this);
		authorLayout.setVisibility(View.GONE);
	}

	/**
	 * Same setup as the other constructors, and also keeps referer for later clicks.
	 */
	public FaceVideoAuthorView(Context context, String referer) {
		super(context);
		inflate(getContext(), R.layout.include_face_video_author_view,this);
		authorLayout = (LinearLayout) findViewById(R.id.llayout_video_author_view);
		leftAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar_left);
		leftNickname = (TextView) findViewById(R.id.tv_user_nickname);
		leftLabel = (ImageView) findViewById(R.id.img_author_label_left);
		leftFilmButton = (TextView) findViewById(R.id.tv_start_film_left);
		chatButton = (TextView) findViewById(R.id.tv_start_chat);
		midDivider = (TextView) findViewById(R.id.tv_mid_divider);
		rightLayout = (RelativeLayout) findViewById(R.id.rlayout_video_author_right);
		rightAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar_right);
		rightLabel = (ImageView) findViewById(R.id.img_author_label_right);
		rightFilmButton = (TextView) findViewById(R.id.tv_start_film_right);
		commentTip = (CommentInputTipView) findViewById(R.id.v_comment_input_tip);

		commentTip.setOnClickListener(this);
		leftAvatar.setOnClickListener(this);
		leftFilmButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		rightAvatar.setOnClickListener(this);
		rightFilmButton.setOnClickListener(this);
		authorLayout.setVisibility(View.GONE);
		this.referer = referer;
	}

	/**
	 * Null content or a null video hides the row and keeps any previously stored content. Duet
	 * videos show the row only when both leftUser and rightUser are present, and show the comment
	 * tip only for isMTQ videos. Other videos need user, and their branch leaves the comment tip
	 * as it was.
	 */
	public void setVideoInfo(VideoContent videoContent) {
		if (videoContent == null || videoContent.video == null) {
			authorLayout.setVisibility(GONE);
			return;
		}

		// Must be stored before bindDuetAuthors runs, because that method reads
		// videoContent.video.uid.
		this.videoContent = videoContent;

		if (videoContent.video.isDuiPai()) {
			authorLayout.setVisibility(View.GONE);
			if (videoContent.leftUser != null && videoContent.rightUser != null) {
				authorLayout.setVisibility(View.VISIBLE);
				bindDuetAuthors(videoContent.leftUser,videoContent.rightUser);
			}

			if (videoContent.video.isMTQ()) {
				commentTip.setVisibility(View.VISIBLE);
			} else {
				commentTip.setVisibility(View.GONE);
			}
		} else {
			authorLayout.setVisibility(View.GONE);
			if (videoContent.user != null) {
				authorLayout.setVisibility(View.VISIBLE);
				bindSingleAuthor(videoContent.user,videoContent.video,videoContent.music);
			}
		}
	}

	public void setCommentInputTipClickListener(CommentInputTipView.TipClickListener onTipClickListener) {
		if (commentTip != null) {
			commentTip.setCommentInputTipClickListener(onTipClickListener);
		}
	}

	/**
	 * Prefers user. For content without user, returns the left or right user whose uid equals the
	 * video's uid, checking left first. Returns null when no content is stored or nothing matches.
	 */
	public DuiPaiUserInfo getVideoAuthor() {
		DuiPaiUserInfo userInfo = null;
		if (videoContent != null) {
			if (videoContent.user != null) {
			    userInfo = videoContent.user;
			} else if (videoContent.video != null) {
				if (videoContent.leftUser != null && videoContent.leftUser.uid.equals(videoContent.video.uid)) {
					userInfo = videoContent.leftUser;
				} else if (videoContent.rightUser != null && videoContent.rightUser.uid.equals(videoContent.video.uid)) {
					userInfo = videoContent.rightUser;
                }
            }
		}
		return userInfo;
	}

	/**
	 * The film button appears only when the content has music. The chat button is hidden when the
	 * video's uid is the current session user.
	 */
	private void bindSingleAuthor(DuiPaiUserInfo leftUserInfo,FaceVideo faceVideo,Music music) {
		ImageLoader2.displayImage(leftUserInfo.picAddress, leftAvatar);
		leftNickname.setVisibility(View.VISIBLE);
		leftNickname.setText(leftUserInfo.nickName);
		rightLayout.setVisibility(View.GONE);
		midDivider.setVisibility(View.GONE);
		leftLabel.setVisibility(View.VISIBLE);
		leftFilmButton.setVisibility(View.GONE);
		if (music != null) {
			leftFilmButton.setVisibility(VISIBLE);
		}
		if (Session.getInstance().isCurrentUser(faceVideo.uid)) {
			chatButton.setVisibility(GONE);
		} else {
			chatButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * Nickname and chat are hidden in duet mode. Exactly one label shows: on the left if the left
	 * user's uid equals the video's uid, otherwise on the right.
	 */
	private void bindDuetAuthors(DuiPaiUserInfo leftUserInfo,DuiPaiUserInfo rightUserInfo) {
		ImageLoader2.displayImage(leftUserInfo.picAddress, leftAvatar);
		ImageLoader2.displayImage(rightUserInfo.picAddress, rightAvatar);

		leftNickname.setVisibility(View.GONE);
		rightLayout.setVisibility(View.VISIBLE);
		midDivider.setVisibility(View.VISIBLE);
		chatButton.setVisibility(GONE);
		if (leftUserInfo.uid.equals(videoContent.video.uid)) {
			leftLabel.setVisibility(VISIBLE);
			rightLabel.setVisibility(GONE);
		} else {
			leftLabel.setVisibility(GONE);
			rightLabel.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored until setVideoInfo has stored content.
		if (videoContent == null) {
			return;
		}
		if (v == leftAvatar) {
			if (videoContent.user != null || videoContent.leftUser != null) {
				// Single videos open the user's page; duets fall back to leftUser.
				PersonalPageActivity.start(getContext(), videoContent.user != null ? videoContent.user : videoContent.leftUser, referer);
			}
		} else if (v == leftFilmButton) {
			if (!LoginUtils.checkLogin(getContext(), referer)) {
				return;
			}
			if (videoContent.video == null) {
				return;
			}
			// Music from the content is copied onto the video so that the recorder receives it
			// together with the video.
			if (videoContent.music != null) {
				videoContent.video.music = videoContent.music;
			}
			// A duet with a leftWid records against that clip with duetMode true. Otherwise the
			// video's own wid is used with duetMode false. A cached path from DuetCacheUtils
			// starts recording at once and re-enables the button; an empty path triggers a
			// download.
			if (videoContent.video.isDuiPai() && StringUtil2.isNotEmpty(videoContent.leftWid)) {
				duetMode = true;
				// Blocks repeated taps until downloadForDuet or the download messages make the
				// button clickable again.
				leftFilmButton.setClickable(false);
				downloadForDuet(videoContent.leftWid);
			} else {
				if (StringUtil2.isNotEmpty(videoContent.video.wid)) {
					leftFilmButton.setClickable(false);
					String videoPath = DuetCacheUtils.getCachedVideoPath(videoContent.video.wid);
					duetMode = false;
					if (StringUtil2.isNotEmpty(videoPath)) {
						DuetVideoRecordActivity.startFromVideo((BaseActivity) getContext(), videoPath, duetMode, videoContent.video, referer, videoContent.video.wid);
						leftFilmButton.setClickable(true);
					} else {
						downloadForDuet(videoContent.video.wid);
					}
				}
			}
		} else if (v == chatButton) {
			if (!LoginUtils.checkLogin(getContext(), referer)) {
				return;
			}
			// The chat target is user, and the chat button is visible only in single mode, where
			// user is set.
			ChatDetailActivity.start(getContext(), 0 , videoContent.user, referer);
		} else if (v == rightAvatar) {
			if (videoContent.rightUser != null) {
				PersonalPageActivity.start(getContext(), videoContent.rightUser, referer);
			}
		} else if (v == rightFilmButton) {
			if (!LoginUtils.checkLogin(getContext(), referer)) {
				return;
			}
			if (videoContent.video == null) {
				return;
			}
			if (videoContent.music != null) {
				videoContent.video.music = videoContent.music;
			}
			// The right clip always records with duetMode false. When rightWid is empty nothing
			// happens and the button stays clickable.
			if (StringUtil2.isNotEmpty(videoContent.rightWid)) {
				duetMode = false;
				rightFilmButton.setClickable(false);
				downloadForDuet(videoContent.rightWid);
			}
		}
	}

	/**
	 * The file is cached as DUET_PREFIX + wid + ".mp4". If it already exists, recording starts
	 * at once and both film buttons are enabled again. Otherwise the download reports through
	 * handler. When the video has no play URL, both film buttons are enabled again.
	 */
	private void downloadForDuet(final String wid) {
		// A FaceVideo is built from the wid alone to obtain its play URL.
		FaceVideo faceVideo = new FaceVideo(wid);
		if (!StringUtil2.isEmpty(faceVideo.getPlayUrl())) {
			String filePath = VideoRecorderActivity.DUET_PREFIX + faceVideo.wid + ".mp4";
			File temp = new File(filePath);
			if (temp.exists()) {
				leftFilmButton.setClickable(true);
				rightFilmButton.setClickable(true);
				DuetVideoRecordActivity.startFromVideo((BaseActivity) getContext(), filePath, duetMode, videoContent.video, referer, wid);
			} else {
				// PreDownloadTask runs on the thread pool while the download writes to filePath
				// and posts its messages to handler.
				ThreadPool.execute(new PreDownloadTask(this));
				new MusicDownloader(getContext()).download(faceVideo.getPlayUrl(), filePath,
						handler);
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getContext());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMax(100);
					progressDialog.setProgress(0);
				}
				// After the dialog is shown, playback in the host is stopped; that cast requires
				// this view to sit inside a FaceVideoPlayActivity.
				progressDialog.show();
				((FaceVideoPlayActivity)getContext()).stopPlayback();
			}
		} else {
			// Without a play URL there is nothing to download, so both buttons are enabled again
			// at once.
			leftFilmButton.setClickable(true);
			rightFilmButton.setClickable(true);
		}

	}

	/**
	 * Static entry point that runs the private cleanup on the given view.
	 */
	public static void clearCachedVideos(FaceVideoAuthorView view) {
		view.clearCachedVideos();
	}

	/** The duet download: 1 progress, 2 done (obj = path; recording starts), 3 failed. */
	public static void onDownloadMessage(FaceVideoAuthorView view, Message msg) {
		// arg1 is applied as-is, which fits the dialog's maximum of 100. Progress that arrives
		// before the dialog exists is dropped.
		if (msg.what == 1 && view.progressDialog != null) {
			view.progressDialog.setProgress(msg.arg1);
		} else if (msg.what == 2 || msg.what == 3) {
			if (view.progressDialog != null) {
				view.progressDialog.dismiss();
			}
			// Both buttons are enabled on success and on failure, whichever one started the
			// download.
			view.leftFilmButton.setClickable(true);
			view.rightFilmButton.setClickable(true);
			if (msg.what == 3) {
				ToastUtil.show("视频下载失败");
				return;
			}
			String path = (String) msg.obj;
			// The wid is recovered from the file name by removing every "duet_" and ".mp4"; for
			// example, "duet_abc.mp4" gives "abc".
			String wid = new File(path).getName().replace("duet_", "").replace(".mp4", "");
			// Uses the view's current duetMode, video and referer at the moment the message
			// arrives.
			DuetVideoRecordActivity.startFromVideo((BaseActivity) view.getContext(), path, view.duetMode, view.videoContent.video, view.referer, wid);
		}
	}

	/**
	 * Lists the video cache directory through DuetFileFilter and deletes each non-empty name,
	 * building the path as getVideoDir() plus the name. A missing directory or an empty result
	 * does nothing.
	 */
	private void clearCachedVideos() {
		File downloadDir = new File(CacheCleaner.getVideoDir());
		if (downloadDir.exists()) {
			String[] names = downloadDir.list(new DuetFileFilter(this));
			if (!ToastUtil.isEmpty(names)) {
				for (String fileName : names) {
					if (StringUtil2.isNotEmpty(fileName)) {
						CacheCleaner.deleteFile(CacheCleaner.getVideoDir() + fileName);
					}
				}
			}
		}
	}


	/**
	 * Shows the comment tip when its bottom edge (its top y on screen plus its height) lies past
	 * the screen height, hides it otherwise, and returns whether it is now shown. For example, on
	 * a 1920-pixel screen, a 120-pixel tip at y 1850 ends at 1970 and is shown, while at y 1700 it
	 * ends at 1820 and is hidden.
	 */
	public boolean updateCommentTipVisibility() {
		int[] location = new int[2];
		commentTip.getLocationOnScreen(location);
		int bottom = commentTip.getHeight();
		boolean toSetVisibility;
		if ((location[1] + bottom) > DensityUtils.getScreenHeight(getContext())) {
			commentTip.setVisibility(VISIBLE);
			toSetVisibility = true;
		} else {
			commentTip.setVisibility(GONE);
			toSetVisibility = false;
		}
		return toSetVisibility;
	}

}
