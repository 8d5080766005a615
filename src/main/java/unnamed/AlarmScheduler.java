/*
 * Schedules and cancels a repeating wake-up broadcast to the alarm receiver through the system
 * AlarmManager, using the one shared instance from getInstance. scheduleAlarm registers the alarm
 * only while alarmEnabled is true, then clears the flag, so later calls do nothing until
 * cancelAlarm sets it back. Both methods build the PendingIntent the same way, which is what lets
 * cancel match the alarm that schedule registered.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.intuit.quickbooks.alarm.QBAlarmBroadCast;

import java.util.Calendar;

public final class AlarmScheduler
{

    private AlarmScheduler()
    {
        alarmEnabled = true;
        alarmEnabled = true;
    }

    /**
     * Request code 0 and the same target class give the same PendingIntent identity on every call,
     * and FLAG_CANCEL_CURRENT replaces any existing one before the new one is returned.
     */
    private static PendingIntent createPendingIntent(Context context)
    {
        Intent intent = new Intent(context, QBAlarmBroadCast.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public final void scheduleAlarm(Context context)
    {
        if(alarmEnabled)
        {
            String s = "QBAlarm : set the alarm";
            Utils.debugLog("SBAIndia", s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // A stored nonzero time moves the base to that time plus five days, while zero keeps
            // the current time.
            long timeSet = AppPreferences.getInstance(context).getLong("active_use_invoice_overdue_notify_shown");
            if(timeSet != 0L)
            {
                calendar.setTimeInMillis(timeSet);
                calendar.add(Calendar.DAY_OF_YEAR, 5);
            }
            // hour is read before the clock is forced to 09:00:00, so a base of 14:30 gives 14 ≥ 9
            // and rolls to 09:00 the next day, while 08:15 stays at 09:00 the same day.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if(hour >= calendar.get(Calendar.HOUR_OF_DAY))
            {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            // The alarm first fires at the computed time, then every 5 × 86,400,000 ms (every five
            // days), and RTC_WAKEUP wakes the device for it.
            PendingIntent pendingintent = createPendingIntent(context);
            ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 5L * REPEAT_INTERVAL, pendingintent);
            alarmEnabled = false;
        }
    }

    public final void cancelAlarm(Context context)
    {
        String message = "QBAlarm : stop the alarm";
        Utils.debugLog("SBAIndia", message);
        PendingIntent pendingintent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingintent);
        alarmEnabled = true;
    }

    public static synchronized AlarmScheduler getInstance()
    {
        if(instance == null)
            instance = new AlarmScheduler();
        return instance;
    }

    private static AlarmScheduler instance = null;
    /**
     * 0x5265c00 is 86,400,000 ms, which is one day.
     */
    private static long REPEAT_INTERVAL = 0x5265c00L;
    private boolean alarmEnabled;

}
