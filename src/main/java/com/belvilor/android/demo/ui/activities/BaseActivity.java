/*
 * Base for the app's screens. It adds itself to the application's activity stack on create and
 * removes itself on destroy, and copies the source_refer extra into sourceRefer. It also binds the
 * title bar once a layout is set and provides status-bar, title-bar and immersive-mode helpers.
 * Lifecycle callbacks keep the paused and stopped flags and report to MobclickAgent. On stop and
 * under memory pressure it sends queued LdwEvent rows grouped by refer, then flushes
 * StatsReporter, but only while the network is available.
 */
package com.belvilor.android.demo.ui.activities;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.duipai.presenter.store.dao.LdwEventDao;
import com.android.duipai.presenter.store.model.LdwEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.extendviews.BaseTitleBar;
import com.belvilor.android.framework.analytics.AnalyticsActivity;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import unnamed.AppInitializer;
import unnamed.DaoManager;
import unnamed.EventTags;
import unnamed.ImageLoader2;
import unnamed.NetworkUtils;
import unnamed.StatsReporter;
import unnamed.StatusBarUtil;
import unnamed.StringUtil2;

public abstract class BaseActivity extends AnalyticsActivity {

    protected BaseActivity activity;
    // the same reference under the names the screens read it by
    protected BaseActivity context;
    protected BaseActivity pageHelper;
    protected BaseActivity mActivity;
    protected BaseActivity mContext;

    /**
     * Taken from the source_refer intent extra, so it is null when the launcher did not set it.
     */
    public String sourceRefer;
    private boolean paused;

    protected boolean stopped;
    protected boolean titleBarEnabled = true;
    protected BaseTitleBar titleBar;
    /**
     * Field initialisers run before onCreate, so a subclass can turn this off by assigning it in
     * its own declaration.
     */
    protected boolean autoInitImageLoader = true;
    /**
     * Read by applyTopBarColor, which runs from setContentView, so a change only takes effect if
     * made before the layout is set.
     */
    public boolean useTopBarColor = true;
    protected boolean swipeBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动全局的activity栈
        WaquApplication.getInstance().pushActivity(this);

        // Checked before analytics setup, so it runs on every screen created while the global
        // image loader is still uninitialised.
        if (autoInitImageLoader && !ImageLoader.getInstance().isInited()) {
            AppInitializer.showLoading();
        }

        initAnalytics();
        activity = this;
        context = mActivity = mContext = pageHelper = this;

        if (getIntent() != null) {
            sourceRefer = getIntent().getStringExtra("source_refer");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Subclasses without a title bar set titleBarEnabled to false before calling this;
        // otherwise titleBar stays null when the layout has no title_bar view.
        if (titleBarEnabled) {
            initTitleBar();
        }
    }

    /** Screens that handle their own gestures switch the edge swipe off. */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    public void setStatusBarColor(int color) {
        StatusBarUtil.setStatusBarColorOpaque(this, color);
    }

    public void applyTopBarColor() {
        if (useTopBarColor) {
            StatusBarUtil.setStatusBarColorOpaque(this, getResources().getColor(R.color.topBar_color));
        }
    }

