/*
 * Handles each intent only when the network is available, and does three things in order. It
 * records one usage event per day, asks WaquPushReceiver to pull push content once the configured
 * hour has come, and then flushes StatsReporter. onHandleIntent runs on the IntentService worker
 * thread. The daily checks compare date strings stored in PrefsUtil with
 * TimeFormatter.getCurrentDate.
 */
package com.belvilor.android.demo.components;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.demo.push.WaquPushReceiver;
import com.belvilor.android.framework.Application;

import java.util.Calendar;

import unnamed.StatsReporter;
import unnamed.TimeFormatter;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.EventTags;

public class EventFlushService extends IntentService {

    public EventFlushService() {
        super(EventFlushService.class.getSimpleName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log("--------EventFlushService-------");
        if (NetworkUtils.isNetworkAvailable(this)) {
            String currentDay = TimeFormatter.getCurrentDate();
            // 上传用户当日统计事件
            String lastDay = PrefsUtil.getString("event_user_action_of_day", null);
            // Null means the event was never recorded. Any other stored date, such as yesterday's,
            // adds the event and stores today, so it fires at most once per date string.
            if (lastDay == null || !lastDay.equals(currentDay)) {
                StatsReporter.getInstance().addEvent("uaod", new String[] {});
                PrefsUtil.putString("event_user_action_of_day", currentDay);
            }
            // 到达拉取时间且当天未拉取过时，拉取推送内容
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= PrefsUtil.getInt("sp_pull_hour_of_day", 19)) {
                // The hour check comes first: with the default of 19, a run at 18:59 skips, and a
                // run at 19:00 or later goes on. This method only reads the flag and never writes
                // it.
                String lastNoticeTime = PrefsUtil.getString("flag_pull_notice_time", null);
                if (lastNoticeTime == null || !lastNoticeTime.equals(currentDay)) {
                    // 发送拉取推送消息广播
                    Intent intentPullReciver = new Intent(this, WaquPushReceiver.class);
                    intentPullReciver.setAction("com.belvilor.android.demo.WaquPullReceiver");
                    Application.getContext().sendBroadcast(intentPullReciver);
                }
            }
            // 初始化事件管理器并上报事件
            initEventManager();
        }
    }

    private void initEventManager() {
        // Event tags are created once, and later runs reuse them; the daily event above has been
        // added by the time flush is called.
        if (StatsReporter.getInstance().getEventTags() == null) {
            StatsReporter.getInstance().setEventTags(new EventTags(this));
        }
        StatsReporter.getInstance().flush();
    }
}
