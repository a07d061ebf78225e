/*
 * Shows a login chooser with four tappable rows. Three of them start a third-party authorization
 * through one shared AuthHandler, and the phone row opens a separate phone login screen. A
 * successful authorization passes its AuthUserInfo to AccountAction.didLogin, which reports back
 * through onLoginSuccess, onLoginFail or onLoginAuthFailure. The loginType field is set on each
 * tap; it steers how onActivityResult routes results and tags every stats event. On success the
 * user is stored in the Session, push binding restarts, the main tabs open and the screen finishes
 * with RESULT_OK.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.account.AccountAction;
import com.belvilor.android.demo.account.action.LoginAction;
import com.belvilor.android.demo.account.auth.AuthHandler;
import com.belvilor.android.demo.account.auth.AuthUserInfo;
import com.belvilor.android.demo.account.auth.OnAuthListener;
import com.belvilor.android.demo.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.demo.account.auth.thirdparty.TencentAuth;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.push.PushBindTask;
import com.belvilor.android.framework.session.Session;

import unnamed.ProgressDialogUtil;
import unnamed.StatsReporter;
import unnamed.PrefsUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class LoginControllerActivity extends BaseActivity implements View.OnClickListener, LoginAction.OnLoginListener, OnAuthListener {
    /**
     * These values are stored in loginType and written into stats strings as plain numbers, for
     * example "target:3" after a Sina tap.
     */
    public static int TYPE_WECHAT = 0;
    public static int TYPE_QQ = 2;
    public static int TYPE_SINA = 3;
    public static int TYPE_RESERVED = 4;
    public static int TYPE_PHONE = 5;

    private LinearLayout qqLayout;
    private LinearLayout wxLayout;
    private LinearLayout sinaLayout;
    private LinearLayout phoneLayout;
    private ProgressDialog loadingDialog;
    private AuthHandler authHandler;
    private int loginType;
    /**
     * getStringExtra returns null when the extra is absent, and string concatenation then yields
     * "source:null".
     */
    public String refer = "";

    /**
     * The caller receives request code 103 in its onActivityResult, with RESULT_OK only if a
     * session exists when this screen finishes.
     */
    public static void start(Activity from, String refer) {
        Intent intent = new Intent(from, LoginControllerActivity.class);
        intent.putExtra("source_refer", refer);
        from.startActivityForResult(intent, 103);
        from.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_login_controller);
        // initViews must run before setClickListeners, because the listeners attach to layout
        // fields that initViews assigns.
        initData();
        initViews();
        setClickListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            refer = intent.getStringExtra("source_refer");
        }
    }

    /**
     * The body does not call super, so nothing is written to outState, including view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void initViews() {
        authHandler = new AuthHandler();
        qqLayout = (LinearLayout) findViewById(R.id.ll_login_QQ);
        wxLayout = (LinearLayout) findViewById(R.id.ll_login_wx);
        sinaLayout = (LinearLayout) findViewById(R.id.ll_login_sina);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_login_phone);
    }

    private void setClickListeners() {
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == qqLayout) {// QQ
            // QQ proceeds only when single sign-on is supported; otherwise a toast asks for the
            // latest QQ client and loginType keeps its old value.
            if (TencentAuth.getInstance().isSupportSSOLogin(this)) {
                loginType = TYPE_QQ;
                // The provider codes are "01" for QQ, "02" for WeChat and "03" for Sina; "01" is
                // reused in loginWithSavedTencent.
                authHandler.auth(this, "01", this);
                StatsReporter.getInstance().onEvent("lgin", new String[]{"refer:lgtip", "source:" + refer, "target:" + loginType});
            } else {
                ToastUtil.show("请安装最新版QQ客户端!");
            }
        } else if (v == wxLayout) {// 微信
            loginType = TYPE_WECHAT;
            authHandler.auth(this, "02", this);
            StatsReporter.getInstance().onEvent("lgin", new String[]{"refer:lgtip", "source:" + refer, "target:" + loginType});

        } else if (v == sinaLayout) {// 新浪微博
            loginType = TYPE_SINA;
            authHandler.auth(this, "03", this);
            StatsReporter.getInstance().onEvent("lgin", new String[]{"refer:lgtip", "source:" + refer, "target:" + loginType});

        } else if (v == phoneLayout) {// 手机登录
            loginType = TYPE_PHONE;
            // The page name "lgtip" is passed on, and the phone screen's result comes back through
            // onActivityResult while loginType is TYPE_PHONE.
            MobilePhoneLoginActivity.start(this, getPageName());
            StatsReporter.getInstance().onEvent("lgin", new String[]{"refer:lgtip", "source:" + refer, "target:" + loginType});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFinishing()) {
            return;
        }
        // Request code 143 is checked before loginType, so its result goes to loginWithSavedTencent whichever
        // login button was pressed last.
        if (requestCode == 143) {
            if (resultCode == RESULT_OK) {
                loginWithSavedTencent();
            }
        } else if (resultCode == RESULT_OK && loginType == TYPE_PHONE) {
            if (data != null) {
                UserInfoContent userInfoContent = (UserInfoContent) data.getSerializableExtra("user_content");
                if (userInfoContent != null && userInfoContent.user != null) {
                    onLoginSuccess(userInfoContent);
                } else {
                    onLoginFail(1000);
                }
            }
        } else if (loginType == TYPE_QQ) {
            TencentAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (loginType == TYPE_SINA) {
            SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Every path calls super except the early return while finishing.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Logs in with the Tencent credentials stored in preferences
    public void loginWithSavedTencent() {
        showLoading();
        // Missing preferences fall back to empty strings and an expiry of 0, and two positional
        // arguments are passed as empty strings.
        AuthUserInfo authUserInfo = new AuthUserInfo("01", PrefsUtil.getString("save_tencent_login_open_id", ""), PrefsUtil.getString("save_tencent_user_nickname", ""), PrefsUtil.getString("save_tencent_user_logo", ""), PrefsUtil.getString("save_tencent_login_access_token", ""), "", "", PrefsUtil.getLong("save_tencent_login_expires", 0L), PrefsUtil.getString("save_tencent_user_gender", ""));
        AccountAction.getInstance().didLogin(authUserInfo, this);
    }

    @Override
    public void finish() {
        // Without a logged-in session no result is set, so the caller sees Android's default
        // cancelled result.
        if (Session.getInstance().isLogined()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public String getPageName() {
        return "lgtip";
    }

    private void dismissLoading() {
        // Each check prevents a dismiss on a dialog that was never created, has already closed, or
        // belongs to a closing activity.
        if (loadingDialog != null && !isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (!isFinishing()) {
            loadingDialog = ProgressDialogUtil.showProgress(this, "正在登录...");
        }
    }

    //start:OnAuthListener
    @Override
    public void authSuccess(AuthUserInfo authUserInfo) {
        // The dialog opened here is closed by whichever OnLoginListener callback didLogin
        // triggers.
        showLoading();
        AccountAction.getInstance().didLogin(authUserInfo, this);
    }

    @Override
    public void authFail(int errorCode) {
        // A QQ failure shows a network/proxy hint and sends no stats event. A Sina failure with
        // code 7 reports "auth_fail_3_7".
        if (loginType != TYPE_QQ) {
            ToastUtil.show("认证失败，请重新登录");
            reportLogin(0, "auth_fail_" + loginType + "_" + errorCode);
        } else {
            ToastUtil.show("认证失败，请确认网络是否连结代理");
        }
    }

    //start:OnLoginListener
    @Override
    public void onLoginSuccess(UserInfoContent uic) {
        dismissLoading();
        // A null content or success false shows the server message if it is non-empty, otherwise a
        // default toast. The failure is always reported with the fixed code 403.
        if (uic == null || !uic.success) {
            String msg = uic == null ? "" : uic.msg;
            ToastUtil.show(StringUtil2.isEmpty(msg) ? "登录失败，请重新登录" : msg);
            reportLogin(0, "login_fail_" + loginType + "_403");
        } else {
            // A successful response with a null user still finishes the screen but skips the
            // session login, so finish sets no result.
            if (uic.user != null) {
                PrefsUtil.putBoolean("has_logined", true);
                Session.getInstance().login(uic.user);
                reportLogin(1, "success_" + loginType);
                ToastUtil.show("登录成功");
                //登录成功，绑定推送
                new PushBindTask().reStart();
                MainTabActivity.start(this);
            }
            finish();
        }
    }

    @Override
    public void onLoginFail(int errorCode) {
        dismissLoading();
        ToastUtil.show("登录失败，请重新登录");
        // Plain failures and auth failures differ only in the "login_fail_auth_" prefix of their
        // stats info.
        reportLogin(0, "login_fail_" + loginType + "_" + errorCode);
    }

    @Override
    public void onLoginAuthFailure(int errorCode) {
        dismissLoading();
        ToastUtil.show("登录失败，请重新登录");
        reportLogin(0, "login_fail_auth_" + loginType + "_" + errorCode);
    }

    private void reportLogin(int result, String info) {
        // A result of 1 marks success and 0 marks failure; both are sent under the same "lginr"
        // event.
        StatsReporter.getInstance().onEvent("lginr", new String[]{"lr:" + result, "finfo:" + info});
    }
}
