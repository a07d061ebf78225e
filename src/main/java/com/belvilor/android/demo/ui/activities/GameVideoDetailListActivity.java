/*
 * Shows a list of video cards as a vertical pager of detail pages, one GameVideoDetailFragment per
 * card, and is opened for a result. The cards come from the serialized "content" extra, which may
 * be a CardContent or a UserInfoContent. selectedIndex tracks the page that is playing. When a
 * swipe comes to rest on another page, the old fragment is stopped and the new one restarts
 * playback. When the user reaches the third page from the end, a MediaMoreEvent carrying
 * sourceRefer is posted, and cards that later arrive in a MediaContentEvent are added as new
 * pages.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.MediaContentEvent;
import com.belvilor.android.demo.content.MediaMoreEvent;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.ui.extendviews.OrientedViewPager;
import com.belvilor.android.demo.ui.fragments.GameVideoDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GameDetailCallback;
import unnamed.GameDetailClickListener;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;
import unnamed.StatsReporter;

/**
 * 游戏视频预览界面
 */
public class GameVideoDetailListActivity extends BaseActivity {

    private DetailPagerAdapter pagerAdapter;
    private OrientedViewPager viewPager;
    /**
     * Backs DetailPagerAdapter, so a fragment's position in this list is its pager position; it is
     * only ever appended to.
     */
    private List<GameVideoDetailFragment> fragments = new ArrayList<GameVideoDetailFragment>();
    private GameDetailCallback content;
    /**
     * Page whose video is active; starts from the "selectIndex" extra and changes only when a
     * scroll settles on a different page.
     */
    private int selectedIndex;

    /**
     * Opens the detail pager for a result. Request code 152 is the one GameVideoListActivity
     * checks in onActivityResult. The extras "content" and "selectIndex" are read back in
     * initData.
     */
    public static void start(Activity activity, String sourceRefer, GameDetailCallback content, int
            selectIndex) {
        Intent intent = new Intent(activity, GameVideoDetailListActivity.class);
        intent.putExtra("source_refer", sourceRefer);
        intent.putExtra("content", content);
        intent.putExtra("selectIndex", selectIndex);
        activity.startActivityForResult(intent, 152);
    }

    @Override
    public String getPageName() {
        return "pplays";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(false);
        setContentView(R.layout.activity_video_detaillist);
        // initData may call finish, so this returns before initViews. viewPager then stays null,
        // which the null checks in onResume, onPause and finish rely on.
        initData();
        if (content == null) {
            finish();
            return;
        }

        initViews();
        EventBusHelper.getInstance().register(this);
    }

    /**
     * On API 16 to 18 it hides the status and navigation bars through system UI flags; on other
     * versions it uses the transparent status bar instead. It runs again on every resume.
     */
    public void applyFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <
                Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            enableTransparentStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsReporter.getInstance().logPage(new String[]{"refer:" + getPageName(), "rseq:" + getRseq(),
                "source:" + sourceRefer});
        applyFullScreen();
        // The screen stays on only while this page is in the foreground; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (viewPager != null && fragments != null) {
            fragments.get(viewPager.getCurrentItem()).resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (viewPager != null && fragments != null) {
            fragments.get(viewPager.getCurrentItem()).pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();

        // Playback on the visible page is stopped whenever the activity finishes, including on
        // back navigation.
        if (viewPager != null && fragments != null) {
            fragments.get(viewPager.getCurrentItem()).stop();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void initData() {
        // Defaults to the first page when the extra is missing.
        selectedIndex = getIntent().getIntExtra("selectIndex", 0);
        content = (GameDetailCallback) getIntent().getSerializableExtra("content");

        if (content == null) {
            ToastUtil.showToast(getString(R.string.load_data_error));
            finish();
        }

    }

    private void initViews() {
        // One fragment is built per card, with indexOf giving the fragment its position. Content
        // of any other type adds no pages.
        if (content instanceof CardContent) {
            for (CardContent.Card card : ((CardContent) content).cards) {
                fragments.add(GameVideoDetailFragment.newInstance(card, ((CardContent) content)
                        .cards.indexOf(card)));
            }
        } else if (content instanceof UserInfoContent) {
            for (CardContent.Card card : ((UserInfoContent) content).cards) {
                fragments.add(GameVideoDetailFragment.newInstance(card, ((UserInfoContent)
                        content).cards.indexOf
                        (card)));
            }
        }
        viewPager = (OrientedViewPager) findViewById(R.id.ovp_video_list);
        viewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // The adapter must be set before this call, so the pager opens on the card the user
        // picked.
        viewPager.setCurrentItem(selectedIndex);

        // The guide shows until it is dismissed once. The default of true covers the first visit,
        // and hideGuide stores false.
        if (PrefsUtil.getBoolean("game_video_list_guide", true)) {
            findViewById(R.id.rl_game_video_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_game_video_guide).setOnClickListener(GameDetailClickListener
                    .create(GameVideoDetailListActivity.this));
        }
    }

    private void hideGuide(View v) {
        findViewById(R.id.rl_game_video_guide).setVisibility(View.GONE);
        PrefsUtil.putBoolean("game_video_list_guide", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaContentEvent(MediaContentEvent event) {
        // Photo events are ignored, so only video cards become pages.
        if (event.isPhotoMore()) {
            return;
        }

        // New fragments continue numbering from the current count. For example, with 20 pages and
        // 10 new cards, the indexes run from 20 to 29.
        int startIndex = fragments.size();
        for (int i = 0; i < event.getCards().size(); i++) {
            fragments.add(GameVideoDetailFragment.newInstance(event.getCards().get(i), startIndex + i));
        }
        pagerAdapter.notifyDataSetChanged();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Acting only when the scroll is idle means pages passed during a fling are never
            // started.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int position = viewPager.getCurrentItem();
                if (position != selectedIndex) {
                    fragments.get(selectedIndex).stop();
                    fragments.get(position).restartPlayback(getPageName());
                    // Moving to a higher index is logged as "pose:up", and moving back is logged
                    // as "pose:down".
                    if (selectedIndex < position) {
                        StatsReporter.getInstance().logEvent("slide", new String[]{"pose:up"});
                    } else {
                        StatsReporter.getInstance().logEvent("slide", new String[]{"pose:down"});
                    }
                    selectedIndex = position;
                    // Prefetch fires only when exactly three pages remain. For example, with 20
                    // pages, landing on index 17 posts the event.
                    if (fragments.size() - selectedIndex == 3) {
                        EventBusHelper.getInstance().post(new MediaMoreEvent(sourceRefer));
                    }
                }
            }
        }
    }

    /**
     * getItem returns the fragment already held in the list instead of creating one, so appended
     * pages appear after notifyDataSetChanged.
     */
    class DetailPagerAdapter extends FragmentStatePagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Static entry point for the guide button; it hides the overlay and stores the dismissal.
     */
    public static void onGuideClick(GameVideoDetailListActivity context, View v) {
        context.hideGuide(v);
    }
}
