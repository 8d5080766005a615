/*
 * Tests syncs from the home grid against a local CompanyServer: the refresh icon, the foreground
 * timer's task, the background task once the app is back in the foreground, and a failed sync
 * followed by a retry. Timers are not waited on; reflection reads DataSyncScheduler's private
 * timerManager, the timers under it and their TimerTask fields, and runs a task at once. Each test
 * writes a customer on the server, triggers a sync, waits with OnlineCompany.idle and
 * ServiceHost.waitFor, then reads the customer table and which sections of the sync strip are
 * visible.
 */
package com.intuit.oauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.prefs.PreferencesActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.BackgroundSyncMonitor;
import unnamed.CustomerContract;
import unnamed.DataSyncScheduler;
import unnamed.ForegroundTimer;
import unnamed.SyncStats;
import unnamed.SyncStatusManager;
import unnamed.SyncStatusTable;

/** Syncs that start from the home grid: its strip's refresh icon and the background timers. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest {
    private CompanyServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CompanyServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A section counts as shown only when VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(LoginActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads one customer's name by row id through the content resolver; the row must exist, as the
     * result of moveToFirst is not checked.
     */
    private String customer(long id) {
        Cursor c = ctx.getContentResolver().query(ContentUris.withAppendedId(CustomerContract.customersUri, id),
                new String[] {"name"}, null, null, null);
        c.moveToFirst();
        String name = c.getString(0);
        c.close();
        return name;
    }

    /**
     * Reads a private field by name; getDeclaredField sees only fields declared on that exact
     * type, and a null owner reads a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The background monitor that the home grid started (its timers are real-time java.util.Timers). */
    private static BackgroundSyncMonitor monitor() throws ReflectiveOperationException {
        return (BackgroundSyncMonitor) field(DataSyncScheduler.class, DataSyncScheduler.getInstance(), "timerManager");
    }

    /** Runs a timer's task now, as its timer would when its period is over. */
    private static void fire(Object owner, String task) throws ReflectiveOperationException {
        ((TimerTask) field(owner.getClass(), owner, task)).run();
    }

    @Test
    public void theRefreshIconFetchesOnlyWhatChangedOnTheServer() throws Exception {
        LoginActivity home = new OnlineCompany(server, "Maple").home();
        // Captured so the test can show that the refresh leaves the sales tax preference as it
        // was.
        String salesTax = AppPreferences.getInstance(ctx).getString("sales_tax");
        // The server id QBO!18 ends up as local row 18, which customer(18) reads later.
        server.write("qbo", "customer", "<customer id=\"QBO!18\"><name>Harbor Inn</name></customer>");
        // The server answers once the start of the sync has shown on the strip.
        synchronized (server) {
            home.findViewById(R.id.sync_refresh_icon).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(home, R.id.background_sync_container));
            assertTrue(shown(home, R.id.get_data_section));
        }
        OnlineCompany.idle();
        ServiceHost.waitFor(() -> shown(home, R.id.report_success_section), 5000);
        assertTrue(((TextView) home.findViewById(R.id.background_sync_success_text)).getText().toString().startsWith("Last updated"));
        assertTrue(shown(home, R.id.background_sync_container));
        assertEquals("Harbor Inn", customer(18));
        // A total of 1 shows that only the one new customer was fetched, not the whole company.
        assertEquals(1, SyncStats.getInstance().getTotalEntityCount());
        assertEquals(salesTax, AppPreferences.getInstance(ctx).getString("sales_tax"));
    }

    @Test
    public void theForegroundTimerSyncsAndTheDesktopHomeHidesTheSuccessStrip() throws Exception {
        LoginActivity home = new OnlineCompany(server, "Larkspur").home();
        server.write("qbm", "customer", "<customer id=\"QB!24\"><name>Cool Cars and Vans</name></customer>");
        // Runs the foreground timer's foregroundTask at once instead of waiting for its period.
        fire(field(BackgroundSyncMonitor.class, monitor(), "foregroundTimer"), "foregroundTask");
        OnlineCompany.idle();
        assertEquals("Cool Cars and Vans", customer(24));
        // For this company the whole strip is hidden after success, rather than showing the
        // success section as the other company does.
        ServiceHost.waitFor(() -> !shown(home, R.id.background_sync_container), 5000);
        // The foreground timer's syncCount is 1 after the one fired task.
        assertEquals(1, (int) field(ForegroundTimer.class, field(BackgroundSyncMonitor.class, monitor(), "foregroundTimer"), "syncCount"));
    }

    private void setAppImportance(int importance) {
        // The shadow ActivityManager then reports one process, this package, with the given
        // importance.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(ctx.getPackageName(), 1, null);
        app.importance = importance;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(app));
    }

    @Test
    public void comingBackAfterAnHourAwaySyncs() throws Exception {
        OnlineCompany company = new OnlineCompany(server, "Maple");
        company.home();
        // Reported as background, the background task must set inBackground and null the
        // scheduler's static instance.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        fire(monitor(), "backgroundTask");
        assertTrue(BackgroundSyncMonitor.inBackground);
        assertNull(field(DataSyncScheduler.class, null, "instance"));

        server.write("qbo", "customer", "<customer id=\"QBO!17\"><name>Blue Door Bistro</name></customer>");
        ContentValues twoHoursAgo = new ContentValues();
        // Row 0 of the sync status table gets a last sync time of now minus 7,200,000 ms, two
        // hours back, more than the hour the test is about.
        twoHoursAgo.put("last_sync_time", System.currentTimeMillis() - 2 * 3600000L);
        ctx.getContentResolver().update(ContentUris.withAppendedId(SyncStatusTable.CONTENT_URI, 0), twoHoursAgo, null, null);
        // Back in the foreground, the login activity is paused and resumed and the background task
        // runs again, which must sync.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        company.login.pause().resume();
        fire(monitor(), "backgroundTask");
        ShadowLooper.idleMainLooper();
        OnlineCompany.idle();
        assertEquals("Blue Door Bistro", customer(17));
        // The last sync time must be under 60,000 ms old, so this sync wrote it.
        assertTrue(System.currentTimeMillis() - SyncStatusManager.getLastSyncTime(ctx) < 60000);
    }

    @Test
    public void aFailedSyncShowsTheErrorStripWhoseRefreshTriesAgain() throws Exception {
        LoginActivity home = new OnlineCompany(server, "Maple").home();
        // The server drops its next 3 requests so the sync fails.
        server.dropNext(3);
        home.findViewById(R.id.sync_refresh_icon).performClick();
        OnlineCompany.idle();
        ServiceHost.waitFor(() -> shown(home, R.id.report_error_section), 5000);
        assertTrue(shown(home, R.id.background_sync_container));

        // Clicking the strip opens an alert with the unknown-error text and " 134."; its positive
        // button must open PreferencesActivity.
        home.findViewById(R.id.background_sync_container).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.sync_error_unknown_error) + " 134.", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second refresh, now answered, must succeed and leave a sync status data count of 0.
        home.findViewById(R.id.sync_refresh_icon).performClick();
        OnlineCompany.idle();
        ServiceHost.waitFor(() -> shown(home, R.id.report_success_section), 5000);
        assertEquals(0, SyncStatusManager.getSyncStatusData(ctx).count);
    }
}
