/*
 * Hosts the app's tabbed home screen and routes events to the tab fragments. Checking a radio runs
 * onCheckedChanged, which switches the FragmentTabHost, pauses or resumes capture on the camera
 * tab and moves the indicator. Clicking the radio that is already checked becomes a repeat-click
 * refresh instead. onCreate sets up the handler, tabs and receivers, starts IM login through
 * MainHandler when a session is logged in, and opens whatever screen a notification intent names.
 * Login, logout, IM and friend-deletion broadcasts update the badge and the tab fragments, and
 * onDestroy unregisters the receivers and drops the handler.
 */
package com.belvilor.android.demo.ui.activities;

import android.animation.ValueAnimator;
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

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.account.MainUserFragment;
import com.belvilor.android.demo.im.MainChatFragment;
import com.belvilor.android.demo.shoot.MainCameraFragment;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.account.AccountAction;
import com.belvilor.android.demo.content.PushMessageContent;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.im.activity.FriendJoinNotifyActivity;
import com.belvilor.android.demo.push.PushBindTask;
import com.belvilor.android.demo.shoot.manager.UploadFaceVideoManager;
import com.belvilor.android.demo.ui.fragments.BaseTabFragment;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.File;

import unnamed.CacheCleaner;
import unnamed.CallSessionManager;
import unnamed.CommonDialog;
import unnamed.ImLoginObserver;
import unnamed.LoginManager;
import unnamed.MessageNotifier;
import unnamed.LoginUtils;
import unnamed.MainTabAnimListener;
import unnamed.MainTabClickListener;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UnreadCounter;
import unnamed.UserInfoSync;
import unnamed.WeakHandler;

