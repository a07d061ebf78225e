/*
 * Reports a finished single-player game's score and then opens the game-over screen. start shows a
 * non-cancelable progress dialog before sending the POST request. Every outcome hides the dialog
 * and, when the host is a MainTabActivity, starts SingleGameOverActivity with stars, mScore, the
 * game, the host's screen-record path and its refer value. Only a successful reply supplies stars;
 * errors, auth failures and unsuccessful replies pass zero.
 */
package com.belvilor.android.demo.game.Task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.content.GameReportContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.SingleGameOverActivity;
import com.belvilor.android.framework.session.Session;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.ProgressDialogUtil;
import unnamed.UrlConfig;

public class ReportScoreTask extends ApiTask<GameReportContent> {

    /**
     * mScore holds the constructor's payLoad argument and mTotalScore its score argument; the POST
     * body sends them as score and totalScore, and only mScore reaches the result screen.
     */
    private int mScore;
    private int mTotalScore;
    private   Activity     mActivity;
    private ProgressDialog mProDialog;
        private int mDifficulty;
    private SelectGame mSelectGame;

    public void start() {
        // The dialog is created first, so it already exists when any callback calls hideDialog.
        showDialog();
        start(1, GameReportContent.class);
    }
    public ReportScoreTask(Activity act, SelectGame gameInfo, int difficulty, int payLoad, int score) {
        mActivity = act;
        mDifficulty = difficulty;
        mSelectGame = gameInfo;
        mScore = payLoad;
        mTotalScore = score;
    }

    @Override
    protected String generalUrl() {
        String url = UrlConfig.getInstance().reportSingleModeScoreUrl;
        return url;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> postParams = CommonParams.createCommonParams();
        // Expects Session to hold a current user, and mSelectGame to be non-null, when the body is
        // built.
        postParams.put("uid", Session.getInstance().getCurDpUserInfo().uid);
        postParams.put("gid", String.valueOf(mSelectGame.gid));
        postParams.put("mode", String.valueOf(mSelectGame.selectMode));
        postParams.put("difficulty", String.valueOf(mDifficulty));
        postParams.put("score", String.valueOf(mScore));
        postParams.put("totalScore", String.valueOf(mTotalScore));
        return postParams;
    }

    @Override
    protected void onSuccess(GameReportContent resultInfoContent) {
        hideDialog();
        // Stars stay 0 unless the reply is non-null and marked successful; for example, a reply
        // with success false but star 3 still shows 0.
        int star = 0;
        if (resultInfoContent != null) {
            if (resultInfoContent.success) {
                star = resultInfoContent.star;
            }

        }
        // Other hosts get only the dialog dismissal and no result screen.
        if (mActivity instanceof MainTabActivity) {
            SingleGameOverActivity.start(mActivity, star, mScore, mSelectGame, ((MainTabActivity) mActivity).getScreenRecordPath(), ((BaseActivity) mActivity).getRefer());
        }
    }

    @Override
    protected void onError(int httpCode, ApiError error) {
        hideDialog();
        // A failed report still opens the result screen, with zero stars, for a MainTabActivity host.
        if (mActivity instanceof MainTabActivity) {
            SingleGameOverActivity.start(mActivity, 0, mScore, mSelectGame, ((MainTabActivity) mActivity).getScreenRecordPath(), ((BaseActivity) mActivity).getRefer());
        }
    }

    @Override
    protected void onAuthFailure(int httpCode) {
        // This is handled the same way as onError: a MainTabActivity host gets the result screen
        // with zero stars.
        hideDialog();
        if (mActivity instanceof MainTabActivity) {
            SingleGameOverActivity.start(mActivity, 0, mScore, mSelectGame, ((MainTabActivity) mActivity).getScreenRecordPath(), ((BaseActivity) mActivity).getRefer());
        }
    }

    private void showDialog() {
        // If the activity is gone or finishing, no dialog is shown and mProDialog stays null.
        if (mActivity!= null && !mActivity.isFinishing()) {
            mProDialog = ProgressDialogUtil.showProgress(mActivity, "正在上报得分...");
            mProDialog.setCancelable(false);
        }
    }

    private void hideDialog() {
        // If the activity is finishing when the reply arrives, dismiss is skipped; clearing
        // mProDialog after a dismiss makes any later hide call do nothing.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mProDialog != null) {
                mProDialog.dismiss();
                mProDialog = null;
            }
        }
    }
}
