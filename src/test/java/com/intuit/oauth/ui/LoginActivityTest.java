/*
 * Robolectric tests of the home and login screen, driven as a user taps it. startTestDrive is the
 * shared entry: it taps the login button, waits until the "testdrive" preference is set, then
 * resumes the activity again so its views can be read. With that sample company loaded, the tests
 * check several things. Its stored records agree with what the transaction managers recalculate.
 * Each home tile and add-dialog item starts the right screen. A result returned from an editor
 * opens the matching view screen. The login view follows its intent extras and the stored session.
 */
package com.intuit.oauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.oauth.lockpattern.ui.LockPatternActivityTest;
import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;
import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;
import com.intuit.quickbooks.estimate.ui.ListEstimateActivity;
import com.intuit.quickbooks.estimate.ui.ViewEstimateActivity;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.intuit.quickbooks.item.ui.AddItemActivity;
import com.intuit.quickbooks.item.ui.ItemListActivity;
import com.intuit.quickbooks.prefs.PreferencesActivity;
import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;
import com.intuit.quickbooks.salesreceipt.ui.ListSRActivity;
import com.intuit.quickbooks.salesreceipt.ui.ViewSRActivity;
import com.intuit.quickbooks.webpages.LearnMoreActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.CustomerContract;
import unnamed.EstimateManager2;
import unnamed.InvoiceManager2;
import unnamed.InvoiceQueries2;
import unnamed.OAuthStorage;
import unnamed.SalesReceiptManager2;
import unnamed.TransactionManager2;

