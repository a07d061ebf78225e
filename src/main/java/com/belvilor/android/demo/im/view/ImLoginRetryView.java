/*
 * Shows a retry bar while the login manager reports the user as logged out, and retries login when
 * the bar is tapped. The owner must call updateVisibility to keep the bar in step with the login
 * state. A tap without network only shows a toast. With network, it logs in again if logged out,
 * or hides the bar if already logged in, and then in both cases initialises and logs in the call
 * session manager.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.CallSessionManager;
import unnamed.LoginManager;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;


public class ImLoginRetryView extends LinearLayout implements View.OnClickListener {

    private LinearLayout retryLayout;

    public ImLoginRetryView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_im_login_retry_view, this);
        retryLayout = (LinearLayout) findViewById(R.id.llayout_im_login_retry);
        retryLayout.setOnClickListener(this);
    }

    public ImLoginRetryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_im_login_retry_view, this);
        retryLayout = (LinearLayout) findViewById(R.id.llayout_im_login_retry);
        retryLayout.setOnClickListener(this);
    }

    public ImLoginRetryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.include_im_login_retry_view, this);
        retryLayout = (LinearLayout) findViewById(R.id.llayout_im_login_retry);
        retryLayout.setOnClickListener(this);
    }

    public void updateVisibility() {
        if (LoginManager.getInstance().isLoggedIn()) {
            retryLayout.setVisibility(GONE);
        } else {
            retryLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == retryLayout) {
            // The network check uses the application instance rather than this view's context.
            if (!NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
                ToastUtil.showToast(getContext().getResources().getString(R.string.no_net_error));
            } else {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    DuiPaiUserInfo duiPaiUserInfo = Session.getInstance().getCurDpUserInfo();
                    // Login is attempted only for a present user that is not a sid user; otherwise
                    // nothing happens here, but the call session steps below still run.
                    if (duiPaiUserInfo != null && !duiPaiUserInfo.isSidUser()) {
                        LoginManager.getInstance().login(duiPaiUserInfo.uid, duiPaiUserInfo.tlsSig);
                    }
                } else {
                    retryLayout.setVisibility(GONE);
                }
                // This runs whether or not a login was attempted above. The context is cast to
                // BaseActivity, so the view must be hosted in one or the cast throws
                // ClassCastException.
                CallSessionManager.getInstance().init2((BaseActivity) getContext());
                CallSessionManager.getInstance().login();
            }
        }
    }
}
