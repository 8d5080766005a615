/*
 * Sends and previews stored estimate 23 as a PDF against a live company server. The send intent
 * must carry the company's subject and an attached PDF naming the estimate number; the preview
 * must hold the customer text.
 */
package com.intuit.qbo.estimate.ui;

import static org.junit.Assert.assertEquals;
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
public class QBOViewEstimateActivityTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        Online.pdfReady();
        server = CompanyServer.start(0);
        Online.home(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailsAndPreviewsTheEstimateAsAPdf() throws Exception {
        // Reuses the view helper of QBOAddEstimateActivityTest, so the estimate's lines have
        // loaded before sending.
        QBOViewEstimateActivity view = QBOAddEstimateActivityTest.view(23);
        Intent send = Online.sent(view);
        // The subject is trimmed before comparing, so surrounding whitespace does not fail the
        // check.
        assertEquals("Estimate from Maple Street Bakery", send.getStringExtra(Intent.EXTRA_SUBJECT).trim());
        assertTrue(Online.pdf(send.getParcelableExtra(Intent.EXTRA_STREAM)).contains("Estimate #1001"));
        assertTrue(Online.pdf(Online.opened(view).getData()).contains("Wedding"));
    }
}