/**
 * Home screen with three tabs, camera, chat and me, in a FragmentTabHost whose own tab widget is
 * hidden. A RadioGroup switches the tabs; a tab whose fragment class is not in the build is left
 * out. It also owns the MainHandler for delayed and upload work and the broadcast receivers for
 * login, share, friend deletion and IM messages.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	public static final int TAB_MAIN = 0;
	public static final int TAB_MESSAGE =1;
	public static final int TAB_USER = 2;
	/**
	 * Each tag is also the fragment tag, so findFragmentByTag(TAB_TAGS[i]) finds the fragment of
	 * tab i. The order must match TAB_CLASSES and the tab constants.
	 */
	private static final String[] TAB_TAGS = {"phome", "pmessage", "pme"};
	private static final Class<?>[] TAB_CLASSES = {MainCameraFragment.class, MainChatFragment.class, MainUserFragment.class};

	/** 截图、录屏文件目录 */
	public static String shotTempPath = Session.getInstance().getRootPath() + "/shot/";
	/** 临时文件目录 */
	public static String tempDirPath = CacheCleaner.getTempDirPath();

	static {
		// Runs once when the class loads, so both directories exist before any instance uses them.
		// mkdirs just returns false if a directory is already there.
		new File(shotTempPath).mkdirs();
		new File(tempDirPath).mkdirs();
	}

	public static final int MSG_LOOPER_LOAD = 100;
	public static final int MSG_IM_LOGIN = 101;
	public static final int MSG_UNREAD_REFRESH = 102;
	public static final int MSG_IM_REFRESH = 103;
	public static final int MSG_CACHE_CLEAR = 104;


	/**
	 * Index into TAB_TAGS and tabRadioButtons, kept in step with the checked radio by
	 * onCheckedChanged.
	 */
	private int currentTab = TAB_MAIN;
	private FragmentTabHost tabHost;
	private RadioButton[] tabRadioButtons;
	/**
	 * Set when a radio becomes checked, so the click that checked it is not also taken as a repeat
	 * click (see onClick).
	 */
	private boolean skipNextRefresh;
	/**
	 * 上次退出的时间
	 */
	private long lastBackPressTime;

	/**
	 * Created on the first connectIm call; a non-null value means the one-time IM setup has
	 * already run.
	 */
	private ImLoginObserver imConnector;

	private LoginReceiver loginReceiver;

	private ShareReceiver shareReceiver;
	private TextView imMsgCountView;
	private ImMessageReceiver imMessageReceiver;
	private FriendDeleteReceiver friendDeleteReceiver;
	private View tabBar;
	private View tabIndicator;
	/**
	 * Set through setTabTag and read back through getScreenRecordPath; nothing else in this class
	 * uses it.
	 */
	private String screenRecordPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The screen-capture permission asked by the camera tab comes back here.
		if(requestCode == 10387) {
			if(cameraTab() != null) cameraTab().onScreenCaptureResult(resultCode, intent);
			return;
		}
		// "Play again" on the game-over screen (158) starts another game on the camera tab.
		if(requestCode == 157 && resultCode == 158) {
			if(cameraTab() != null) cameraTab().onGameRestart();
		}
	}

	@Override
	public String getPageName() {
		return "pmain";
	}

	private MainHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSwipeBackEnabled(false);
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system is recreating this activity, so it relaunches
		// LaunchActivity and finishes this instance.
		if(savedInstanceState!=null){
			startActivity(new Intent(this, com.belvilor.android.demo.ui.LaunchActivity.class));
			finish();
		}
		setContentView(R.layout.layer_main_tab);
		// initPlatform creates handler, and the logged-in branch below posts MSG_IM_LOGIN to it,
		// so this call must come first.
		initPlatform();
		initTabs();
		selectTabFromIntent(getIntent());// must after tab init
		registerReceivers();
		selectTab(currentTab);
		if (Session.getInstance().isLogined()) {
			//1.同步登录用户属性
			new UserInfoSync().refreshUserInfo();
			updateUnreadBadge();
			//2.建立IM连接
			handler.sendEmptyMessage(MSG_IM_LOGIN);
		} else {
			// 判断IM是否被强制下线，如果是则退出账号
			if (PrefsUtil.getBoolean("flag_force_im_off_line", false)) {
				// The flag is read before it is cleared just below, so the forced-logout dialog
				// appears once for each time the flag was set.
				forceLogout("您的账号在其他地方登录，如非本人操作请更换密码");
			}
			PrefsUtil.putBoolean("flag_force_im_off_line", false);
		}
		//检测intent是否携带相关信息
		handleNotificationIntent();
		//app启动时操作
		WaquApplication.getInstance().initOfflinePush();
		WaquApplication.getInstance().registerVendorPush();
		new PushBindTask().start();
	}

	private void initTabs() {
		// setup must run before any addTab call; realtabcontent is the container the tab fragments
		// are placed in.
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.getTabWidget().setVisibility(View.GONE);
		for(int i = 0; i < TAB_TAGS.length; i++) {
			// No arguments Bundle is passed, so each tab fragment is created without arguments.
			tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[i]).setIndicator(TAB_TAGS[i]), TAB_CLASSES[i], null);
		}

		initTabRadios();
		tabBar = findViewById(R.id.main_tab_bar);
		tabIndicator = findViewById(R.id.main_tab_indicator);
		imMsgCountView = (TextView)findViewById(R.id.tv_im_msg_count);
	}

	private void initTabRadios() {
		RadioGroup group = ((RadioGroup)findViewById(R.id.main_radiogroup));
		// Array index equals the tab constant: 0 is TAB_MAIN, 1 is TAB_MESSAGE, 2 is TAB_USER.
		// onClick indexes it by currentTab.
		tabRadioButtons = new RadioButton[3];
		int[] radioIds = {R.id.radio_tab_main,
				R.id.radio_tab_message, R.id.radio_tab_user};

		for(int i =0; i < tabRadioButtons.length; i++){
			tabRadioButtons[i] = (RadioButton) group.findViewById(radioIds[i]);
			// Both listeners are needed: the checked change does the tab switch, and the click
			// detects taps on the tab already shown.
			tabRadioButtons[i].setOnCheckedChangeListener(this);
			tabRadioButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * 平台初始化
	 */
	private void initPlatform() {
		// The application keeps this instance so other code can reach it; onDestroy clears it only
		// if it still points here.
		WaquApplication.getInstance().setMainTabActivity(this);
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
		// Every receiver registered here is unregistered in unregisterReceivers, called from
		// onDestroy.
		registerReceiver(loginReceiver, filter);

		//分享视频监听
		shareReceiver = new ShareReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action_share_fail");
		filter2.addAction("action_share_success");
		registerReceiver(shareReceiver, filter2);

		//删除好友监听
		friendDeleteReceiver = new FriendDeleteReceiver();
		registerReceiver(friendDeleteReceiver, new IntentFilter("delete_friend"));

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
		if(friendDeleteReceiver != null) {
			unregisterReceiver(friendDeleteReceiver);
		}
		if(shareReceiver != null) {
			unregisterReceiver(shareReceiver);
		}
		if(imMessageReceiver != null) {
			unregisterReceiver(imMessageReceiver);
		}
	}

	private void handleNotificationIntent() {
		Intent intent = getIntent();
		if(intent != null) {
			// source is passed on as the referrer to whichever screen gets opened.
			String source = intent.getStringExtra("notification_refer");
			String actionKey = intent.getStringExtra("notification_action_key");
			// Only one action key is handled per intent. Video playback and web pages open without
			// a login check; the other keys first need LoginUtils.checkLogin to pass.
			if("to_videoPlay".equals(actionKey)) {
				FaceVideo video = (FaceVideo)intent.getSerializableExtra("notification_extra_video");
				if(video != null) {
					FaceVideoPlayActivity.start(this, video, source, -1);
				}
			}else if("to_messageList".equals(actionKey)) {
				//消息页面
				if(LoginUtils.checkLogin((Context) this, source)) {
					selectTab(MainTabActivity.TAB_MESSAGE);
				}
			} else if ("to_interactList".equals(actionKey)){
				if(LoginUtils.checkLogin((Context) this, source)) {
					InteractionMsgActivity.start(this, source);
				}
			}else if("to_chatContent".equals(actionKey)) {
				if(LoginUtils.checkLogin((Context) this, source)) {
					String uid = intent.getStringExtra("notification_extra_uid");
					String nickname = intent.getStringExtra("notification_nickname");
					String iconPath = intent.getStringExtra("notification_picAddress");
					// Both uid and nickname are needed to build the chat partner; the icon path
					// may be null.
					if(StringUtil2.isNotEmpty(uid) && StringUtil2.isNotEmpty(nickname)) {
						DuiPaiUserInfo user = new DuiPaiUserInfo();
						user.uid = uid;
						user.nickName = nickname;
						user.picAddress = iconPath;
						ChatDetailActivity.start(this, 0, user, source);
					}
				}
			}else if("to_chatContact".equals(actionKey)) {
				// This key uses this page's name as the referrer rather than the notification
				// source.
				if(LoginUtils.checkLogin((Context) this, getPageName())) {
					FriendJoinNotifyActivity.start(this);
				}
			}else if("to_web".equals(actionKey)) {
				PushMessageContent message = (PushMessageContent)intent.getSerializableExtra("notification_extra_msg");
				if(message != null && StringUtil2.isNotEmpty(message.actionUrl)) {
					ActionWebviewActivity.start(this, message);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because handleNotificationIntent reads getIntent(); without it the
		// launch intent would be handled again.
		setIntent(intent);
		selectTabFromIntent(intent);
		handleNotificationIntent();
	}

	private void selectTabFromIntent(Intent intent) {
		// A missing extra falls back to TAB_MAIN, so a plain launch shows the camera tab.
		int selectedTabId = intent.getIntExtra("selectTab", TAB_MAIN);
		selectTab(selectedTabId);
	}

	/**
	 * 选择tab
	 */
	private void selectTab(int selectedTabId) {

		// setChecked fires onCheckedChanged only when the radio was unchecked, and that callback
		// does the real switch. skipNextRefresh is then cleared, so a later tap on this tab counts
		// as a repeat click.
		if((tabRadioButtons != null) && (selectedTabId < tabRadioButtons.length)){
			tabRadioButtons[selectedTabId].setChecked(true);
			skipNextRefresh = false;
		}
		currentTab = selectedTabId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Capture runs only while the camera tab is shown, matching the pauses in onPause and
		// onCheckedChanged.
		if(currentTab == TAB_MAIN) {
			if(cameraTab() != null) cameraTab().resumeCapture();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// Adds a marker entry to the saved state.
		outState.putString("MainTabActivity","1");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(currentTab == TAB_MAIN) {
			if(cameraTab() != null) cameraTab().pauseCapture();
		}
	}

	/**
	 * 刷新当前列表
	 */
	private void refreshCurrentFragment() {
		BaseTabFragment fragment = findCurrentTabFragment();
		if(fragment != null){
			fragment.onTabRefresh();
		}
	}

	/**
	 * 查找当前显示的fragment
	 */
	private BaseTabFragment findCurrentTabFragment() {
		BaseTabFragment currentFragment = null;
		Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
		// The instanceof test also rejects null, so this returns null when the tab is not added
		// yet or its fragment is not a BaseTabFragment.
		if(tabFragment != null && tabFragment instanceof BaseTabFragment) {
			currentFragment = (BaseTabFragment)tabFragment;
		}

		return currentFragment;
	}

	@Override
	public void onBackPressed() {
		BaseTabFragment current = findCurrentTabFragment();
		// The current fragment may consume back first; otherwise the double-press rule below
		// applies.
		if(current != null && current.onBackPressed()) {
			return;
		}
		// A second press within 2000 ms of the first leaves. Presses at 0 ms and 1500 ms exit;
		// presses at 0 ms and 2500 ms only show the toast again and restart the window.
		if(lastBackPressTime == 0 || (System.currentTimeMillis() - lastBackPressTime > 2000)) {
			lastBackPressTime = System.currentTimeMillis();
			ToastUtil.show(this, "再按一次退出",Toast.LENGTH_SHORT);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Android checks a RadioButton before calling its click listener. A tap on a new tab
		// therefore arrives with currentTab already switched and skipNextRefresh true, and that
		// flag is consumed. A tap on the tab already shown leaves the check state unchanged, so
		// skipNextRefresh stays false and the fragment gets onTabDoubleClick.
		if(v == tabRadioButtons[currentTab]) {
			if(currentTab == TAB_MESSAGE) {
				if(!Session.getInstance().isLogined()) {
					// Without a session the message tab cannot stay: it switches back to the
					// camera tab and opens the login screen.
					selectTab(TAB_MAIN);
					LoginControllerActivity.start(MainTabActivity.this, getPageName());
					return;
				}

				if(!NetworkUtils.isNetworkAvailable(MainTabActivity.this)) {
					ToastUtil.show("木有找到网络");
					return;
				}
			}
			if(skipNextRefresh) {
				skipNextRefresh = false;
			} else {
				BaseTabFragment fragment = findCurrentTabFragment();
				if(fragment != null) {
					fragment.onTabDoubleClick();
				}
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The radio being unchecked also reports here with isChecked false and is ignored.
		if(isChecked && tabHost != null){
			skipNextRefresh = true;
			int previousTab = currentTab;
			switch(buttonView.getId()){
			case R.id.radio_tab_main:
				currentTab = TAB_MAIN;
				break;
			case R.id.radio_tab_message:
				currentTab = TAB_MESSAGE;
				break;
			case R.id.radio_tab_user:
				currentTab = TAB_USER;
				break;
			}
			// Capture is paused before the switch, while the camera fragment is still the shown
			// tab.
			if(previousTab == TAB_MAIN && currentTab != TAB_MAIN) {
				if(cameraTab() != null) cameraTab().pauseCapture();
			}
			tabHost.setCurrentTabByTag(TAB_TAGS[currentTab]);
			// FragmentTabHost commits its fragment change asynchronously; running pending
			// transactions lets the lookups below find the new tab's fragment right away.
			getSupportFragmentManager().executePendingTransactions();
			// Entering the camera tab resumes capture; entering the message tab posts
			// MSG_IM_REFRESH after 200 ms to reload the conversations.
			if(currentTab == TAB_MAIN){
				if(cameraTab() != null) cameraTab().resumeCapture();
			}else if(currentTab == TAB_MESSAGE){
				//显示消息内容
				handler.sendEmptyMessageDelayed(MSG_IM_REFRESH, 200);
			}
			BaseTabFragment fragment = findCurrentTabFragment();
			if(fragment != null) {
				fragment.onFragmentResume(getRseq());
			}
			animateIndicator(currentTab);
		}
	}

	/** The tab's fragment, or null while the tab has not been shown yet. */
	private Fragment tab(int index) {
		return getSupportFragmentManager().findFragmentByTag(TAB_TAGS[index]);
	}

	private MainCameraFragment cameraTab() {
		// These casts rely on TAB_CLASSES placing MainCameraFragment at TAB_MAIN and
		// MainChatFragment at TAB_MESSAGE.
		return (MainCameraFragment) tab(TAB_MAIN);
	}

	private MainChatFragment chatTab() {
		return (MainChatFragment) tab(TAB_MESSAGE);
	}

	private void animateIndicator(int index) {
		// A zero width means the radios are not laid out yet, so their getLeft is not final; the
		// indicator then stays where it is.
		if(tabIndicator == null || tabRadioButtons[index].getWidth() == 0) {
			return;
		}
		// Animates translationX from the indicator's current position to the target radio's left
		// edge over 200 ms. MainTabAnimListener is created with this activity and the index.
		ValueAnimator animator = ValueAnimator.ofFloat(tabIndicator.getTranslationX(), tabRadioButtons[index].getLeft());
		animator.setDuration(200);
		animator.addUpdateListener(MainTabAnimListener.create(this, index));
		animator.start();
	}

	public static void dispatchIndicatorAnimate(MainTabActivity activity, int index, ValueAnimator animator) {
		// Applies the animator's current float value as the indicator's translationX.
		activity.tabIndicator.setTranslationX((Float) animator.getAnimatedValue());
	}

	public MainHandler ensureHandler(){
		// Created once, on first need. onDestroy nulls the field, so getHandler and handlerOf
		// return null after that.
		if(handler == null){
			handler = new MainHandler(this);
		}
		return handler;
	}

	public MainHandler getHandler() {
		return handler;
	}

	private void refreshImMsgFragment() {
		BaseTabFragment f = findImMsgFragment();
		if(f != null) {
			f.onTabRefresh();
		}
	}

	private void ensureImLogin() {
		// Posted work can arrive while the activity is finishing; nothing is done in that case.
		if(isFinishing()) {
			return;
		}
		//账号登录
		if(!LoginManager.getInstance().isLoggedIn()) {
			DuiPaiUserInfo user = Session.getInstance().getCurDpUserInfo();
			// IM account login is skipped when there is no user or the user is a sid user, but
			// connectIm still runs either way.
			if(user != null && !user.isSidUser()) {
				LoginManager.getInstance().login(user.uid, user.tlsSig);
			}
		}
		connectIm();
		// Clearing the forced-offline flag after connecting means the next onCreate does not force
		// a logout.
		PrefsUtil.putBoolean("flag_force_im_off_line", false);
	}

	/**
	 * 刷新消息列表
	 */
	private void reloadImMsgList(boolean scroll) {
		// Conversations reload only if the chat tab fragment exists; the unread badge is recounted
		// in every case.
		if(chatTab() != null) chatTab().reloadConversations();
		updateUnreadBadge();
	}

	private BaseTabFragment findImMsgFragment() {
		return (BaseTabFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAGS[TAB_MESSAGE]);
	}

	/**
	 * 用户退出登录  并弹出弹出框提示(如需用户注销则只参数为"" )
	 */
	public void forceLogout(String msg) {
		// The server logout is sent only when the network is available. The local session is
		// always logged out and then logged in again with the user LoginUtils creates. The logout
		// broadcast also reaches this activity's own LoginReceiver.
		StatsReporter.getInstance().onEvent("lgout", new String[]{"refer:"+getPageName()});
		if(NetworkUtils.isNetworkAvailable(MainTabActivity.this)) {
			AccountAction.getInstance().didLogout(null);
		}
		Session.getInstance().logout();

		//注销后为用户创建身份信息
		DuiPaiUserInfo user = LoginUtils.createDefaultUserInfo();
		Session.getInstance().login(user);

		StatsReporter.getInstance().flush();
		PrefsUtil.putInt("flag_update_comment_msg_count", 0);
		PrefsUtil.putInt("flag_update_praise_msg_count", 0);
		LoginManager.getInstance().logout2();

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
		// An empty msg skips the dialog, which is how a logout without a prompt is requested;
		// confirming runs dispatchDialogConfirm.
		if(!isFinishing() && !StringUtil2.isEmpty(msg)) {
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setMessage(msg);
			dialog.setSureButton("确认", MainTabClickListener.create(this, dialog));
			dialog.showContent();
		}
	}

	private static void dismissDialog(final CommonDialog dialog, View v) {
		dialog.dismiss();
	}

	private void updateUnreadBadge() {
		if(Session.getInstance().isLogined()) {
			// Example: 150 unread shows "99+" on the big background, 7 shows "7" on the small one,
			// and 0 hides the badge.
			long unreadCount = UnreadCounter.getInstance().getUnreadCount();
			if(unreadCount > 0) {
				imMsgCountView.setVisibility(View.VISIBLE);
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
			// While the message tab is shown, its conversation list is reloaded as well.
			if(currentTab == TAB_MESSAGE) {
				if(chatTab() != null) chatTab().reloadConversations();
			}
		} else {
			imMsgCountView.setVisibility(View.GONE);
		}
	}

	private void connectIm() {
		// The call session and the forced-offline listener are set up once.
		if(imConnector == null) {
			imConnector = new ImLoginObserver(this);
			imConnector.registerForceOfflineListener();
			MessageNotifier.getInstance();
			CallSessionManager.getInstance().init2(this);
		}
		// Runs on every call, so each IM login or unread refresh repeats the call session login.
		CallSessionManager.getInstance().login();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null) {
			// Only MSG_LOOPER_LOAD is removed here; other queued messages are dropped by
			// MainHandler once the activity is finishing.
			handler.removeMessages(MSG_LOOPER_LOAD);
			handler = null;
		}
		unregisterReceivers();
		// A newer MainTabActivity may already have registered itself in its onCreate, so the
		// reference is cleared only if it is still this one.
		if(WaquApplication.getInstance().getMainTabActivity() == this) {
			WaquApplication.getInstance().setMainTabActivity(null);
		}

		UploadFaceVideoManager.getInstance().stopUpload();
	}

	@SuppressWarnings("static-access")
	public static void start(Context context) {
		Intent intent = new Intent(context, MainTabActivity.class);
		context.startActivity(intent);
	}

	class ImMessageReceiver extends BroadcastReceiver {

		private ImMessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with a non-empty action only refreshes the unread badge.
			if(intent != null && StringUtil2.isNotEmpty(intent.getAction())) {
				//刷新消息列表
				MainTabActivity.refreshUnreadBadge(MainTabActivity.this);
			}
		}
	}

	/**
	 * Static bridges like this one let outside classes, such as the listeners and the handler,
	 * reach private members.
	 */
	public static void refreshCurrentTab(MainTabActivity activity) {
		activity.refreshCurrentFragment();
	}

	public static void refreshImMessages(MainTabActivity activity) {
		activity.refreshImMsgFragment();
	}

	public static MainHandler handlerOf(MainTabActivity activity) {
		return activity.handler;
	}

	@SuppressWarnings("static-access")
	public static void startAtTab(Activity activity, int selectTab) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		// selectTabFromIntent reads this extra; for example, 1 opens the message tab.
		intent.putExtra("selectTab", selectTab);
		activity.startActivity(intent);
	}

	public static void dispatchDialogConfirm(MainTabActivity activity, final CommonDialog dialog, View v) {
		dismissDialog(dialog, v);
		// 被迫下线后回到登录页
		LoginControllerActivity.start(activity, activity.getPageName());
		activity.finish();
	}

	/** 相机或录音权限未授予时的提示 */
	public static void showAuthWarning() {
		ToastUtil.show("请在系统设置中允许使用相机和麦克风");
	}

	public void hideTabBar() {
		tabBar.setVisibility(View.GONE);
	}

	/** 显示底部 tab 栏 */
	public void showTabBar() {
		tabBar.setVisibility(View.VISIBLE);
	}

	/** 录屏文件路径 */
	public void setTabTag(String path) {
		screenRecordPath = path;
	}

	public String getScreenRecordPath() {
		return screenRecordPath;
	}

	class LoginReceiver extends BroadcastReceiver {

		private LoginReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && StringUtil2.isNotEmpty(intent.getAction())) {
				boolean isLogin = false;
				// Login connects IM and syncs the user; logout disconnects IM and refreshes the
				// badge. Both cases then redo the push binding and tell the current fragment the
				// new state.
				if("action_login_success".equals(intent.getAction())) {
					ensureImLogin();
					//登录后远端同步用户信息
					new UserInfoSync().refreshUserInfo();
					isLogin = true;
				} else if("action_logout_success".equals(intent.getAction())){
					//断开IM
					LoginManager.getInstance().logout2();
					MainTabActivity.refreshUnreadBadge(MainTabActivity.this);
				}
				//同步推送信息
				PrefsUtil.remove("push_identifier_binded");
				//推送绑定
				new PushBindTask().start();
				BaseTabFragment fragment = findCurrentTabFragment();
				if(fragment != null){
					fragment.onUserStatusChanged(isLogin);
				}
			}
		}
	}

	public static void refreshUnreadBadge(MainTabActivity activity) {
		activity.updateUnreadBadge();
	}


	/**
	 * Messages run only while get() returns an activity that is not finishing. Otherwise the
	 * whole queue is cleared, so no delayed work reaches a finished activity.
	 */
	public static class MainHandler extends WeakHandler<MainTabActivity> {

		private MainHandler(MainTabActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MainTabActivity activity = get();
			if(activity != null && !activity.isFinishing()) {
				switch(msg.what) {
					case MSG_IM_LOGIN:
						// 通知登录im
						activity.ensureImLogin();
						break;
					case MSG_UNREAD_REFRESH:
						// 刷新消息列表
						activity.reloadImMsgList(true);
						// Each unread refresh also schedules a cache trim 5 seconds later and
						// reconnects IM.
						sendEmptyMessageDelayed(MSG_CACHE_CLEAR, 5000);
						activity.connectIm();
						break;
					case MSG_IM_REFRESH:
						// 刷新消息列表
						activity.reloadImMsgList(false);
						break;
					case MSG_CACHE_CLEAR:
						CacheCleaner.trimCache();
						break;
					// 上传相关消息交给上传管理器处理
					case 107:
					case 108:
					case 109:
					case 110:
						UploadFaceVideoManager.getInstance().handleMessage(msg);
						break;
				}
			} else {
				removeCallbacksAndMessages(null);
			}
		}
	}
	public class ShareReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only success broadcasts are reported, and nothing is reported while the activity is
			// finishing.
			if(!StringUtil2.isEmpty(action) && !MainTabActivity.this.isFinishing()) {
				if("action_share_success".equals(action)) {
					// A share type of 0 logs the sa event with only the source. Any other value,
					// including the -1 default, logs svs with both source and type.
					int shareType = PrefsUtil.getInt("flag_share_type", -1);
					if(shareType == 0) {
						StatsReporter.getInstance().onEvent("sa", new String[]{"target:"+PrefsUtil.getInt("flag_share_source_type", -1)});
					} else {
						StatsReporter.getInstance().onEvent("svs", new String[]{"target:"+PrefsUtil.getInt("flag_share_source_type", -1),
								"vtype:"+PrefsUtil.getInt("flag_share_type", -1)});
					}

				}
			}
		}
	}
	//删除好友时移除好友卡片和会话
	class FriendDeleteReceiver extends BroadcastReceiver{

		private FriendDeleteReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each tab is updated only if its fragment has been created; uid is null when the
			// extra is missing.
			String uid = intent.getStringExtra("uid");
			if(tab(TAB_USER) != null) ((MainUserFragment) tab(TAB_USER)).deleteFriend(uid);
			if(chatTab() != null) chatTab().setKeyword(uid);
		}
	}
}
