/*
 * Shows one paged card feed per tab; the integer type argument picks the request URL, the adapter,
 * the refer string and whether a banner header is added. Loading always goes through CardLoadTask:
 * loadData creates a task with a load type (1 refresh, 2 load more), generalUrl builds the start
 * offset from the last stored content, and the success or failure callbacks update the list,
 * banner, footer and status view. The first refresh fires once, from onCreateView or
 * setUserVisibleHint, whichever first sees the fragment visible, guarded by the inherited loaded
 * flag. The inflated rootView is kept across view recreations and detached from any old parent
 * before it is returned.
 */
package com.belvilor.android.demo.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.BannerView;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.BaseLoadTask;
import unnamed.CardAdapter;
import unnamed.DpAdapter;
import unnamed.ErrorInfo;
import unnamed.EventTracker;
import unnamed.RequestParams;
import unnamed.ApiUrls;
import unnamed.UiUtils;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;

public class HomeFragment extends BaseTabFragment implements View.OnClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener, ScrollOverListView.OnListViewScrollListener {
    private View rootView;
    private ScrollOverListView listView;
    private LoadStatusView loadStatusView;
    private BannerView bannerView;
    /**
     * Last successful response; its last_pos is the next page offset and decides whether the
     * footer shows, with -1 meaning no further pages.
     */
    private CardContent content;
    /**
     * After initViews exactly one of cardAdapter and dpAdapter is non-null, chosen by type, so the
     * methods below branch on whichever exists.
     */
    private CardAdapter cardAdapter;
    /**
     * 0 uses likeUrl and refer "phome_like"; 1 uses tab "dp", DpAdapter and "phome_dp"; 2 uses tab
     * "zp" and "phome_zp"; any other value uses tabUrl with no tab and an empty refer.
     */
    private int type;
    private BaseActivity activity;
    private DpAdapter dpAdapter;

    public static HomeFragment newInstance(long rseq, int type) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("rseq", rseq);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; otherwise the cast throws.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set as newInstance does; without them getArguments() returns null and
        // this line throws.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only the first time, so later recreations reuse the same
        // tree along with its adapter contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initViews(rootView);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent须从parent中删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Paired with the same check in setUserVisibleHint so the first refresh runs once,
        // whichever path sees the fragment visible first.
        if (!loaded && getUserVisibleHint()) {
            loadData(1);
            loaded = true;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has normally run initViews on this tree already, so this only acts when
        // listView is still unset.
        if (listView == null) {
            initViews(view);
        }
    }

    public boolean isViewCreated() {
        return rootView != null;
    }

