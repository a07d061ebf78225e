package com.belvilor.android.demo.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.belvilor.android.demo.components.EventFlushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AppInitializer;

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
}
