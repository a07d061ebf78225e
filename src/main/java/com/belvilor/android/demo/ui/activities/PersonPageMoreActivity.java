/*
 * Shows the "More" options screen for another user's profile. It has switches for update
 * notifications and for the blacklist, a row to stop following, and a report row. The caller opens
 * it for a result with request code 150. Every exit goes through the overridden finish, which
 * sends the possibly changed user back under "extra_anchor" with result code 150. Each switch
 * change starts an ApiTask. On success the task writes the new flag into the shared userInfo. On
 * error or auth failure it sets the switch back to the stored flag without firing a new request.
 * For helper accounts the report, conversation-block and unfollow rows and the divider lines are
 * hidden.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.ui.widget.SlipButton;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.FollowToggler;
import unnamed.PersonPageFollowListener;
import unnamed.ReportDialog;
import unnamed.StatsReporter;
import unnamed.UrlConfig;

public class PersonPageMoreActivity extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener {

    /**
     * This one key is used both by start and by initData.
     */
    private static final String EXTRA_USER_INFO = "userInfo";
    private View firstLineView;
    private View secondLineView;
    private RelativeLayout acceptUpdateLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout cancelFocusLayout;
    private RelativeLayout denyConversationLayout;
    private SlipButton updateSwitch;
    private SlipButton blacklistSwitch;
    /**
     * Shared by both ApiTasks and returned by finish. Changes made by successful requests reach
     * the caller through the result intent.
     */
    private DuiPaiUserInfo userInfo;

    @Override
    public String getPageName() {
        return "puser_h";
    }

    public static void start(Activity source, DuiPaiUserInfo anchor) {
        Intent intent = new Intent(source, PersonPageMoreActivity.class);
        intent.putExtra(EXTRA_USER_INFO, anchor);
        // The same number 150 is reused as the result code in finish.
        source.startActivityForResult(intent, 150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any read of this flag during the base class's onCreate
        // sees false.
        autoInitImageLoader = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_person_page_more);
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        // No null check here. initViews dereferences userInfo directly, so callers must always
        // pass a user.
        userInfo = (DuiPaiUserInfo) intent.getSerializableExtra(EXTRA_USER_INFO);
    }

    private void initViews() {
        titleBar.titleView.setText("更多");
        titleBar.backView.setOnClickListener(this);
        updateSwitch = (SlipButton) findViewById(R.id.sv_accept_update);
        blacklistSwitch = (SlipButton) findViewById(R.id.sv_deny_conversation);
        reportLayout = (RelativeLayout) findViewById(R.id.rl_report);
        acceptUpdateLayout = (RelativeLayout) findViewById(R.id.rl_accept_update);
        cancelFocusLayout = (RelativeLayout) findViewById(R.id.rl_cancle_focus);
        firstLineView = findViewById(R.id.v_line_first);
        secondLineView = findViewById(R.id.v_line_second);
        denyConversationLayout = (RelativeLayout) findViewById(R.id.rl_deny_conversation);

        // Initial switch states are set before the listeners are attached further down. So loading
        // the screen sends no request, the same way resetSwitch detaches the listener around
        // setChecked.
        updateSwitch.setChecked(userInfo.updateNotity);
        blacklistSwitch.setChecked(userInfo.inBlacklist);
        // The update-notification and unfollow rows only apply to a followed user.
        acceptUpdateLayout.setVisibility(userInfo.isFocus ? View.VISIBLE : View.GONE);
        cancelFocusLayout.setVisibility(userInfo.isFocus ? View.VISIBLE : View.GONE);
        // Runs after the follow check, so for helper accounts the unfollow row is hidden even when
        // isFocus is true.
        if (userInfo.helper) {
            reportLayout.setVisibility(View.GONE);
            denyConversationLayout.setVisibility(View.GONE);
            cancelFocusLayout.setVisibility(View.GONE);
            firstLineView.setVisibility(View.GONE);
            secondLineView.setVisibility(View.GONE);
        }

        cancelFocusLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        updateSwitch.setOnChangedListener(this);
        blacklistSwitch.setOnChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelFocusLayout) {
            // Uses this screen's page name and a PersonPageFollowListener built for this activity
            // as the callback.
            new FollowToggler().toggle(this, 1, getPageName(), userInfo,
                    PersonPageFollowListener.create(this));
        } else if (v == reportLayout) {
            // 举报
            ReportDialog dialog = new ReportDialog(this, "lianshenUser", getPageName(), userInfo.uid);
            dialog.showIfAvailable();
        } else if (v == titleBar.backView) {
            finish();
        }
    }

    private void returnToCaller(DuiPaiUserInfo userInfo) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // After finish has queued the result, the key is still handed to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The result is sent on every close, whether or not any setting changed.
        Intent intent = new Intent();
        intent.putExtra("extra_anchor", userInfo);
        setResult(150, intent);
        super.finish();
    }

    /**
     * 设置黑名单
     */
    public void setBlacklist(final boolean inBlacklist) {
        new ApiTask() {
            @Override
            protected void onSuccess(Object content) {
                handleContent((UserInfoContent) content);
            }

            @Override
            protected void onError(int errorCode, ApiError mError) {
                // userInfo.inBlacklist has not changed yet, because only handleContent writes it.
                // So the switch returns to its state from before the tap.
                resetSwitch(blacklistSwitch, userInfo.inBlacklist);
            }

            @Override
            protected void onAuthFailure(int failureCode) {
                resetSwitch(blacklistSwitch, userInfo.inBlacklist);
            }

            protected void handleContent(UserInfoContent content) {
                // The response content is not read. The flag simply takes the requested value once
                // the request succeeds.
                if (inBlacklist) {
                    userInfo.inBlacklist = true;
                } else {
                    userInfo.inBlacklist = false;
                }
            };

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                // Only the target uid is sent. The direction is carried by which URL generalUrl
                // returns.
                params.put("buid", userInfo.uid);
                return params;
            }

            @Override
            protected String generalUrl() {
                if (inBlacklist) {
                    // The stats event is sent from inside generalUrl and only for the add
                    // direction, not on removal.
                    StatsReporter.getInstance().report("btncli", new String[] { "type:shield" });
                    return UrlConfig.getInstance().putBlackUrl;
                } else {
                    return UrlConfig.getInstance().removeBlackUrl;
                }
            }
        }.start(1, UserInfoContent.class);
    }

    /**
     * 更新通知
     */
    public void setUpdateNotify(final boolean updateNotify) {
        new ApiTask() {
            @Override
            protected void onSuccess(Object content) {
                handleContent((UserInfoContent) content);
            }

            @Override
            protected void onError(int errorCode, ApiError mError) {
                resetSwitch(updateSwitch, userInfo.updateNotity);
            }

            @Override
            protected void onAuthFailure(int failureCode) {
                resetSwitch(updateSwitch, userInfo.updateNotity);
            }

            protected void handleContent(UserInfoContent content) {
                // As with the blacklist, the stored flag changes only after success, so the error
                // paths can restore it.
                userInfo.updateNotity = updateNotify;
            };

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("buid", userInfo.uid);
                // String.valueOf sends the boolean as "true" or "false".
                params.put("isOn", String.valueOf(updateNotify));
                return params;
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().updateNotifyUrl;
            }
        }.start(1, UserInfoContent.class);
    }

    @Override
    public void onChanged(View v, boolean isNotify) {
        // Both switches share this listener, so the view decides which request runs. isNotify
        // carries the new state of either switch.
        if (v == updateSwitch) {
            setUpdateNotify(isNotify);
        } else if (v == blacklistSwitch) {
            setBlacklist(isNotify);
        }
    }

    /**
     * Detaches this activity as listener while the state is set, so restoring the switch does not
     * start another request.
     */
    private void resetSwitch(SlipButton button, boolean checked) {
        button.setOnChangedListener(null);
        button.setChecked(checked);
        button.setOnChangedListener(this);
    }

    /**
     * Static entry that closes the given instance through returnToCaller, which ends in the
     * overridden finish.
     */
    public static void finishWith(PersonPageMoreActivity instance, DuiPaiUserInfo userInfo) {
        instance.returnToCaller(userInfo);
    }

}