    /**
     * With items already shown it starts the list's own refresh; with an empty list or no list
     * view it goes through reloadTab, which on the follow tab also clears the pending-update dot.
     * With neither adapter created nothing happens.
     */
    public void refreshList() {
        if (cardAdapter != null) {
            if (listView != null && cardAdapter.getList().size() > 0) {
                listView.startRefresh();
            } else {
                reloadTab();
            }
        } else if (dpAdapter != null) {
            if (listView != null && dpAdapter.getList().size() > 0) {
                listView.startRefresh();
            } else {
                reloadTab();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the fragment is added with a view, so early calls leave the
        // first load to onCreateView.
        if (!loaded && isVisibleToUser && isVisible()) {
            loadData(1);
            loaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 加载数据
     *
     * @param loadType 加载类型：1 刷新，2 加载更多
     */
    public void loadData(int loadType) {
        // Each call creates a new task; the response is parsed as CardContent and handed to
        // onSuccess.
        CardLoadTask task = new CardLoadTask(loadType);
        task.start(CardContent.class);
    }

    class CardLoadTask extends BaseLoadTask {
        /**
         * Always overwritten by the only constructor.
         */
        private int loadType = 2;

        @Override
        protected void onSuccess(Object t) {
            CardContent card = (CardContent) t;
            handleResult(card);
        }

        private CardLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String generalUrl() {
            String url = "";
            RequestParams params = new RequestParams();

            // Example: after a page whose last_pos is 40, a load-more sends start=40 and size=20,
            // while a refresh always sends start=0.
            if (content != null && loadType != 1) {
                params.put("start", content.last_pos);
            } else {
                params.put("start", 0);
            }

            params.put("size", 20);

            // The tab value has to be put into params before buildUrl reads params.getParams().
            if (type == 0) {
                url = ApiUrls.getInstance().buildUrl(params.getParams(), ApiUrls.getInstance().likeUrl);
            } else if (type == 2) {
                params.put("tab", "zp");
                url = ApiUrls.getInstance().buildUrl(params.getParams(), ApiUrls.getInstance().tabUrl);
            } else if (type == 1) {
                params.put("tab", "dp");
                url = ApiUrls.getInstance().buildUrl(params.getParams(), ApiUrls.getInstance().tabUrl);
            } else {
                url = ApiUrls.getInstance().buildUrl(params.getParams(), ApiUrls.getInstance().tabUrl);
            }
            return url;
        }

        @Override
        protected void onPreExecute() {
            // The loading status appears only when a refresh starts on an empty list, with the
            // banner hidden first; any refresh hides the footer.
            if (loadType == 1) {
                if (cardAdapter != null) {
                    if (cardAdapter.getCount() == 0) {
                        if (bannerView != null) {
                            bannerView.hideBanner();
                        }
                        loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, "phome");
                    }
                } else if (dpAdapter != null) {
                    if (dpAdapter.getCount() == 0) {
                        if (bannerView != null) {
                            bannerView.hideBanner();
                        }
                        loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, "phome");
                    }
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onAuthFailure(int code) {
            onLoadFailed();
        }

        @Override
        protected void onError(int code, ErrorInfo errorInfo) {
            onLoadFailed();
        }

        /**
         * Stops both list indicators and hides the status, then shows an error status only when a
         * refresh failed with nothing listed: code 2 when the network is unavailable, otherwise 1.
         */
        private void onLoadFailed() {
            listView.finishRefresh();
            listView.finishLoadMore();
            loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, "phome");
            listView.setHideFooter();
            if (cardAdapter != null) {
                if (loadType == 1 && cardAdapter.getCount() == 0) {
                    loadStatusView.setStatus(!NetworkUtils.isNetworkAvailable(getActivity()) ? 2 : 1, "phome");
                }
            } else if (dpAdapter != null) {
                if (loadType == 1 && dpAdapter.getCount() == 0) {
                    loadStatusView.setStatus(!NetworkUtils.isNetworkAvailable(getActivity()) ? 2 : 1, "phome");
                }
            }
        }

        /**
         * Stores the response first because generalUrl and updateFooter read content. On refresh
         * the banner is set from content.op or hidden, the adapter is cleared and the status
         * hidden before the new page is applied.
         */
        protected void handleResult(CardContent card) {
            content = card;

            listView.finishRefresh();
            listView.finishLoadMore();

            if (loadType == 1) {
                if (bannerView != null) {
                    if (UiUtils.isEmpty(content.op)) {
                        bannerView.hideBanner();
                    } else {
                        bannerView.setBannerList(content.op);
                    }
                }
                if (cardAdapter != null) {
                    cardAdapter.clear();
                    cardAdapter.notifyDataSetChanged();
                } else if (dpAdapter != null) {
                    dpAdapter.clear();
                    dpAdapter.notifyDataSetChanged();
                }
                loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, "phome");
            }
            // A page counts as non-empty when it has cards or banner entries, so a refresh with
            // only banner entries still takes this branch instead of the empty state.
            if ((content != null && !UiUtils.isEmpty(content.cards)) || (content != null && !UiUtils.isEmpty(content.op))) {
                if (cardAdapter != null) {
                    if (loadType == 1) {
                        // A refresh replaces the list; a load-more appends to it.
                        cardAdapter.setList(card.cards);
                    } else {
                        cardAdapter.addList(content.cards);
                    }
                    cardAdapter.notifyDataSetChanged();
                } else if (dpAdapter != null) {
                    if (loadType == 1) {
                        dpAdapter.setList(card.cards);
                    } else {
                        dpAdapter.addList(content.cards);
                    }
                    dpAdapter.notifyDataSetChanged();
                }
                updateFooter();
            } else {
                showEmptyState();
            }
        }

        /**
         * An empty load-more page only hides the footer; the no-content status appears only when a
         * refresh leaves the list empty.
         */
        private void showEmptyState() {
            listView.setHideFooter();
            if (cardAdapter != null) {
                if (loadType == 1 && cardAdapter.getCount() == 0) {
                    loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getRefer());
                }
            } else if (dpAdapter != null) {
                if (loadType == 1 && dpAdapter.getCount() == 0) {
                    loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getRefer());
                }
            }
        }

        private void updateFooter() {
            // onLoadMore checks the same -1 value before requesting another page.
            if (content.last_pos == -1) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }

    /**
     * Clears and drops any adapter left from an earlier call before creating the one for this
     * type, so both never coexist. The banner header is added before the adapter is attached, and
     * only for tabs other than 0.
     */
    private void initViews(View root) {
        listView = (ScrollOverListView) root.findViewById(R.id.lv_main_list);
        loadStatusView = (LoadStatusView) root.findViewById(R.id.lsv_status);
        loadStatusView.setLoadErrorListener(this);

        listView.setShowHeader();
        listView.setOnPullDownListener(this);
        if (cardAdapter != null) {
            cardAdapter.clear();
            cardAdapter = null;
        }
        if (dpAdapter != null) {
            dpAdapter.clear();
            dpAdapter = null;
        }
        if (type != 0) {
            bannerView = new BannerView(activity, getRefer());
            listView.addHeaderView(bannerView);
            listView.setHeaderDividersEnabled(false);
        }
        if (type == 1) {
            dpAdapter = new DpAdapter(getContext(), getRefer());
            listView.setAdapter(dpAdapter);
        } else {
            cardAdapter = new CardAdapter(getContext(), getRefer(), listView);
            listView.setAdapter(cardAdapter);
        }
        listView.setOnListViewScrollListener(this);
    }

    @Override
    public void onDataChanged(boolean isLoginInValid) {
        if (isLoginInValid || type != 0) {
            if (cardAdapter != null) {
                cardAdapter.clear();
                cardAdapter.notifyDataSetChanged();
            } else if (dpAdapter != null) {
                dpAdapter.clear();
                dpAdapter.notifyDataSetChanged();
            }
            reloadTab();
        } else {
            loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getRefer());
        }
    }

    @Override
    public void refreshCurrent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShow() {
        super.onShow();
        // Banner auto-scroll starts only once this fragment's view exists; the shown state is also
        // passed to CardAdapter and a tracking event records the refer and the activity's rseq.
        if (rootView != null && bannerView != null) {
            bannerView.startAutoScroll();
        }
        if (cardAdapter != null) {
            this.cardAdapter.setShowing(true);
        }
        if (activity != null) {
            EventTracker.getInstance().track(new String[]{"refer:" + getRefer(), "rseq:" + activity.getRseq()});
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (rootView != null && bannerView != null) {
            bannerView.stopAutoScroll();
        }
        if (cardAdapter != null) {
            cardAdapter.setShowing(false);
        }
    }

    @Override
    public void reloadTab() {
        // Only the follow tab touches the parent: getTargetFragment must be a MainFragment, and a
        // positive "updateNum" is reset to 0 with the first indicator dot hidden before
        // refreshing.
        if(type == 0){
            MainFragment mainFragment = (MainFragment) getTargetFragment();
            if (mainFragment != null) {
                if (PreferenceUtils.getInt("updateNum", 0) > 0 && mainFragment.titleBar != null) {// 有新数据刷新
                    mainFragment.titleBar.getPageIndicator().setFirstDotShow(false);
                    PreferenceUtils.putInt("updateNum", 0);
                }
            }
        }
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        // Loads the next page only when items are listed and the last response did not mark the
        // end; since at most one adapter exists, at most one of these two blocks runs.
        if (cardAdapter != null && cardAdapter.getCount() > 0 && content != null && content.last_pos != -1) {
            listView.setShowFooter();
            loadData(2);
        }
        if (dpAdapter != null && dpAdapter.getCount() > 0 && content != null && content.last_pos != -1) {
            listView.setShowFooter();
            loadData(2);
        }
    }

    @Override
    public void onErrorRetry() {
        loadData(1);
    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    protected String getRefer() {
        return type == 0 ? "phome_like" :
                type == 2 ? "phome_zp" :
                        type == 1 ? "phome_dp" : "";
    }

    /**
     * The card list removes the item the adapter reports as clicked; the dp list removes the
     * element at the index saved under "clickPosition", 0 if unset.
     */
    public void removeCurrentItem() {
        if (cardAdapter != null) {
            cardAdapter.getList().remove(cardAdapter.getClickedItem());
            cardAdapter.notifyDataSetChanged();
        }
        if (dpAdapter != null) {
            dpAdapter.getList().remove(PreferenceUtils.getInt("clickPosition", 0));
            dpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks at the first visible child, ignoring the pull header; the banner resumes auto-scroll
     * only when it becomes the first child after a different one, and stops whenever another child
     * is first.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        View v = listView.getChildAt(0);
        if (v == null || v == listView.getPullHeaderView()) {
            return;
        }

        if (bannerView != null && type != 0) {
            if (v == bannerView) {
                if (lastChildView != null && lastChildView == v) {

                } else {
                    bannerView.startAutoScroll();
                }
            } else {
                bannerView.stopAutoScroll();
            }
            lastChildView = v;
        }
    }

    /**
     * First child seen on the previous scroll event; updated only on tabs with a banner, so
     * repeated events while the banner stays on top don't restart scrolling.
     */
    private View lastChildView;

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleCount, int totalCount) {
    }
}
