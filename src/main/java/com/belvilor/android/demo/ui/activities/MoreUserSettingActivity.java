/*
 * Offers blacklist, delete-friend and report actions for one user passed in the start intent.
 * initData must run before initViews, because initViews reads the user to hide the friend-only
 * rows for a known stranger. Blacklist and delete each ask for confirmation in a CommonDialog
 * before calling FriendManager; report opens a ReportDialog. shouldFinishOnDelete answers the base
 * class's question of whether a deleted uid belongs to this screen's user.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.CommonDialog;
import unnamed.FriendManager;
import unnamed.ReportDialog;
import unnamed.StringUtil2;

public class MoreUserSettingActivity extends BaseFriendChangeActivity implements View.OnClickListener {

    /**
     * Read from the extra_user extra; it stays null when the intent lacks that extra.
     */
    private DuiPaiUserInfo user;

    private RelativeLayout blackRow;
    private RelativeLayout delFriendRow;
    private RelativeLayout reportRow;

    public static void start(Context context, DuiPaiUserInfo user, String refer) {
        Intent intent = new Intent(context, MoreUserSettingActivity.class);
        intent.putExtra("extra_user", user);
        intent.putExtra("source_refer", refer);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_more_user_setting);
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            user = (DuiPaiUserInfo) intent.getSerializableExtra("extra_user");
        }
    }

    private void initViews() {
        titleBar.titleView.setText("更多操作");
        blackRow = (RelativeLayout) findViewById(R.id.rl_add_black);
        delFriendRow = (RelativeLayout) findViewById(R.id.rl_del_friend);
        reportRow = (RelativeLayout) findViewById(R.id.rl_report_friend);

        // With no user, every row stays visible. Only a user known not to be a friend hides these
        // two rows, leaving report as the single row.
        if (user != null && !user.isFriend) {//陌生人无需显示该选项
            blackRow.setVisibility(View.GONE);
            delFriendRow.setVisibility(View.GONE);
        }

        blackRow.setOnClickListener(this);
        delFriendRow.setOnClickListener(this);
        reportRow.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "pmsg_setting";
    }

    @Override
    public void onClick(View v) {
        // Reporting needs the user's uid, so a tap on this row with no user does nothing.
        if (v == reportRow && user != null) {
            new ReportDialog(this, "lianshenUser", getPageName(), user.uid)
                    .showIfAvailable();
        } else if (v == blackRow) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("确认拉黑好友?");
            dialog.setSureButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissIfActive();
                    new FriendManager(MoreUserSettingActivity.this).addBlacklist(user,
                            getPageName(), null);
                }
            });
            // Cancelling only closes the dialog, so nothing reaches FriendManager unless the sure
            // button is tapped.
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissIfActive();
                }
            });
            dialog.showContent();
        } else if (v == delFriendRow) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("确认删除好友?");
            dialog.setSureButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissIfActive();
                    new FriendManager(MoreUserSettingActivity.this).deleteFriend(user, getPageName(), null);
                }
            });
            dialog.setCancelButton("放弃", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissIfActive();
                }
            });
            dialog.showContent();
        }
    }

    @Override
    public boolean shouldFinishOnDelete(String delUid) {
        // Example: with user.uid "42", a delUid of "42" gives true, while "7", "" or null give
        // false. A missing user also gives false.
        return StringUtil2.isNotEmpty(delUid) && user != null && delUid.equals(user.uid);
    }
}
