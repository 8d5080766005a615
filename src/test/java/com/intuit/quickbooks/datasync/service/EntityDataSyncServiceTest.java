/*
 * Drives the entity sync service the way a screen does: each test binds it with a record URI and a
 * pull code in an intent extra, waits for the callback to report a result code, then checks the
 * local content provider or the records kept by the stub company server. setUp starts a fresh
 * server and signs in to a company through its first sync, so every test begins from a synced
 * home; tearDown stops that server. The run helpers block until the callback fires, so a test can
 * read the outcome on the next line.
 */
package com.intuit.quickbooks.datasync.service;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityCallbackStub;
import unnamed.CustomerContract;
import unnamed.EstimateContract;
import unnamed.EstimateLineContract;
import unnamed.FeedbackBuilder;
import unnamed.InvoiceLineContract;
import unnamed.InvoiceQueries2;
import unnamed.PaymentLinesContract;
import unnamed.PaymentsContract;
import unnamed.SalesReceiptContract;
import unnamed.SalesReceiptLineContract;
import unnamed.ServiceCallbackStub;
import unnamed.SurveyResponse;

/**
 * The pull codes the screens send to the entity sync service, each run against the server as the
 * screen means it (the numbers the screens and the test drive share).
 */
@RunWith(RobolectricTestRunner.class)
public class EntityDataSyncServiceTest {
    /**
     * A new server per test; the assertions read both its stored records and its port.
     */
    private CompanyServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started with port argument 0; the actual port is read back later with port() when the
        // expected PDF link is built.
        server = CompanyServer.start(0);
        // The detail codes act on local rows such as invoice 20 and estimate 23, which the tests
        // expect to be there once this first sync has brought the company home.
        new OnlineCompany(server, "Maple").home();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Binds the service with the record and code as a screen does; returns the result code. */
    private int run(int code, Uri record) {
        // The record URI travels as the intent data and the pull code as an int extra; callers
        // that need more extras build the intent themselves and use the other overload.
        return run(new Intent().setData(record).putExtra("com.intuit.quickbooks.util.pull_data", code));
    }

    private int run(Intent request) {
        Intent intent = request.setClass(ctx, EntityDataSyncService.class);
        // -1 means that no result has arrived yet, and the wait below ends once the callback
        // stores any other code.
        AtomicInteger result = new AtomicInteger(-1);
        ctx.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // The result comes back only through the activity callback registered after
                    // the binder connects; only the code argument is kept, while what and message
                    // are dropped.
                    ServiceCallbackStub.asInterface(binder).setActivityCallback(new ActivityCallbackStub() {
                        @Override
                        public void onResult(int what, int code, String message) {
                            result.set(code);
                        }
                    });
                } catch (RemoteException e) {
                    // Rethrown unchecked because onServiceConnected cannot declare
                    // RemoteException.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Polls for up to 20 seconds; whatever the counter then holds is returned, so -1 means no
        // callback was seen.
        ServiceHost.waitFor(() -> result.get() != -1, 20000);
        return result.get();
    }

    private int rows(Uri uri, String where, String arg) {
        // Counts the rows that match a where clause with one argument, for example invoice_id=?
        // with "20".
        Cursor c = ctx.getContentResolver().query(uri, null, where, new String[] {arg}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private String column(Uri uri, String column) {
        Cursor c = ctx.getContentResolver().query(uri, new String[] {column}, null, null, null);
        // The result of moveToFirst is not checked, so the URI must match at least one row before
        // getString reads it.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void detailCodesReadTheirOwnRecords() {
        // Invoice 20 is a local row id. Code 6 is expected to bring in its two lines, and code 5
        // to store a PDF link built from the server's port and the invoice's server id QBO!20.
        Uri invoice = ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, 20);
        assertEquals(0, run(6, invoice));
        assertEquals(2, rows(InvoiceLineContract.invoiceLinesUri, "invoice_id=?", "20"));
        assertEquals(0, run(5, invoice));
        assertEquals("http://localhost:" + server.port() + "/pdf/invoice/QBO!20", column(invoice, "pdf_link"));
        assertEquals(0, run(7, ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, 23)));
        assertEquals(1, rows(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", "23"));
        assertEquals(0, run(19, ContentUris.withAppendedId(SalesReceiptContract.salesReceiptsUri, 24)));
        assertEquals(1, rows(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?", "24"));

        // Code 27 starts from a newly inserted local payment that holds only its server id;
        // afterwards the payment row at id 22 is expected to carry a total of 300.
        ContentValues payment = new ContentValues();
        payment.put("payment_id", "QBO!22");
        Uri local = ctx.getContentResolver().insert(PaymentsContract.paymentsUri, payment);
        assertEquals(0, run(27, local));
        assertEquals("300", column(ContentUris.withAppendedId(PaymentsContract.paymentsUri, 22), "total_amount"));

        // A customer's paid invoices (23) come back from the server.
        Uri paid = ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, 21);
        // Deleting invoice 21 first means the later status check can pass only if the row was
        // fetched again, not left over from setUp.
        ctx.getContentResolver().delete(paid, null, null);
        assertEquals(0, run(new Intent().setData(paid).putExtra("com.intuit.quickbooks.util.pull_data", 23)
                .putExtra("CustomerId", ContentUris.withAppendedId(CustomerContract.customersUri, 19).toString())));
        assertEquals("Paid", column(paid, "status"));
    }

    @Test
    public void aWriteTheServerRefusesReportsItsErrorCode() {
        // The customer is rewritten on the server after the first sync, so the local copy edited
        // next no longer matches the server's record.
        server.write("qbo", "customer", "<customer id=\"QBO!17\"><name>Blue Door Bistro</name></customer>");
        Uri cafe = ContentUris.withAppendedId(CustomerContract.customersUri, 17);
        ContentValues phone = new ContentValues();
        phone.put("phone_main", "2075550000");
        ctx.getContentResolver().update(cafe, phone, null, null);
        // The stored record changed since this copy was synced: its sync token is stale.
        assertEquals(1004, run(17, cafe));
        // After the refused push, the server record keeps its name and sync token 1, and the
        // service reports 1004 instead of 0.
        assertEquals("Blue Door Bistro", server.records("qbo", "customer").get(0).get("name"));
        assertEquals("1", server.records("qbo", "customer").get(0).get("syncToken"));
    }

    @Test
    public void feedbackAndSurveyAnswersReachTheServer() {
        // insertFeedback and save return the URIs used as the records for codes 15 and 16. The
        // server's feedback and npsSurvey stores then hold the entered text, and the score is read
        // back as the string "9".
        FeedbackBuilder.getInstance().setComments("Works well offline");
        assertEquals(0, run(15, FeedbackBuilder.getInstance().insertFeedback()));
        assertEquals("Works well offline", server.records("qbo", "feedback").get(0).get("comment"));

        SurveyResponse.getInstance().setScore(9);
        SurveyResponse.getInstance().setComments("Easy to use");
        assertEquals(0, run(16, SurveyResponse.getInstance().save()));
        assertEquals("9", server.records("qbo", "npsSurvey").get(0).get("score"));
        assertEquals("Easy to use", server.records("qbo", "npsSurvey").get(0).get("comment"));
    }
}
