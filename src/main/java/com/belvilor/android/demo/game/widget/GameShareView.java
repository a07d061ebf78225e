/*
 * A share panel that shows a grid of share targets, turns the tapped label into a numeric share
 * type and then either saves the current game video or screenshot locally, shares the selected
 * game's default assets, or uploads the files before sharing. Local file paths come from an
 * OnGetFileUrlListener on each tap. Uploads run through the upload service, and mHandler turns the
 * service's messages into progress and completion. After all items finish, CreatOtherImgTask
 * builds the share content and a friends or share activity is launched. mDataMap remembers earlier
 * upload results, so sharing the same files again skips the upload.
 */
package com.belvilor.android.demo.game.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.demo.game.Task.CreatOtherImgTask;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.BlutoothShareActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.framework.store.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppListAdapter;
import unnamed.CircleLoadingDialog;
import unnamed.CommonDialog;
import unnamed.DensityUtils;
import unnamed.ImageLoader2;
import unnamed.LiveUploadItem;
import unnamed.LiveUploadManager;
import unnamed.NetworkUtils;
import unnamed.PhotoSaver;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.TencentShareManager;
import unnamed.ToastUtil;
import unnamed.UploadServiceManager;

/**
 * 游戏分享弹窗
 */
public class GameShareView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
	public GridView mShareGridView;
	public AppListAdapter mAdapter;
	/**
	 * Queried on each grid tap by setFileUrl; while it is null, the paths keep their previous
	 * values and uploadAndShare returns without doing anything.
	 */
	private OnGetFileUrlListener mListener;
	//视频
	private String mVideoFileUrl;
	//图片
	private String mImgFileUrl;
	private Context mContext;
	/**
	 * Holds local video path to uploaded wid and local image path to uploaded image URL; for
	 * image-only shares it also maps uploaded image URL to the long URL returned by
	 * CreatOtherImgTask.
	 */
	private HashMap<String, String> mDataMap; // 上传视频和缩略图的对应关系
	private List<LiveUploadItem> mDataList;
	private String mRefer;
	/**
	 * Set by onItemClick: 0 WeChat friend, 1 Moments, 2 QQ, 3 Weibo, 4 Qzone, 10 copy link, 11 my
	 * friends, 12 download, 16 album, -1 for no match; kept afterwards so onActivityResult can
	 * route.
	 */
	private int shareType;
	/**
	 * Byte total of the files being uploaded; the denominator for the progress percentage.
	 */
	private long mTotalSize;
	/**
	 * Number of upload items that reported success; finishing is triggered when it equals
	 * mDataList.size().
	 */
	private int upLoadSuccessCount;
	/**
	 * Bytes reported so far for the item currently uploading; mUploadSize accumulates the bytes of
	 * items already finished.
	 */
	private float mCurrentSize;
	private float mUploadSize;
	private String mRelVideoWid;
	private String mRelImgUrl;
	private CircleLoadingDialog mUploadPicDialog;
	private boolean isShareVideo;
	public ImageView mDisplayIv;
	/**
	 * Toggled by tapping mDisplayIv and passed to CreatOtherImgTask.uploadVideo; image level 0
	 * corresponds to true.
	 */
	private boolean canDisplay = true;
	private int mScore;
	public static final String DEFAULT_IMG = "http://img.gameshare.example/game/game_publicity.png";//默认分享图片
	public static final String DEFAULT_WID = "share_video";//默认分享视频
	public static final String DOUBLE_SHARE_TYPE = "double_share";//视频+截图
	public static final String SINGLE_SHARE_TYPE = "single_share";//只有截图
	public static final String DEFAULT_SHARE_TYPE = "default_share";//默认分享，游戏id
	public static final String PHOTO_SHARE_TYPE = "photo_share";//相册
	/**
	 * The grid stays empty until setGameShareType or initAdapter builds it for this type.
	 */
	private String mGameShareType = SINGLE_SHARE_TYPE;
	public void setRefer(String refer) {
		mRefer = refer;
	}

	public GameShareView(Context context) {
		super(context);
		init();
	}

	public GameShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the panel into this layout; level 0 matches the initial canDisplay value of true.
	 */
	private void init() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.layer_share_view, this);
		mShareGridView = (GridView) findViewById(R.id.gv_share_view);
		mDisplayIv = (ImageView) findViewById(R.id.iv_display_video);
		mDisplayIv.setImageLevel(0);
		mDisplayIv.setOnClickListener(this);
	}
	
	//设置分享方式
	public void setGameShareType(String gameShareType){
		this.mGameShareType = gameShareType;
		initAdapter();
	}
	
	// 游戏分数
	public void setGameScore(int score){
		mScore = score;
	}
	
	public void hideDisplayView() {
		mDisplayIv.setVisibility(View.GONE);
	}

	/**
	 * Creates a fresh adapter on each call, so changing the share type fully rebuilds the target
	 * list.
	 */
	public void initAdapter() {
		mAdapter = new AppListAdapter(mContext);
		mShareGridView.setAdapter(mAdapter);
		List<AppInfo> lists = getApps();
		if(!ToastUtil.isEmpty(lists)){
			mAdapter.setList(lists);
			mAdapter.notifyDataSetChanged();
		}
		mShareGridView.setOnItemClickListener(this);
	}

	/**
	 * For example, DEFAULT_SHARE_TYPE yields six targets with no download entry, PHOTO_SHARE_TYPE
	 * yields eight with download and album, and any other type yields seven. The labels must match
	 * the strings tested in onItemClick exactly.
	 */
	public List<AppInfo> getApps() {
		List<AppInfo> infos = new ArrayList<>();
		if(!DEFAULT_SHARE_TYPE.equals(mGameShareType)){
			infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_download), "下载"));
		}
		if(PHOTO_SHARE_TYPE.equals(mGameShareType)){
			infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_xiangce), "脸神相册"));
		}
		infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_weixin_friend), "朋友圈"));
		infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_wechat), "微信好友"));
		infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_qzone), "QQ空间"));
		infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_qq), "QQ好友"));
		infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_weibo), "微博"));
		infos.add(new AppInfo(getResources().getDrawable(R.drawable.ic_share_friend), "我的好友"));
		return infos;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Reset first so a tap whose label matches nothing does not reuse the previous target.
		shareType = -1;
		String label = mAdapter.getList().get(position).label;
		if(!StringUtil2.isEmpty(label)){
			// Refreshes the paths before branching, so saving and uploading both use the
			// listener's current files.
			setFileUrl();
			if ("下载".equals(label)) {//下载
				shareType = 12;
			} else if(label.equals("微信好友")){
				shareType = 0;
			} else if(label.equals("朋友圈")) {
				shareType = 1;
			} else if(label.equals("QQ好友")) {
				shareType = 2;
			} else if(label.equals("微博")) {
				shareType = 3;
			} else if(label.equals("QQ空间")) {
				shareType = 4;
			} else if(label.equals("复制链接")) {
				shareType = 10;
			} else if(label.equals("我的好友")) {
				shareType = 11;
			} else if(label.equals("脸神相册")){
				shareType = 16;
			}
			// Download saves locally and reports a stat: type pic when there is no video, game_dv
			// for double shares, and game_sv otherwise.
			if(shareType == 12){
				saveGameVideoLocal();
				if(DOUBLE_SHARE_TYPE.equals(mGameShareType)){
					if(StringUtil2.isEmpty(mVideoFileUrl)){
						StatsReporter.getInstance().report("likv", new String[]{"type:pic","refer:" + mRefer});
					}else{
						StatsReporter.getInstance().report("likv", new String[]{"type:game_dv","refer:" + mRefer});
					}
				}else{
					if(StringUtil2.isEmpty(mVideoFileUrl)){
						StatsReporter.getInstance().report("likv", new String[]{"type:pic","refer:" + mRefer});
					}else{
						StatsReporter.getInstance().report("likv", new String[]{"type:game_sv","refer:" + mRefer});
					}
				}
			}else{
				// Default shares use the selected game's fixed image and wid URLs and never upload
				// anything.
				if(shareType == 11){
					if(DEFAULT_SHARE_TYPE.equals(mGameShareType)){
						SearchFriendsActivity.startWithShareImage((BaseActivity)mContext, getDefaultImgUrl(), getDefaultWid(), mRefer);
					}else{
						uploadAndShare();
					}
				}else{
					if(DEFAULT_SHARE_TYPE.equals(mGameShareType)){
						BlutoothShareActivity.shareGameVideo(getDefaultWid(), getDefaultImgUrl(), (BaseActivity)mContext, shareType, mRefer,mGameShareType);
					}else {
						uploadAndShare();
					}
				}
			}
		} 
	}
	
	//默认分享
	public String getDefaultImgUrl(){
		// With a selected game whose gid is 7, this gives ".../share_video_7.png"; with none
		// selected it falls back to DEFAULT_IMG.
		return GameController.getInstance().getSelectGame()!=null?"http://img.gameshare.example/game/share_video_"+GameController.getInstance().getSelectGame().gid+".png":DEFAULT_IMG;
	}
	
	public String getDefaultWid(){
		return GameController.getInstance().getSelectGame()!=null?"share_video_"+GameController.getInstance().getSelectGame().gid:DEFAULT_WID;
	}
	
	/**
	 * Skips dismissing when the host activity is finishing, and does nothing before any upload
	 * dialog exists.
	 */
	private void hideDialog() {
		if (mUploadPicDialog != null && mContext instanceof Activity
				&& !((Activity) mContext).isFinishing()) {
			mUploadPicDialog.dismiss();
		}
	}
	
	/**
	 * Needs a listener and an existing image file; a video is optional and is only checked when
	 * StringUtil2 recognises its path as a video.
	 */
	private void uploadAndShare(){
		if (mListener == null || StringUtil2.isEmpty(mImgFileUrl)|| !new File(mImgFileUrl).exists()) {
			return;
		}
		isShareVideo = StringUtil2.isVideoPath(mVideoFileUrl);// 判断是否有视频
		if(isShareVideo){
			File file = new File(mVideoFileUrl);
			if(!file.exists()){
				ToastUtil.show("视频文件不存在");
				return;
			}
		}
		// Clears the previous upload results so the success handler cannot share stale URLs.
		mRelImgUrl = "";
		mRelVideoWid = "";
		if(mDataMap == null){
			mDataMap = new HashMap<String, String>();
		}
		if(mDataList == null){
			mDataList = new ArrayList<LiveUploadItem>();
		}
		// Rebuilt on each attempt; its size is the success count that the handler waits for.
		mDataList.clear();
		//--已经上传过
		if (isShareVideo) {
			// When both files were uploaded before, shares the cached results at once.
			if(mDataMap.containsKey(mVideoFileUrl) && mDataMap.containsKey(mImgFileUrl)){
				if(shareType == 11){
					SearchFriendsActivity.startWithShareImage((BaseActivity)mContext, mDataMap.get(mImgFileUrl), mDataMap.get(mVideoFileUrl), mRefer);
				}else {
					BlutoothShareActivity.shareGameVideo(mDataMap.get(mVideoFileUrl), mDataMap.get(mImgFileUrl), (BaseActivity)mContext, shareType, mRefer,mGameShareType);
				}
				return;
			}
			mDataList.add(getUpdateData(mVideoFileUrl, LiveUploadItem.TYPE_VIDEO));
			mDataList.add(getUpdateData(mImgFileUrl, LiveUploadItem.TYPE_IMAGE));
		} else {
			// A cache hit needs both the uploaded image URL and its long URL, which is found by a
			// second lookup keyed by the uploaded URL. Album saves (16) always upload again.
			if(shareType != 16 && mDataMap.containsKey(mImgFileUrl) && mDataMap.containsKey(mDataMap.get(mImgFileUrl))){
				if(shareType == 11){
					SearchFriendsActivity.startWithShareImage((BaseActivity)mContext, mDataMap.get(mImgFileUrl), "", mRefer);
				}else{
					BlutoothShareActivity.shareFaceScreenshot(mDataMap.get(mImgFileUrl), mDataMap.get(mDataMap.get(mImgFileUrl)), (BaseActivity)mContext, shareType, mRefer);
				}
				return;
			}
			//--游戏截图是没有视频的
			mDataList.add(getUpdateData(mImgFileUrl, shareType==16?LiveUploadItem.TYPE_FACE_ALBUM:LiveUploadItem.TYPE_IMAGE));
		}
		// A total of zero means a file disappeared after the earlier checks.
		mTotalSize = getTotalFileSize();
		if (mTotalSize <= 0) {
			ToastUtil.show("上传文件出错");
		} else {
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				ToastUtil.show(mContext.getString(R.string.net_error));
			} else if(NetworkUtils.isMobileNetwork()){
				final CommonDialog dialog = new CommonDialog(mContext);
				dialog.setMessage("你目前处在移动网络，分享上传会消耗流量,是否继续?");
				dialog.setCancelButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissIfActive();
					}
				});
				dialog.setSureButton("继续", new OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadData();
						dialog.dismissIfActive();
					}
				});
				dialog.showContent();
			}else {
				uploadData();
			}
		}
	}
	
	/**
	 * For example, a 200 KB image and a 5 MB video give 5.2 MB. If either required file is
	 * missing, the result is 0.
	 */
	private long getTotalFileSize() {
		if (isShareVideo) {
			File imf = new File(mImgFileUrl);
			File vif = new File(mVideoFileUrl);
			if (imf.exists() && vif.exists()) {
				long totalLength = imf.length() + vif.length();
				return totalLength;
			}
		} else {
			File imf = new File(mImgFileUrl);
			if (imf.exists()) {
				return imf.length();
			}
		}
		return 0;
	}

	/**
	 * Resets the progress counters; called before each upload, after a failure and before building
	 * the share content.
	 */
	private void initFileSize(){
		mCurrentSize = 0;
		mUploadSize = 0;
		upLoadSuccessCount = 0;
	}

	/**
	 * Stops the service with code 0, then hands the item list and mHandler to LiveUploadManager
	 * before toggling the upload service, so progress messages reach this view.
	 */
	private void uploadData() {
		if (ToastUtil.isEmpty(mDataList)) {
			hideDialog();
			return;
		}
		initFileSize();
		mUploadPicDialog = new CircleLoadingDialog(mContext);
		mUploadPicDialog.setMessage("正在处理中...");
		mUploadPicDialog.showIfAvailable();
		UploadServiceManager.getInstance().stopUploadServiceByCode(0);
		LiveUploadManager.getInstance().setDataList(mDataList);
		LiveUploadManager.getInstance().setHandler(mHandler);
		UploadServiceManager.getInstance().toggleUploadLiveService();
	}
	
	/**
	 * A no-argument Handler, bound to the looper of the thread that constructs the view. Messages
	 * are dropped while the activity is finishing or when they carry no upload item.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				if (activity.isFinishing()) {
					return;
				}
			}
			LiveUploadItem item = (LiveUploadItem) msg.getData().getSerializable("upload_live_path");
			if (item == null) {
				return;
			}
			switch (msg.what) {
			case 107: // 上传进度
				if (msg.getData() != null) {
					mCurrentSize = msg.getData().getLong("current_size");
				}
				if(mTotalSize > 0 && mCurrentSize > 0){
					// For example, 1 MB current plus 4 MB done over 10 MB gives 50. It is capped
					// at 99 until every item succeeds, and then it is set to 100.
					int progress = (int)((mCurrentSize + mUploadSize)/ mTotalSize * 100);
					if(progress == 100){
						progress = 99;
					}
					if(mUploadPicDialog != null && mUploadPicDialog.isShowing()){
						mUploadPicDialog.setProgress(progress);
					}
				}
				break;
			case 109: // 上传成功
				// Adds the finished item's last reported byte count to the completed total, so the
				// next item's progress starts from it.
				mUploadSize += mCurrentSize;
				upLoadSuccessCount += 1;
				// A video item supplies the wid; any other item type supplies its filePath, which
				// is used as the image URL for sharing.
				if(item.type == LiveUploadItem.TYPE_VIDEO){
					mRelVideoWid = item.wid;
				}else{
					mRelImgUrl = item.filePath;
				}
				if(upLoadSuccessCount == mDataList.size()){
					if(mUploadPicDialog != null && mUploadPicDialog.isShowing()){
						mUploadPicDialog.setProgress(100);
					}
					if(isShareVideo){
						upLoadVideoSuccess();
					}else{
						upLoadImgSuccess();
					}
					//取消上传
					UploadServiceManager.getInstance().stopUploadService();
				}
				break;
				
			case 108: // 上传失败
				// Both failure codes reset the counters, close the dialog and stop the service, so
				// a retry starts clean.
				initFileSize();
				hideDialog();
				ToastUtil.show("处理失败");
				UploadServiceManager.getInstance().stopUploadService();
				break;
			case 110: // 上传失败
				initFileSize();
				hideDialog();
				ToastUtil.show("处理失败");
				UploadServiceManager.getInstance().stopUploadService();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Requires a wid; passes the local video length and screen size to the task. Caching happens
	 * only on success, and then 11 opens friends, 16 shows a toast and the other types open the
	 * share activity.
	 */
	private void upLoadVideoSuccess(){
		if(StringUtil2.isEmpty(mRelVideoWid)){
			hideDialog();
			return;
		}
		initFileSize();
		long totalLength = 0;
		File vif = new File(mVideoFileUrl);
		if (vif.exists()) {
			totalLength = vif.length();
		}
		//先加载缩略图，分享页面显示更快
        if(ImageLoader2.getCachedBitmap(mRelImgUrl)==null){
            ImageLoader2.loadImage(mRelImgUrl, (ImageLoadingListener) null);
        }
		new CreatOtherImgTask().uploadVideo(mRelVideoWid, mRelImgUrl, totalLength, DensityUtils.getWidth(mContext), DensityUtils.getHeight(mContext),
				canDisplay, mScore, new CreatOtherImgTask.OnCreateListener() {
			@Override
			public void createSuccess(String longUrl) {
				hideDialog();
				mDataMap.put(mVideoFileUrl, mRelVideoWid);
				mDataMap.put(mImgFileUrl, mRelImgUrl);
				if(shareType == 11){
					SearchFriendsActivity.startWithShareImage((BaseActivity)mContext, mRelImgUrl, mRelVideoWid, mRefer);
				}else if(shareType == 16){//保存到脸神相册
					ToastUtil.show("成功保存到脸神相册");
				}else {
					BlutoothShareActivity.shareGameVideo(mRelVideoWid, mRelImgUrl, (BaseActivity)mContext, shareType, mRefer,mGameShareType);
				}
			}

			@Override
			public void createFail() {
				hideDialog();
			}
		});
		UploadServiceManager.getInstance().stopUploadService();
	}
	
	/**
	 * Requires an uploaded image URL. On success it caches both image mappings and uses the
	 * returned long URL as the share link.
	 */
	private void upLoadImgSuccess(){
		if(StringUtil2.isEmpty(mRelImgUrl)){
			hideDialog();
			return;
		}
		initFileSize();
		//先加载缩略图，分享页面显示更快
        if(ImageLoader2.getCachedBitmap(mRelImgUrl)==null){
            ImageLoader2.loadImage(mRelImgUrl, (ImageLoadingListener) null);
        }
		new CreatOtherImgTask().uploadPic(mRelImgUrl, DensityUtils.getWidth(mContext), DensityUtils.getHeight(mContext), new CreatOtherImgTask.OnCreateListener() {
			@Override
			public void createSuccess(final String longUrl) {
				hideDialog();
				mDataMap.put(mImgFileUrl, mRelImgUrl);
				mDataMap.put(mRelImgUrl, longUrl);
				if(shareType == 11){
					SearchFriendsActivity.startWithShareImage((BaseActivity)mContext, mRelImgUrl, "", mRefer);
				}else if(shareType == 16){//保存到脸神相册
					ToastUtil.show("成功保存到脸神相册");
				}else {
					BlutoothShareActivity.shareFaceScreenshot(mRelImgUrl, longUrl, (BaseActivity)mContext, shareType, mRefer);
				}
			}
			
			@Override
			public void createFail() {
				hideDialog();
			}
		});
		UploadServiceManager.getInstance().stopUploadService();
	}
	
	/**
	 * Builds an upload item with status 0, the given local path and the given item type.
	 */
	private LiveUploadItem getUpdateData(String path, int type){
		LiveUploadItem item = new LiveUploadItem();
		item.status = 0;
		item.filePath = path;
		item.type = type;
		return item;
	}
	
	//保存视频到本地相册
	private void saveGameVideoLocal(){
		// Saves the video when there is one and otherwise saves the screenshot.
		PhotoSaver.savePhoto(StringUtil2.isEmpty(mVideoFileUrl)?mImgFileUrl:mVideoFileUrl, (BaseActivity)mContext);
	}
	
	private void setFileUrl(){
		if (mListener == null) {
			return;
		}
		mVideoFileUrl = mListener.getVideoUrl();
		mImgFileUrl = mListener.getImageUrl();
	}
	
	/**
	 * The host activity must forward its results here. The last shareType decides the routing: 2
	 * or 4 go to the QQ manager, 3 goes to Weibo, and other values are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(shareType == 2 || shareType == 4){//qq
			TencentShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}else  if(shareType == 3){//新浪
			SinaAuth.getInstance().onActivityResult(requestCode, resultCode,data);
		}
	}

	public void setOnGetFileUrlListener(OnGetFileUrlListener listener){
		mListener = listener;
	}
	
	public interface OnGetFileUrlListener {
		public String getVideoUrl();
		public String getImageUrl();
	}

	@Override
	public void onClick(View v) {
		// Flips between level 1 with canDisplay false and level 0 with canDisplay true. The new
		// value applies to the next video upload.
		if (v == mDisplayIv) {
			if (canDisplay) {
				mDisplayIv.setImageLevel(1);
				canDisplay = false;
			} else {
				mDisplayIv.setImageLevel(0);
				canDisplay = true;
			}
		}
	}
}
