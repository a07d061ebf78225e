/*
 * Shows the title bar over a video player page (back, share, more, the uploader's avatar and a
 * follow button), with all clicks handled by one onClick switch. setVideoData stores the video and
 * decides which buttons are visible. Every click handler except back reads that stored video. The
 * more menu is built once and cached: its delete item finishes the host activity with the deleted
 * id, and its report item opens a dialog that closes the menu when it closes. After the menu is
 * shown or dismissed, a GameVideoDetailListActivity host is asked to reapply full screen.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.BlutoothShareActivity;
import com.belvilor.android.demo.ui.activities.GameVideoDetailListActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.framework.session.Session;

import unnamed.DeleteReportMenu;
import unnamed.FriendManager;
import unnamed.ImageLoader2;
import unnamed.ReportDialog;
import unnamed.StringUtil2;
import unnamed.VideoActionHelper;

/**
 * 播放页面上方标题栏
 */
public class PlayTitleBar extends RelativeLayout implements View.OnClickListener{

    /**
     * Host activity, taken by casting the context, so this view must be inflated inside a
     * BaseActivity; it also supplies getRefer for every navigation call.
     */
    private BaseActivity activity;
    /**
     * Last video passed to setVideoData that had user info; a null or user-less video leaves the
     * previous value in place.
     */
    private FaceVideo videoData;

    private TextView likeButton;
    /**
     * Created on the first tap of the more button and reused for every later tap.
     */
    private DeleteReportMenu moreDialog;

    public PlayTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public PlayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the bar layout into this view and routes all five clickable children to onClick.
     */
    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(activity).inflate(R.layout.include_play_titlebar, this);
        likeButton = (TextView) findViewById(R.id.tv_play_title_like_btn);
        likeButton.setOnClickListener(this);
        findViewById(R.id.cir_video_avatar).setOnClickListener(this);
        findViewById(R.id.ib_game_play_back).setOnClickListener(this);
        findViewById(R.id.ib_game_play_share).setOnClickListener(this);
        findViewById(R.id.ib_game_play_more).setOnClickListener(this);
    }

    /**
     * Switches the follow button to the followed label in gray; used both for an already requested
     * follow and after a successful request.
     */
    private void showAttendedState() {
        likeButton.setText(R.string.app_btn_attended);
        likeButton.setTextColor(activity.getResources().getColor(R.color.gray));
    }

    public void setVideoData(FaceVideo videoData) {
        // Without a video or its user info, the follow, share and more buttons are hidden and
        // nothing else changes, including the avatar.
        if(videoData == null || videoData.userInfo == null) {
            likeButton.setVisibility(GONE);
            findViewById(R.id.ib_game_play_share).setVisibility(GONE);
            findViewById(R.id.ib_game_play_more).setVisibility(GONE);
            return ;
        } else {
            findViewById(R.id.ib_game_play_share).setVisibility(VISIBLE);
            findViewById(R.id.ib_game_play_more).setVisibility(VISIBLE);
        }
        this.videoData = videoData;
        // The avatar is replaced only when a picture address is present, so an empty address keeps
        // whatever image was shown before.
        if(!StringUtil2.isEmpty(videoData.userInfo.picAddress)) {
            ImageLoader2.displayAvatar(videoData.userInfo.picAddress, (ImageView) findViewById(R.id.cir_video_avatar));
        }
        // The follow button is hidden for a user who is already a friend or who is the logged-in
        // user, compared by uid.
        if(videoData.userInfo.isFriend || (Session.getInstance().getCurDpUserInfo() != null &&
                Session.getInstance().getCurDpUserInfo().uid.equals(videoData.userInfo.uid))) {
            likeButton.setVisibility(GONE);
        } else {
            if(videoData.userInfo.applyStatus == 1) { //已关注
                showAttendedState();
                likeButton.setVisibility(VISIBLE);
            } else {
                likeButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cir_video_avatar:
                PersonalPageActivity.start(activity, videoData.userInfo, activity.getRefer());
                break;
            case R.id.tv_play_title_like_btn:
                // Sends a friend request; applyStatus is set to 1 and the button restyled only
                // when the manager reports completion, so the model matches what setVideoData
                // would show next time.
                new FriendManager(activity).applyFriend(videoData.userInfo, activity.getRefer(), new FriendManager.ActionCallback() {
                    @Override
                    public void onDone() {
                        videoData.userInfo.applyStatus = 1;
                        showAttendedState();
                    }
                });
                break;
            case R.id.ib_game_play_back: //返回
                activity.finish();
                break;
            case R.id.ib_game_play_share: //分享
                BlutoothShareActivity.launchWithFaceVideo(activity, videoData.userInfo, videoData, activity.getRefer(), 10);
                break;
            case R.id.ib_game_play_more: //更多：删除 + 举报
                showMoreMenu();
                break;
        }
    }

    private void showMoreMenu() {
        // Whether the delete item appears is decided only when the menu is first built, from the
        // video set at that moment; later setVideoData calls do not rebuild it.
        if(moreDialog == null) {
            moreDialog = new DeleteReportMenu(activity);
            if(videoData.userInfo != null && Session.getInstance().getCurDpUserInfo() != null
                    && Session.getInstance().getCurDpUserInfo().uid.equals(videoData.userInfo.uid)) {
                moreDialog.addDeleteItem();
            }
            moreDialog.deleteView.setOnClickListener((view)->deleteVideo(view));
            moreDialog.reportView.setOnClickListener((view)->showVideoDialog(view));
            // Dismissing the menu by any route asks a detail-list host to reapply full screen,
            // just as showing it does below.
            moreDialog.popupWindow.setOnDismissListener(()->notifyDetailActivity());
        }
        moreDialog.show();
        if(activity instanceof GameVideoDetailListActivity) {
            ((GameVideoDetailListActivity) activity).applyFullScreen();
        }
    }

    private void deleteVideo(View view) {
        // On success the menu closes and the host finishes with RESULT_OK and the video's wid
        // under "delWid", so the caller can drop that item; failures are ignored and leave the
        // menu open.
        new VideoActionHelper().performAction(videoData, "delete", new VideoActionHelper.VideoActionListener() {
            @Override
            public void onActionSuccess(String message) {
                moreDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("delWid", videoData.wid);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            @Override
            public void onActionFailure(String s) {}
        });
    }

    private void showVideoDialog(View view) {
        // Reports against the uploader's uid; dismissing the dialog also closes the more menu
        // through onMoreDismissed.
        ReportDialog reportDialog = new ReportDialog(activity, "lianshenVideo", activity.getRefer(), videoData.userInfo.uid);
        reportDialog.setOnDismissListener(dialog->onMoreDismissed(dialog));
        reportDialog.showIfAvailable();
    }

    private void onMoreDismissed(DialogInterface dialog) {
        moreDialog.dismiss();
    }

    private void notifyDetailActivity() {
        if(activity instanceof GameVideoDetailListActivity) {
            ((GameVideoDetailListActivity) activity).applyFullScreen();
        }
    }
}
