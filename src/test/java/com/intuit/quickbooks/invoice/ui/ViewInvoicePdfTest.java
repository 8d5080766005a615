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

import com.intuit.oauth.ui.SignIn;
import com.intuit.qbo.transaction.ui.Online;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The test drive's preview: its invoice's PDF link points at the server, which answers a sample PDF. */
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

    @Test
    public void previewDownloadsTheTestDrivePdfAndOpensIt() throws Exception {
        ListInvoiceActivity list = tile(home(), 2, ListInvoiceActivity.class);
        click((ListView) list.findViewById(R.id.openList), R.id.invoice_item_name, "Cool Cars");
        ViewInvoiceActivity view = next(list, ViewInvoiceActivity.class);
        ServiceHost.waitFor(() -> !text(view, R.id.invoice_edit_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 10000);
        view.handleAction(4);
        ServiceHost.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 20000);
        Intent open = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        Cursor invoice = query(view.getIntent().getData(), null);
        assertEquals("http://localhost:" + server.port() + "/pdf/testdrive/invoice",
                invoice.getString(invoice.getColumnIndex("pdf_link")));
        assertTrue(Online.pdf(open.getData()).contains("Sample Invoice"));
    }
}
