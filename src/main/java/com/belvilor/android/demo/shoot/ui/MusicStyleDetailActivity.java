/*
 * Lists music cards for one style category in a pull-to-refresh list with paged loading. start
 * passes the style name and category id as extras. onCreate reads them, builds the views and
 * requests the first page. Every request goes through loadPage, which picks the offset and tags
 * the response with its mode, so that onCards either replaces the cards or appends to them. A
 * last_pos of -1 marks the end: the footer hides and onMore stops requesting. A single
 * IjkMusicPlayer is shared with the adapter and released on pause and destroy.
 */
package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.CardAdapter;
import unnamed.CardListRequest;
import unnamed.IjkMusicPlayer;
import unnamed.NetworkUtils;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class MusicStyleDetailActivity extends BaseActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener, CardListRequest
        .CardListener {

    private LoadStatusView loadStatusView;

    private ScrollOverListView list;

    private CardAdapter cardAdapter;

    private CardContent cardContent;

    private String styleName;

    private int loadMode;

    private String cateId;

    private IjkMusicPlayer musicPlayer;

    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void start(Context context, String styleName, String cateId) {
        Intent intent = new Intent(context, MusicStyleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("music_style_name", styleName);
        bundle.putString("cate_id", cateId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layer_music_style_view);
        initData();
        initViews();
        // Mode 1 makes onCards replace the adapter list, not append to it.
        loadPage(1);
    }

    private void initData() {
        styleName = getIntent().getStringExtra("music_style_name");
        cateId = getIntent().getStringExtra("cate_id");
    }

    private void initViews() {
        // The title is shown only when a non-empty style name was passed.
        if (StringUtil2.isNotEmpty(styleName)) {
            titleBar.titleText.setVisibility(View.VISIBLE);
            titleBar.titleText.setText(styleName);
        }

        musicPlayer = new IjkMusicPlayer();

        list = (ScrollOverListView) findViewById(R.id.music_style_list);
        list.setOnPullDownListener(this);
        cardAdapter = new CardAdapter(context, "choose_music");
        // All cards work through this one player, which onPause and onDestroy release.
        cardAdapter.setDecorator(musicPlayer);
        list.setAdapter(cardAdapter);
        list.setShowHeader();

        loadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
        loadStatusView.setLoadErrorListener(this);
    }

    // mode 1 reloads from the start, any other mode appends the next page
    private void loadPage(int mode) {
        // Example: with a previous last_pos of 60, mode 2 requests 30 cards from offset 60, while
        // mode 1 always requests from 0.
        int lastPos = 0;
        if (mode != 1) {
            if (cardContent != null) {
                lastPos = cardContent.last_pos;
            }
        }

        // onCards reads loadMode, which each response sets to the mode of the request it answers.
        CardListRequest cardListRequest = new CardListRequest(cateId, lastPos, 30, new CardListRequest.CardListener() {
            @Override
            public void onCards(CardContent content) {
                loadMode = mode;
                MusicStyleDetailActivity.this.onCards(content);
            }

            @Override
            public void onLoadFailed() {
                MusicStyleDetailActivity.this.onLoadFailed();
            }
        });
        cardListRequest.start(CardContent.class);
    }

    @Override
    public String getPageName() {
        return "choose_music";
    }

    @Override
    public void onCards(CardContent content) {
        // Both the refresh and the load-more indicators are stopped on every response, whatever
        // kind of request it answers.
        list.refreshComplete();
        list.loadMoreComplete();

        if (content != null) {
            // A null response keeps the previous cardContent, so the old last_pos still drives
            // onMore and the footer stays as it was.
            cardContent = content;
            if (!ToastUtil.isEmpty(cardContent.cards)) {
                if (loadMode == 1) {
                    cardAdapter.setList(cardContent.cards);
                } else {
                    cardAdapter.addAll(cardContent.cards);
                }
                cardAdapter.notifyDataSetChanged();
            } else {
                // An empty page changes the status only if the adapter list is empty too, so an
                // empty appended page keeps the cards already shown.
                updateEmptyStatus();
            }
            updateFooter();
        } else {
            updateEmptyStatus();
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onMore() {
        // Nothing is requested until a first page has arrived, or once the last page has been
        // reached.
        if (cardContent != null && cardContent.last_pos != -1) {
            loadPage(2);
        }
    }

    @Override
    public void onRetry() {
        onRefresh();
    }

    @Override
    public void onNoContentClick() {
        onRefresh();
    }


    private void updateEmptyStatus() {
        // With no cards, the status view shows no content when the network is up and no network
        // otherwise; with cards, it is hidden.
        if (ToastUtil.isEmpty(cardAdapter.getList())) {
            // 状态为无数据
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
            } else {
                ToastUtil.showToast("网络未连接");
                loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
            }
        } else {
            loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
        }
    }

    private void updateFooter() {
        if (cardContent == null || cardContent.last_pos == -1) {
            list.setHideFooter();
        } else {
            list.setShowFooter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On leaving the screen, the cards are redrawn and the player released, so playback does
        // not continue in the background.
        cardAdapter.notifyDataSetChanged();
        musicPlayer.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPlayer.release();
    }
}
