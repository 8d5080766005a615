/*
 * Drives the incoming-call notification end to end by playing the phone-state broadcasts. One test
 * signs into a company, inserts a customer whose main number matches a ringing call written with
 * different punctuation, ends the call, and follows the notification's tap intent through the lock
 * gate into the customer view. The other logs into the sample company through the login button and
 * checks that a notification is posted only for a customer's number and only while the
 * "callin_notify" preference is on. ServiceHost is reset before each test and the sync scheduler
 * is stopped after it.
 */
package com.intuit.notification.callin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;
import com.smba.offline.SignedInCompany;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.CustomerContract;
import unnamed.DataSyncScheduler;

@RunWith(RobolectricTestRunner.class)
public class CallNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        ServiceHost.reset();
    }

    @After
    public void stopSyncTimer() {
        // Stops the scheduler after each test so its timers do not run on into the next one.
        DataSyncScheduler.stop();
    }

    @Test
    public void callWithCustomerEndsInNotificationThatOpensTheCustomer() {
        SignedInCompany.signIn(app, "qbo");
        ContentValues customer = new ContentValues();
        customer.put("customer_id", "58");
        customer.put("name", "Amy's Bird Sanctuary");
        customer.put("active", "true");
        // The stored "(650) 555-3311" and the ringing "650-555-3311" differ only in punctuation,
        // so the lookup that yields the customer's title cannot be a plain string compare.
        customer.put("phone_main", "(650) 555-3311");
        app.getContentResolver().insert(CustomerContract.customersUri, customer);

        // Ringing then idle: the notification is checked only after the call ended, and its ticker
        // must be the follow-up text.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "650-555-3311");
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);

        Notification notification = notification();
        assertEquals("Call with Amy's Bird Sanctuary", shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.notification_ticker_follow_up), notification.tickerText);
        // The saved intent of the content PendingIntent is what a tap sends; it is started on
        // LockPatternActivity, which must in turn start CustomerViewActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity gate = Robolectric.buildActivity(LockPatternActivity.class, tap).setup().get();
        Intent open = started(gate, CustomerViewActivity.class);
        Activity view = Robolectric.buildActivity(CustomerViewActivity.class, open).setup().get();
        // The opened customer view must show the customer's name in some TextView of its tree.
        assertTrue(shows(view.getWindow().getDecorView(), "Amy's Bird Sanctuary"));
    }

    /** In the sample company: the call-in switch, numbers of no customer, and the alternate number. */
    @Test
    public void notifiesOnlyWhenSwitchedOnAndTheNumberIsACustomers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        // Waits up to 20000 ms for the "testdrive" preference, the sign that the login click has
        // led into the sample company.
        ServiceHost.waitFor(() -> AppPreferences.getInstance(app).getBoolean("testdrive"), 20000);

        // A number that matches no customer posts nothing; null from notification() means nothing
        // was posted under id 1.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "(212) 555-0100");
        assertNull(notification());

        // With the switch off, the same number that later yields "Call with Cool Cars" gets no
        // notification.
        AppPreferences.getInstance(app).putBoolean("callin_notify", false);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "(415) 555-9934");
        assertNull(notification());

        AppPreferences.getInstance(app).putBoolean("callin_notify", true);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "(415) 555-9934");
        assertEquals("Call with Cool Cars", shadowOf(notification()).getContentTitle());
    }

    /** Plays the host: the call state changes and the system broadcasts it. */
    private void phoneState(int state, String number) {
        // The shadow's call state is set before the broadcast, so a receiver that asks
        // TelephonyManager during delivery gets the state that matches the intent.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        Intent broadcast = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null number leaves the extra out, as the idle broadcast has none.
        if (number != null) {
            broadcast.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(broadcast);
        // Delivers the broadcast on the main looper before the caller looks for a notification.
        ShadowLooper.idleMainLooper();
    }

    private Notification notification() {
        // Only notification id 1 is read; a notification under any other id shows up as null here.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * Drains the activity's started-activity queue until an intent targets the given class;
     * intents passed over are consumed, and if none match an AssertionError names the class.
     */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /**
     * Depth-first search of the view tree for a TextView whose text contains the string; a leaf
     * that is neither a matching TextView nor a ViewGroup gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
