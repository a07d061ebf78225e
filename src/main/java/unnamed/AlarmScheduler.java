package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts services by the alarm clock.
 */
public class AlarmScheduler {

    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AlarmScheduler getInstance(Context context) {
        return new AlarmScheduler(context);
    }

    /**
     * Starts the service at firstAtMillis (wall clock) and then every intervalMillis; scheduling the
     * same service again replaces the earlier alarm.
     */
    public void scheduleRepeating(Class<? extends Service> service, long firstAtMillis, long intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC, firstAtMillis, intervalMillis, operation);
    }
}
