/*
 * Shows a dialog that lists users for one game, with left and right buttons whose click handlers
 * the caller supplies. setGameWallList creates the adapter on its first call and toggles an
 * empty-state view from the adapter's count. A row click is checked against the adapter's list and
 * then passed, with the dialog's game, to the item listener. showDialog and hideDialog act only
 * while the owning activity is not finishing, and showing also sends a "ps" stats report.
 */
package com.belvilor.android.demo.game.gamewall;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.List;

import unnamed.StatsReporter;
import unnamed.ToastUtil;

/**
 * @des 游戏Wall页面
 */
public class GameWallDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * 游戏Wall界面监听
     */
    interface OnGameWallItemClickListener {

        /**
         * 游戏Wall用户Item 点击监听
         */
        void onWallItemClick(SelectGame game, DuiPaiUserInfo data);
    }

    private OnGameWallItemClickListener mOnGameWallItemClickListener;
    private BaseActivity mContext;
    private LinearLayout mDataEmptyLayout;
    private TextView mDialogLeftTv;
    private TextView mDialogRightTv;
    private ListView mGameUserListView;
    private GameWallAdapter mAdapter;
    private SelectGame mGame;
    /**
     * Without a listener, row clicks are ignored entirely, including the error toasts.
     */
    void setOnGameWallItemClickListener(OnGameWallItemClickListener listener) {
        mOnGameWallItemClickListener = listener;
    }

    /**
     * init must run in the constructor so the button and list views exist before any setter is
     * called.
     */
    GameWallDialog(BaseActivity context, SelectGame game) {
        super(context, R.style.bg_trans_dialog_style);
        this.mGame = game;
        init(context);
    }

    private void init(BaseActivity context) {
        this.mContext = context;
        this.setContentView(R.layout.layer_game_wall_dialog);
        mDialogLeftTv = (TextView) this.findViewById(R.id.btn_dialog_left);
        mDialogRightTv = (TextView) this.findViewById(R.id.btn_dialog_right);
        mGameUserListView = (ListView) this.findViewById(R.id.lv_gwd_user);
        mDataEmptyLayout = (LinearLayout) this.findViewById(R.id.ll_game_wall_empty);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置左边按钮事件监听
     */
    public void setLeftBtnListener(View.OnClickListener clickListener) {
        // A null listener is ignored, leaving any earlier listener on the button in place.
        if (clickListener != null) {
            mDialogLeftTv.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置右边按钮事件监听
     */
    public void setRightBtnListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            mDialogRightTv.setOnClickListener(clickListener);
        }
    }

    /**
     * The adapter and item click listener are attached only once; a null list keeps the current
     * rows, and the empty layout is shown whenever the adapter has zero rows afterwards.
     */
    public void setGameWallList(List<DuiPaiUserInfo> list) {
        if (mAdapter == null) {
            mAdapter = new GameWallAdapter(mContext);
            mGameUserListView.setAdapter(mAdapter);
            mGameUserListView.setOnItemClickListener(this);
        }
        if (list != null) {
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }
        mDataEmptyLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the right button's text; when that text equals the app's cancel string the button turns
     * gray on white, otherwise white on the top-bar background. An empty or null string leaves the
     * button unchanged.
     */
    public void updateRightMsg(String leftMsg) {
        if (!TextUtils.isEmpty(leftMsg)) {
            mDialogRightTv.setText(leftMsg);
            boolean isCancel = leftMsg.equals(mContext.getString(R.string.app_cancel));
            mDialogRightTv.setTextColor(mContext.getResources().getColor(isCancel ? R.color.gray : R.color.white));
            mDialogRightTv.setBackgroundResource(isCancel ? R.drawable.bg_corner_white_5 : R.drawable.bg_topbar_color_trans_5);
        }
    }

    /**
     * Showing a dialog over a finishing activity is skipped; the report sends gid 0 when no game
     * was given, plus the activity's rseq and a fixed "match_list" refer.
     */
    public void showDialog() {
        if (mContext != null && !mContext.isFinishing()) {
            this.show();
            StatsReporter.getInstance().report("ps",
                    new String[]{"gid:"+(mGame == null ? 0: mGame.gid),"rseq:"+mContext.getRseq(),"refer:match_list"});
        }
    }

    /**
     * Dismiss is skipped once the activity is finishing.
     */
    public void hideDialog() {
        if (mContext != null && !mContext.isFinishing()) {
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnGameWallItemClickListener != null) {
            // Guards against a click position beyond the adapter's rows, such as a stale click
            // after the list shrank; those cases show a load error toast instead.
            if (mAdapter != null && mAdapter.getCount() != 0 && position < mAdapter.getCount()) {
                    DuiPaiUserInfo data = mAdapter.getList().get(position);
                    // A null entry in the list also yields the error toast rather than reaching
                    // the listener.
                    if (data == null) {
                        ToastUtil.show(mContext.getString(R.string.load_data_error));
                        return;
                    }
                    mOnGameWallItemClickListener.onWallItemClick(mGame, data);
            } else {
                ToastUtil.show(mContext.getString(R.string.load_data_error));
                return;
            }
        }
    }
}
