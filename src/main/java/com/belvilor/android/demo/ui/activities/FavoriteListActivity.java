/*
 * Shows a paged list of the user's liked cards, fetched 20 at a time from favoriteListUrl by the
 * inner FavoriteListTask. A task built with page 1 restarts from offset 0 and replaces the
 * adapter's list. A task with any other page continues from the saved cardContent.last_pos and
 * appends. cardContent is shared between the task, which builds the next offset from it, and
 * onMore, which treats a last_pos of -1 as the end of the data. The loading, error and empty
 * states in the status view appear only when a first-page load finds the adapter empty.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.IjkMusicPlayer;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ApiError;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class FavoriteListActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.LoadErrorListener,
        ScrollOverListView.OnPullDownListener {

    private ScrollOverListView mainList;
    private LoadStatusView statusView;
    /**
     * Holds the latest response; its last_pos is the offset for the next page, and -1 means no
     * further pages.
     */
    private CardContent cardContent;//分页请求服务器返回的数据对象
    private CardAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FavoriteListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_favorite_list);
        initViews();
        loadPage(1);
    }

    private void initViews() {
        titleBar.titleView.setText("我的点赞");
        mainList = (ScrollOverListView) findViewById(R.id.lv_main_list);
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        statusView.setLoadErrorListener(this);
        mainList.setOnPullDownListener(this);
        mainList.setShowHeader();
        adapter = new CardAdapter(this, getPageName());
        // The player decorator attached here is released in onDestroy, which relies on onCreate
        // having called initViews first.
        adapter.setDecorator(new IjkMusicPlayer());
        mainList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.getDecorator().release();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onMore() {
        // More is requested only when rows are already shown and the server returned a
        // continuation offset; page 2 stands for any non-first page, so the task appends.
        if (adapter != null && adapter.getCount() > 0 && cardContent != null && cardContent.last_pos != -1) {
            mainList.setShowFooter();
            loadPage(2);
        }
    }

    @Override
    public void onRetry() {
        loadPage(1);
    }

    @Override
    public void onNoContentClick() {
        loadPage(1);
    }

    public void loadPage(int page) {
        new FavoriteListTask(page).start(CardContent.class);
    }


    @Override
    public String getPageName() {
        return "pfavorite";
    }

    class FavoriteListTask extends ApiTask {

        /**
         * The default is always overwritten by the constructor.
         */
        private int page = 2;

        public FavoriteListTask(int page) {
            this.page = page;
        }

        @Override
        protected String generalUrl() {
            RequestParams builder = new RequestParams();
            // For example, with a saved last_pos of 20 a later page requests start=20&size=20,
            // while page 1, or a load with no earlier response, requests start=0.
            if (cardContent != null && page != 1) {
                builder.append("start", cardContent.last_pos);
            } else {
                builder.append("start", 0);
            }
            builder.append("size", 20);
            return UrlConfig.getInstance().buildUrl(builder.build(), UrlConfig.getInstance().favoriteListUrl);
        }

        @Override
        protected void onSuccess(Object data) {
            renderCards((CardContent) data);
        }

        @Override
        protected void onPreExecute() {
            // The loading spinner shows only on an empty list, so a pull-to-refresh keeps the
            // existing rows visible.
            if (page == 1) {
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, "pfavorite");
                }
                mainList.setHideFooter();
            }
        }

        @Override
        protected void onError(int errorCode, ApiError baseError) {
            showError();
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            showError();
        }

        private void showError() {
            mainList.refreshComplete();
            mainList.getMoreComplete();
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            mainList.setHideFooter();
            // The error state appears only when a first-page load leaves nothing on screen; code 1
            // is used when the network is connected and code 2 when it is not.
            if (page == 1 && adapter.getCount() == 0) {
                statusView.setStatus(NetworkUtils.isConnected(FavoriteListActivity.this) ? 1 : 2, getPageName());
            }
        }


        protected void renderCards(final CardContent cardsContent) {
            // The response is stored before rendering, even when its card list is empty, so the
            // next generalUrl call reads the new last_pos.
            cardContent = cardsContent;
            mainList.refreshComplete();
            mainList.getMoreComplete();
            if (page == 1) {
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            }
            if (page == 1) {
                adapter.setList(cardsContent.cards);
            } else {
                // cardContent is the same object as cardsContent after the assignment above, so
                // later pages append exactly the cards just received.
                adapter.addAll(cardContent.cards);
            }
            adapter.notifyDataSetChanged();
            // An empty result hides the footer, and it shows the no-content state only when page 1
            // left the adapter empty.
            if (cardContent != null && !ToastUtil.isEmpty(cardContent.cards)) {
                updateFooter();
            } else {
                showEmpty();
            }
        }

        private void showEmpty() {
            mainList.setHideFooter();
            // 首次加载无数据时显示空状态
            if (page == 1 && adapter.getCount() == 0) {
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
            }
        }

        private void updateFooter() {
            // A last_pos of -1 hides the load-more footer; any other value keeps it visible so
            // onMore can fire again.
            if (cardContent.last_pos == -1) {
                mainList.setHideFooter();
            } else {
                mainList.setShowFooter();
            }
        }
    }

}
