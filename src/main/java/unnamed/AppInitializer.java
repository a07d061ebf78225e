/*
 * Runs the app's start-up work in order: density setup, clearing stored tracking events,
 * scheduling a repeating flush, fetching service config, refreshing the user's info and updating
 * the sensitive word list. All steps run on the caller's thread except the event clearing, which
 * runs on a thread of its own.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.components.EventFlushService;
import com.belvilor.android.demo.content.ServiceConfigContent;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LcwEvent;

import de.greenrobot.dao.AbstractDao;

public class AppInitializer {

    /**
     * 程序启动时的一些初始化工作
     */
    public static void init(Context context) {
        // 初始化分辨率信息
        DensityUtils.init(context);

        // 清空本地的打点信息
        clearLocalEvents();

        scheduleEventFlush(context);

        new ServiceConfigFetcher().start(ServiceConfigContent.class);

        // 更新个人信息
        new UserInfoSync().refreshUserInfo();

        SensitiveWordFilter.getInstance().updateWordList();
    }

    public static void scheduleEventFlush(Context context) {
        // The first run is five minutes from now (5 * 60 * 1000 = 300000 ms), and it then repeats
        // every 300000 ms with EventFlushService as the target.
        AlarmScheduler.getInstance(context).scheduleRepeating(EventFlushService.class, System.currentTimeMillis() + 5 * 60 * 1000, 5 * 60 * 1000);
    }

    public static void clearLocalEvents() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each DAO lookup may return null, so each event store is cleared only when its
                // DAO exists. The three are handled one after another on this background thread.
                AbstractDao dao = DaoManager.getInstance().getDao(LcwEvent.class);
                if(dao != null) {
                    ((LcwEventDao)dao).clearEvents();
                }
                dao = DaoManager.getInstance().getDao(LadEvent.class);
                if(dao != null) {
                    ((LadEventDao)dao).clearEvents();
                }
                dao = DaoManager.getInstance().getDao(LBannerEvent.class);
                if(dao != null) {
                    ((LBanEventDao)dao).clearEvents();
                }
            }
        }).start();
    }

    public static void showLoading() {
        CacheCleaner.clean();
        ImageLoader2.setLoadingImage(R.drawable.bg_video_loading);
    }
}
