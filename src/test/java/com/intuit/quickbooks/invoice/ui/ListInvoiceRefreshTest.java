/*
 * Runs the invoice list against a CompanyServer that is started before each test and stopped after
 * it, reaching the list through an online company's home screen. The test writes a new invoice and
 * a payment to the server, triggers the list's refresh and checks the tab counts afterwards.
 */
package com.intuit.quickbooks.invoice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.item.ui.TestDriveHome;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The invoice list's refresh: an incremental sync that reads every invoice changed on the server. */
@RunWith(RobolectricTestRunner.class)
public class ListInvoiceRefreshTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means data written by one test never reaches another.
        server = CompanyServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the adapter rows of the tab list with the given view id.
     */
    private static int count(ListInvoiceActivity list, int id) {
        return ((ListView) list.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void refreshingShowsNewAndNewlyPaidInvoices() throws Exception {
        LoginActivity home = new OnlineCompany(server, "Maple").home();
        Intent open = TestDriveHome.clickTile(home, 2);
        ListInvoiceActivity list = TestDriveHome.open(ListInvoiceActivity.class, open);
        assertEquals(1, count(list, R.id.openList));
        assertEquals(1, count(list, R.id.paidList));

        // The new invoice has one line for one customer; the payment applies 191.25 to transaction
        // QBO!20 for another customer.
        server.write("qbo", "invoice", "<invoice><customer externalId=\"QBO!18\"/>"
                + "<lines><line quantity=\"2\" unitPrice=\"18.00\"><item externalId=\"QBO!13\"/></line></lines></invoice>");
        server.write("qbo", "payment", "<payment><customer externalId=\"QBO!17\"/>"
                + "<lines><txn txnId=\"QBO!20\" amount=\"191.25\"/></lines></payment>");
        shadowOf(list).clickMenuItem(R.id.refresh_invoices);
        OnlineCompany.idle();
        // Once pending work has run, the test waits, with a limit of 5000, for the latest dialog
        // to close before counting.
        ServiceHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        // After the refresh, open stays at one while paid grows from one to two.
        assertEquals(1, count(list, R.id.openList));
        assertEquals(2, count(list, R.id.paidList));
        assertFalse(list.isFinishing());
    }
}
