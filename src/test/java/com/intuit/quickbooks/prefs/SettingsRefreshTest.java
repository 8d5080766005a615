/*
 * Signs into an online company served by a local CompanyServer, removes a customer from the
 * device, then runs "Refresh data" from settings. It checks that the table is emptied before the
 * sync screen runs and filled again afterwards. The server is started before each test and stopped
 * after it, so none outlives its test.
 */
package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.intuit.quickbooks.item.ui.TestDriveHome;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CustomerContract;
import unnamed.SyncStats;

/** Settings, "Refresh data": the company's tables are cleared and downloaded in full again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRefreshTest {
    private CompanyServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started with 0 and used through the server object, never through a fixed address.
        server = CompanyServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the customer rows on the device and closes the cursor before returning.
     */
    private int customers() {
        Cursor c = ctx.getContentResolver().query(CustomerContract.customersUri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void refreshingDataDownloadsTheWholeCompanyAgain() throws Exception {
        LoginActivity home = new OnlineCompany(server, "Maple").home();
        // Deleting id 18 leaves two rows, one fewer than the three the sync brings back.
        ctx.getContentResolver().delete(ContentUris.withAppendedId(CustomerContract.customersUri, 18), null, null);
        assertEquals(2, customers());

        PreferencesActivity settings = TestDriveHome.open(PreferencesActivity.class, TestDriveHome.clickTile(home, 4));
        Preference refresh = settings.findPreference("preference_refresh");
        // Calls the row's click listener directly, which opens the confirm dialog.
        refresh.getOnPreferenceClickListener().onPreferenceClick(refresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the confirm posted, after which settings has finished and started the sync.
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        Intent sync = shadowOf(settings).getNextStartedActivity();
        assertEquals(QBDataSyncActivity.class.getName(), sync.getComponent().getClassName());
        // The tables are cleared before the sync screen runs, so the count is zero here.
        assertEquals(0, customers());

        QBDataSyncActivity screen = OnlineCompany.sync(sync);
        assertEquals(3, customers());
        // The downloaded count matches what the server holds for the "qbo" customer records.
        assertEquals(server.records("qbo", "customer").size(), SyncStats.getInstance().getEntityCount("customer"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // When the sync ends, it returns to the login view with CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
