/*
 * Drives the online company's receive-payment screen against a local CompanyServer. Each test
 * starts a fresh server and a signed-in home grid, opens the payment editor, and checks both what
 * the server stores and what the app shows afterwards. The main path follows a saved payment into
 * its view screen, the payment list and the now paid invoice. The other tests check that the
 * editor refuses a zero payment, an overpayment and a customer that was never picked. The last
 * test checks that a payment whose save never reached the server is gone from the device once its
 * screen is destroyed.
 */
package com.intuit.qbo.payment.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.intuit.qbo.transaction.ui.Online;
import com.intuit.quickbooks.payment.ui.ListPaymentActivity;
import com.intuit.quickbooks.transaction.ui.TestDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.InvoiceQueries2;
import unnamed.PaymentsContract;
import unnamed.Utils;

/** Payments of the online company, reached from the home grid's payments tile. */
@RunWith(RobolectricTestRunner.class)
public class QBOAddPaymentActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees the server's initial data and
     * only that test's saves.
     */
    private CompanyServer server;
    private LoginActivity home;

    @Before
    public void setUp() throws Exception {
        // The server must be running before Online.home, which signs in to it and runs the first
        // sync.
        server = CompanyServer.start(0);
        home = Online.home(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, even one that failed an assertion, so no server outlives its
        // test.
        server.stop();
    }

    /** The payments tile, "+" and the customer picked: the customer's open invoices are the lines. */
    private QBOAddPaymentActivity newPayment(ListPaymentActivity list, String customer) {
        // handleAction(2) on the list is its "+" action. The editor it starts is taken with next,
        // and its customer row opens the customer list that Online.customer picks from and closes.
        list.handleAction(2);
        QBOAddPaymentActivity add = next(list, QBOAddPaymentActivity.class);
        add.findViewById(R.id.payment_add_customer_name_container).performClick();
        Online.customer(add, customer);
        return add;
    }

    private static String dialogMessage() {
        // Reads the most recent alert dialog, so each caller checks it right after the step that
        // should have shown a new one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void receivesAPaymentAgainstAnOpenInvoiceAndTheInvoiceIsPaid() {
        ListPaymentActivity list = TestDrive.tile(home, 6, ListPaymentActivity.class);
        QBOAddPaymentActivity add = newPayment(list, "Blue Door Cafe");
        // Picking the customer loads that customer's open invoices as lines, and the first one is
        // invoice 1001.
        assertEquals("1001", text(add, R.id.item_container_item_transaction_number_value));
        // Ticking the line fills the payment amount with that invoice's whole open balance,
        // 191.25.
        add.findViewById(R.id.item_selected).performClick();
        assertEquals("191.25", text(add, R.id.qbo_payment_add_amount_value));
        add.findViewById(R.id.qbo_payments_add_payment_type_container).performClick();
        pick(add, "Check");
        type(add, R.id.qbo_payment_add_reference_value, "5590");
        // Online.save taps save, waits up to 20 s for the editor to finish with RESULT_OK, and
        // returns the saved payment's local URI, which is later compared with the view screen's
        // data.
        Uri saved = Online.save(add);

        // The payment is found on the server by its reference, 5590; customer and paymentMethod
        // hold the server ids of the picked customer and of Check.
        Map<String, String> payment = Online.stored(server, "payment", "referenceNumber", "5590");
        assertEquals("QBO!17", payment.get("customer"));
        assertEquals("QBO!7", payment.get("paymentMethod"));
        assertEquals("191.25", payment.get("totalAmount"));
        // Paying the full 191.25 brings the server's copy of invoice QBO!20 to a 0.00 balance.
        assertEquals("0.00", Online.stored(server, "invoice", "id", "QBO!20").get("balance"));

        // Going back from the finished editor makes the list start the new payment's view screen.
        back(list, add);
        QBOViewPaymentActivity view = next(list, QBOViewPaymentActivity.class);
        assertEquals(saved, view.getIntent().getData());
        // The view loads its details in the background, so the test waits up to 20 s for the
        // Loading text to go before reading any field.
        ServiceHost.waitFor(() -> !text(view, R.id.qbo_payment_view_details_loading_items).contains("Loading"), 20000);
        assertEquals("Blue Door Cafe", text(view, R.id.qbo_payment_view_customer_text_view));
        assertEquals(Utils.formatCurrency(191.25), text(view, R.id.qbo_payment_view_details_amount));
        assertEquals("Check", text(view, R.id.qbo_payment_view_details_payment_type));
        assertEquals("5590", text(view, R.id.qbo_payment_view_details_payment_detail));
        TestDrive.resume(list);
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());

        // The invoice is opened from its local URI with id 20, to check that the device's copy
        // also shows a zero balance.
        QBOViewInvoiceActivity invoice = Robolectric.buildActivity(QBOViewInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QBOViewInvoiceActivity.class)
                        .setData(android.content.ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, 20))).setup().get();
        ServiceHost.waitFor(() -> !text(invoice, R.id.invoice_edit_details_loading_items).contains("Loading"), 20000);
        assertEquals(Utils.formatCurrency(0), text(invoice, R.id.invoice_edit_balance));
    }

    @Test
    public void aZeroPaymentAndAnOverpaymentAreRefused() {
        ListPaymentActivity list = TestDrive.tile(home, 6, ListPaymentActivity.class);
        QBOAddPaymentActivity add = newPayment(list, "Blue Door Cafe");
        // Saving with the line left unticked keeps the amount at zero, which the editor refuses
        // with the zero-payment message.
        add.handleAction(2);
        assertEquals(add.getString(R.string.add_payment_error_zero_payment), dialogMessage());

        EditText amount = add.findViewById(R.id.qbo_payment_add_amount_value);
        // 200 is more than the 191.25 the invoice still owes.
        amount.setText("200");
        // The focus-lost callback is fired by hand so the editor takes up the typed 200 before the
        // save check runs.
        add.onFocusChange(amount, false);
        add.handleAction(2);
        assertEquals(add.getString(R.string.add_payment_overpayment_not_allowed), dialogMessage());
        // Both refusals leave the editor open, and the server still holds a single payment, so the
        // refused saves added none.
        assertFalse(add.isFinishing());
        assertEquals(1, server.records("qbo", "payment").size());
    }

    /** A customer name typed without picking a customer is refused and the screen stays open. */
    @Test
    public void aTypedCustomerThatWasNeverPickedIsRefused() {
        ListPaymentActivity list = TestDrive.tile(home, 6, ListPaymentActivity.class);
        list.handleAction(2);
        QBOAddPaymentActivity add = next(list, QBOAddPaymentActivity.class);
        // Typing in the autocomplete field only sets its text, so no customer is picked and the
        // save is refused.
        type(add, R.id.customer_add_autoComplete, "Blue");
        add.handleAction(2);
        assertEquals(add.getString(R.string.add_payment_error_invalid_customer), dialogMessage());
        assertFalse(add.isFinishing());
        assertEquals(1, server.records("qbo", "payment").size());
    }

    @Test
    public void aPaymentTheServerNeverTookIsNotKeptWhenItsScreenCloses() {
        // The editor is built directly with ACTION_EDIT through an ActivityController, rather than
        // from the list, so the test can drive its pause, stop and destroy.
        ActivityController<QBOAddPaymentActivity> screen = Robolectric.buildActivity(QBOAddPaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QBOAddPaymentActivity.class).setAction(Intent.ACTION_EDIT)).setup();
        QBOAddPaymentActivity add = screen.get();
        add.findViewById(R.id.payment_add_customer_name_container).performClick();
        Online.customer(add, "Blue Door Cafe");
        add.findViewById(R.id.item_selected).performClick();
        // Makes the server drop upcoming requests, so the save's upload fails and the editor shows
        // the sync error instead of finishing.
        server.dropNext(10);
        add.handleAction(2);
        // The sync-error dialog appears only after the failed upload, so the test waits up to 20 s
        // for its message.
        ServiceHost.waitFor(() -> add.getString(R.string.payment_add_sync_error).equals(dialogMessage()), 20000);
        // After the failed sync, destroying the screen must leave no payment in the local
        // provider, while the server still holds only its single payment.
        screen.pause().stop().destroy();
        Cursor payments = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PaymentsContract.paymentsUri, null, null, null, null);
        assertEquals(0, payments.getCount());
        payments.close();
        assertEquals(1, server.records("qbo", "payment").size());
    }
}
