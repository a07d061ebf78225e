/*
 * Add-friends screen. Three entries lead to the contact-book friend screen, a WeChat invite share
 * or a QQ invite share, and the title search view looks up users through searchUserUrl in pages of
 * 20. The chosen share type is kept in shareType, so onActivityResult can hand the result back to
 * the matching share or auth handler. SearchTask and PullListener page through results using
 * lastResult.last_pos, where -1 ends paging, and a new keyword replaces earlier results.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.extendviews.SearchTitleView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.TencentShareManager;
import unnamed.UrlConfig;

/**
 * 添加好友界面
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener,
        SearchTitleView.OnKeyInputListener {

    private SearchTitleView searchView;
    private RelativeLayout contactEntry;
    private RelativeLayout wechatEntry;
    private RelativeLayout qqEntry;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "add_friends";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        setContentView(R.layout.layer_add_friends);
        initViews();
    }

    private void initViews() {
        searchView = (SearchTitleView) findViewById(R.id.v_search_title);
        contactEntry = (RelativeLayout) findViewById(R.id.rl_add_contact_friend);
        wechatEntry = (RelativeLayout) findViewById(R.id.rl_add_weixin_friend);
        qqEntry = (RelativeLayout) findViewById(R.id.rl_add_qq_friend);

        titleBar.titleView.setText("添加好友");
        searchView.setSearchHint("搜索用户昵称或脸神号");
        searchView.setRefer(getPageName());
        searchView.setShowSearchBtn(true);
        searchView.setOnKeyInputListener(this);
        searchView.getListView().setOnPullDownListener(new PullListener());
        contactEntry.setOnClickListener(this);
        wechatEntry.setOnClickListener(this);
        qqEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The contact entry goes through AddContactsFriendsActivity.start, which may open login
        // instead. Each entry also reports a btncli event tagged phone, wechat or QQ.
        if (v == contactEntry) {
            AddContactsFriendsActivity.start(this, getPageName());
            StatsReporter.getInstance().track("btncli", new String[] {
                    "refer:" + getPageName(),
                    "type:phone",
            });
        } else if (v == wechatEntry) {
            // shareType is set before shareInvite, because onActivityResult reads it when the
            // share screen returns.
            shareType = 0;
            BlutoothShareActivity.shareInvite(pageHelper, getPageName(), shareType);
            StatsReporter.getInstance().track("btncli", new String[] {
                    "refer:" + getPageName(),
                    "type:wechat",
            });
        } else if (v == qqEntry) {
            shareType = 2;
            BlutoothShareActivity.shareInvite(pageHelper, getPageName(), shareType);
            StatsReporter.getInstance().track("btncli", new String[] {
                    "refer:" + getPageName(),
                    "type:QQ",
            });
        }
    }

    @Override
    public void onKeyInput(String key) {
        if (StringUtil2.isNotEmpty(key)) {
            // Empty keys are ignored; a non-empty key starts a fresh mode 1 search.
            new SearchTask(1, key).execute();
        }
    }

    class SearchTask extends ApiTask {
        private int mode;
        private String keyword;

        private SearchTask(int mode, String keyword) {
            this.mode = mode;
            this.keyword = keyword;
        }

        @Override
        protected String generalUrl() {
            RequestParams requestParams = new RequestParams();
            requestParams.add("kw", keyword);
            requestParams.add("size", 20);
            // Example: after a page with last_pos 40, a mode 2 request sends kw, size 20 and start
            // 40; mode 1 omits start.
            if (lastResult != null && mode == 2) {
                requestParams.add("start", lastResult.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(requestParams.getParams(),
                    UrlConfig.getInstance().searchUserUrl);
        }

        public void execute() {
            super.start(CardContent.class);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            if (searchView != null) {
                searchView.resetSearch();
            }
        }

        @Override
        protected void onError(int error, ApiError errorMsg) {
            if (searchView != null) {
                searchView.resetSearch();
            }
        }

        @Override
        protected void onSuccess(Object content) {
            CardContent cardContent = (CardContent) content;
            handleResult(cardContent);
        }

        protected void handleResult(CardContent cardContent) {
            // Kept even when null, so PullListener.onMore stops after a null response.
            lastResult = cardContent;
            if (searchView != null) {
                // An empty or null page resets the search view. Otherwise a mode 1 result clears
                // the old cards first, the list background turns white and an sr event is
                // reported.
                if (cardContent == null || ToastUtil.isEmpty(cardContent.cards)) {
                    searchView.resetSearch();
                    return;
                } else {
                    if (mode == 1) {
                        searchView.clearAdapter();
                    }
                    searchView.setListData(cardContent.cards);
                    searchView.setBackgroundColor(getResources().getColor(R.color.white));
                    onResultShown();
                    StatsReporter.getInstance().track("sr", new String[] {
                            "rseq:" + getRseq(),
                    });
                }
            }
        }
    }

    class PullListener implements ScrollOverListView.OnPullDownListener {

        private PullListener() {}

        @Override
        public void onRefresh() {
            new SearchTask(1, searchView.getKey()).execute();
        }

        @Override
        public void onMore() {
            // Load-more is skipped when there is no previous page or it reported last_pos -1.
            if (lastResult == null || lastResult.last_pos == -1) {
                return;
            }
            new SearchTask(2, searchView.getKey()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back clears a showing search; a second back leaves the screen.
        if (searchView != null && searchView.hasListData()) {
            searchView.searchEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    private CardContent lastResult;
    /**
     * Only 0 (WeChat) and 2 (QQ) are set here; the value stays 0 until an entry is tapped.
     */
    private int shareType;

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is reported on each resume, including returns from share screens.
        reportPageView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to TencentShareManager for types 2 and 4 and to SinaAuth for 3; type 0, set
        // for WeChat, is not forwarded.
        if (shareType == 2 || shareType == 4) {// QQ
            TencentShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (shareType == 3) {
            SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
