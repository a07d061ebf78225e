/*
 * Shows a chat settings screen for one other user. It has a header with their avatar and nickname
 * and rows to open their profile, blacklist them, delete them as a friend, or report them.
 * onCreate loads the layout, then initData reads the user from the intent, then initViews binds
 * the views. initViews reads userInfo, so it must run after initData. Blacklist and delete each
 * ask for confirmation in a CommonDialog before passing the user to FriendManager.
 * shouldFinishOnDelete tells the base class whether a friend deletion concerns the user shown
 * here.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.CommonDialog;
import unnamed.FriendManager;
import unnamed.ImageLoader2;
import unnamed.ReportDialog;
import unnamed.StringUtil2;

public class MsgSettingActivity extends BaseFriendChangeActivity implements View.OnClickListener {

    /**
     * Null when the intent carried no user. Every use below either checks for null or passes it on
     * as is.
     */
    private DuiPaiUserInfo userInfo;
    private RelativeLayout userInfoLayout;
    private RelativeLayout addBlackLayout;
    private RelativeLayout delFriendLayout;
    private RelativeLayout reportFriendLayout;
    private CircleImageView avatarView;
    private TextView nameView;

    /**
     * initData reads the user back under "extra_user", so both keys must stay the same.
     * "source_refer" is put here but not read in this class.
     */
    public static void start(Context context, DuiPaiUserInfo anchor, String referSource) {
        Intent intent = new Intent(context, MsgSettingActivity.class);
        intent.putExtra("extra_user", anchor);
        intent.putExtra("source_refer", referSource);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findViewById only finds views after the layout is
        // set.
        setContentView(R.layout.layer_msg_setting);
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If there is no intent or no "extra_user" extra, userInfo stays null. initViews
            // checks for null before filling the header.
            userInfo = (DuiPaiUserInfo) intent.getSerializableExtra("extra_user");
        }
    }

    private void initViews() {
        // Title text is "Settings".
        titleBar.titleView.setText("设置");
        avatarView = (CircleImageView) findViewById(R.id.iv_user_pic);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
        addBlackLayout = (RelativeLayout) findViewById(R.id.rl_add_black);
        delFriendLayout = (RelativeLayout) findViewById(R.id.rl_del_friend);
        reportFriendLayout = (RelativeLayout) findViewById(R.id.rl_report_friend);
        if (userInfo != null) {
            nameView.setText(userInfo.nickName);
            ImageLoader2.displayImage(userInfo.picAddress, avatarView);
            // For non-friends only the blacklist and delete rows are hidden. The header and report
            // rows stay.
            if (!userInfo.isFriend) {
                addBlackLayout.setVisibility(View.GONE);
                delFriendLayout.setVisibility(View.GONE);
            }
        }

        // Listeners are attached even when userInfo is null, so all four rows stay clickable.
        userInfoLayout.setOnClickListener(this);
        addBlackLayout.setOnClickListener(this);
        delFriendLayout.setOnClickListener(this);
        reportFriendLayout.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "pmsg_setting";
    }

    @Override
    public boolean shouldFinishOnDelete(String buid) {
        // True only for a non-empty buid equal to the shown user's uid. For example, buid "42"
        // with userInfo.uid "42" gives true. An empty buid or a null userInfo gives false.
        return StringUtil2.isNotEmpty(buid) && userInfo != null && buid.equals(userInfo.uid);
    }

    @Override
    public void onClick(View v) {
        if (v == userInfoLayout) {
            // Passes this screen's page name as the referrer of the profile page.
            PersonalPageActivity.start(this, userInfo, getPageName());
        } else if (v == reportFriendLayout && userInfo != null) {
            // 举报
            ReportDialog dialog = new ReportDialog(this, "lianshenUser", getPageName(), userInfo.uid);
            dialog.showIfAvailable();
        } else if (v == addBlackLayout) {
            // Declared final so the two inner button listeners can dismiss this same dialog.
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("确认拉黑好友?");
            dialog.setSureButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The dialog is dismissed before the blacklist call is made. FriendManager
                    // gets the user, the page name and a null third argument.
                    dialog.dismissIfActive();
                    new FriendManager(MsgSettingActivity.this).addBlacklist(userInfo, getPageName(), null);
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissIfActive();
                }
            });
            dialog.showContent();
        } else if (v == delFriendLayout) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("确认删除好友?");
            dialog.setSureButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismissIfActive();
                    // Runs only after the user confirms with the "删除" (delete) button. "放弃" (give
                    // up) only closes the dialog.
                    new FriendManager(MsgSettingActivity.this).deleteFriend(userInfo, getPageName(), null);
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
}
