/*
 * Shows the logged-in user's account details: the nickname with an icon for its login source, and
 * the bound mobile number or a prompt to bind one. The user info is read once from Session in
 * onCreate, and both update methods display that same object. Tapping the bind row opens
 * MobilePhoneBindActivity only when no number is bound. A result with request code 103 redisplays
 * the mobile row.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.StringUtil2;

/**
 *
 * 账号安全界面
 *
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private TextView nicknameView;
    private TextView bindMobileView;
    private RelativeLayout accountInfoLayout;
    private RelativeLayout bindMobileLayout;

    private DuiPaiUserInfo userInfo;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, AccountSecurityActivity.class));
    }

    @Override
    public String getPageName() {
        // This page name is passed as the refer when the bind screen is opened.
        return "pfas";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_account_security);
        userInfo = Session.getInstance().getCurDpUserInfo();
        initViews();
    }

    private void initViews(){
        titleBar.titleView.setText(R.string.menu_account_security);

        accountInfoLayout = (RelativeLayout)findViewById(R.id.rl_account_info);
        bindMobileLayout = (RelativeLayout)findViewById(R.id.rl_bind_mobile);
        nicknameView = (TextView)findViewById(R.id.tv_user_nickname);
        bindMobileView = (TextView)findViewById(R.id.tv_bind_mobile);
        bindMobileLayout.setOnClickListener(this);
        updateNickname();
        updateBindMobile();
    }
    private void updateBindMobile(){
        // A bound number is shown with no drawables, so its row has no arrow and clicking it does
        // nothing; an empty one shows "马上绑定" with the setting_arrow drawable on the right.
        if(StringUtil2.isNotEmpty(userInfo.bindMobile)){
            bindMobileView.setText(userInfo.bindMobile);
            bindMobileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else {
            bindMobileView.setText("马上绑定");
            bindMobileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_arrow, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the mobile row is redrawn for this request code; the nickname row stays as first
        // shown.
        if(requestCode == 103){
            updateBindMobile();
        }
    }

    private void updateNickname(){
        nicknameView.setText(userInfo.nickName);
        nicknameView.setCompoundDrawablePadding(10);

        // Source "01" gets iv_account_qq, "02" gets iv_account_weixin and "03" gets
        // iv_account_weibo; any other value except "MO" leaves the nickname with no icon.
        if("01".equals(userInfo.source)){
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_account_qq, 0, 0, 0);
        }
        else if("02".equals(userInfo.source)){
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_account_weixin, 0, 0, 0);
        }
        else if("03".equals(userInfo.source)){
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_account_weibo, 0, 0, 0);
        }
        else if("MO".equals(userInfo.source)){
            // 手机号登录的账号不显示账号信息
            accountInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == bindMobileLayout){
            // The click only acts when no mobile number is bound.
            if(!StringUtil2.isNotEmpty(userInfo.bindMobile)){
                MobilePhoneBindActivity.start(AccountSecurityActivity.this, getPageName());
            }
        }
    }
}
