package com.intuit.quickbooks.invoice.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.oauth.ui.SignIn;
import com.intuit.qbo.transaction.ui.Online;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Invoice preview on the offline path: the invoice's PDF link (the test drive's sample link, or the
 * server's document link for a signed-in company) is downloaded and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewInvoicePdfTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = CompanyServer.start(0);
        SignIn.useServer(server);
        Online.pdfReady();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home grid's invoices tile, the customer's invoice on a list tab, its view with the lines loaded. */
    private static ViewInvoiceActivity view(LoginActivity home, int listId, String customer) {
        ListInvoiceActivity list = tile(home, 2, ListInvoiceActivity.class);
        click((ListView) list.findViewById(listId), R.id.invoice_item_name, customer);
        ViewInvoiceActivity view = next(list, ViewInvoiceActivity.class);
        ServiceHost.waitFor(() -> !text(view, R.id.invoice_edit_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 20000);
        return view;
    }

    /** The preview icon: the PDF downloaded from the invoice's link, opened with ACTION_VIEW. */
    private String preview(ViewInvoiceActivity view, String link) throws Exception {
        view.handleAction(4);
        ServiceHost.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 20000);
        Intent open = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        Cursor invoice = query(view.getIntent().getData(), null);
        assertEquals("http://localhost:" + server.port() + link, invoice.getString(invoice.getColumnIndex("pdf_link")));
        invoice.close();
        // The private file reaches the viewer through a content uri with a read grant.
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return Online.pdf(open.getData());
    }

    @Test
    public void previewDownloadsTheTestDrivePdfAndOpensIt() throws Exception {
        assertTrue(preview(view(home(), R.id.openList, "Cool Cars"), "/pdf/testdrive/invoice").contains("Sample Invoice"));
    }

    @Test
    public void previewOfTheSignedInCompanyShowsThePdfTheServerBuildsFromTheInvoice() throws Exception {
        LoginActivity home = new OnlineCompany(server, "Larkspur").home();
        String pdf = preview(view(home, R.id.overdueList, "Amy's Bird Sanctuary"), "/pdf/invoice/QB!25");
        assertTrue(pdf.contains("Invoice #1001"));
        assertTrue(pdf.contains("Rock Fountain"));
    }
}
