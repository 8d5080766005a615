/*
 * Checks that a stored sales receipt's view can e-mail the receipt as a PDF to the customer's
 * address and open it for preview, and reads both PDFs back through the content resolver.
 */
package com.intuit.qbo.salesreceipt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.intuit.qbo.transaction.ui.Online;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QBOViewSRActivityTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and sign-in, so storage is mounted and a PDF viewer is registered
        // before any screen needs them.
        Online.pdfReady();
        server = CompanyServer.start(0);
        Online.home(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailsAndPreviewsTheSalesReceiptAsAPdf() throws Exception {
        QBOViewSRActivity view = QBOEditSRActivityTest.view(24);
        Intent send = Online.sent(view);
        assertArrayEquals(new String[] {"orders@bluedoor.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(Online.pdf(send.getParcelableExtra(Intent.EXTRA_STREAM)).contains("Sales Receipt #1001"));
        assertTrue(Online.pdf(Online.opened(view).getData()).contains("Bread"));
    }
}
