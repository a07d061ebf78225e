/*
 * Hosts the three home feed tabs in a ViewPager under a title bar whose page indicator, avatar and
 * add-friend button it manages. createHomeFragments builds one HomeFragment per tab, and the list
 * order must match the TAB_* constants because the pager adapter, onPageSelected and the refresh
 * methods all index the list by position. Visibility is relayed by calling onShow and onHide on
 * the child at currentTab, which onPageSelected keeps in step with the pager. A pending
 * new-content count in the "updateNum" preference drives the dot on the first indicator tab, and
 * selecting or refreshing the follow tab clears it. Several paths relaunch through LaunchActivity
 * when views or children aren't ready.
 */
package com.belvilor.android.demo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.LaunchActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.activities.MainActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.extendviews.BaseTitleBar;
import com.belvilor.android.demo.ui.extendviews.MainShareView;
import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;
import com.belvilor.android.demo.ui.widget.UploadProgressView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.ImageFileUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;

public class MainFragment extends BaseTabFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PageSlidingIndicator.OnSelectTabClickListener {
    public static final int TAB_FOLLOW = 0;
    public static final int TAB_DUIPAI = 1;
    public static final int TAB_ZIPAI = 2;

    public BaseTitleBar titleBar;
    private View rootView;
    private ViewPager viewPager;
    private UploadProgressView uploadProgressView;
    private PageSlidingIndicator indicator;
    private MainShareView shareView;
    private MainActivity activity;
    private MainPagerAdapter pagerAdapter;
    private int currentTab;
    /**
     * Filled once, when the root view is first built; index 0 follow, 1 duipai, 2 zipai.
     */
    private List<HomeFragment> fragments = new ArrayList<HomeFragment>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; otherwise the cast throws.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so it takes no layout params from the container.
            rootView = inflater.inflate(R.layout.fragment_main, null);
            initViews(rootView);
            updateUserAvatar();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent须从parent中删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Only marks loaded; each child starts its own first load.
        if (getUserVisibleHint()) loaded = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View root) {
        createHomeFragments();
        titleBar = (BaseTitleBar) root.findViewById(R.id.title_bar);

        viewPager = (ViewPager) root.findViewById(R.id.mViewPager);
        pagerAdapter = new MainPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 2, all children stay alive, which the isViewCreated
        // check in onShow relies on.
        viewPager.setOffscreenPageLimit(2);
        currentTab = TAB_DUIPAI;
        viewPager.setCurrentItem(currentTab);
        indicator = titleBar.getPageIndicator();
        indicator.setShowCount(true);
        indicator.setShouldExpand(true);
        indicator.setViewPager(viewPager);
        indicator.setFirstDotShow(false);
        indicator.setOnPageChangeListener(this);
        indicator.setOnSelectTabClickListener(this);
        titleBar.avatarView.setVisibility(View.VISIBLE);
        titleBar.titleView.setVisibility(View.GONE);
        titleBar.rightImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setImageResource(R.drawable.add_friend);
        titleBar.avatarView.setOnClickListener(this);
        titleBar.rightImageView.setOnClickListener(this);
        uploadProgressView = (UploadProgressView) root.findViewById(R.id.upload_progress_view);
        shareView = (MainShareView) root.findViewById(R.id.v_main_share_view);

        // Restores the dot for any count saved before this view was built.
        if (PreferenceUtils.getInt("updateNum", 0) > 0) {
            titleBar.getPageIndicator().setFirstDotShow(true);
        } else {
            titleBar.getPageIndicator().setFirstDotShow(false);
        }

        // Tells the starting child it is shown; the child skips banner work until its own view
        // exists.
        if (fragments.get(currentTab) != null) {
            fragments.get(currentTab).onShow();
        }
    }

    private void createHomeFragments() {
        HomeFragment followFragment = HomeFragment.newInstance(activity.getRseq(), 0);
        HomeFragment duipaiFragment = HomeFragment.newInstance(activity.getRseq(), 1);
        HomeFragment zipaiFragment = HomeFragment.newInstance(activity.getRseq(), 2);

        // Only the follow child gets this target, so its reloadTab can reach titleBar.
        followFragment.setTargetFragment(this, 0);

        fragments.add(followFragment);
        fragments.add(duipaiFragment);
        fragments.add(zipaiFragment);
    }

    @Override
    public void onShow() {
        super.onShow();
        try {
            if (fragments != null && currentTab < fragments.size() && fragments.get(currentTab) != null) {
                fragments.get(currentTab).onShow();
            }
            updateUserAvatar();
            // If the follow or duipai child has no view by now the app is relaunched; any
            // exception in this block does the same.
            if (!fragments.get(0).isViewCreated() || !fragments.get(1).isViewCreated()) {
                restartApp();
            }
            EventTracker.getInstance().track(new String[]{"refer:" + getRefer(), "rseq:" + activity.getRseq()});
        } catch (Exception e) {
            restartApp();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (fragments != null && fragments.get(this.currentTab) != null) {
            fragments.get(currentTab).onHide();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            ((MainActivity) context).setTopBarColor(getResources().getColor(R.color.topBar_color));
        }
    }

    @Override
    public void onPause() {
        if(shareView != null){
            shareView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onDataChanged(boolean isLoginInValid) {
        updateUserAvatar();
        // A false flag also moves the pager to tab 1 and hides the dot; every child then gets the
        // same flag.
        if (!isLoginInValid) {
            viewPager.setCurrentItem(1);
            titleBar.getPageIndicator().setFirstDotShow(false);
        }
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDataChanged(isLoginInValid);
        }
    }

    private void updateUserAvatar() {
        DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
        if (titleBar != null) {
            // Logged in with user info loads the avatar from picAddress; otherwise the default
            // icon. A missing titleBar means the views were never built, which triggers a
            // relaunch.
            if (Session.getInstance().isLogined() && userInfo != null) {
                ImageFileUtils.loadAvatar(userInfo.picAddress, titleBar.avatarView);
            } else {
                titleBar.avatarView.setImageResource(R.drawable.ic_me_user);
            }
        } else {
            restartApp();
        }
    }

    public void removeCurrentItem() {
        fragments.get(viewPager.getCurrentItem()).removeCurrentItem();
    }

    @Override
    public void refreshCurrent() {
        // On the follow page the pending count and dot are cleared as well; other pages refresh
        // the child at currentTab.
        if (viewPager.getCurrentItem() == 0) {
            fragments.get(0).refreshList();
            if (PreferenceUtils.getInt("updateNum", 0) > 0) {// 有新数据刷新
                titleBar.getPageIndicator().setFirstDotShow(false);
                PreferenceUtils.putInt("updateNum", 0);
            }
        } else {
            fragments.get(currentTab).refreshList();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The follow tab requires login: when logged out the login screen opens, the pager is sent
        // back to tab 1, and the return skips the hide/show below so currentTab is not changed
        // here.
        if(shareView.getVisibility() == View.VISIBLE){
            shareView.setVisibility(View.GONE);
        }
        if(position == TAB_FOLLOW){
            if(!Session.getInstance().isLogined()){
                LoginControllerActivity.start(activity, getRefer());
                viewPager.setCurrentItem(1);
                return;
            }else{
                selectFollowTab();
            }
        }
        fragments.get(currentTab).onHide();
        fragments.get(position).onShow();
        currentTab = position;
    }

    /**
     * Clears the count, hides the dot and refreshes the follow child only when a count is pending,
     * then moves the pager to the follow tab.
     */
    private void selectFollowTab(){
        // 关注tab
        if (PreferenceUtils.getInt("updateNum", 0) > 0) {// 有新数据刷新
            titleBar.getPageIndicator().setFirstDotShow(false);
            PreferenceUtils.putInt("updateNum", 0);
            fragments.get(TAB_FOLLOW).refreshList();
        }
        viewPager.setCurrentItem(TAB_FOLLOW);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.avatarView) {// 点击头像进个人中心
            if (!Session.getInstance().isLogined()) {
                LoginControllerActivity.start(activity, getRefer());
            } else {
                PersonalPageActivity.start(activity, getRefer());
            }
        } else if (view == titleBar.rightImageView) {// 添加好友
            if (!Session.getInstance().isLogined()) {
                LoginControllerActivity.start(activity, getRefer());
            } else {
                AddFriendsActivity.start(activity);
            }
        }
    }

    @Override
    protected String getRefer() {
        return "phome";
    }

    @Override
    public void onReload() {
        refreshCurrent();
    }

    @Override
    public void onSelectTab(int tabIndex) {
        if (tabIndex == 0) {
            if(!Session.getInstance().isLogined()){
                LoginControllerActivity.start(activity, getRefer());
            }else{
                selectFollowTab();
            }
        } else {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public void refreshFollowTab() {
        // Reloads the follow child unconditionally, unlike selectFollowTab, which refreshes only
        // with a pending count.
        fragments.get(TAB_FOLLOW).reloadTab();
    }

    /**
     * 设置显示上传图片
     */
    public void setUploadImage(String imgUrl) {
        // A non-empty URL shows the upload progress view with that image, an empty one hides it;
        // the share view is hidden in both cases.
        if (StringUtils.isNotEmpty(imgUrl)) {
            uploadProgressView.setUploadImg(imgUrl);
            uploadProgressView.setVisibility(View.VISIBLE);
        } else {
            uploadProgressView.setVisibility(View.GONE);
        }
        shareView.setVisibility(View.GONE);
    }

    public void setUpdateCount(int count) {
        // 有新添加数据则刷新
        if (count > 0) {
            if (titleBar != null) {
                titleBar.getPageIndicator().setFirstDotShow(true);
                PreferenceUtils.putInt("updateNum", count);
            } else {
                restartApp();
            }
        } else {
            PreferenceUtils.putInt("updateNum", 0);
            if (titleBar != null) {
                titleBar.getPageIndicator().setFirstDotShow(false);
            } else {
                restartApp();
            }
        }
    }

    /**
     * Opens the launch screen and finishes the host activity.
     */
    private void restartApp() {
        LaunchActivity.start(activity);
        activity.finish();
    }

    public void showShareView(FaceVideo faceVideo) {
        shareView.setFaceVideo(faceVideo);
        shareView.setVisibility(View.VISIBLE);
    }

    public void setUploadProgress(int progress) {
        uploadProgressView.setProgress(progress);
    }

    /**
     * Returns the prebuilt children instead of creating new ones, with the page count equal to the
     * list size.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The follow title comes from a string resource; the other two are literal text.
            return position == TAB_FOLLOW ? getResources().getString(R.string.app_btn_attend) :
                    position == TAB_DUIPAI ? "对拍" :
                            position == TAB_ZIPAI ? "自拍" : super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
