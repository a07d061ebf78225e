package com.belvilor.android.demo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.demo.Screens;

import com.belvilor.android.demo.components.EventFlushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendServer;
import unnamed.AppInitializer;
import unnamed.StatsReporter;

@RunWith(RobolectricTestRunner.class)
public class EventFlushAlarmTest {

    @Test
    public void launchSetsAnAlarmThatRunsTheFlushServiceEveryFiveMinutes() {
        Context app = RuntimeEnvironment.getApplication();
        AppInitializer.scheduleEventFlush(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(EventFlushService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theFlushServiceSendsTheStoredEventsToTheServer() {
        Screens.freshApp();
        StatsReporter.getInstance().track("flush_probe", new String[]{"refer:ptest"});

        Robolectric.buildIntentService(EventFlushService.class, new Intent()).handleIntent();

        for (int i = 0; i < 50 && !stats().contains("flush_probe"); i++) {
            Screens.idle(100);
        }
        assertTrue(stats(), stats().contains("flush_probe"));
    }

    /** The stats batches the server has stored so far (the server thread adds to them). */
    private static String stats() {
        synchronized (BackendServer.get().store) {
            return String.valueOf(BackendServer.get().store.table("stats"));
        }
    }
}
