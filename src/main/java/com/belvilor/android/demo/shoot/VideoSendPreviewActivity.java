/*
 * Shows a recorded video from a FaceRecord passed in the launching Intent, loops it, and lets the
 * user add a title, impression tags and friends, then either save it as a draft or publish it.
 * onCreate reads the record, builds the views, and for records not opened from the draft list
 * grabs a cover frame on a background thread. Picker results arrive in onActivityResult and are
 * added both to the card lists and to the record. publish and saveVideo both call prepareTags to
 * copy the card and title state into the record's string fields before it is stored through
 * DaoManager or handed to UploadFaceVideoManager.
 */
package com.belvilor.android.demo.shoot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.android.duipai.presenter.store.model.Impression;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent.Card;
import com.belvilor.android.demo.content.FaceVideoAtFriend;
import com.belvilor.android.demo.shoot.manager.UploadFaceVideoManager;
import com.belvilor.android.demo.shoot.ui.HItemListView;
import com.belvilor.android.demo.shoot.ui.REditText;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.UploadSettingsClickListener;
import unnamed.SaveDraftClickListener;
import unnamed.ImpressionDeleteListener;
import unnamed.FriendDeleteListener;
import unnamed.ImageFileChecker;
import unnamed.BitmapSaver;
import unnamed.StringUtil2;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.CacheCleaner;
import unnamed.ImageLoader2;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.DensityUtils;
import unnamed.CommonDialog;
import unnamed.DaoManager;

/** 发送预览页 */
public class VideoSendPreviewActivity extends BaseActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener {

    /**
     * Title input; besides text it holds the users @-mentioned through the friend picker, read
     * back by prepareTags for types other than 1.
     */
    private REditText titleEditText;
	private TextureVideoView videoView;
	/**
	 * Both card lists keep an add-button card at index 0, added by addDefaultCards before anything
	 * else, which the tag-building loops skip.
	 */
	private HItemListView impressionList;
	private HItemListView friendList;
	private TextView challengeView;

	/**
	 * The single record that every method reads and mutates; saveVideo may rewrite its paths, so
	 * later steps must read them from here rather than from copies.
	 */
	private FaceRecord faceRecord;

	private String sourceRefer;// 来源页面，"my_draft" 表示从草稿箱进入

	/**
	 * Created lazily on the first mobile-network publish attempt and reused on later clicks.
	 */
	private CommonDialog dialog;

    @Override
	public String getPageName() {
		return "preview";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setFullscreenLegacy();
		enableTransparentStatusBar();
		setContentView(R.layout.layer_video_send_preview);
		sourceRefer = getIntent().getStringExtra("source_refer");
		faceRecord = (FaceRecord) getIntent().getSerializableExtra("face_record");
		// Leaves at once when no record was passed or its video file is gone, so the rest of the
		// class can assume faceRecord and a playable localPath.
		if (faceRecord == null || !new File(faceRecord.localPath).exists()) {
			finish();
			return;
		}
		initViews();
		// Draft records skip frame capture, so their stored cover is left untouched.
		if (!"my_draft".equals(sourceRefer)) {
			startFrameCapture();
		}
	}

