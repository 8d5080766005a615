/*
 * Checks e-mailing from the view screens of an online company served by a local CompanyServer.
 * Each test starts a server, signs in to the company and gets its home screen, then opens a
 * transaction from a list tile and waits for its lines. The email helper taps the action and picks
 * the first dialog entry. sent then waits for the chooser, unwraps the send intent inside it, and
 * checks that the link in its body matches the pdf_link stored in the transaction's own row. The
 * second test removes the network before e-mailing and expects an error dialog and no chooser.
 */
package com.intuit.quickbooks.transaction.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.estimate.ui.ListEstimateActivity;
import com.intuit.quickbooks.estimate.ui.ViewEstimateActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.intuit.quickbooks.salesreceipt.ui.ListSRActivity;
import com.intuit.quickbooks.salesreceipt.ui.ViewSRActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * E-mail on the offline path of the signed-in ("qbm") company: the view's Email choice sends the
 * transaction with the document link the server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTransactionEmailTest {
    private CompanyServer server;
    private LoginActivity home;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; server.port() later reports which one, and
        // the expected link is built from it.
        server = CompanyServer.start(0);
        // Every test gets its own server and its own signed-in home screen for the "Larkspur"
        // company.
        home = new OnlineCompany(server, "Larkspur").home();
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so the next setUp starts a new one.
        server.stop();
    }

    /** Opens the row showing the customer on a list tab, and waits for the view's lines. */
    private static <T extends ViewTransactionActivity> T view(Activity list, int listId, int nameId,
            String customer, Class<T> type, int loadingId) {
        // Opens the first row whose name view shows exactly the customer; the click helper fails
        // if no row matches.
        click((ListView) list.findViewById(listId), nameId, customer);
        T view = next(list, type);
        // The lines load asynchronously, so this polls for up to 20000 ms until the loading label
        // stops showing the loading text.
        ServiceHost.waitFor(() -> !text(view, loadingId).equals(view.getString(R.string.invoice_view_loading_items)), 20000);
        return view;
    }

    /** The e-mail icon, then "Email" on the send-type dialog. */
    private static void email(ViewTransactionActivity view) {
        view.handleAction(2);
        // Takes the latest alert dialog, which is the one the action just opened, and clicks its
        // first entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** The mail the chooser offers; its body carries the transaction's stored document link. */
    private Intent sent(ViewTransactionActivity view, String subject) {
        email(view);
        // The chooser starts only after the send work finishes, so this polls until any activity
        // has been started.
        ServiceHost.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 20000);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Reads the transaction's own row through the content URI the view was opened with; query
        // has already moved the cursor to the first row.
        Cursor row = query(view.getIntent().getData(), null);
        String link = row.getString(row.getColumnIndex("pdf_link"));
        row.close();
        // Requiring this server's port and its /pdf/ path shows that the stored link came from the
        // test server; the link itself is the failure message.
        assertTrue(link, link.startsWith("http://localhost:" + server.port() + "/pdf/"));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("click here: " + link));
        return send;
    }

    @Test
    public void emailsInvoiceEstimateAndReceiptWithTheirPdfLinks() {
        // Navigation id 2 opens the invoice list, where the customer's invoice is looked up on the
        // overdue tab.
        ViewInvoiceActivity invoice = view(tile(home, 2, ListInvoiceActivity.class), R.id.overdueList,
                R.id.invoice_item_name, "Amy's Bird Sanctuary", ViewInvoiceActivity.class,
                R.id.invoice_edit_details_loading_items);
        Intent send = sent(invoice, "Invoice from Larkspur Landscaping");
        // The recipient is the customer's e-mail address as the test server serves it.
        assertArrayEquals(new String[] {"birds@amys.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Invoice Number: 1001"));

        ViewEstimateActivity estimate = view(tile(home, 1, ListEstimateActivity.class), R.id.list,
                R.id.estimate_item_name, "Bill's Windsurf Shop", ViewEstimateActivity.class,
                R.id.estimate_edit_details_loading_items);
        assertTrue(sent(estimate, "Estimate from Larkspur Landscaping").getCharSequenceExtra(Intent.EXTRA_TEXT)
                .toString().contains("Estimate Number: 2001"));

        ViewSRActivity receipt = view(tile(home, 3, ListSRActivity.class), R.id.list,
                R.id.sales_receipt_item_name, "Amy's Bird Sanctuary", ViewSRActivity.class,
                R.id.salesreceipt_view_details_loading_items);
        assertTrue(sent(receipt, "Sales Receipt from Larkspur Landscaping").getCharSequenceExtra(Intent.EXTRA_TEXT)
                .toString().contains("Sales Receipt Number: 3001"));
    }

    @Test
    public void withNoNetworkTheEmailReportsTheDisconnection() {
        ViewInvoiceActivity invoice = view(tile(home, 2, ListInvoiceActivity.class), R.id.overdueList,
                R.id.invoice_item_name, "Amy's Bird Sanctuary", ViewInvoiceActivity.class,
                R.id.invoice_edit_details_loading_items);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity shadow reports the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        email(invoice);
        String disconnected = invoice.getString(R.string.network_disconnected);
        // Waits for the latest alert to be the disconnection message; the send-type dialog opened
        // just before does not match, so it does not end the wait.
        ServiceHost.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && disconnected.equals(String.valueOf(shadowOf(dialog).getMessage()));
        }, 20000);
        // On failure the progress dialog must be dismissed and no chooser may be started.
        assertFalse(invoice.progressDialog.isShowing());
        assertNull(shadowOf(invoice).getNextStartedActivity());
    }
}
