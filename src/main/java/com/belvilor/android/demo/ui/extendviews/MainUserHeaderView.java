/*
 * Shows the signed-in user's name, serial number, avatar and gender from the Session, and turns
 * taps on its parts into navigation: the personal page, add friends, friend search, and web pages
 * for achievements and rankings. setValue runs once during construction and again whenever a
 * caller invokes it; if the session holds no usable user, it starts the login flow instead of
 * filling the views. The referer string is passed to the login, personal page and search screens.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Message;

import unnamed.ImageLoader2;
import unnamed.UrlConfig;

public class MainUserHeaderView extends LinearLayout implements View.OnClickListener {

	private TextView nameText; 
	
	private TextView serialText; 

	private TextView addFriendText; 
	
	private TextView achievedText;
	
	private TextView rankText;
	
	private ImageView genderIcon;
	
	private CircleImageView avatar; 
	
	private RelativeLayout userInfoLayout;
	
	private LinearLayout searchFriendLayout;
	
	private Context context;
	
	/**
	 * Empty unless the (Context, String) constructor is used; the XML constructors leave it empty.
	 */
	private String referer = "";
	
	public MainUserHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public MainUserHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public MainUserHeaderView(Context context, String referer) {
		super(context);
		// Assigned before initViews because initViews calls setValue, which may already pass
		// referer to the login screen.
		this.referer = referer;
		initViews();
	}
	
	private void initViews(){
		// Kept for the click handlers; setValue and onClick cast it to BaseActivity or Activity,
		// so the view must be hosted by one.
		context = getContext();
		LayoutInflater.from(context).inflate(R.layout.layer_main_user_header, this);
		nameText = (TextView) findViewById(R.id.tv_user_name);
		serialText = (TextView) findViewById(R.id.tv_user_serialno);
		addFriendText = (TextView) findViewById(R.id.tv_add_friend);
		achievedText = (TextView) findViewById(R.id.tv_user_achieved);
		rankText = (TextView) findViewById(R.id.tv_game_rank);
		searchFriendLayout = (LinearLayout) findViewById(R.id.ll_search_friend);
		avatar = (CircleImageView) findViewById(R.id.iv_user_pic);
		userInfoLayout = (RelativeLayout) findViewById(R.id.ll_user_info);
		genderIcon = (ImageView) findViewById(R.id.iv_user_general);
		
		rankText.setOnClickListener(this);
		achievedText.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		addFriendText.setOnClickListener(this);
		searchFriendLayout.setOnClickListener(this);
		setValue();
	}
	
	/**
	 * 设置值
	 */
	public void setValue(){
		DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
		// A user flagged by isSidUser is treated like no user and sent to login; in that case the
		// views keep their layout defaults.
		if(userInfo!=null && userInfo.isSidUser() == false){
			nameText.setText(userInfo.nickName);
			serialText.setText("脸神号:" + userInfo.serialNo);
			ImageLoader2.loadAvatar(userInfo.picAddress, avatar);
			genderIcon.setVisibility(View.VISIBLE);
			// Only the exact values lady and man pick an icon; any other value, including null,
			// hides the gender icon.
			if("lady".equals(userInfo.gender)){
				genderIcon.setImageResource(R.drawable.ic_female);
			} else if("man".equals(userInfo.gender)){
				genderIcon.setImageResource(R.drawable.ic_male);
			} else{
				genderIcon.setVisibility(View.GONE);
			}
		}else{//未登入
			LoginControllerActivity.start((BaseActivity)context, referer);
		}
	}

	
	@Override
	public void onClick(View v) {
		if(userInfoLayout == v){
			// Reads the session again at tap time rather than using a stored user, so the page
			// opens for whoever is signed in at that moment.
			PersonalPageActivity.start(context, Session.getInstance().getCurDpUserInfo(), referer);
		}else if(addFriendText == v){
			AddFriendsActivity.start(context);
		}else if(achievedText == v){
			// Achievements and rankings both use the web view screen; each builds a Message with
			// its own refer tag, configured URL and title.
			Message msg = new Message();
			msg.refer = "user_achieved";
			msg.url = UrlConfig.getInstance().personalAchievementUrl;
			msg.title = "游戏成就";
			CommonWebviewActivity.start(context,msg);
		}else if(searchFriendLayout==v){
			SearchFriendsActivity.start((Activity)context,referer);
		}else if(rankText == v){
			Message msg = new Message();
			msg.refer = "game_rank";
			msg.url = UrlConfig.getInstance().facegodRanksUrl;
			msg.title = "排行榜";
			CommonWebviewActivity.start(context,msg);
		}
	}

}