    public void setTitleBarColor(int color) {
        // From KitKat on, the blank view is shown and painted the same colour as the title.
        // Earlier versions hide it and colour only the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (titleBar != null) {
                titleBar.setBlankViewVisible(true);
                titleBar.setBlankViewBgColor(color);
                titleBar.setTitleBgColor(color);
            }
        } else {
            if (titleBar != null) {
                titleBar.setBlankViewVisible(false);
                titleBar.setTitleBgColor(color);
            }
        }
    }

    public void enableTransparentStatusBar() {
        //透明色状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cleared so that a later setContentView does not repaint the status bar with the
            // top-bar colour; call this before setting the layout.
            useTopBarColor = false;
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop and later drop the translucent flag set just above and instead lay
                // content under a transparent, drawn status bar with the navigation bar hidden.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    public void applyImmersiveFlags() {
        // Jelly Bean up to KitKat gets low-profile fullscreen flags, KitKat and later get sticky
        // immersive mode, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setFullscreenLegacy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void makeTitleBarTransparent() {
        if(titleBar != null) {
            titleBar.setBlankViewVisible(true);
            titleBar.setTitleBgColor(getResources().getColor(R.color.transparent));
        }
    }

    /** false: the status bar keeps its own colour instead of the title bar's. */
    public void initTitleBar(boolean useTopBarColor) {
        this.useTopBarColor = useTopBarColor;
    }

    private void initTitleBar() {
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            applyTopBarColor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        stopped = false;
        paused = false;
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, whereas onResume reports after super.onResume.
        MobclickAgent.onPause(activity);
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs are flushed on every stop, so events queued while a screen was visible go out once
        // it leaves the foreground.
        flushLogs();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WaquApplication.getInstance().removeActivity(this);
    }

    public void reportPageView() {
        StatsReporter.getInstance().onPageView(new String[]{"refer:" + getPageRefer(), "rseq:" + getRseq()});
    }

    private void initAnalytics() {
        if (StatsReporter.getInstance().getEventTags() == null) {
            StatsReporter.getInstance().setEventTags(new EventTags(this));
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isInBackground() {
        return paused;
    }

    public void flushLogs() {
        // With no network, nothing is sent and the LdwEvent rows stay unmarked for a later flush.
        if (NetworkUtils.isNetworkAvailable(this)) {
            sendLdwEvents();

            //调用flush方法时，进行上报
            StatsReporter.getInstance().flush();
        }
    }

    protected void sendLdwEvents() {
        AbstractDao abstractDao = DaoManager.getInstance().getDao(LdwEvent.class);
        if (abstractDao != null) {
            LdwEventDao ldwEventDao = (LdwEventDao) abstractDao;
            //按PAGE_REFER分组发送
            for (LdwEvent event : ldwEventDao.getBySendGroupByRefer()) {
                StringBuilder sb = new StringBuilder();
                StringBuilder ssb = new StringBuilder();
                List<LdwEvent> events = ldwEventDao.getBySend(event.refer);

                for (LdwEvent se : events) {
                    // Rows are marked sent and saved in one transaction before the event is
                    // reported.
                    se.isSend = 1;
                    // Each row becomes wid#ctag!<ctag>#vtype!<vtype>#pos!<position>#<otherInfo>~.
                    // For example, wid a1, no ctag, vtype 2, position 0 and no otherInfo give
                    // a1#ctag!#vtype!2#pos!0#~.
                    sb.append(se.wid).append("#");
                    sb.append("ctag!").append(TextUtils.isEmpty(se.ctag) ? "" : se.ctag).append("#");
                    sb.append("vtype!").append(se.vtype).append("#");
                    sb.append("pos!").append(se.position).append("#");
                    if (StringUtil2.isNotEmpty(se.otherInfo)) {
                        sb.append(se.otherInfo);
                    }
                    sb.append("~");
                }
                ldwEventDao.updateInTx(events);
                StatsReporter.getInstance().onEvent("ls_ldw", new String[]{"wids:" + sb.toString(), "refer:" + event.refer, "tids:" + ssb.toString(),
                        "rseq:" + event.rseq});
            }
        }
    }

    private void trimCaches() {
        // Initialises the loader if needed before clearing its memory cache, then flushes logs.
        if(!ImageLoader.getInstance().isInited()) {
            ImageLoader2.initImageLoader(R.drawable.bg_video_loading);
        }
        ImageLoader.getInstance().clearMemoryCache();
        flushLogs();
    }

    @Override
    public void onLowMemory() {
        trimCaches();
        super.onLowMemory();
    }

    @Override
    @TargetApi(14)
    public void onTrimMemory(int level) {
        // Other levels leave caches untouched and only reach super.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                // Process is about to be killed: drop caches and flush pending logs
                trimCaches();
                break;

            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                // Only release the image memory cache
                if(!ImageLoader.getInstance().isInited()) {
                    ImageLoader2.initImageLoader(R.drawable.bg_video_loading);
                }
                ImageLoader.getInstance().clearMemoryCache();
                break;
        }
        super.onTrimMemory(level);
    }
}
