/*
 * Runs the sync screen started after sign-in against the stub company server and checks what lands
 * in local tables, preferences, the progress label and the list screens behind the home tiles.
 * Each test signs in through OnlineCompany, then either runs firstSync to the end with
 * OnlineCompany.sync or builds the screen itself so it can watch the progress view or the dialogs.
 * Special cases are staged on the server or in storage before the screen starts: many extra terms
 * for paging, a replaced access token, and dropped connections. setUp and tearDown give each test
 * its own server.
 */
package com.intuit.quickbooks.datasync.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.item.ui.TestDriveHome;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.CustomerContract;
import unnamed.DataSyncHelper;
import unnamed.EstimateContract;
import unnamed.InvoiceQueries2;
import unnamed.ItemColumns;
import unnamed.ItemGroupColumns;
import unnamed.LoginManager;
import unnamed.OAuthStorage;
import unnamed.PaymentMethodColumns;
import unnamed.SalesReceiptContract;
import unnamed.SalesTaxCodeTable;
import unnamed.SalesTaxTable;
import unnamed.SyncStatusManager;
import unnamed.TemplateTable;
import unnamed.TermsTable;
import unnamed.Utils;

/** The first sync after sign-in (pull code 1) against the local company server. */
@RunWith(RobolectricTestRunner.class)
public class QBDataSyncActivityTest {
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
     * Counts every row behind a provider URI; it needs no instance state, so it is static.
     */
    static int rows(Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Sums stored server records over several types, for example customers and jobs together,
     * since both are counted against the one customer table.
     */
    private int stored(String app, String... types) {
        int n = 0;
        for (String type : types) {
            n += server.records(app, type).size();
        }
        return n;
    }

    /** Rows of the list screen behind a home tile (navigation id). */
    private static int listed(LoginActivity home, int tile, int list) {
        // Clicks the tile, opens whichever activity class the resulting intent names, and counts
        // the adapter rows of the given list view.
        Intent intent = TestDriveHome.clickTile(home, tile);
        Activity screen = TestDriveHome.open(intentClass(intent), intent);
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> intentClass(Intent intent) {
        try {
            // Loads the class named by the intent's component; the unchecked cast assumes that
            // class is an Activity.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each stored record type of the company lands in its table. */
    private void assertCompanyStored(String app) {
        // Expected counts come from the server's own records, so these checks follow whatever the
        // server holds instead of fixed numbers.
        assertEquals(stored(app, "customer", "job"), rows(CustomerContract.customersUri));
        assertEquals(stored(app, "item", "discount"), rows(ItemColumns.itemsUri));
        assertEquals(stored(app, "term") + 1, rows(TermsTable.CONTENT_URI)); // and "(No Terms Set)"
        assertEquals(stored(app, "sales_tax"), rows(SalesTaxTable.CONTENT_URI));
        assertEquals(stored(app, "taxcode"), rows(SalesTaxCodeTable.CONTENT_URI));
        assertEquals(stored(app, "template"), rows(TemplateTable.CONTENT_URI));
        assertEquals(stored(app, "payment_method"), rows(PaymentMethodColumns.paymentMethodsUri));
        assertEquals(stored(app, "invoice"), rows(InvoiceQueries2.invoicesUri));
        assertEquals(stored(app, "estimate"), rows(EstimateContract.ESTIMATES_URI));
        assertEquals(stored(app, "sales_receipt"), rows(SalesReceiptContract.salesReceiptsUri));
        // Preferences are read as strings: the estimate flag must be "true", and sales_tax must
        // equal the salesTax value of the company preferences record.
        assertEquals("true", AppPreferences.getInstance(ctx).getString("estimate_turned_on"));
        assertEquals(server.records(app, "companyPreferences").get(0).get("salesTax"),
                AppPreferences.getInstance(ctx).getString("sales_tax"));
        // The sync details are kept, so the login view asks for an incremental sync next time.
        assertTrue(DataSyncHelper.hasPendingSync());
    }

    @Test
    public void theFirstSyncFillsTheOnlineCompanyAndItsListsShowIt() throws Exception {
        OnlineCompany company = new OnlineCompany(server, "Maple");
        // Sign-in must hand the sync screen pull code 1; a missing extra would read as 0 and fail
        // here.
        assertEquals(1, company.firstSync.getIntExtra("com.intuit.quickbooks.util.pull_data", 0));
        QBDataSyncActivity screen = Robolectric.buildActivity(QBDataSyncActivity.class, company.firstSync).setup().get();
        // The status view is taken before the sync ends so that its last text, the sales receipt
        // label, can be checked once the screen has closed.
        TextView progress = QBDataSyncActivity.getStatView(screen);
        ServiceHost.waitFor(screen::isFinishing, 20000);
        // The screen can finish before the sync itself stops; idle waits on the sync-in-progress
        // flag so the tables are complete before they are counted.
        OnlineCompany.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.sales_receipt_display_string), progress.getText().toString());
        assertCompanyStored("qbo");
        // The first sync also marks the user as eligible for the survey, stored as the string
        // "true".
        assertEquals("true", Utils.queryUserValue(ctx, "survey_is_eligible").value);

        LoginActivity home = company.home(screen);
        // Tiles 0 to 3 open list screens holding 3, 1, 1 and 1 rows for this company; tile 2's
        // screen shows its rows in openList rather than list.
        assertEquals(3, listed(home, 0, R.id.list));
        assertEquals(1, listed(home, 1, R.id.list));
        assertEquals(1, listed(home, 2, R.id.openList));
        assertEquals(1, listed(home, 3, R.id.list));
    }

    @Test
    public void theFirstSyncFillsTheDesktopCompanyWithItsItemGroups() throws Exception {
        // This company maps to the qbm app on the server; besides the shared tables, its sync is
        // expected to fill two item groups.
        OnlineCompany company = new OnlineCompany(server, "Larkspur");
        QBDataSyncActivity screen = OnlineCompany.sync(company.firstSync);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertCompanyStored("qbm");
        assertEquals(2, rows(ItemGroupColumns.itemGroupsUri));
        assertEquals(3, listed(company.home(screen), 0, R.id.list));
    }

    @Test
    public void aFullPageIsFollowedByTheNextPage() throws Exception {
        // 150 extra terms are stored before sign-in so that the terms pull fills a page and has to
        // ask for the next one.
        for (int n = 0; n < 150; n++) {
            server.write("qbo", "term", "<terms dueDays=\"" + n + "\"><name>Net " + n + "</name></terms>");
        }
        OnlineCompany company = new OnlineCompany(server, "Maple");
        QBDataSyncActivity screen = Robolectric.buildActivity(QBDataSyncActivity.class, company.firstSync).setup().get();
        TextView progress = QBDataSyncActivity.getStatView(screen);
        ServiceHost.waitFor(screen::isFinishing, 20000);
        OnlineCompany.idle();
        assertEquals(stored("qbo", "term") + 1, rows(TermsTable.CONTENT_URI));
        // The progress label ends on the terms text with "More " in front, and the customer rows
        // still match the server's count, so the sync went on with the rest of the company after
        // paging.
        assertEquals("More " + screen.getString(R.string.terms_display_string), progress.getText().toString());
        assertEquals(stored("qbo", "customer", "job"), rows(CustomerContract.customersUri));
    }

    /**
     * Waits for a dialog other than the one seen before, then returns its message; the cast
     * assumes an AlertDialog.
     */
    private static String nextDialog(Dialog before) {
        ServiceHost.waitFor(() -> ShadowDialog.getLatestDialog() != before, 20000);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aRejectedTokenEndsTheSessionAndGoesBackToLogin() throws Exception {
        OnlineCompany company = new OnlineCompany(server, "Maple");
        // Replacing the stored access token makes the sync fail authorization, which the screen
        // reports with the expired consumer key message.
        OAuthStorage.getInstance(ctx).setValue("access_token", "revoked");
        Dialog before = ShadowDialog.getLatestDialog();
        QBDataSyncActivity screen = Robolectric.buildActivity(QBDataSyncActivity.class, company.firstSync).setup().get();
        assertEquals(ctx.getString(R.string.error_consumer_key_expired), nextDialog(before));
        // Dismissing the dialog with back is what makes the screen start the login view, with
        // show_login_activity set to the string "true", and then finish.
        ShadowDialog.getLatestDialog().onBackPressed();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("show_login_activity"));
        assertTrue(screen.isFinishing());
        assertFalse(LoginManager.getInstance(ctx).hasValidAccessToken());
        // An authorization error stops the automatic syncs until the user signs in again.
        assertFalse(SyncStatusManager.canStartSync(ctx));
    }

    @Test
    public void aLostConnectionIsTriedThreeTimesBeforeTheSyncFails() throws Exception {
        OnlineCompany company = new OnlineCompany(server, "Maple");
        // Two dropped requests are absorbed and the sync still ends with RESULT_OK; three in a row
        // make it fail with the sync error dialog while the screen stays open.
        server.dropNext(2);
        assertEquals(Activity.RESULT_OK, shadowOf(OnlineCompany.sync(company.firstSync)).getResultCode());

        server.dropNext(3);
        Dialog before = ShadowDialog.getLatestDialog();
        QBDataSyncActivity screen = Robolectric.buildActivity(QBDataSyncActivity.class, company.firstSync).setup().get();
        assertEquals(ctx.getString(R.string.error_sync), nextDialog(before));
        assertFalse(screen.isFinishing());
        assertEquals(134, SyncStatusManager.getSyncStatusData(ctx).count);
    }
}
