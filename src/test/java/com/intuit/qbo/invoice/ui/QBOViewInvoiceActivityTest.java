/*
 * Checks the invoice view's emailing and PDF preview against a company server started for each
 * test, with a signed-in home screen. One test reaches the invoice from the online list and
 * inspects the send intent and its attachment. Another previews invoice 20. A third shows that
 * with no network, or when the server answers a document request with no PDF, an error dialog
 * appears and no activity starts.
 */
package com.intuit.qbo.invoice.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.transaction.ui.Online;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.transaction.ui.TestDrive;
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

import unnamed.InvoiceQueries2;

@RunWith(RobolectricTestRunner.class)
public class QBOViewInvoiceActivityTest {
    private CompanyServer server;
    private LoginActivity home;

    @Before
    public void setUp() throws Exception {
        Online.pdfReady();
        server = CompanyServer.start(0);
        home = Online.home(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailsTheInvoiceFromTheOnlineListWithItsPdfAttached() throws Exception {
        // Home tile 2 opens the invoice list; clicking the Blue Door Cafe row opens its view, and
        // the test polls until its lines load.
        ListInvoiceActivity list = TestDrive.tile(home, 2, ListInvoiceActivity.class);
        TestDrive.click((ListView) list.findViewById(R.id.openList), R.id.invoice_item_name, "Blue Door Cafe");
        QBOViewInvoiceActivity view = TestDrive.next(list, QBOViewInvoiceActivity.class);
        ServiceHost.waitFor(() -> !TestDrive.text(view, R.id.invoice_edit_details_loading_items).contains("Loading"), 20000);
        Intent send = Online.sent(view);
        // The send intent is addressed to the customer's email, and the attachment's text begins
        // with the "%PDF" header and names invoice 1001.
        assertArrayEquals(new String[] {"orders@bluedoor.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String pdf = Online.pdf(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Invoice #1001"));
    }

    @Test
    public void previewsTheInvoiceAsAPdf() throws Exception {
        assertTrue(Online.pdf(Online.opened(QBOAddInvoiceActivityTest.view(20)).getData()).contains("Blue Door Cafe"));
    }

    @Test
    public void withNoNetworkOrANonPdfReplyNoDocumentIsSent() throws Exception {
        QBOViewInvoiceActivity view = QBOAddInvoiceActivityTest.view(20);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the second half.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no network, actions 2 and 4 each end in the network-disconnected dialog, and no
        // activity is started.
        view.handleAction(2);
        ServiceHost.waitFor(() -> message() != null && message().equals(view.getString(R.string.network_disconnected)), 20000);
        view.handleAction(4);
        ServiceHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && view.getString(R.string.network_disconnected).equals(message()), 20000);
        assertNull(shadowOf(view).getNextStartedActivity());

        // An invoice the server no longer has: its document request is answered with an error, not a PDF.
        shadowOf(manager).setActiveNetworkInfo(network);
        // Row 99, reference QBO!99, customer QBO!17 and number 1099, is inserted only into the
        // phone's invoice table so the view can open it.
        ContentValues row = new ContentValues();
        row.put("_id", 99);
        row.put("invoice_id", "QBO!99");
        row.put("customer_id", "QBO!17");
        row.put("invoice_number", "1099");
        RuntimeEnvironment.getApplication().getContentResolver().insert(InvoiceQueries2.invoicesUri, row);
        QBOViewInvoiceActivity gone = QBOAddInvoiceActivityTest.view(99);
        gone.handleAction(2);
        ServiceHost.waitFor(() -> gone.getString(R.string.error_pdf_unexpected_content_type).equals(message()), 20000);
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    /**
     * Returns the newest alert dialog's message as a string, or null when no dialog exists yet, so
     * the wait conditions can run before any dialog appears.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
