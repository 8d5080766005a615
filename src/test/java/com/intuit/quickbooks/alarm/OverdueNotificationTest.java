/*
 * Tests the overdue-invoice reminder. Starting the app into the home screen arms a repeating
 * wake-up alarm, and firing it posts a notice only for a signed-in session that has overdue
 * invoices. Tapping the notice leads through the lock screen to the invoice list on its overdue
 * tab. Invoices go straight into the local invoice table, the alarm is fired through Robolectric's
 * alarm shadow, and the main looper is idled so the work the alarm posted runs. The settings test
 * checks that the preference switch cancels the alarm and arms it again.
 */
package com.intuit.quickbooks.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.prefs.PreferencesCustomizeActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;
import com.smba.offline.SignedInCompany;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DataSyncScheduler;
import unnamed.InvoiceQueries2;
import unnamed.AppConfig;
import unnamed.OAuthUtils;
import unnamed.Utils;

@RunWith(RobolectricTestRunner.class)
public class OverdueNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void signIn() {
        // Each test starts from a reset service host and a session signed in to the qbo company.
        ServiceHost.reset();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SignedInCompany.signIn(app, "qbo");
    }

    @After
    public void stopSyncTimer() {
        // Stops the sync scheduler's timer so it does not outlive the test.
        DataSyncScheduler.stop();
    }

    @Test
    public void homeArmsTheAlarmWhoseNoticeOpensTheOverdueTab() {
        // Due ten days before today; 86400000 is the number of milliseconds in a day.
        addInvoice(Utils.getTodayMillis() - 10 * 86400000L);
        ShadowAlarmManager.ScheduledAlarm alarm = startApp();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm repeats every five days and first fires at 9:00.
        assertEquals(5 * 86400000L, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Days later the alarm finds a new process, whose static state no screen has rebuilt.
        AppConfig.appContext = null;
        AppConfig.baseUrl = null;
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work the alarm posted, so the notice exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        Notification notification = notification();
        assertEquals("You have 1 overdue invoices", shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notice opens the lock-pattern gate, which must start the invoice list; the
        // list then opens on tab 1, the overdue tab.
        Activity gate = Robolectric.buildActivity(LockPatternActivity.class, tap).setup().get();
        Intent open = started(gate, ListInvoiceActivity.class);
        Activity list = Robolectric.buildActivity(ListInvoiceActivity.class, open).setup().get();
        assertEquals(1, ((TabHost) list.findViewById(R.id.tabhost)).getCurrentTab());
    }

    /** Invoices not yet due, then a signed-out session with an overdue one: no notice. */
    @Test
    public void alarmPostsNothingWithoutOverdueInvoicesOrSession() {
        // Due in three days, so it is not yet overdue and firing the alarm posts nothing.
        addInvoice(Utils.getTodayMillis() + 3 * 86400000L);
        alarms.fireAlarm(startApp());
        ShadowLooper.idleMainLooper();
        assertNull(notification());

        // An invoice due yesterday is overdue, but the session is reset first, so the alarm still
        // posts nothing.
        addInvoice(Utils.getTodayMillis() - 86400000L);
        OAuthUtils.resetSession(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertNull(notification());
    }

    @Test
    public void settingsSwitchCancelsAndRearmsTheAlarm() {
        startApp();
        Activity settings = Robolectric.buildActivity(PreferencesCustomizeActivity.class).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Finds the overdue switch by its preference key, so the clicks hit its row whatever order
        // the list shows.
        int row = position(list, "preference_active_use_overdue_invoice");

        // The first click turns the reminder off and leaves no alarm; the second turns it back on
        // and arms a five-day alarm again.
        list.performItemClick(null, row, 0);
        assertNull(alarms.peekNextScheduledAlarm());
        list.performItemClick(null, row, 0);
        assertEquals(5 * 86400000L, alarms.peekNextScheduledAlarm().interval);
    }

    /** Starts the app from the launcher into the home screen, which arms the alarm. */
    private ShadowAlarmManager.ScheduledAlarm startApp() {
        // The lock-pattern screen is the entry point. The LoginActivity it starts is built and set
        // up so the home screen arms the alarm, which is then read from the alarm manager.
        Activity gate = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        Robolectric.buildActivity(LoginActivity.class, started(gate, LoginActivity.class)).setup();
        return alarms.peekNextScheduledAlarm();
    }

    private void addInvoice(long due) {
        ContentValues invoice = new ContentValues();
        // The due time also serves as the invoice id, so invoices with different due dates get
        // distinct ids.
        invoice.put("invoice_id", String.valueOf(due));
        invoice.put("customer_id", "58");
        invoice.put("status", "Payable");
        invoice.put("draft", "false");
        invoice.put("total_amount", 120.0);
        invoice.put("balance", 120.0);
        invoice.put("date_due", due);
        app.getContentResolver().insert(InvoiceQueries2.invoicesUri, invoice);
    }

    private Notification notification() {
        // Reads the notice posted with id 2, which is null when nothing was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    private static int position(ListView list, String key) {
        // Walks the adapter's items and returns the row of the first Preference with the key;
        // fails the test if none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key + " not shown");
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Takes the activity's started intents in order and returns the first one aimed at the
        // class. Intents before it are used up, and running out fails the test.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }
}