	private void initViews() {
		titleEditText=(REditText)findViewById(R.id.et_video_name);
		// Returns true only for an Enter key event, which consumes it so Enter does not act on the
		// single title field.
		titleEditText.setOnEditorActionListener((view, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        challengeView=(TextView)findViewById(R.id.tv_video_add_challenge);
        friendList=(HItemListView)findViewById(R.id.hv_video_add_challenge);
        impressionList=(HItemListView)findViewById(R.id.hv_video_add_impression);
        // Initial visibility by record type and music; refreshViews later recomputes it with a
        // slightly different rule for type 1.
        if(faceRecord.type==1)
        {
            impressionList.setVisibility(View.VISIBLE);
            friendList.setVisibility(View.VISIBLE);
            challengeView.setVisibility(View.GONE);

        }else if(faceRecord.music!=null)
        {
            impressionList.setVisibility(View.GONE);
            friendList.setVisibility(View.GONE);
            challengeView.setVisibility(View.VISIBLE);
        }else{
            impressionList.setVisibility(View.GONE);
            friendList.setVisibility(View.GONE);
            challengeView.setVisibility(View.GONE);
        }

		ViewGroup.LayoutParams layoutParams = findViewById(R.id.rl_film_video_area).getLayoutParams();
		// Gives the video area a 3:4 portrait box from the screen width, e.g. 1080 px wide gives
		// 1440 px high.
		layoutParams.height = DensityUtils.getScreenWidth(mActivity) * 4 / 3;
		videoView = (TextureVideoView) findViewById(R.id.eiv_video_preview);
		videoView.setVideoPath(faceRecord.localPath);
		videoView.setOnPreparedListener(this);
		findViewById(R.id.tv_film_cover).setOnClickListener(this);
		findViewById(R.id.iv_record_ar).setOnClickListener(this);
		findViewById(R.id.tv_camera_title_back).setOnClickListener(this);
		findViewById(R.id.tv_film_save_drafts).setOnClickListener(this);
        challengeView.setOnClickListener(this);

		// Must run before refreshViews so that the add-button cards take index 0 ahead of any
		// restored cards.
		addDefaultCards();
        refreshViews();

		// 4.4 及以上版本加大返回按钮的顶部边距
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) findViewById(R.id.tv_camera_title_back)
				.getLayoutParams();
		// Below KitKat the back button gets a 15 dp top margin, otherwise 30 dp.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			layoutParams2.topMargin = DensityUtils.dip2px(mActivity, 15.0F);
		} else {
			layoutParams2.topMargin = DensityUtils.dip2px(mActivity, 30.0F);
		}
		findViewById(R.id.tv_camera_title_back).setLayoutParams(layoutParams2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes playback each time the page returns to the foreground; onPause pauses it.
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// 循环播放
		mp.setLooping(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results or results without data are ignored for both request codes.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The friend picker (SearchFriendsActivity, request 159) returns a picked user. For type 1 it becomes a friend card, and it is added to
		// mUserInfos only when addCard accepts it, so the card list and the record stay in step.
		case 159:
			DuiPaiUserInfo userInfo = (DuiPaiUserInfo) data.getSerializableExtra("extra_user");
			if (userInfo != null) {
                if(1==faceRecord.type)
                {
                    Card card = new Card();
                    card.user = userInfo;
                    if (friendList.addCard(card)) {
                        faceRecord.mUserInfos.add(userInfo);
                    }
                }else{
                    // Turns the name into a mention token, e.g. "Ann" becomes "@Ann " (5 chars);
                    // this changes the returned object itself, and the token is inserted only if
                    // the title stays within 50 chars.
                    userInfo.nickName="@"+userInfo.nickName+" ";
                    if(titleEditText.length()+userInfo.nickName.length()<=50) {
                        titleEditText.setObject(userInfo, getPageName());
                    }else{
                        ToastUtil.showToast("标题不能超过50个字哦");
                    }
                }
            }
			break;
		// An impression picked elsewhere returns under request 152; like friends, it enters
		// faceRecord.impressions only when the list accepts the card.
		case 152:
			Impression impression = (Impression) data.getSerializableExtra("extra_impression");
			if (impression != null) {
				Card card = new Card();
				card.impression = impression;
				if (impressionList.addCard(card)) {
					faceRecord.impressions.add(impression);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		// Removes the cut music file written by the recorder whenever this page is destroyed,
		// whether the video was published, saved or dropped.
		File file = new File(VideoRecorderActivity.CUT_MUSIC_PATH);
		if (file.exists()) {
			file.delete();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When opened from drafts, going back reopens the matching recorder with this record:
		// ShortVideoRecordActivity for type 1, otherwise DuetVideoRecordActivity with the isLeft
		// flag inverted.
		if ("my_draft".equals(sourceRefer)) {
			if (faceRecord.type == 1) {
				ShortVideoRecordActivity.launchWithFaceRecord(mActivity, getPageName(), faceRecord, true);
			} else {
				DuetVideoRecordActivity.startFromRecord(mActivity, !faceRecord.isLeft, faceRecord, getPageName(), true);
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_camera_title_back:
			onBackPressed();
			break;
		case R.id.iv_record_ar:// 发布
			// Publishing checks run in order: login, then connectivity, then the mobile-upload
			// preference; only when all pass does publish run.
			if (!Session.getInstance().isLogined()) {
				LoginControllerActivity.start(mActivity, getPageName());
				break;
			}
			if (!NetworkUtils.isConnected(mActivity)) {
				ToastUtil.showToast("网络未连接，请稍后重试!");
				return;
			}

			// 检测网络设置，如果在3g/4g网络，根据设置（是否允许非Wifi网络下发布视频），做出提示设置或发布
			if (!NetworkUtils.isWifi() && !PrefsUtil.getBoolean("mobile_upload_video", false)) {
				if (dialog == null) {
					dialog = new CommonDialog(mActivity);
					dialog.setMessage("正在使用移动网络，无法上传，请到设置中对“移动网络下允许上传视频”进行修改");
					dialog.setPositiveButton("设置", new UploadSettingsClickListener(this));
					dialog.setNegativeButton("先存草稿", new SaveDraftClickListener(this));
				}
				dialog.show();
				break;
			}
			publish();
			break;
		case R.id.tv_film_cover:
			if (faceRecord != null && StringUtil2.isNotEmpty(faceRecord.localPath)) {
				VideoPosterActivity.start(mActivity, faceRecord);
			}
			break;
		case R.id.tv_video_add_challenge:
            SearchFriendsActivity.start(mActivity,getPageName());
			break;
		case R.id.tv_film_save_drafts:
			saveVideo(false);
			// Reports the video type and music id, using an empty id when there is no music.
			StatsReporter.getInstance().track("save_draft", new String[]{"vtype:" + faceRecord.type, "mid:" + (faceRecord.music == null ? "" : faceRecord.music.musicId)});
			break;
		default:
			break;
		}
	}

	/** 发布视频 */
	private void publish() {
		// Only one upload at a time is allowed through the shared manager.
		if (UploadFaceVideoManager.getInstance().isUploading()) {
			ToastUtil.showToast("正在发送中，请稍后重试！");
			return;
		}
		String title = titleEditText.getText().toString();
		if (StringUtil2.isNotEmpty(title)) {
			faceRecord.title = title;
		}
		// Rejects a cover path that is set but is neither an existing local file nor an http/https
		// URL; an empty imgUrl passes.
		if (StringUtil2.isNotEmpty(faceRecord.imgUrl) && !new File(faceRecord.imgUrl).exists()
				&& !ImageDownloader.Scheme.ofUri(faceRecord.imgUrl).equals(ImageDownloader.Scheme.HTTP)
				&& !ImageDownloader.Scheme.ofUri(faceRecord.imgUrl).equals(ImageDownloader.Scheme.HTTPS)) {
			ToastUtil.showToast("请先选择封面图");
			return;
		}
		faceRecord.music = faceRecord.getMusic();

		prepareTags();

		if (faceRecord != null) {
			// Saving first moves temp files into the draft directory and rewrites the record's
			// paths, so the uploader receives the final paths and the record is already stored.
			saveVideo(true);
			StatsReporter.getInstance().track("publish_video", new String[]{"vtype:" + faceRecord.type, "mid:" + (faceRecord.music == null ? "" : faceRecord.music.musicId)});
			UploadFaceVideoManager.getInstance().startUpload(faceRecord);
			// Disables the publish button so a second tap cannot queue the same record again
			// before the page closes.
			findViewById(R.id.iv_record_ar).setClickable(false);
			// Broadcasts that the video editing pages should close, then closes this one.
			sendBroadcast(new Intent("action_close_video_edit"));
			this.finish();
		} else {
			ToastUtil.showToast("上传数据为空！");
		}
	}

	/** 组装 impressionJson、fidJson、impressionNames 与 fids */
	private void prepareTags() {
		faceRecord.impressionJson = faceRecord.getImpressionJson();
		faceRecord.fidJson = faceRecord.getFidJson();
		if (!ToastUtil.isEmpty(impressionList.getList())) {
			StringBuilder impressionNames = new StringBuilder();
			Card card = null;
			// Starts at 0 but skips index 0, the add-button card; names are joined with commas and
			// the trailing comma cut, e.g. "a,b," becomes "a,b".
			for (int i = 0; i < impressionList.getList().size(); i++) {
				card = impressionList.getList().get(i);
                if (i == 0)// 第一个item为添加按钮，跳过
                    continue;
                if (card != null && card.impression != null && !StringUtil2.isEmpty(card.impression.tagName)) {
					impressionNames.append(card.impression.tagName).append(",");
				}
			}
			if (impressionNames.length() > 0) {
				faceRecord.impressionNames = impressionNames.substring(0, impressionNames.length() - 1);
			}
		}
        // fids has two formats: for type 1 a comma list of picked friend uids, otherwise JSON of
        // the users @-mentioned in the title; refreshViews reads it back through getAtFriends.
        if(1==faceRecord.type)
        {
            if (!ToastUtil.isEmpty(friendList.getList())) {
                StringBuilder fids = new StringBuilder();
                Card  card = null;
                for (int i = 0; i < friendList.getList().size(); i++) {
                    card = friendList.getList().get(i);
                    if (i == 0)// 第一个item为添加按钮，跳过
                        continue;
                    if (card != null && card.user != null && !StringUtil2.isEmpty(card.user.uid)) {
                        fids.append(card.user.uid).append(",");
                    }
                }
                if (fids.length() > 0) {
                    faceRecord.fids= fids.substring(0, fids.length() - 1);
                }
            }
        }else{
            List<DuiPaiUserInfo>atFriends=titleEditText.getObjects();
            if(!ToastUtil.isEmpty(atFriends))
            {
                List<FaceVideoAtFriend> fvafs=new ArrayList<FaceVideoAtFriend>();
                for(DuiPaiUserInfo user:atFriends)
                {
                    FaceVideoAtFriend fvaf=new FaceVideoAtFriend();
                    fvaf.nickName=user.nickName;
                    fvaf.uid=user.uid;
                    fvafs.add(fvaf);
                }
                faceRecord.fids= JsonParser.toJson(fvafs);
            }
        }

	}

    /** 存草稿 */
    private void saveVideo(final boolean isPublish) {
        // Repeats publish's title and cover checks because the draft button and the dialog's draft
        // choice call this directly.
        String title = titleEditText.getText().toString();
        if (StringUtil2.isNotEmpty(title)) {
            faceRecord.title = title;
        }

        if (StringUtil2.isNotEmpty(faceRecord.imgUrl) && !new File(faceRecord.imgUrl).exists()
                && !ImageDownloader.Scheme.ofUri(faceRecord.imgUrl).equals(ImageDownloader.Scheme.HTTP)
                && !ImageDownloader.Scheme.ofUri(faceRecord.imgUrl).equals(ImageDownloader.Scheme.HTTPS)) {
            ToastUtil.showToast("请先选择封面图");
            return;
        }

        // Messages go through showMessage, so they are shown only for plain draft saves, not
        // during publish.
        if (faceRecord == null || !StringUtil2.isNotEmpty(faceRecord.localPath)) {
            showMessage(isPublish, "上传数据为空！");
            return;
        }

        // 是否是缓存目录
        if (faceRecord.localPath.startsWith(VideoRecorderActivity.TEMP_DIR)) {// 需要移动文件
            // The folder is the path up to the last slash, e.g. ".../tmp/abc/v.mp4" gives
            // ".../tmp/abc".
            File file = new File(faceRecord.localPath.substring(0, faceRecord.localPath.lastIndexOf("/")));
            if (!file.exists()) {
                showMessage(isPublish, "存储草稿失败，请稍后重试");
                return;
            }
            final String oldFileParentPath = file.getPath();
            LogUtil.log("---------oldFileParentPath " + oldFileParentPath);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());// 时间格式
            // The draft folder name is fixed on the first save as the draft dir plus a
            // yyyy_MM_dd_HH_mm_ss timestamp, so later saves reuse it.
            if (StringUtil2.isEmpty(faceRecord.draftPath)) {
                faceRecord.draftPath = CacheCleaner.getDraftDir() + sdf.format(System.currentTimeMillis());
            }

            File newFile = new File(faceRecord.draftPath);
            // Clears a folder already at the target so renameTo can move the temp folder there.
            if (newFile.exists()) {
                CacheCleaner.deleteFile(faceRecord.draftPath);
            }

            if (file.renameTo(newFile)) {
                // Paths inside the moved folder are fixed by swapping the old parent prefix for
                // draftPath; local cover URLs are also dropped from the image cache so the moved
                // file is loaded.
                faceRecord.localPath = faceRecord.localPath.replace(oldFileParentPath, faceRecord.draftPath);
                LogUtil.log("---------localPath " + faceRecord.localPath);
                if (StringUtil2.isNotEmpty(faceRecord.imgUrl) && ImageFileChecker.isLocalFile(faceRecord.imgUrl)) {
                    faceRecord.imgUrl = faceRecord.imgUrl.replace(oldFileParentPath, faceRecord.draftPath);
                    ImageLoader2.removeFromCache(faceRecord.imgUrl);
                    LogUtil.log("---------imgUrl " + faceRecord.imgUrl);
                }
                if (StringUtil2.isNotEmpty(faceRecord.selfVideoPath)) {
                    faceRecord.selfVideoPath = faceRecord.selfVideoPath.replace(oldFileParentPath, faceRecord.draftPath);
                    LogUtil.log("---------selfVideoPath " + faceRecord.selfVideoPath);
                }

                if (StringUtil2.isNotEmpty(faceRecord.originLocalPath)) {
                    File originLocalPathFile = new File(faceRecord.originLocalPath);
                    String newOriginLocalPath = faceRecord.originLocalPath.replace((new File(faceRecord.originLocalPath)).getParent(), faceRecord.draftPath);
                    // The template video sits in its own folder and is moved into draftPath
                    // separately; if that move fails the old path is kept.
                    if (originLocalPathFile.renameTo(new File(newOriginLocalPath))) {// 模板视频也移到草稿目录
                        faceRecord.originLocalPath = newOriginLocalPath;
                    }
                    LogUtil.log("---------originLocalPath " + faceRecord.originLocalPath);
                }

                prepareTags();
                // insertOrReplace lets repeated saves of one record overwrite the stored row.
                DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(faceRecord);
                // 删除用于缓存的文件
                CacheCleaner.deleteFile(oldFileParentPath);
                showMessage(isPublish, "已存储到草稿箱");
                if (!isPublish) {
                    sendBroadcast(new Intent("action_close_video_edit"));
                    this.finish();
                }
            } else {
                showMessage(isPublish, "存储草稿失败，请稍后重试");
            }
        } else {// 仅修改信息
            // Record already outside the temp directory, e.g. opened from drafts: tags are rebuilt
            // and the record stored again with its paths unchanged.
            prepareTags();
            DaoManager.getInstance().getDao(FaceRecord.class).insertOrReplace(faceRecord);
            showMessage(isPublish, "已存储到草稿箱");
            if (!isPublish) {
                sendBroadcast(new Intent("action_close_video_edit"));
                this.finish();
            }
        }
    }

    /**
     * Shows the text only for draft saves; when publishing, success and failure messages stay
     * hidden.
     */
    public void showMessage(boolean isPublish, String msg) {
        if (!isPublish) {
            ToastUtil.showToast(msg);
        }
    }

	private void refreshViews() {
        // Restores @-mentions into the title from the stored fids when getAtFriends yields users.
        if(StringUtil2.isNotEmpty(faceRecord.fids))
        {
            List<DuiPaiUserInfo> atFriends=faceRecord.getAtFriends();
            if(!ToastUtil.isEmpty(atFriends))
            {
                titleEditText.setRObjectsList(atFriends);
            }
        }
        // For type 1 the friend list also needs music, unlike initViews; this call runs later, so
        // its result is what the user sees.
        if(faceRecord.type==1)
        {
            impressionList.setVisibility(View.VISIBLE);
            if(faceRecord.getMusic()!=null)
            {
                friendList.setVisibility(View.VISIBLE);
            }else{
                friendList.setVisibility(View.GONE);
            }
            challengeView.setVisibility(View.GONE);
        }else if(faceRecord.getMusic()!=null)
        {
            impressionList.setVisibility(View.GONE);
            friendList.setVisibility(View.GONE);
            challengeView.setVisibility(View.VISIBLE);
        }else{
            impressionList.setVisibility(View.GONE);
            friendList.setVisibility(View.GONE);
            challengeView.setVisibility(View.GONE);
        }
        if(StringUtil2.isNotEmpty(faceRecord.title))
        {
            titleEditText.setText(faceRecord.title);
        }

		if (!ToastUtil.isEmpty(faceRecord.getImpressions())) {
			// Restored cards are appended after the add-button cards, and the record's lists are
			// filled from the getters so later picks extend them.
			faceRecord.impressions = faceRecord.getImpressions();
			for (Impression impression : faceRecord.getImpressions()) {
				Card card = new Card();
				card.impression = impression;
				impressionList.addCard(card);
			}
		}
        if (!ToastUtil.isEmpty(faceRecord.getUserInfos())) {
            faceRecord.mUserInfos = faceRecord.getUserInfos();
            for (DuiPaiUserInfo userInfo : faceRecord.getUserInfos()) {
                Card card = new Card();
                card.user = userInfo;
                friendList.addCard(card);
            }
        }
	}

	/**
	 * 添加好友和添加印象 按钮
	 */
    private void addDefaultCards() {
	    // Add-button cards: an impression card labelled "添加印象" and a user card labelled "邀请好友",
	    // each list getting its delete listener first.
	    Card card = new Card();
	    Impression impression = new Impression();
	    impression.tagName = "添加印象";
	    card.impression = impression;
		impressionList.setDeleteListener(this, 0, getPageName(), new ImpressionDeleteListener(this));
		impressionList.addCard(card);

		Card card2 = new Card();
		DuiPaiUserInfo userInfo = new DuiPaiUserInfo();
		userInfo.nickName = "邀请好友";
		card2.user = userInfo;
        friendList.setDeleteListener(this, 1, getPageName(), new FriendDeleteListener(this));
        friendList.addCard(card2);
	}

	/*************************************【相关视频截帧】************************************/

	private void startFrameCapture() {
		// Runs the frame grab off the main thread; nothing waits for it or reports when it
		// finishes.
		Thread thread = new Thread(this::captureCover);
		thread.start();
	}

	/*************************************【视频截帧】*****************************************/

	private void captureCover() {
		try {
			// Deletes any old file at imgUrl before writing the new frame there.
			File file = new File(faceRecord.imgUrl);
			if (file.exists()) {
				file.delete();
			}
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				// Type 2 takes the frame from selfVideoPath, every other type from localPath; the
				// frame is the first sync frame at or after time 0, passed to BitmapSaver with
				// 100.
				retriever.setDataSource(faceRecord.type == 2 ? faceRecord.selfVideoPath : faceRecord.localPath);
				Bitmap bit = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_NEXT_SYNC);
				if (bit != null) {
					BitmapSaver.saveBitmap(bit, faceRecord.imgUrl, 100);
				}
			} finally {
				// The retriever is released even when reading or saving fails.
				retriever.release();
			}

		} catch (Throwable t) {
			// Any failure, checked or not, leaves the background thread unwrapped through rethrow.
			throw rethrow(t);
		}
	}

	// 不经包装地重新抛出异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable is thrown as is while
		// T is inferred as unchecked at the call site; the return type only lets callers write
		// throw.
		throw (T) thrown;
	}

    /**
     * Launches the page with the record and the source marker; passing "my_draft" makes back
     * navigation reopen a recorder and skips cover capture.
     */
    public static void start(BaseActivity b,FaceRecord rs,String v){
        Intent in=new Intent(b,VideoSendPreviewActivity.class);
        in.putExtra("face_record", rs);
        in.putExtra("source_refer", v);
        b.startActivity(in);
    }

    /**
     * Static accessors that hand this instance's private state and saveVideo to code outside the
     * class.
     */
    public static BaseActivity getActivity(VideoSendPreviewActivity vs){
        return vs.mActivity;
    }
    public static void saveVideo(VideoSendPreviewActivity vs,boolean flagg){
        vs.saveVideo(flagg);
    }
    public static CommonDialog getDialog(VideoSendPreviewActivity vs){
        return vs.dialog;
    }
    public static FaceRecord getFaceRecord(VideoSendPreviewActivity vs){
        return vs.faceRecord;
    }
    public static HItemListView getImpressionList(VideoSendPreviewActivity vs){
        return vs.impressionList;
    }
    public static HItemListView getFriendList(VideoSendPreviewActivity vs){
        return vs.friendList;
    }

}