/**
 * Runs on the JVM under Robolectric, so activities, the content resolver and preferences all work
 * in-process. Started intents and dialogs are read back through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PROVIDER = "content://com.smba.offline.data.QBContentProvider/";

    /**
     * JUnit creates a new test instance per test, so this is read again for each test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test so process-wide state left by an earlier test's application is
        // reset by the shared helper.
        LockPatternActivityTest.newProcess();
    }

    /** The login view's button, as a user taps it: the home grid shows once the sample company is in. */
    public static LoginActivity startTestDrive() {
        // Static and self-contained, so it reads the application itself rather than using the
        // instance field.
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume before the button is tapped.
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        controller.get().findViewById(R.id.login_button).performClick();
        // Polls until the test-drive flag is stored, with a limit of 20000; the sample company
        // load runs off the tapped click.
        ServiceHost.waitFor(() -> AppPreferences.getInstance(app).getBoolean("testdrive"), 20000);
        // Runs onPause and onResume again after the flag is set; the home-view assertions in the
        // callers read this same instance.
        controller.pause().resume();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void testDriveShowsTheSampleCompanyHome() {
        LoginActivity home = startTestDrive();

        // The offline home title, not title_home, which loginViewFollowsTheExtrasAndTheSession
        // expects for a signed-in session.
        assertEquals(app.getString(R.string.title_home_offline), text(home, R.id.titlebar_text));
        assertEquals(app.getString(R.string.test_drive_company_filename), text(home, R.id.company_name));
        GridView grid = home.findViewById(R.id.GridView01);
        assertEquals(6, grid.getAdapter().getCount());
        // The login button is gone once the home grid replaces the login view.
        assertNull(home.findViewById(R.id.login_button));
        // try-with-resources closes the cursor even when the assertion fails.
        try (Cursor customers = app.getContentResolver().query(CustomerContract.customersUri, null, null, null, null)) {
            assertEquals(5, customers.getCount());
        }
    }

    @Test
    public void sampleCompanyFitsWhatTheScreensRead() {
        startTestDrive();
        // The invoice list's tabs: open, overdue and paid.
        assertEquals(2, count(InvoiceQueries2.invoicesUri, InvoiceQueries2.getCurrentInvoiceSelection(), "Payable", "false"));
        assertEquals(2, count(InvoiceQueries2.invoicesUri, InvoiceQueries2.getOverdueInvoiceSelection(), "Payable", "false"));
        // A plain status/draft selection for the paid tab, e.g. ("Paid", "false") matches 1 row.
        assertEquals(1, count(InvoiceQueries2.invoicesUri, "status= ? AND draft = ? ", "Paid", "false"));

        // Each stored total (VAT, service tax with its cesses, total) is what the editors work out
        // from the lines.
        String[] records = { "invoices/1", "invoices/2", "invoices/3", "invoices/4", "invoices/5",
                "estimates/1", "estimates/2", "salesreceipts/1", "salesreceipts/2" };
        for (String record : records) {
            // Picks the manager by the path prefix: "invoices/3" gets InvoiceManager2,
            // "estimates/2" EstimateManager2, and anything else SalesReceiptManager2.
            TransactionManager2 txn = record.startsWith("invoices") ? new InvoiceManager2()
                    : record.startsWith("estimates") ? new EstimateManager2() : new SalesReceiptManager2();
            // Loads the stored record into the manager; the three getters below read its stored
            // totals before anything is recomputed.
            txn.update(Uri.parse(PROVIDER + record));
            float vat = txn.getItemTaxTotal();
            float service = txn.getTaxTotal();
            float total = txn.getTotal();
            // Guards against a record that failed to load, where zero stored totals would
            // trivially equal zero recomputed ones.
            assertTrue(record, total > 0);
            // Recomputes the totals from the lines; each then must match its stored value within
            // 0.005, with the record path as the failure message.
            txn.recalculate();
            assertEquals(record, txn.getItemTaxTotal(), vat, 0.005);
            assertEquals(record, txn.getTaxTotal(), service, 0.005);
            assertEquals(record, txn.getTotal(), total, 0.005);
        }

        // A customer's open balance is the sum of its unpaid invoices' balances.
        try (Cursor customers = app.getContentResolver().query(CustomerContract.customersUri,
                new String[] { "external_id", "open_balance" }, null, null, null)) {
            // For each customer row, column 0 is external_id and column 1 open_balance.
            while (customers.moveToNext()) {
                double open = 0;
                // Matches invoices by customer_id equal to the customer's external_id, and only
                // those with status "Payable".
                try (Cursor invoices = app.getContentResolver().query(InvoiceQueries2.invoicesUri, new String[] { "balance" },
                        "customer_id = ? AND status = ?", new String[] { customers.getString(0), "Payable" }, null)) {
                    while (invoices.moveToNext()) {
                        open += invoices.getDouble(0);
                    }
                }
                // A customer with no payable invoice must show an open balance of 0 within 0.005.
                assertEquals(customers.getString(0), open, customers.getDouble(1), 0.005);
            }
        }
    }

    private int count(Uri uri, String selection, String... args) {
        // The cursor is closed before the count is returned; args fill the selection's "?"
        // placeholders in order.
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        LoginActivity home = startTestDrive();
        GridView grid = home.findViewById(R.id.GridView01);
        // screens, labels and titles are parallel arrays indexed by tile position, 0 to 5.
        Class<?>[] screens = { CustomerListActivity.class, ListEstimateActivity.class, ListInvoiceActivity.class,
                ListSRActivity.class, ItemListActivity.class, PreferencesActivity.class };
        // A 0 label skips the tile-text check; here that is position 4, the item list.
        int[] labels = { R.string.menu_navigation_customers, R.string.menu_navigation_estimates,
                R.string.menu_navigation_invoices, R.string.menu_navigation_sales_receipt, 0,
                R.string.menu_navigation_preferences };
        int[] titles = { R.string.title_customer_list, R.string.title_estimate_list, R.string.title_invoice_list,
                R.string.title_salesreceipts_list, R.string.item_list_title, R.string.title_settings };
        for (int i = 0; i < screens.length; i++) {
            // Builds the tile view with no view to recycle, so its icon text comes straight from
            // the adapter.
            View tile = grid.getAdapter().getView(i, null, grid);
            if (labels[i] != 0) {
                assertEquals(app.getString(labels[i]), ((TextView) tile.findViewById(R.id.icon_text)).getText().toString());
            }
            // Clicks position i with id 0, as the grid would for a user's tap.
            grid.performItemClick(tile, i, 0);
            // Takes the intent off the started-activity queue, so the next tile's check sees only
            // its own intent.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup().get();
            assertTrue(!screen.isFinishing());
            if (titles[i] != 0) {
                assertEquals(app.getString(titles[i]), text(screen, R.id.titlebar_text));
            }
        }

        // A QuickBooksActivity: the custom title bar over the screen's own layout, put in the base
        // layout's stub, and the title bar's home button back to the home grid.
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        assertNotNull(customers.findViewById(R.id.title_bar_container));
        View list = customers.findViewById(R.id.list);
        View base = customers.findViewById(R.id.base_container);
        // Walks up from the list; it stops at base_container or runs out at null, which makes the
        // next assertion fail.
        while (list != null && list != base) {
            list = (View) list.getParent();
        }
        assertEquals(base, list);
        // base_content is no longer found once the screen's own layout has been put in its place.
        assertNull(customers.findViewById(R.id.base_content));
        customers.findViewById(R.id.home_icon_container).performClick();
        Intent back = shadowOf(customers).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flags.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void addDialogStartsTheChosenEditor() {
        LoginActivity home = startTestDrive();
        // editors and requests are parallel: the dialog item at position i starts editors[i] with
        // request code requests[i], e.g. position 2 starts AddInvoiceActivity with 4.
        Class<?>[] editors = { AddCustomerActivity.class, AddEstimateActivity.class, AddInvoiceActivity.class,
                EditSRActivity.class, AddItemActivity.class };
        int[] requests = { 7, 5, 4, 6, 9 };
        for (int i = 0; i < editors.length; i++) {
            // The "+" icon, then the menu's "new" item: both open the same dialog.
            if (i % 2 == 0) {
                home.findViewById(R.id.action_icon_three_container).performClick();
            } else {
                home.onOptionsItemSelected(new RoboMenuItem(R.id.navpage_menu_new));
            }
            // The latest dialog is the one just opened; it lists 5 entries, one per editor.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView items = dialog.getListView();
            assertEquals(5, items.getAdapter().getCount());
            shadowOf(items).performItemClick(i);

            IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(editors[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(Intent.ACTION_EDIT, started.intent.getAction());
            assertEquals(requests[i], started.requestCode);
            // Choosing an item also dismisses the dialog.
            assertTrue(!dialog.isShowing());
            @SuppressWarnings("unchecked")
            Activity editor = Robolectric.buildActivity((Class<? extends Activity>) editors[i], new Intent(started.intent)).setup().get();
            assertTrue(!editor.isFinishing());
        }
    }

    /** "+", then the dialog's item: the editor started for a result. */
    private static IntentForResult pick(LoginActivity home, int item) {
        // Opens the add dialog from the icon, then clicks the given list position in it.
        home.findViewById(R.id.action_icon_three_container).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        // Also removes the editor's intent from the plain started-activity queue, so the caller's
        // later getNextStartedActivity sees only what the result handling starts.
        shadowOf(home).getNextStartedActivity();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void returnedUriOpensItsViewScreen() {
        LoginActivity home = startTestDrive();
        // records and views are parallel; the null entry stands for the item editor, which returns
        // no record path.
        String[] records = { "customers/1", "estimates/1", "invoices/1", "salesreceipts/1", null };
        Class<?>[] views = { CustomerViewActivity.class, ViewEstimateActivity.class, ViewInvoiceActivity.class,
                ViewSRActivity.class, ItemListActivity.class };
        for (int i = 0; i < views.length; i++) {
            // Each position is picked twice: once to cancel and once to return a saved URI.
            IntentForResult started = pick(home, i);

            // Backing out of the editor opens nothing.
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(home).getNextStartedActivity());

            started = pick(home, i);
            // AddItemActivity returns the plain URI "AddItem"; the others the saved record's.
            Uri saved = Uri.parse(records[i] == null ? "AddItem" : PROVIDER + records[i]);
            // Delivers the result to the activity's onActivityResult for the request that started
            // the editor.
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(saved));
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(views[i].getName(), view.getComponent().getClassName());
            assertEquals(saved, view.getData());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) views[i], view).setup().get();
            assertTrue(!screen.isFinishing());
        }
        // Opens the first sample invoice directly, to check that its view shows the sample data's
        // invoice number and customer name.
        ViewInvoiceActivity invoice = Robolectric.buildActivity(ViewInvoiceActivity.class,
                new Intent(app, ViewInvoiceActivity.class).setData(Uri.parse(PROVIDER + "invoices/1"))).setup().get();
        assertEquals("1001", text(invoice, R.id.invoice_edit_details_invoie_number));
        assertEquals("Cool Cars", text(invoice, R.id.invoice_edit_customer_text_view));
    }

    @Test
    public void loginViewFollowsTheExtrasAndTheSession() {
        // A valid session shows the home grid; a forced login drops its token and shows the login view.
        OAuthStorage storage = LockPatternActivityTest.signIn(app);
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        assertEquals(app.getString(R.string.title_home), text(home, R.id.titlebar_text));
        assertNotNull(home.findViewById(R.id.GridView01));
        // The "show_login_activity" extra with value "true" forces the login view and clears the
        // stored access token.
        LoginActivity forced = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("show_login_activity", "true")).setup().get();
        assertNotNull(forced.findViewById(R.id.login_container));
        assertNull(storage.getValue("access_token"));

        // The online-company login view, from the first-use screens' extra.
        LoginActivity qbo = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("show_qbo_login_activity", "1")).setup().get();
        assertNotNull(qbo.findViewById(R.id.login_container_qbo));
        assertNull(qbo.findViewById(R.id.login_container));
        qbo.findViewById(R.id.btn_learn_more).performClick();
        Intent learnMore = shadowOf(qbo).getNextStartedActivity();
        assertEquals(LearnMoreActivity.class.getName(), learnMore.getComponent().getClassName());
        // The learn-more page's URL ends in "/learn-more".
        assertTrue(learnMore.getDataString().endsWith("/learn-more"));
    }
}
