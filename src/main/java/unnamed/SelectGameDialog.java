/*
 * Shows a full-width sheet that loads a game list from the server and lets the user pick one game.
 * Opening the sheet starts a load after 500 ms when the adapter has no games yet, and the load
 * switches the sheet between loading, error-with-refresh and list states. A tap on an item moves
 * the highlight and the adapter's selection. The invite view then hands the selected game to the
 * listener and closes the sheet.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.adapter.SelectGameAdapter;
import com.belvilor.android.demo.game.content.GameContent;
import com.belvilor.android.demo.ui.extendviews.LinearListView;

public class SelectGameDialog extends Dialog implements View.OnClickListener, LinearListView.OnLinearItemClickListener {

    private RelativeLayout rootView;
    private TextView refreshView;
    private TextView inviteView;
    private LinearListView gamesList;
    private TextView errorView;
    private ProgressBar loadingBar;

    private String gameKey;
    private Context context;
    /**
     * The adapter is created once per dialog and kept across shows, so a loaded list is reused,
     * and its selection index decides which game the invite view reports.
     */
    private SelectGameAdapter adapter;
    private OnGameSelectListener gameSelectListener;

    public SelectGameDialog(Context context, String gameKey) {
        super(context, R.style.select_game_dialog_style);
        this.gameKey = gameKey;
        this.context = context;
        initViews();
    }

    public SelectGameDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layer_geme_select_view);
        setupWindow();
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        gamesList = (LinearListView) findViewById(R.id.ll_games);
        loadingBar = (ProgressBar) findViewById(R.id.pro_load);
        errorView = (TextView) findViewById(R.id.tv_err_msg);
        refreshView = (TextView) findViewById(R.id.tv_refresh);
        inviteView = (TextView) findViewById(R.id.tv_invite_game);
        adapter = new SelectGameAdapter(context);
        // The adapter is attached to the list only after a successful load, in showGames.
        gamesList.setOnItemClickListener(this);

        refreshView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
    }

    private void setupWindow() {
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public void showIfAvailable() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && adapter != null) {
                // Only an empty adapter triggers a load, so after a successful load, reopening the
                // sheet shows the cached list.
                if (ToastUtil.isEmpty(adapter.getList())) {
                    // The content area is made visible and the load starts 500 ms after this call,
                    // while show below displays the dialog right away.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.ll_content_view).setVisibility(View.VISIBLE);
                            loadGames();
                        }
                    }, 500);
                }
                show();
            }
        }
    }

    public void dismissIfAvailable() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dismiss();
            }
        }
    }

    public void setGameSelectListener(OnGameSelectListener onGameSelectListener) {
        this.gameSelectListener = onGameSelectListener;
    }

    public interface OnGameSelectListener {
        void onGameSelected(SelectGame game);
    }

    /**
     * The three state methods set the same four views, and afterwards exactly one of these is
     * visible: the progress bar, the error text with refresh, or the invite view.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        inviteView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
        inviteView.setVisibility(View.GONE);
    }

    private void showGameList() {
        loadingBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        inviteView.setVisibility(View.VISIBLE);
    }

    private void loadGames() {
        // Without a network the error state is shown at once and no request is made, and refresh
        // retries through this same method.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showError();
            return;
        }
        showLoading();
        new ApiTask() {
            @Override
            protected void onSuccess(Object object) {
                GameContent gameContent = (GameContent) object;
                showGames(gameContent);
            }

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                return UrlConfig.getInstance().buildUrl(params.getParams(),
                        UrlConfig.getInstance().listGameInfoUrl);
            }

            @Override
            protected void onAuthFailure(int code) {
                showError();

            }

            @Override
            protected void onError(int code, ApiError error) {
                showError();
            }

            // Null content or an empty game list shows the error state.
            protected void showGames(GameContent gameContent) {
                if (gameContent == null) {
                    showError();
                } else {
                    if (!ToastUtil.isEmpty(gameContent.games)) {
                        showGameList();
                        // The selection resets to the first game on every successful load, and the
                        // adapter is attached only now so the list draws the new data.
                        adapter.setList(gameContent.games);
                        adapter.setSelection(0);
                        gamesList.setAdapter(adapter);
                    } else {
                        showError();
                    }
                }
            }
        }.start(GameContent.class);
    }

    @Override
    public void onClick(View v) {
        if (inviteView == v) {
            if (gameSelectListener != null && adapter != null) {
                // Reports the game at the adapter's selection; the invite view is visible only in
                // the list state, where the list holds at least one game.
                gameSelectListener.onGameSelected(adapter.getList().get(adapter.getSelection()));
            }
            dismissIfAvailable();
        } else if (refreshView == v) {
            loadGames();
        } else if (rootView == v) {
            dismissIfAvailable();
        }
    }

    /**
     * A selected item gets a blue circle background and blue name text, and an unselected one gets
     * a transparent background and white text; a null view is ignored.
     */
    private void highlightItem(View view, boolean isSelected) {
        if (view != null) {
            View bgView = view.findViewById(R.id.rlayout_game_pic);
            bgView.setBackgroundResource(isSelected ? R.drawable.bg_circle_solid_blue : R.drawable.transparent);
            TextView tvName = (TextView) view.findViewById(R.id.tv_game_name);
            tvName.setTextColor(isSelected ? context.getResources().getColor(R.color.blue_normal)
                    : context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onItemClick(View parent, View v, int position) {
        // Clicking the current item does nothing. For example, with selection 0 and a click at
        // position 2, child 0 loses its highlight, child 2 gains it and the selection becomes 2.
        if (gamesList != null && adapter != null && adapter.getSelection() != position) {
            View selectIem = gamesList.getChildAt(adapter.getSelection());
            highlightItem(selectIem, false);
            highlightItem(v, true);
            adapter.setSelection(position);
        }
    }
}
