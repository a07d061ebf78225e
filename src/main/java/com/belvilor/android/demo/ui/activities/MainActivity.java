package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.account.AccountAction;
import com.belvilor.android.demo.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.demo.content.LooperCntContent;
import com.belvilor.android.demo.content.PushMessageContent;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.im.activity.FriendJoinNotifyActivity;
import com.belvilor.android.demo.push.PushBindTask;
import com.belvilor.android.demo.shoot.manager.UploadFaceVideoManager;
import com.belvilor.android.demo.ui.fragments.BaseTabFragment;
import com.belvilor.android.demo.ui.fragments.ImMsgListFragment;
import com.belvilor.android.demo.ui.fragments.MainFragment;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.LoginSyncTask;
import unnamed.SocialShareHelper;
import unnamed.MainResumeTask;
import unnamed.ImListShowTask;
import unnamed.DialogConfirmListener;
import unnamed.LooperCntLoader;
import unnamed.AppStartupHelper;
import unnamed.ChatSessionHelper;
import unnamed.UserUtil;
import unnamed.StatisticsAgent;
import unnamed.ToastUtil;
import unnamed.NetworkUtil;
import unnamed.PrefsUtil;
import unnamed.StringUtil;
import unnamed.WeakHandler;
import unnamed.ConfirmDialog;
import unnamed.ImManager;
import unnamed.UnreadCountManager;
import unnamed.ImConnectHelper;
import unnamed.AppCacheCleaner;

