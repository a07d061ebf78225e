/*
 * Loads a list of AR resource tabs from the server and shows them as a header row above a
 * ViewPager of ArTabFragment pages. Each successful load prepends three fixed tabs (EMPTY,
 * HISTORY, HOT). Header position 0 is the EMPTY entry and has no page, so header index = page
 * index + 1 throughout. A failed or empty load shows a status view, and tapping it retries.
 * currentTabFragment tracks which page holds a selection so that switching pages or tapping EMPTY
 * clears it; the host must supply the resource listener that pages and the EMPTY tap report to.
 */
package com.belvilor.android.demo.shoot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ArResContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.FilterTopicHeaderView;
import com.belvilor.android.demo.ui.extendviews.HListView;
import com.belvilor.android.demo.ui.fragments.ArTabFragment;
import com.belvilor.android.demo.ui.fragments.BaseFragment;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class ArResFragment extends BaseFragment implements View.OnClickListener, HListView.OnItemClickListener, ArTabFragment.OnArTabSelectListener {
    private BaseActivity activity;
    private boolean isWyw;
    private int gameId;
    private ViewPager viewPager;
    private ArTabFragment[] tabFragments;
    private ArTabFragment currentTabFragment;
    private LinearLayout loadStatusView;
    private FilterTopicHeaderView filterHeaderView;
    private String currentTabId;
    private ShootArResourceView.OnItemClickListener modelListener;

    /**
     * The argument keys written here are read back in onCreateView, so the two must match.
     */
    public static ArResFragment newInstance(boolean isWanyi, int gameId) {
        ArResFragment fragment = new ArResFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putBoolean("isWYW", isWanyi);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so views are bound and content is
        // requested only on the first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.fragment_shoot_ar_res_view,
                    container, false);
            isWyw = getArguments().getBoolean("isWYW");
            gameId = getArguments().getInt("gameId");
            initViews();
            loadContent();
        }

        // A cached root may still be attached to the container it was given before; it is detached
        // so the framework can attach it again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void loadContent() {
        // A new task is made per call; its URL is built from gameId and currentTabId as they are
        // when the request is generated.
        ResContentTask task = new ResContentTask();
        task.start(ArResContent.class);
    }

    class ResContentTask extends ApiTask {

        private ResContentTask() {
        }

        @Override
        protected void onSuccess(Object result) {
            ArResContent content = (ArResContent) result;
            handleContent(content);
        }

        @Override
        protected String generalUrl() {
            RequestParams rp = new RequestParams();
            rp.add("gid", gameId);
            // tabId is sent only when non-empty; tapping header position 0 resets it to "", so
            // that request carries gid alone.
            if(StringUtil2.isNotEmpty(currentTabId)){
                rp.add("tabId", currentTabId);
            }
            return UrlConfig.getInstance().buildUrl(rp.getParams(), UrlConfig.getInstance().listArResourcesUrl);
        }

        @Override
        protected void onAuthFailure(int statusCode) {

        }

        @Override
        protected void onError(int statusCode, ApiError error) {
            showLoadError();
        }

        protected void handleContent(ArResContent content){
            // Both a null result and a result with no tabs take the error path, so the pager is
            // only built when there is at least one server tab.
            if (content == null || ToastUtil.isEmpty(content.tabs)) {
                showLoadError();
            } else {
                bindTabs(content);
            }
        }
    }

    public void initViews() {
        viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        loadStatusView = (LinearLayout) mRootView.findViewById(R.id.lv_load_status);
        filterHeaderView = (FilterTopicHeaderView) mRootView.findViewById(R.id.tab_filter_view);
        filterHeaderView.setTopicOnClickListener(this);
        loadStatusView.setOnClickListener(this);
    }

    public void setWanyiwanMode(boolean b) {
        // Only a real change does anything. Before tabs are bound, only the flag is stored, and
        // bindTabs later uses it for the starting page and for each new page.
        if(isWyw != b){
            isWyw = b;
            if(tabFragments != null) {
                if(isWyw){
                    // The header index of the "wanyiwan" topic is turned into a page index by
                    // subtracting the EMPTY slot.
                    viewPager.setCurrentItem(filterHeaderView.getTopicIndex("wanyiwan") - 1);
                }
                for (ArTabFragment fragment : tabFragments) {
                    fragment.setWywMode(isWyw);
                }
            }
        }
    }

    public void setGameId(int gid) {
        if(gameId != gid){
            gameId = gid;
            if(tabFragments != null) {
                // With server tabs [A, B] the header list is [EMPTY, HISTORY, HOT, A, B], so HOT
                // is header index 2 and page 1. Only the page shown after the jump is given the
                // new id and reloaded here.
                viewPager.setCurrentItem(filterHeaderView.getTopicIndex(ArResContent.HOT) - 1);
                tabFragments[viewPager.getCurrentItem()].setGid(gameId);
                tabFragments[viewPager.getCurrentItem()].loadData();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // For position 0 this id is replaced by "" below, since EMPTY has no page to switch to.
        currentTabId = filterHeaderView.getTopicId(position);
        if (position == 0) {
            currentTabId = "";
            if (currentTabFragment != null) {
                currentTabFragment.clearSelection();
            }
            // Reports the empty choice to the host with type 0 and index -1, and no resource.
            modelListener.onItemClick(0, "kong", null, -1, null, null);
        } else {
            // Selecting a page runs onPageSelected, which syncs currentTabId and the header's
            // checked item.
            viewPager.setCurrentItem(position - 1);
        }
    }

    @Override
    public void onArTabSelected(ArTabFragment fragment) {
        // 多页时需取消先前的选定状态
        if (currentTabFragment != null && currentTabFragment != fragment) {
            currentTabFragment.clearSelection();
        }
        // This page becomes the one cleared by the next page switch or by an EMPTY tap.
        currentTabFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Hides the error view and retries the whole tab request.
        loadStatusView.setVisibility(View.GONE);
        loadContent();
    }

    public class TabPageIndicatorAdapter extends FragmentPagerAdapter{

        public String[] titles;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports zero pages until bindTabs has built the page array.
            return tabFragments == null ? 0 : tabFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built once in bindTabs; the adapter only hands them out.
            return tabFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void showLoadError() {
        loadStatusView.setVisibility(View.VISIBLE);

        // 网络判断
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            ((TextView) mRootView.findViewById(R.id.tv_load_error)).setText("未找到内容，请重试");
            ((ImageView) mRootView.findViewById(R.id.iv_load_status)).setImageResource(R.drawable.ic_no_content);
        } else {
            ((TextView) mRootView.findViewById(R.id.tv_load_error)).setText("网络未连接，请重试");
            ((ImageView) mRootView.findViewById(R.id.iv_load_status)).setImageResource(R.drawable.ic_no_network);
        }
    }
    private void bindTabs(ArResContent content){
        loadStatusView.setVisibility(View.GONE);

        // Each insert goes to index 0, so the final order is EMPTY, HISTORY, HOT, then the server
        // tabs. The server's list is changed in place.
        ArResContent.ArTab hot = new ArResContent.ArTab();
        hot.tabId = ArResContent.HOT;
        content.tabs.add(0, hot);
        ArResContent.ArTab his = new ArResContent.ArTab();
        his.tabId = ArResContent.HISTORY;
        content.tabs.add(0, his);
        ArResContent.ArTab empty = new ArResContent.ArTab();
        empty.tabId = ArResContent.EMPTY;
        content.tabs.add(0, empty);
        filterHeaderView.setTopics(content.tabs);

        // EMPTY gets no page, so page i shows tab i + 1. With five header entries there are four
        // pages: HISTORY 0, HOT 1, A 2, B 3.
        tabFragments = new ArTabFragment[content.tabs.size()-1];
        for(int i = 0; i < content.tabs.size()-1; i++){
            tabFragments[i] = ArTabFragment.newInstance(content.tabs.get(i+1).tabId, gameId, isWyw);
        }

        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // for tabs indicator
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Listeners are attached to a page when it is selected, so a page only reports
                // back once it has been shown.
                tabFragments[viewPager.getCurrentItem()].setListener(ArResFragment.this);
                tabFragments[viewPager.getCurrentItem()].setResourceListener(modelListener);
                currentTabId = filterHeaderView.getTopicId(i+1);
                // Page i is header entry i + 1, so the checked header item tracks the pager.
                filterHeaderView.setCheckedItem(i + 1, currentTabId);
                // Only page 0 (HISTORY) is told to load here on selection.
                if(i == 0){
                    tabFragments[viewPager.getCurrentItem()].loadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first page is HOT (page 1), or the "wanyiwan" page when that mode is on.
        viewPager.setCurrentItem(isWyw ? filterHeaderView.getTopicIndex("wanyiwan") - 1 : 1);
    }

    public void setResourceListener(ShootArResourceView.OnItemClickListener listener) {
        // Passed to each page as it is selected and called on an EMPTY tap, so it has to be set
        // before either happens.
        modelListener = listener;
    }

    @Override
    protected String getRefer() {
        return "pfar";
    }
}
