package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.CommonShare;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ClipboardHelper;
import unnamed.PrefsUtil;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.SessionUtil;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.TencentShareManager;
import unnamed.UrlConfig;
import unnamed.WeixinShareHelper;
import unnamed.AppListAdapter;

public class BlutoothShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Share types; some values, including STATUS_CALLBACK, are also written to the
	 * "flag_share_type" preference by saveShareFlags.
	 */
	public static final int TYPE_APP = 0;
	public static final int TYPE_URL = 3;
	public static final int TYPE_GAME = 7;
	public static final int STATUS_CALLBACK = 9;
	public static final int TYPE_FACE_VIDEO = 10;
	public static final int TYPE_INVITE = 11;
	public static final int TYPE_CHALLENGE = 12;
	public static final int TYPE_MONTAGE = 13;
	public static final int TYPE_FACE_GOD = 14;
	public static final int TYPE_DUIPAI = 15;
	public static final int TYPE_DUIPAI_CHAT = 16;

	/**
	 * Target ids used in switches, as the appfrom value in share URLs, in stats events and in the
	 * "flag_share_source_type" preference; a deep link's "type" query parameter is parsed into one
	 * of these.
	 */
	public static final int TARGET_WEIXIN_FRIEND = 0, TARGET_WEIXIN_TIMELINE = 1, TARGET_QQ_FRIEND = 2, TARGET_WEIBO = 3;
	public static final int TARGET_QZONE = 4, TARGET_COPY_LINK = 10, TARGET_MY_FRIEND = 11, TARGET_SAVE_IMAGE = 12;
	public static final int TARGET_DOWNLOAD = 13;
	//基础分享url
	private static final String baseUrl = UrlConfig.getInstance().getBaseHost();
	//应用分享
	private static final String APP_SHARE_URL = PrefsUtil.getString("flag_base_share_url", baseUrl) + 
			"duipai/share/app.html?uid=%s&source=mobileclient&appName=" + AppConfig.appName + "&appfrom=%s&platform=" + 
					AppConfig.platform + "&sid=" + SessionUtil.getSid();

	//视频分享
	private static String VIDEO_SHARE_URL = PrefsUtil.getString("flag_base_share_url", baseUrl) +
											"duipai/share/video.html?wid=%s&uid=%s&source=mobileclient&appfrom=" + 
											AppConfig.platform + "-" + AppConfig.appName + "-%s&platform=" + 
											AppConfig.platform + "&sid=" + SessionUtil.getSid();

	//挑战分享
	private static String CHALLENGE_SHARE_URL = PrefsUtil.getString("flag_base_share_url", baseUrl) +
			"duipai/share/challenge.html?wid=%s&uid=%s&source=mobileclient&appfrom=" +
			 AppConfig.platform + "-" + AppConfig.appName + "-%s&platform=" + AppConfig.platform + "&sid=" + SessionUtil.getSid();

	//剪辑分享
	private static String MONTAGE_SHARE_URL = PrefsUtil.getString("flag_base_share_url", baseUrl) +
			"duipai/share/montage.html?wid=%s&uid=%s&source=mobileclient&appfrom=" +
			 AppConfig.platform + "-" + AppConfig.appName + "-%s&platform=" + AppConfig.platform + "&sid=" + SessionUtil.getSid();

	//脸神作品视频
	private static String FACE_GOD_VIDEO_SHARE_URL = PrefsUtil.getString("flag_base_share_url", baseUrl) +
			"facegod/share/video.html?wid=%s&uid=%s&source=mobileclient&appfrom=" +
			 AppConfig.platform + "-" + AppConfig.appName + "-%s&platform=" + AppConfig.platform + "&sid=" + SessionUtil.getSid() + "&gid=%s";

	//邀请分享
	private static final String INVITE_SHARE_URL = PrefsUtil.getString("flag_base_share_url", baseUrl) +
			"facegod/share/invite.html?uid=%s&source=mobileclient&appName=" + AppConfig.appName + "&appfrom=%s&platform=" + 
					AppConfig.platform + "&sid=" + SessionUtil.getSid();
	//默认分享icon
	private static final String DEFAULT_ICON_URL = UrlConfig.getInstance().getStaticApiUrl() + "lian/icon.png";

	/**
	 * Starts the picker for result with request code 147 and an exit transition; when the context
	 * is not an Activity nothing is started at all, and the same holds for each launch method.
	 */
	public static void launch(Context context, String refer) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("refer", refer);
		if (context instanceof Activity) {  
			((Activity)context).startActivityForResult(intent, 147);
			 ((Activity) context).overridePendingTransition( 0, R.anim.slide_hold);
	    }
	}

	/**
	 * Adds a "backgroundTransparent" extra alongside the refer.
	 */
	public static void launchWithTransparency(Context context, String refer, boolean transparent) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("refer", refer);
		intent.putExtra("backgroundTransparent", transparent);
		if (context instanceof Activity) {  
			((Activity)context).startActivityForResult(intent, 147);
			 ((Activity) context).overridePendingTransition( 0, R.anim.slide_hold);
	    }
	}

	/**
	 * The share_type extra decides how readIntentData reads the rest: TYPE_URL makes it read
	 * "common_share" as the CommonShare to send.
	 */
	public static void launchWithShare(Context context, CommonShare commonShare, String refer, int shareType) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("common_share", commonShare);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareType);
		if (context instanceof Activity) {  
			((Activity)context).startActivityForResult(intent, 147);
			 ((Activity) context).overridePendingTransition( 0, R.anim.slide_hold);
	    }
	}

	/**
	 * The video is stored under both "extra_video" and "face_video"; readIntentData reads
	 * "face_video" and "user", and only when shareType is TYPE_FACE_VIDEO.
	 */
	public static void launchWithFaceVideo(Context context, DuiPaiUserInfo userInfo, FaceVideo faceVideo, String refer, int shareType) {
		Intent intent = new Intent(context, BlutoothShareActivity.class);
		intent.putExtra("extra_video", faceVideo);
		intent.putExtra("refer", refer);
		intent.putExtra("share_type", shareType);
		intent.putExtra("face_video", faceVideo);
		intent.putExtra("user", userInfo);
		if (context instanceof Activity) {  
			((Activity)context).startActivityForResult(intent, 147);
			 ((Activity) context).overridePendingTransition( 0, R.anim.slide_hold);
	    }
	}

	/**
	 * Source tag forwarded to stats events; stays "" on the deep-link path, and on the extras path
	 * becomes null if no "refer" extra was given.
	 */
	private String refer = "";
	/**
	 * 分享类型:
	 * 0:应用分享
	 * 3:url分享
	 * 10: face video
	 */
	private int shareType;

	/**
	 * Target the user picked in the grid or that the deep link named; onActivityResult reads it to
	 * choose which SDK callback to forward.
	 */
	private int selectedTarget = -1;
	/**
	 * Target parsed from a deep link's "type" parameter; -1 means none was given or it did not
	 * parse, which makes initViews show the grid.
	 */
	private int shareTarget = -1;

	private CommonShare commonShare;
	private FaceVideo faceVideo;
	private DuiPaiUserInfo userInfo;
	
	public LinearLayout shareGridLayout;
	public GridView shareGrid;
	public AppListAdapter shareAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentData must run before preloadShareIcon and initViews, because both depend on
		// commonShare, shareType and shareTarget being set.
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);
		setContentView(R.layout.layer_blutooth_share);
		readIntentData();
		preloadShareIcon();
		initViews();
	}

	private void preloadShareIcon() {
		// Warms the image cache so that shareCommonUrl's getCachedBitmap lookup for Weixin can
		// find the icon instead of falling back to app_icon.
		if (commonShare != null && StringUtil2.isNotEmpty(commonShare.icon)) {
			ImageLoader2.loadImage(commonShare.icon, (ImageLoadingListener) null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//统计
		StatsReporter.getInstance().report(new String[]{"refer:" + getPageName(), "source:" + refer});
	}

	/**
	 * 预处理
	 */
	private void readIntentData() {
		// A URI in the intent takes precedence; the extras (refer, share_type, content) are read
		// only when there is no data URI.
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String scheme = uri.getScheme();
				String host = uri.getHost();
				String shareTypeStr = uri.getQueryParameter("type");
				// Links with another scheme leave shareType at 0 (TYPE_APP) and shareTarget at -1,
				// so the grid opens for an app share.
				if ("lian".equals(scheme)) {
					if (!StringUtil2.isEmpty(shareTypeStr)) {
						try {
							// A non-numeric "type" is logged and shareTarget stays -1, falling
							// back to the grid.
							shareTarget = Integer.valueOf(shareTypeStr);
						} catch (NumberFormatException e) {
							LogUtil.log(e);
						}
					}
					if ("share.url".equals(host)) {
						shareType = TYPE_URL;
						// Fields missing from the query come back null from getQueryParameter;
						// shareCommonUrl then dismisses when url is empty and uses defaults for an
						// empty title, desc or icon.
						commonShare = new CommonShare();
						commonShare.url = uri.getQueryParameter("url");
						commonShare.icon = uri.getQueryParameter("icon");
						commonShare.title = uri.getQueryParameter("title");
						commonShare.desc = uri.getQueryParameter("desc");
						commonShare.callback = uri.getQueryParameter("callback");
					} else if ("share.app".equals(host)) {
						shareType = TYPE_APP;
					}
				}
			} else {
				refer = intent.getStringExtra("refer");
				// When share_type is absent this defaults to TYPE_APP; types other than URL and
				// FACE_VIDEO read no further extras.
				shareType = intent.getIntExtra("share_type", TYPE_APP);
				if (shareType == TYPE_URL) {
					commonShare = (CommonShare) intent.getSerializableExtra("common_share");
				}else if (shareType == TYPE_FACE_VIDEO) {
					faceVideo = (FaceVideo) intent.getSerializableExtra("face_video");
					userInfo = (DuiPaiUserInfo) intent.getSerializableExtra("user");
				}
			}
		}
	}

	private void initViews() {
		// Direct mode: the deep link named a target, so the share is sent immediately and the grid
		// views are never looked up, leaving shareGridLayout null.
		if (shareTarget != -1) {
			selectedTarget = shareTarget;
			if (shareType == TYPE_URL) {
				shareCommonUrl(shareTarget);
			} else if (shareType == TYPE_APP) {
				shareApp(this, refer, shareTarget);
			}
			// Weibo keeps the activity alive so onActivityResult can forward the result to
			// SinaAuth and then dismiss; every other target closes right away.
			if (shareTarget != TARGET_WEIBO && !isFinishing()) {
				dismiss(false);
			}
		} else {

			shareGridLayout = (LinearLayout)findViewById(R.id.layout_share_grid);
			shareGrid = (GridView)findViewById(R.id.gv_share_view);

			shareAdapter = new AppListAdapter(this);
			shareGrid.setAdapter(shareAdapter);
			List<AppInfo> data = loadAppList();
			// The adapter gets the list only when it is non-empty; loadAppList always returns six
			// entries here.
			if (!ToastUtil.isEmpty(data)) {
				shareAdapter.setList(data);
				shareAdapter.notifyDataSetChanged();
			}

			bindListeners();
			// Posted so the slide-in starts only after the layout has been attached and measured.
			shareGridLayout.post(new Runnable() {

				@Override
				public void run() {
					shareGridLayout.startAnimation(AnimationUtils.loadAnimation(BlutoothShareActivity.this, R.anim.slide_in_bottom));
				}
			});
		}
	}

	private void bindListeners() {
		shareGrid.setOnItemClickListener(this);
		// A tap anywhere on the layout_content view closes the picker without sharing.
		findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss(false);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Reset first so a label that matches none of the branches below leaves the target at -1,
		// which the share methods then treat as no known case.
		selectedTarget = -1;

		// Targets are chosen by comparing the visible label text, so these strings must stay
		// identical to those set in loadAppList.
		String label = shareAdapter.getList().get(position).label;
		if (label.equals("微信好友")) {
			selectedTarget = TARGET_WEIXIN_FRIEND;
		} else if (label.equals("朋友圈")){
			selectedTarget = TARGET_WEIXIN_TIMELINE;
		} else if (label.equals("QQ好友")){
			selectedTarget = TARGET_QQ_FRIEND;
		} else if (label.equals("微博")){
			selectedTarget = TARGET_WEIBO;
		} else if (label.equals("QQ空间")){
			selectedTarget = TARGET_QZONE;
		} else if (label.equals("复制链接")){
			selectedTarget = TARGET_COPY_LINK;
		} else if (label.equals("我的好友")){
			selectedTarget = TARGET_MY_FRIEND;
		}
		// Any share type other than URL and FACE_VIDEO, including TYPE_APP, falls through to
		// shareApp.
		if (shareType == TYPE_URL) {
			shareCommonUrl(selectedTarget);
		}else if (shareType == TYPE_FACE_VIDEO) {
			shareFaceVideo(selectedTarget, refer);
		}
		else {
			shareApp(this, refer, selectedTarget);
		}

		// QQ friend, Qzone and Weibo return through onActivityResult, which forwards the result to
		// their SDKs and dismisses there; for QQ and Qzone that happens at once, for Weibo only in
		// direct mode; the rest close now.
		if (selectedTarget != TARGET_WEIBO && selectedTarget != TARGET_QQ_FRIEND && selectedTarget != TARGET_QZONE) {
			dismiss(true);
		}
	}

	/**
	 * Static so other screens can share the app link; the QQ, Qzone and Weibo branches cast
	 * context to Activity, so callers must pass an Activity for those targets.
	 */
	public static void shareApp(Context context, String refer, int shareTarget) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context, R.string.net_error, 0);
			return;
		}

		// Without a signed-in user with a non-empty uid, the link carries an empty uid and the
		// title gets an empty nickname.
		String uid = "", nickName = "";
		if (Session.getInstance().getCurDpUserInfo() != null && StringUtil2.isNotEmpty(Session.getInstance().getCurDpUserInfo().uid)) {
			uid = Session.getInstance().getCurDpUserInfo().uid;
			nickName = Session.getInstance().getCurDpUserInfo().nickName;
		}

		switch (shareTarget) {
			case TARGET_WEIXIN_FRIEND:
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_icon);
				WeixinShareHelper.shareWebpage(String.format(context.getString(R.string.share_title), nickName), bitmap, context.getString(R.string.share_content),
					String.format(APP_SHARE_URL, uid, shareTarget), false);
				break;
			case TARGET_WEIXIN_TIMELINE:
				bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_icon);
				WeixinShareHelper.shareWebpage(String.format(context.getString(R.string.share_title), nickName), bitmap, context.getString(R.string.share_content),
						String.format(APP_SHARE_URL, uid, shareTarget), true);
				break;
			case TARGET_QQ_FRIEND:
				TencentShareManager.getInstance().shareToQQ((Activity)context, String.format(context.getString(R.string.share_title), nickName), context.getString(R.string.share_content), DEFAULT_ICON_URL, String.format(APP_SHARE_URL, uid, shareTarget));
				break;
			case TARGET_WEIBO:
				SinaAuth.getInstance().sendMsgToSinaWeibo((Activity)context, context.getString(R.string.share_content) + String.format(APP_SHARE_URL, uid, shareTarget));
				break;
			case TARGET_QZONE:
				TencentShareManager.getInstance().shareToQzone((Activity)context, String.format(context.getString(R.string.share_title), nickName), context.getString(R.string.share_content), DEFAULT_ICON_URL, String.format(APP_SHARE_URL, uid, shareTarget));
				break;
			case TARGET_COPY_LINK:
				// For copy link the appfrom placeholder receives AppConfig.appName instead of the
				// target number.
				ClipboardHelper.copy(String.format(APP_SHARE_URL, uid, AppConfig.appName));
				break;
		}
		// Flags and stats are written even when no case matched, for example target -1 from an
		// unmatched label.
		saveShareFlags(TYPE_APP, shareTarget);
		StatsReporter.getInstance().report("share", new String[]{"refer:" + refer,  "type:app", "target:" + shareTarget});
	}

	/**
	 * Builds invite shares like shareApp but uses INVITE_SHARE_URL and the user's avatar; it also
	 * records TYPE_APP in the share flags and "type:app" in stats.
	 */
	public static void shareInvite(Context context, String refer, int shareTarget) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context, R.string.net_error, 0);
			return;
		}

		DuiPaiUserInfo curDpUser = Session.getInstance().getCurDpUserInfo();
		String uid = "", nickName = "", imgIcon = "";
		if (curDpUser != null && StringUtil2.isNotEmpty(curDpUser.uid)) {
			uid = curDpUser.uid;
			nickName = curDpUser.nickName;
			imgIcon = curDpUser.picAddress;
		}

		switch (shareTarget) {
			case TARGET_WEIXIN_FRIEND:
				// Uses the avatar only if the image loader already has it cached, otherwise the
				// bundled share icon; a missing user looks up "".
				Bitmap bitmap = ImageLoader2.getCachedBitmap(curDpUser == null ? "" : curDpUser.picAddress);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_icon);
				}
				WeixinShareHelper.shareWebpage(String.format(context.getString(R.string.share_title), nickName), bitmap, context.getString(R.string.share_content),
					String.format(INVITE_SHARE_URL, uid, shareTarget), false);
				break;
			case TARGET_WEIXIN_TIMELINE:
				bitmap = ImageLoader2.getCachedBitmap(curDpUser == null ? "" : curDpUser.picAddress);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_icon);
				}
				WeixinShareHelper.shareWebpage(String.format(context.getString(R.string.share_title), nickName), bitmap, context.getString(R.string.share_content),
						String.format(INVITE_SHARE_URL, uid, shareTarget), true);
				break;
			case TARGET_QQ_FRIEND:
				// QQ and Qzone receive the avatar URL itself, which is "" when no user is signed
				// in.
				TencentShareManager.getInstance().shareToQQ((Activity)context, String.format(context.getString(R.string.share_title), nickName), context.getString(R.string.share_content), imgIcon, String.format(INVITE_SHARE_URL, uid, shareTarget));
				break;
			case TARGET_WEIBO:
				SinaAuth.getInstance().sendMsgToSinaWeibo((Activity)context, context.getString(R.string.share_content) + String.format(INVITE_SHARE_URL, uid, shareTarget));
				break;
			case TARGET_QZONE:
				TencentShareManager.getInstance().shareToQzone((Activity)context, String.format(context.getString(R.string.share_title), nickName), context.getString(R.string.share_content), imgIcon, String.format(INVITE_SHARE_URL, uid, shareTarget));
				break;
			case TARGET_COPY_LINK:
				ClipboardHelper.copy(String.format(INVITE_SHARE_URL, uid, AppConfig.appName));
				break;
		}
		saveShareFlags(TYPE_APP, shareTarget);
		StatsReporter.getInstance().report("share", new String[]{"refer:" + refer,  "type:app", "target:" + shareTarget});
	}

	@Override
	public String getPageName() {
		return "psaaa";
	}

	/**
	 * Order here is the grid order; labels must match the strings onItemClick compares against.
	 */
	public List<AppInfo> loadAppList() {

		List<AppInfo> shareItems = new ArrayList<AppInfo>(6);

		AppInfo weixinFriendShare = new AppInfo(getResources().getDrawable(R.drawable.ic_share_weixin_friend), "朋友圈");
		shareItems.add(weixinFriendShare);

		AppInfo weixinShare = new AppInfo(getResources().getDrawable(R.drawable.ic_share_weixin), "微信好友");
		shareItems.add(weixinShare);

		AppInfo qzoneShare = new AppInfo(getResources().getDrawable(R.drawable.ic_share_qzone), "QQ空间");
		shareItems.add(qzoneShare);

		AppInfo qqShare = new AppInfo(getResources().getDrawable(R.drawable.ic_share_qq), "QQ好友");
		shareItems.add(qqShare);

		AppInfo weiboShare = new AppInfo(getResources().getDrawable(R.drawable.ic_share_weibo), "微博");
		shareItems.add(weiboShare);

		AppInfo inviteShare = new AppInfo(getResources().getDrawable(R.drawable.ic_share_friend), "我的好友");
		shareItems.add(inviteShare);

		return  shareItems;
	}

	private void shareCommonUrl(int shareTarget) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.show(this, R.string.net_error, 0);
			return;
		}
		// Dismisses without sharing when there is no content or URL, or when the target is above 4
		// and not copy link; for example 11 (my friend) is rejected, while 10 passes and -1 passes
		// the check but reaches no case.
		if (commonShare == null || StringUtil2.isEmpty(commonShare.url) || shareTarget > 4 && shareTarget != TARGET_COPY_LINK) {
			dismiss(false);
			return;
		}

		String title;
		// Each of title, description and icon falls back to a default when empty, so a deep link
		// may supply just a url.
		if (StringUtil2.isNotEmpty(commonShare.title)) {
			title = commonShare.title;
		} else {
			title = getString(R.string.share_title);
		}
		String desc;
		if (StringUtil2.isNotEmpty(commonShare.desc)) {
			desc = commonShare.desc;
		} else {
			desc = getString(R.string.share_content);
		}
		String imgIcon;
		if (StringUtil2.isNotEmpty(commonShare.icon)) {
			imgIcon = commonShare.icon;
		} else {
			imgIcon = DEFAULT_ICON_URL;
		}
		switch (shareTarget) {
			case TARGET_WEIXIN_FRIEND:
			case TARGET_WEIXIN_TIMELINE:
				// The Weixin cases share one branch; the timeline flag comes from comparing the
				// target, and an uncached icon falls back to app_icon.
				Bitmap bitmap = ImageLoader2.getCachedBitmap(imgIcon);
				LogUtil.log("--------img url = " + imgIcon + ", imgExists in disk = " + (bitmap != null));
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
				}
				WeixinShareHelper.shareWebpage(title, bitmap, desc, commonShare.url, shareTarget == TARGET_WEIXIN_TIMELINE);
				break;
			case TARGET_QQ_FRIEND:
				TencentShareManager.getInstance().shareToQQ(this, title, desc, imgIcon, commonShare.url);
				break;
			case TARGET_WEIBO:
				SinaAuth.getInstance().sendMsgToSinaWeibo(this, desc + commonShare.url);
				break;
			case TARGET_QZONE:
				TencentShareManager.getInstance().shareToQzone(this, title, desc, imgIcon, commonShare.url);
				break;
			case TARGET_COPY_LINK:
				ClipboardHelper.copy(commonShare.url);
				break;
		}
		// A non-empty callback records STATUS_CALLBACK instead of TYPE_URL as the share type, for
		// whoever later reads these flags.
		if (StringUtil2.isNotEmpty(commonShare.callback)) {
			saveShareFlags(STATUS_CALLBACK, shareTarget);
		} else {
			saveShareFlags(TYPE_URL, shareTarget);
		}
		StatsReporter.getInstance().report("svurl", new String[]{"refer:" + refer,  "target:" + shareTarget});
	}

	/**
	 * url转码
	 */
	private static String urlEncode(String str) {
		// Null or empty input is returned unchanged; an unsupported charset yields "" after
		// logging.
		if(!StringUtil2.isEmpty(str)){
			try {
				str = URLEncoder.encode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.log(e);
				str = "";
			}
		}
		return str;
	}

	/**
	 * Silently does nothing when shareImg is empty or no user is signed in; targets other than the
	 * five listed send nothing but still report stats.
	 */
	public static void shareGameVideo(String wid, String shareImg, Activity context, int shareTarget, String refer, String type) {
		if (StringUtil2.isEmpty(shareImg)) return;
		DuiPaiUserInfo user = Session.getInstance().getCurDpUserInfo();
		if (user != null) {
			String game = "游戏";
			// Falls back to the word "游戏" in the title when no game is selected, and to an empty
			// gid in the URL.
			if (GameController.getInstance().getSelectGame() != null) {
				game = GameController.getInstance().getSelectGame().name;
			}
			String title = user.nickName + "的【" + game + "】小视频";
			String desc = "快来脸神引爆你的表情吧!";
			String gameId = GameController.getInstance().getSelectGame() == null ? "" : GameController.getInstance().getSelectGame().gid +"";
			// The "double_share" type swaps in a two-player title and description and reports
			// stats as game_dv instead of game_sv.
			if ("double_share".equals(type)) {
				title = user.nickName + "和好友的表情大战";
				desc = "快来脸神和好友用表情相爱相杀";
			}
			String uid = user.uid;
			if (shareTarget == TARGET_QQ_FRIEND) {
				TencentShareManager.getInstance().shareToQQ(context, title, desc, shareImg, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId));
			} else if (shareTarget == TARGET_WEIXIN_FRIEND) {
				Bitmap bitmap = ImageLoader2.getCachedBitmap(shareImg);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_icon);
				}
				WeixinShareHelper.shareWebpage(title, bitmap, desc, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId), false);
			} else if (shareTarget == TARGET_WEIXIN_TIMELINE) {
				Bitmap bitmap = ImageLoader2.getCachedBitmap(shareImg);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_icon);
				}
				WeixinShareHelper.shareWebpage(title, bitmap, desc, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId), true);
			} else if (shareTarget == TARGET_QZONE) {
				TencentShareManager.getInstance().shareToQzone(context, title, desc, shareImg, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId));
			} else if (shareTarget == TARGET_WEIBO) {
				SinaAuth.getInstance().sendMsgToSinaWeibo(context, title + String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId));
			}
			StatsReporter.getInstance().report("share", new String[]{"type:"+ ("double_share".equals(type) ? "game_dv" : "game_sv"), "refer:" + refer,  "target:" + shareTarget});
		}
	}
	
	/**
	 * Same flow as shareGameVideo, but with a fixed screenshot title, app_icon as the Weixin
	 * fallback and "type:photo" in stats.
	 */
	public static void shareFaceScreenshot(String shareImg, String wid, Activity context, int shareTarget, String refer) {
		if (StringUtil2.isEmpty(shareImg)) return;
		DuiPaiUserInfo user = Session.getInstance().getCurDpUserInfo();
		if (user != null) {
			String title = user.nickName + "的脸神截图";
			String desc = "脸神,发现最酷的视频聊天";
			// The user was already checked non-null above, so this always takes the uid branch.
			String uid = Session.getInstance().getCurDpUserInfo() == null ? "" : Session.getInstance().getCurDpUserInfo().uid;
			String gameId = GameController.getInstance().getSelectGame() == null ? "" : GameController.getInstance().getSelectGame().gid +"";
			if (shareTarget == TARGET_QQ_FRIEND) {
				TencentShareManager.getInstance().shareToQQ(context, title, desc, shareImg, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId));
			} else if (shareTarget == TARGET_WEIXIN_FRIEND) {
				Bitmap bitmap = ImageLoader2.getCachedBitmap(shareImg);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
				}
				WeixinShareHelper.shareWebpage(title, bitmap, desc, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId), false);
			} else if (shareTarget == TARGET_WEIXIN_TIMELINE) {
				Bitmap bitmap = ImageLoader2.getCachedBitmap(shareImg);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
				}
				WeixinShareHelper.shareWebpage(title, bitmap, desc, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId), true);
			} else if (shareTarget == TARGET_QZONE) {
				TencentShareManager.getInstance().shareToQzone(context, title, desc, shareImg, String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId));
			} else if (shareTarget == TARGET_WEIBO) {
				SinaAuth.getInstance().sendMsgToSinaWeibo(context, title + String.format(FACE_GOD_VIDEO_SHARE_URL, wid, uid, shareTarget, gameId));
			}
			StatsReporter.getInstance().report("share", new String[]{"type:photo",  "refer:" + refer,  "target:" + shareTarget});
		}
	}

	/**
	 * Requires both faceVideo and userInfo from the intent; a null one returns quietly without
	 * flags or stats, leaving the picker to be closed by the caller.
	 */
	private void shareFaceVideo(int shareTarget, String refer) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.show(this, R.string.net_error, 0);
			return;
		}
		if (faceVideo == null || userInfo == null) {
			return;
		}
		// The game name falls back to "脸神" when the video has no game, and gid is then empty.
		String title = String.format(getString(R.string.share_video_title), userInfo.nickName, faceVideo.game == null ? "脸神" : faceVideo.game.name);
		String desc = getString(R.string.share_video_des);
		String gameId = faceVideo.game == null ? "" : faceVideo.game.gid + "";
		switch (shareTarget) {
			case TARGET_WEIXIN_FRIEND:
				Bitmap bitmap = ImageLoader2.getCachedBitmap(faceVideo.imgUrl);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon);
				}
				// Weixin and Qzone receive desc in the title position and title in the description
				// position, while QQ receives them in title, desc order.
				WeixinShareHelper.shareWebpage(desc, bitmap, title, String.format(FACE_GOD_VIDEO_SHARE_URL, faceVideo.wid, faceVideo.uid, shareTarget, gameId), false);
				break;
			case TARGET_WEIXIN_TIMELINE:
				bitmap = ImageLoader2.getCachedBitmap(faceVideo.imgUrl);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon);
				}
				WeixinShareHelper.shareWebpage(desc, bitmap, title, String.format(FACE_GOD_VIDEO_SHARE_URL, faceVideo.wid, faceVideo.uid, shareTarget, gameId), true);
				break;
			case TARGET_QQ_FRIEND:
				TencentShareManager.getInstance().shareToQQ(mActivity, title, desc, faceVideo.imgUrl, String.format(FACE_GOD_VIDEO_SHARE_URL, faceVideo.wid, faceVideo.uid, shareTarget, gameId));
				break;
			case TARGET_WEIBO:
				SinaAuth.getInstance().sendMsgToSinaWeibo(mActivity, desc + title + String.format(FACE_GOD_VIDEO_SHARE_URL, faceVideo.wid, faceVideo.uid, shareTarget, gameId));
				break;
			case TARGET_QZONE:
				TencentShareManager.getInstance().shareToQzone(mActivity, desc, title, faceVideo.imgUrl, String.format(FACE_GOD_VIDEO_SHARE_URL, faceVideo.wid, faceVideo.uid, shareTarget, gameId));
				break;
			case TARGET_COPY_LINK:
				ClipboardHelper.copy(String.format(FACE_GOD_VIDEO_SHARE_URL, faceVideo.wid, faceVideo.uid, shareTarget, gameId));
				break;

			case TARGET_MY_FRIEND:
				// Opens the in-app friend search with the video instead of an external service.
				SearchFriendsActivity.startWithVideo(mActivity, faceVideo, this.getPageName());
				break;

		}

		// Shadows the shareType field; maps the video type to a flag value: 1 gives 11, 2 gives 12
		// and anything else 13.
		int shareType = 0;
		if (faceVideo.type == 1) {
			shareType = 11;
		} else if (faceVideo.type == 2){
			shareType = 12;
		} else {
			shareType = 13;
		}
		StatsReporter.getInstance().report("sv", new String[]{"wid:" + faceVideo.wid, "refer:" + refer,
				"target:" + shareTarget, "vtype:" + shareType});
		// Stats are reported before the flags are saved, and both happen for any target, including
		// one with no case.
		saveShareFlags(shareType, shareTarget);
	}

	/**
	 * Each call overwrites both keys, so only the most recent share is kept; the second key
	 * receives the target id despite the parameter name.
	 */
	private static void saveShareFlags(int shareType, int sourceType) {
		PrefsUtil.putInt("flag_share_type", shareType);
		PrefsUtil.putInt("flag_share_source_type", sourceType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch depends on selectedTarget, which both the grid and the deep-link path set
		// before sharing.
		if (selectedTarget == TARGET_QQ_FRIEND || selectedTarget == TARGET_QZONE) {
			TencentShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
			if (!isFinishing()) {
				dismiss(true);
			}
		}else if (selectedTarget == TARGET_WEIBO) {
			SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);
			// In grid mode a Weibo result does not close the picker; only direct mode, where
			// shareGridLayout is null, finishes here.
			if (shareGridLayout == null && !isFinishing()) {
				dismiss(false);
			}
		}
	}

    public void dismiss(boolean hasAnim) {
        // The isFinishing guard keeps repeated calls, such as a click and a result arriving
        // together, from starting a second animation or finish.
        if(!isFinishing()) {
        	// the share grid is not set up when started directly with a share target
        	if (shareGridLayout == null) {
        		finish();
        		return;
        	}
	        // The activity finishes only when the slide-out ends, so the grid stays on screen
	        // until the animation completes.
	        Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
	        shareGridLayout.clearAnimation();
	        shareGridLayout.startAnimation(bottomAnim);
	        bottomAnim.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {
	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	shareGridLayout.setVisibility(View.GONE);
	                finish();
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	        });
        }
    }

	@Override
	public void onBackPressed() {
		// Back plays the same slide-out as a tap on the content area instead of finishing
		// immediately.
		dismiss(false);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish, including the one at the end of the dismiss animation,
		// replacing the default window transition with slide_hold.
		overridePendingTransition( R.anim.slide_hold, R.anim.slide_hold);
	}

}