/**
 * Home screen with two tabs, the main feed and the IM message list, in a FragmentTabHost whose own
 * tab widget is hidden. A RadioGroup switches the tabs. It also owns the MainHandler for delayed
 * work and the broadcast receivers for login, share, follow/delete and IM messages.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	public static final int TAB_MAIN = 0;
	public static final int TAB_MESSAGE =1;

	public static final int MSG_LOOPER_LOAD = 100;
	public static final int MSG_IM_LOGIN = 101;
	public static final int MSG_UNREAD_REFRESH = 102;
	public static final int MSG_IM_REFRESH = 103;
	public static final int MSG_CACHE_CLEAR = 104;


	private int currentTab = TAB_MAIN;
	private FragmentTabHost tabHost;
	private RadioButton[] tabRadioButtons;
	private boolean skipNextRefresh;
	/**
	 * 上次退出的时间
	 */
	private long lastBackPressTime;

	private ImConnectHelper imConnector;

	private FollowDeleteReceiver followReceiver;
	private LoginReceiver loginReceiver;

	private ShareReceiver shareReceiver;
	private TextView imMsgCountView;
	private ImMessageReceiver imMessageReceiver;
	private ImageView filmButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// pageType picks who gets the result: 2 or 4 go to SocialShareHelper, 3 to SinaAuth. Any
		// other value, including the default -1, reaches only super.
		if(pageType == 2 || pageType == 4) {
			SocialShareHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
		}else if(pageType == 3) {
			SinaAuth.getInstance().onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public String getPageName() {
		return "pma";
	}

	private MainHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setSwipeEnabled(false);
		super.onCreate(savedInstanceState);
		// finish() only marks the activity as finishing, so the setup below still runs on this
		// instance.
		if(savedInstanceState!=null){
			LaunchActivity.start(this);
			finish();
		}
		setContentView(R.layout.layer_main);
		// This must run first because it creates handler, which onCreate and onResume use.
		initPlatform();
		initTabs();
		selectTabFromIntent(getIntent());// must after tab init
		registerReceivers();
		selectTab(currentTab);
		if (Session.getInstance().isLogined()) {
			//1.同步登录用户属性
			new LoginSyncTask().start(this);
			updateUnreadBadge();
			//2.建立IM连接
			handler.sendEmptyMessage(MSG_IM_LOGIN);
			// Looper content loads one second after the IM login message is queued.
			handler.sendEmptyMessageDelayed(MSG_LOOPER_LOAD, 1000);
		} else {
			// 判断IM是否被强制下线，如果是则退出账号
			if (PrefsUtil.getBoolean("flag_force_im_off_line", false)) {
				logout("您的账号在其他地方登录，如非本人操作请更换密码");
			}
			PrefsUtil.setBoolean("flag_force_im_off_line", false);
		}
		ChatSessionHelper.attach(this);
		//检测intent是否携带相关信息
		handleNotificationIntent();
		//app启动时操作
		AppStartupHelper.init();
	}

	private void initTabs() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Switching goes only through the radios. The tab tags are the tab_main and tab_message
		// strings, and the fragment lookups below use the same strings, so they must stay in sync.
		tabHost.getTabWidget().setVisibility(View.GONE);
		tabHost.addTab(
				tabHost.newTabSpec(getString(R.string.tab_main)).setIndicator(getString(R.string.tab_main)),
				MainFragment.class, null);
		tabHost.addTab(
				tabHost.newTabSpec(getString(R.string.tab_message)).setIndicator(
						getString(R.string.tab_message)), ImMsgListFragment.class, null);

		initTabRadios();
		filmButton = (ImageView)findViewById(R.id.iv_startFilm);
		filmButton.setOnClickListener(this);
		imMsgCountView = (TextView)findViewById(R.id.tv_im_msg_count);
	}

	private void initTabRadios() {
		RadioGroup group = ((RadioGroup)findViewById(R.id.main_radiogroup));
		// Array index equals the tab constant: 0 is TAB_MAIN, 1 is TAB_MESSAGE. onClick indexes it
		// by currentTab.
		tabRadioButtons = new RadioButton[2];
		int[] radioIds = {R.id.radio_tab_main,
				R.id.radio_tab_message};

		for(int i =0; i < tabRadioButtons.length; i++){
			tabRadioButtons[i] = (RadioButton) group.findViewById(radioIds[i]);
			tabRadioButtons[i].setOnCheckedChangeListener(this);
			tabRadioButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * 平台初始化
	 */
	private void initPlatform() {
		WaquApplication.getInstance().register(this);
		//创建handler
		handler = ensureHandler();
	}

	/**
	 * 注册接收器
	 */
	private void registerReceivers() {
		loginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_login_success");
		filter.addAction("action_logout_success");
		registerReceiver(loginReceiver, filter);

		//分享视频监听
		shareReceiver = new ShareReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action_share_fail");
		filter2.addAction("action_share_success");
		registerReceiver(shareReceiver, filter2);

		//关注和删除视频监听
		followReceiver = new FollowDeleteReceiver();
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("action_follow_change");
		filter3.addAction("action_delete_video");
		registerReceiver(followReceiver, filter3);

		//IM消息监听
		imMessageReceiver = new ImMessageReceiver();
		IntentFilter imFilter = new IntentFilter();
		imFilter.addAction("action_im_message_change");
		registerReceiver(imMessageReceiver, imFilter);
	}

	private void unregisterReceivers() {
		if(loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
		if(followReceiver != null) {
			unregisterReceiver(followReceiver);
		}
		if(shareReceiver != null) {
			unregisterReceiver(shareReceiver);
		}
		if(imMessageReceiver != null) {
			unregisterReceiver(imMessageReceiver);
		}
	}

	/**
	 * Routes a notification intent by its action key; a missing or unknown key does nothing.
	 * Targets that need login are gated by checkLogin with the notification referrer as source,
	 * except to_chatContact, which passes the page name.
	 */
	private void handleNotificationIntent() {
		Intent intent = getIntent();
		if(intent != null) {
			String source = intent.getStringExtra("notification_refer");
			String actionKey = intent.getStringExtra("notification_action_key");
			if("to_videoPlay".equals(actionKey)) {
				FaceVideo video = (FaceVideo)intent.getSerializableExtra("notification_extra_video");
				if(video != null) {
					FaceVideoPlayActivity.start(this, video, source, -1);
				}
			}else if("to_messageList".equals(actionKey)) {
				//消息页面
				if(UserUtil.checkLogin((Context) this, source)) {
					selectTab(MainActivity.TAB_MESSAGE);
				}
			} else if ("to_interactList".equals(actionKey)){
				if(UserUtil.checkLogin((Context) this, source)) {
					InteractionMsgActivity.start(this, source);
				}
			}else if("to_chatContent".equals(actionKey)) {
				if(UserUtil.checkLogin((Context) this, source)) {
					String uid = intent.getStringExtra("notification_extra_uid");
					String nickname = intent.getStringExtra("notification_nickname");
					String iconPath = intent.getStringExtra("notification_picAddress");
					// Chat opens only with a non-empty uid and nickname; the icon path may be
					// null.
					if(StringUtil.isNotEmpty(uid) && StringUtil.isNotEmpty(nickname)) {
						DuiPaiUserInfo user = new DuiPaiUserInfo();
						user.uid = uid;
						user.nickName = nickname;
						user.picAddress = iconPath;
						ChatDetailActivity.start(this, 0, user, source);
					}
				}
			}else if("to_chatContact".equals(actionKey)) {
				if(UserUtil.checkLogin((Context) this, getPageName())) {
					FriendJoinNotifyActivity.start(this);
				}
			}else if("to_web".equals(actionKey)) {
				PushMessageContent message = (PushMessageContent)intent.getSerializableExtra("notification_extra_msg");
				if(message != null && StringUtil.isNotEmpty(message.actionUrl)) {
					ActionWebviewActivity.start(this, message);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleNotificationIntent reads getIntent(), so the new intent must be stored first or
		// the launching one would be handled again.
		setIntent(intent);
		selectTabFromIntent(intent);
		handleNotificationIntent();
		ChatSessionHelper.attach(this);
	}

	private void selectTabFromIntent(Intent intent) {
		// A missing "selectTab" extra falls back to TAB_MAIN.
		int selectedTabId = intent.getIntExtra("selectTab", TAB_MAIN);
		selectTab(selectedTabId);
	}

	/**
	 * 选择tab
	 */
	private void selectTab(int selectedTabId) {
		currentTab = selectedTabId;

		// Checking a radio fires onCheckedChanged only when its state changes, and that sets
		// skipNextRefresh. Clearing it here means a tab chosen in code does not swallow the next
		// tap on it. currentTab is stored even when no radio matches it.
		if((tabRadioButtons != null) && (currentTab < tabRadioButtons.length)){
			tabRadioButtons[currentTab].setChecked(true);
			skipNextRefresh = false;
		}
	}

	@Override
	protected void onResume() {
		handler.postDelayed(MainResumeTask.create(this), 100);
		refreshOnResume();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		outState.putString("MainActivity","1");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 刷新当前列表
	 */
	private void refreshCurrentFragment() {
		BaseTabFragment fragment = findCurrentTabFragment();
		if(fragment != null){
			fragment.refresh();
		}
	}

	/**
	 * 查找当前显示的fragment
	 */
	private BaseTabFragment findCurrentTabFragment() {
		BaseTabFragment currentFragment = null;
		int tag = 0;
		switch(currentTab) {
		case TAB_MAIN:
			tag = R.string.tab_main;
			break;
		case TAB_MESSAGE:
			tag = R.string.tab_message;
			break;
		}

		Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(getString(tag));
		if(tabFragment != null && tabFragment instanceof BaseTabFragment) {
			currentFragment = (BaseTabFragment)tabFragment;
		}

		return currentFragment;
	}

	@Override
	public void onBackPressed() {
		// First press, or a press more than 2000 ms after the last one, only records the time and
		// shows a toast. A second press within 2000 ms exits. Presses at 0 and 1500 ms exit;
		// presses at 0 and 2500 ms only re-arm.
		if(lastBackPressTime == 0 || (System.currentTimeMillis() - lastBackPressTime > 2000)) {
			lastBackPressTime = System.currentTimeMillis();
			ToastUtil.show(this, "再按一次退出",Toast.LENGTH_SHORT);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// onCheckedChanged runs before onClick and sets skipNextRefresh, so the tap that switches
		// tabs only clears the flag. A later tap on the already selected tab does not change the
		// checked state, so it scrolls the fragment to top.
		if(v == tabRadioButtons[currentTab]) {
			// The message tab needs login and network. A logged-out tap switches back to the main
			// tab and opens login.
			if(currentTab == TAB_MESSAGE) {
				if(!Session.getInstance().isLogined()) {
					selectTab(TAB_MAIN);
					LoginControllerActivity.start(MainActivity.this, getPageName());
					return;
				}

				if(!NetworkUtil.isNetworkAvailable(MainActivity.this)) {
					ToastUtil.show("木有找到网络");
					return;
				}
			}
			if(skipNextRefresh) {
				skipNextRefresh = false;
			} else {
				BaseTabFragment fragment = findCurrentTabFragment();
				if(fragment != null) {
					fragment.scrollToTop();
				}
			}
		} else if (v == filmButton){
			if(UserUtil.checkLogin(this, getPageName())) {
				ClassifyMusicActivity.start(context, getPageName());
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked radio acts; the callback from the radio being unchecked is
		// ignored.
		if(isChecked && tabHost != null){
			skipNextRefresh = true;
			switch(buttonView.getId()){
			case R.id.radio_tab_main:
				currentTab = TAB_MAIN;
				break;
			case R.id.radio_tab_message:
				currentTab = TAB_MESSAGE;
				break;
			}
			tabHost.setCurrentTab(currentTab);
			if(currentTab == TAB_MAIN){
				//刷新列表
				MainFragment f = findMainFragment();
				if(f != null) {
					f.refresh();
				}
			}else{
				//显示消息内容
				tabHost.postDelayed(ImListShowTask.create(this), 200);
			}
		}
	}

	private MainFragment findMainFragment() {
		Fragment result = null;
		int stringId = R.string.tab_main;
		String tag = getString(stringId);

		Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if(tabFragment != null && tabFragment instanceof MainFragment) {
			result = getSupportFragmentManager().findFragmentByTag(tag);
		}
		return (MainFragment) result;
	}

	public MainHandler ensureHandler(){
		if(handler == null){
			handler = new MainHandler(this);
		}
		return handler;
	}

	private void refreshImMsgFragment() {
		ImMsgListFragment f = findImMsgFragment();
		if(f != null) {
			f.refresh();
		}
	}

	/**
	 * Not connected: connect with the session user's uid and tlsSig, skipping a null user or a sid
	 * user. Already connected: run connectIm. Either way the forced-offline flag is cleared.
	 */
	private void ensureImLogin() {
		if(isFinishing()) {
			return;
		}
		//账号登录
		if(!ImManager.getInstance().isConnected()) {
			DuiPaiUserInfo user = Session.getInstance().getCurDpUserInfo();
			if(user != null && !user.isSidUser()) {
				ImManager.getInstance().connect(user.uid, user.tlsSig);
			}
		} else {
			connectIm();
		}
		PrefsUtil.setBoolean("flag_force_im_off_line", false);
	}

	/**
	 * 刷新消息列表
	 */
	private void reloadImMsgList(boolean scroll) {
		ImMsgListFragment f = findImMsgFragment();
		if(f != null) {
			f.reloadConversations(scroll);
		}
		updateUnreadBadge();
	}

	private ImMsgListFragment findImMsgFragment() {
		Fragment result = null;
		int stringId = R.string.tab_message;
		String tag = getString(stringId);

		Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if(tabFragment != null && tabFragment instanceof ImMsgListFragment) {
			result = getSupportFragmentManager().findFragmentByTag(tag);
		}
		return (ImMsgListFragment) result;
	}

	/**
	 * 登录状态下加载LooperCntContent
	 */
	private void loadLooperContent() {
		if(Session.getInstance().isLogined()) {
			new LooperCntLoader(this).start(LooperCntContent.class);
		}
	}

	/**
	 * 用户退出登录  并弹出弹出框提示(如需用户注销则只参数为"" )
	 */
	public void logout(String msg) {
		// The server logout is sent only when the network is available. The local session is
		// always logged out and then logged in again with the user UserUtil returns. The logout
		// broadcast also reaches this activity's own LoginReceiver.
		StatisticsAgent.getInstance().onEvent("lgout", new String[]{"refer:"+getPageName()});
		if(NetworkUtil.isNetworkAvailable(MainActivity.this)) {
			AccountAction.getInstance().didLogout(null);
		}
		Session.getInstance().logout();

		//注销后为用户创建身份信息
		DuiPaiUserInfo user = UserUtil.getCurrentUser();
		Session.getInstance().login(user);

		StatisticsAgent.getInstance().commit();
		PrefsUtil.setInt("flag_update_comment_msg_count", 0);
		PrefsUtil.setInt("flag_update_praise_msg_count", 0);

		//发送广播
		Intent intent = new Intent();
		intent.setAction("action_logout_success");
		sendBroadcast(intent);
		showLogoutDialog(msg);
	}

	/**
	 * 退出账号时的提示对话框
	 */
	private void showLogoutDialog(final String msg) {
		// No dialog for an empty or null message, or while finishing.
		if(!isFinishing() && !StringUtil.isEmpty(msg)) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(msg);
			dialog.setPositiveButton("确认", DialogConfirmListener.create(dialog));
			dialog.show();
		}
	}

	private static void dismissDialog(final ConfirmDialog dialog, View v) {
		dialog.dismiss();
	}

	private void updateUnreadBadge() {
		if(Session.getInstance().isLogined()) {
			long unreadCount = UnreadCountManager.getInstance().getUnreadCount();
			if(unreadCount > 0) {
				imMsgCountView.setVisibility(View.VISIBLE);
				// Over 99 shows "99+" on the wide background; 1 to 99 show the number; 0 or less
				// hides the badge. 150 shows "99+", 42 shows "42".
				if(unreadCount > 99) {
					imMsgCountView.setText(String.format("%1$s+", 99));
					imMsgCountView.setBackgroundResource(R.drawable.ic_unread_count_big);
				} else {
					imMsgCountView.setText(String.valueOf(unreadCount));
					imMsgCountView.setBackgroundResource(R.drawable.ic_unread_count_small);
				}
			} else {
				imMsgCountView.setVisibility(View.GONE);
			}
			// The open message list is refreshed together with the badge.
			if(currentTab == TAB_MESSAGE) {
				ImMsgListFragment imFragment = findImMsgFragment();
				if(imFragment != null) {
					imFragment.refreshList();
				}
			}
		} else {
			imMsgCountView.setVisibility(View.GONE);
		}
	}

	private void connectIm() {
		// The helper is created once and reset before each reconnect.
		if(imConnector == null) {
			imConnector = new ImConnectHelper(this);
		} else {
			imConnector.reset();
		}
		imConnector.connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null) {
			// Only MSG_LOOPER_LOAD is removed here. Nulling handler makes handlerOf return null,
			// which LoginReceiver checks. Other queued messages are dropped by MainHandler once
			// the activity is finishing.
			handler.removeMessages(MSG_LOOPER_LOAD);
			handler = null;
		}
		unregisterReceivers();

		UploadFaceVideoManager.getInstance().stopUpload();
	}

	@SuppressWarnings("static-access")
	public static void start(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	class ImMessageReceiver extends BroadcastReceiver {

		private ImMessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any non-empty action refreshes the unread badge.
			if(intent != null && StringUtil.isNotEmpty(intent.getAction())) {
				//刷新消息列表
				MainActivity.refreshUnreadBadge(MainActivity.this);
			}
		}
	}

	/**
	 * Static accessors let helper tasks reach this activity's private members.
	 */
	public static void refreshCurrentTab(MainActivity activity) {
		activity.refreshCurrentFragment();
	}

	public static void refreshImMessages(MainActivity activity) {
		activity.refreshImMsgFragment();
	}

	public static MainHandler handlerOf(MainActivity activity) {
		return activity.handler;
	}

	public int pageType = -1;

	@SuppressWarnings("static-access")
	public static void startAtTab(Activity activity, int selectTab) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("selectTab", selectTab);
		activity.startActivity(intent);
	}

	public static void onDialogConfirm(final ConfirmDialog dialog, View v) {
		dismissDialog(dialog, v);
	}

	class LoginReceiver extends BroadcastReceiver {

		private LoginReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both login and logout drop the push binding flag, rebind push and notify the current
			// fragment. isLogin is true only for a login success.
			if(intent != null && StringUtil.isNotEmpty(intent.getAction())) {
				boolean isLogin = false;
				if("action_login_success".equals(intent.getAction())) {
					// handler is null after onDestroy.
					if (handlerOf(MainActivity.this) != null) {
						handlerOf(MainActivity.this).sendEmptyMessage(MSG_LOOPER_LOAD);
					}
					ensureImLogin();
					//登录后远端同步用户信息
					new LoginSyncTask().start(MainActivity.this);
					isLogin = true;
				} else if("action_logout_success".equals(intent.getAction())){
					//断开IM
					ImManager.getInstance().disconnect();
					MainActivity.refreshUnreadBadge(MainActivity.this);
				}
				//同步推送信息
				PrefsUtil.remove("push_identifier_binded");
				//推送绑定
				new PushBindTask().start();
				BaseTabFragment fragment = findCurrentTabFragment();
				if(fragment != null){
					fragment.onAccountChanged(isLogin);
				}
			}
		}
	}

	public static void refreshUnreadBadge(MainActivity activity) {
		activity.updateUnreadBadge();
	}


	/**
	 * Messages run only while getOwner() returns an activity that is not finishing. Otherwise the
	 * whole queue is cleared, so no delayed work reaches a finished activity.
	 */
	public static class MainHandler extends WeakHandler<MainActivity> {

		private MainHandler(MainActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = getOwner();
			if(activity != null && !activity.isFinishing()) {
				switch(msg.what) {
					case MSG_LOOPER_LOAD:
						activity.loadLooperContent();
						break;
					case MSG_IM_LOGIN:
						// 通知登录im
						activity.ensureImLogin();
						break;
					case MSG_UNREAD_REFRESH:
						// 刷新消息列表
						activity.reloadImMsgList(true);
						// After the unread refresh, a cache clear is queued 5000 ms later and IM
						// is reconnected.
						sendEmptyMessageDelayed(MSG_CACHE_CLEAR, 5000);
						activity.connectIm();
						break;
					case MSG_IM_REFRESH:
						// 刷新消息列表
						activity.reloadImMsgList(false);
						break;
					case MSG_CACHE_CLEAR:
						AppCacheCleaner.clean();
						WaquApplication.getInstance().releaseResources();
						WaquApplication.getInstance().reloadData();
						break;
					// 上传相关消息交给上传管理器处理
					case 107:
					case 108:
					case 109:
					case 110:
						UploadFaceVideoManager.getInstance().handleMessage(msg);
						break;
					// 153 carries the upload progress in arg1, 154 an image path in obj and 155 a
					// FaceRecord in obj. Each reaches the main fragment only while it exists.
					case 153:
						if(MainActivity.getMainFragment(activity) != null){
							int progress = msg.arg1;

							MainActivity.getMainFragment(activity).setUploadProgress(progress);
						}
						break;
					case 154:
						String imagePath = (String)msg.obj;

						if(MainActivity.getMainFragment(activity) != null){
							MainActivity.getMainFragment(activity).setUploadImage(imagePath);
						}
						break;
					case 155:
						FaceRecord video = (FaceRecord)msg.obj;
						FaceVideo sv = new FaceVideo();
						sv.title= video.title;
						sv.uid = video.uid;
						sv.user =video.duiPaiUserInfo;
						sv.wid = video.wid;
						sv.imgUrl1 = video.imgUrl;
						sv.type = video.type;
						sv.width = video.width;
						sv.height = video.height;
						// This replaces the record's user copied above, so the share view always
						// shows the current session user.
						sv.user = Session.getInstance().getCurDpUserInfo();
						if(MainActivity.getMainFragment(activity) != null){
							MainActivity.getMainFragment(activity).showShareView(sv);
						}
						break;
				}
			} else {
				removeCallbacksAndMessages(null);
			}
		}
	}
	//获得首页
	public static MainFragment getMainFragment(MainActivity activity) {
		return activity.findMainFragment();
	}

	public class ShareReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!StringUtil.isEmpty(action) && !MainActivity.this.isFinishing()) {
				if("action_share_success".equals(action)) {
					// Only a share success is logged, with -1 for a missing pref: type 0 logs "sa"
					// with the source; any other type logs "svs" with source and type.
					int shareType = PrefsUtil.getInt("flag_share_type", -1);
					if(shareType == 0) {
						StatisticsAgent.getInstance().onEvent("sa", new String[]{"target:"+PrefsUtil.getInt("flag_share_source_type", -1)});
					} else {
						StatisticsAgent.getInstance().onEvent("svs", new String[]{"target:"+PrefsUtil.getInt("flag_share_source_type", -1),
								"vtype:"+PrefsUtil.getInt("flag_share_type", -1)});
					}

				}
			}
		}
	}
	//关注变化或删除视频时刷新首页
	class FollowDeleteReceiver extends BroadcastReceiver{

		private FollowDeleteReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && StringUtil.isNotEmpty(intent.getAction())){
				if("action_follow_change".equals(intent.getAction())){
					//刷新列表
					if(MainActivity.getMainFragment(MainActivity.this) != null){
						MainActivity.getMainFragment(MainActivity.this).refreshFollowTab();
					}
				} else if("action_delete_video".equals(intent.getAction())){
					//删除视频
					BaseTabFragment fragment = findCurrentTabFragment();
					// Delete removes the current item only when the visible tab is the main
					// fragment.
					if(fragment != null && fragment instanceof MainFragment){
						((MainFragment)fragment).removeCurrentItem();
					}
				}
			}
		}
	}
}
