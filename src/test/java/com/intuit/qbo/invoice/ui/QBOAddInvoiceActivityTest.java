/*
 * Exercises invoice screens against a company server started fresh for each test. It covers
 * creating an invoice with terms and a taxed line, and editing discount, tax and shipping. It also
 * covers keeping shipping and deposit lines written by the server, copying, converting an
 * estimate, and refusing saves. Each test compares the phone's screens with the record the server
 * stored, read back through Online.stored. The static helpers view, edit, addLine and discount
 * wrap screen steps, and view is reused by QBOViewInvoiceActivityTest. Each test here opens the
 * home screen before calling view.
 */
package com.intuit.qbo.invoice.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;
import com.intuit.qbo.transaction.ui.Online;
import com.intuit.quickbooks.transaction.ui.TestDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.EstimateContract;
import unnamed.InvoiceQueries2;
import unnamed.Utils;

/** Invoices of the online company: create, edit (discount, tax, shipping), copy, convert an estimate. */
@RunWith(RobolectricTestRunner.class)
public class QBOAddInvoiceActivityTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        // The home screen is not opened here because one test writes an invoice to the server
        // before its home screen opens; each test calls Online.home itself.
        server = CompanyServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds one product line for the given item through the category, list and details screens,
     * letting edit change the details screen before it closes.
     */
    static void addLine(QBOAddInvoiceActivity add, String item, Consumer<QBOInvoiceItemDetailsActivity> edit) {
        Online.addLine(add, R.id.invoice_add_item_container, QBOInvoiceCategorizedItemActivity.class,
                QBOInvoiceItemListActivity.class, QBOInvoiceItemDetailsActivity.class, "Product", item, edit);
    }

    /** Opens the view as the invoice list does; it loads the invoice's lines from the server. */
    static QBOViewInvoiceActivity view(long id) {
        // Same pattern as the estimate helper: the Uri is the invoices Uri plus the row id, then
        // polling until the loading label drops "Loading", with a limit of 20000.
        Uri uri = ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, id);
        QBOViewInvoiceActivity view = Robolectric.buildActivity(QBOViewInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QBOViewInvoiceActivity.class).setData(uri)).setup().get();
        ServiceHost.waitFor(() -> !text(view, R.id.invoice_edit_details_loading_items).contains("Loading"), 20000);
        return view;
    }

    static QBOAddInvoiceActivity edit(QBOViewInvoiceActivity view) {
        // Menu item 100 opens the editor for the shown invoice, which is returned.
        shadowOf(view).clickMenuItem(100);
        return next(view, QBOAddInvoiceActivity.class);
    }

    /** The discount screen the editor opens: amount, percentage, tax before discount, Save. */
    static void discount(QBOAddInvoiceActivity edit, String amount, boolean percent, boolean beforeTax) {
        edit.findViewById(R.id.invoice_qbo_discount_area_with_spacer).performClick();
        QBOInvoiceDiscountActivity discount = next(edit, QBOInvoiceDiscountActivity.class);
        type(discount, R.id.invoice_add_discount_price, amount);
        // Each optional click happens only when asked; with percent false the amount is taken as
        // flat, as the 20.00 discount in the deposit test shows.
        if (percent) {
            discount.findViewById(R.id.invoice_add_discount_percentagesign_hit_area).performClick();
        }
        if (beforeTax) {
            discount.findViewById(R.id.invoice_add_discount_before_hit_area).performClick();
        }
        discount.findViewById(R.id.invoice_add_discount_button1).performClick();
        // Returns to the editor before the caller reads its totals.
        back(edit, discount);
    }

    private static String money(double value) {
        return Utils.formatCurrency(value);
    }

    @Test
    public void createsAnInvoiceForAPickedCustomerAndOpensItsView() throws Exception {
        LoginActivity home = Online.home(server);
        QBOAddInvoiceActivity add = Online.create(home, "Invoice", QBOAddInvoiceActivity.class);
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        Online.customer(add, "Blue Door Cafe");
        // Picking the customer sets Net 30 terms with a due date unlike the created date;
        // switching to Due on receipt makes the due date equal the created date.
        assertEquals("Net 30", text(add, R.id.invoice_add_terms));
        String today = text(add, R.id.invoice_add_created_date);
        assertFalse(today.equals(text(add, R.id.invoice_add_due_date)));
        add.findViewById(R.id.invoice_add_terms).performClick();
        TestDrive.pick(add, "Due on receipt");
        assertEquals(today, text(add, R.id.invoice_add_due_date));
        // Ten Bread give the 45.00 subtotal, 4.50 each; 6.25 % of 45 is 2.8125, which rounds to
        // 2.81 for the 47.81 total.
        addLine(add, "Bread", d -> type(d, R.id.item_detail_quantity, "10"));
        type(add, R.id.invoice_add_memo, "Morning delivery");
        // Blue Door Cafe is taxable at the company's State Tax, 6.25 %.
        assertEquals(money(47.81), text(add, R.id.invoice_edit_total));
        Uri saved = Online.save(add);

        Map<String, String> invoice = Online.stored(server, "invoice", "note", "Morning delivery");
        assertEquals("QBO!17", invoice.get("customer"));
        // "QBO!4" is the stored reference of the Due on receipt terms picked above, and the
        // server's due date equals its transaction date too.
        assertEquals("QBO!4", invoice.get("terms"));
        assertEquals(invoice.get("txnDate"), invoice.get("dueDate"));
        assertEquals("45.00", invoice.get("subTotal"));
        assertEquals("47.81", invoice.get("totalAmount"));
        // The server id is "QBO!" plus a number; dropping the first four characters gives the row
        // id at the end of the saved Uri.
        assertEquals(Long.parseLong(invoice.get("id").substring(4)), ContentUris.parseId(saved));

        back(home, add);
        QBOViewInvoiceActivity view = next(home, QBOViewInvoiceActivity.class);
        assertEquals(saved, view.getIntent().getData());
        assertEquals(invoice.get("invoiceNumber"), text(view, R.id.invoice_edit_details_invoie_number));
        assertEquals("Blue Door Cafe", text(view, R.id.invoice_edit_customer_text_view));
        assertEquals(money(47.81), text(view, R.id.invoice_edit_total));
    }

    @Test
    public void editsDiscountTaxAndShippingAndThePhoneAndServerAgreeOnTheTotal() throws Exception {
        Online.home(server);
        // Invoice 20 has two lines, summing to the 180 the comment below uses.
        QBOViewInvoiceActivity view = view(20);
        QBOAddInvoiceActivity edit = edit(view);
        assertEquals(2, ((ViewGroup) edit.findViewById(R.id.invoice_items)).getChildCount());
        discount(edit, "10", true, true);
        edit.findViewById(R.id.invoice_edit_tax_hit_area).performClick();
        QBOInvoiceTaxActivity tax = next(edit, QBOInvoiceTaxActivity.class);
        // The tax screen starts at the customer's 6.25 % and is changed to 8.
        assertEquals("6.25", text(tax, R.id.invoice_add_discount_price));
        type(tax, R.id.invoice_add_discount_price, "8");
        tax.findViewById(R.id.invoice_add_discount_button1).performClick();
        back(edit, tax);
        type(edit, R.id.invoice_edit_shippingfees, "5");
        // 180 less 10 %, tax 8 % of the whole 180 (taken before the discount), shipping 5.
        assertEquals(money(176.40), text(edit, R.id.invoice_edit_total));
        // Of the editor's 176.40, 162 is 180 after the 10 % discount and 14.40 is 8 % of 180; the
        // server's 181.40 below adds the 5 shipping.
        Online.save(edit);

        Map<String, String> invoice = Online.stored(server, "invoice", "id", "QBO!20");
        assertEquals("1", invoice.get("syncToken"));
        assertEquals("10", invoice.get("discountRate"));
        assertEquals("true", invoice.get("taxBeforeDiscount"));
        assertEquals("8", invoice.get("taxRate"));
        assertEquals("14.40", invoice.get("taxAmount"));
        assertEquals("181.40", invoice.get("totalAmount"));
        // Returning to the view reloads the invoice; once loading ends, its total shows the
        // server's 181.40.
        back(view, edit);
        ServiceHost.waitFor(() -> !text(view, R.id.invoice_edit_details_loading_items).contains("Loading"), 20000);
        assertEquals(money(181.40), text(view, R.id.invoice_edit_total));
    }

    @Test
    public void aDepositAndShippingFromTheServerStayAndAFlatDiscountComesOffTheBalance() throws Exception {
        // Writes a non-taxable invoice for customer QBO!18 straight to the server: a 300.00 line,
        // a 15.00 shipping line and a 100.00 deposit line. The checks below find it as invoice
        // number 1003.
        server.write("qbo", "invoice", "<invoice customerTaxable=\"false\"><customer externalId=\"QBO!18\"/>"
                + "<terms externalId=\"QBO!4\"/><lines><line quantity=\"1\" unitPrice=\"300.00\" taxable=\"false\">"
                + "<item externalId=\"QBO!14\"/></line><line amount=\"15.00\"><item externalId=\"QBO!SHIPPING_LINE_ID\"/></line>"
                + "<line amount=\"100.00\"><item externalId=\"QBO!DEPOSIT_LINE_ID\"/><overrideItemAccount externalId=\"QBO!40\"/>"
                + "</line></lines></invoice>");
        Online.home(server);
        long id = Long.parseLong(Online.stored(server, "invoice", "invoiceNumber", "1003").get("id").substring(4));
        QBOViewInvoiceActivity view = view(id);
        assertEquals(money(15), text(view, R.id.invoice_qbo_shipping_fees));
        assertEquals(money(100), text(view, R.id.invoice_qbo_deposit));
        // Balance 215 = 300 + 15 shipping − 100 deposit.
        assertEquals(money(215), text(view, R.id.invoice_edit_balance));

        QBOAddInvoiceActivity edit = edit(view);
        discount(edit, "20", false, false);
        // A flat 20 off gives 300 − 20 + 15 = 295; the deposit stays, so the balance is 295 − 100
        // = 195.
        assertEquals(money(295), text(edit, R.id.invoice_edit_total));
        Online.save(edit);
        Map<String, String> invoice = Online.stored(server, "invoice", "invoiceNumber", "1003");
        assertEquals("20.00", invoice.get("discount"));
        assertEquals("295.00", invoice.get("totalAmount"));
        assertEquals("195.00", invoice.get("balance"));
    }

    @Test
    public void copiesAnInvoiceAndConvertsAnEstimate() throws Exception {
        Online.home(server);
        QBOViewInvoiceActivity view = view(20);
        shadowOf(view).clickMenuItem(R.id.copy_invoice);
        QBOAddInvoiceActivity copy = next(view, QBOAddInvoiceActivity.class);
        assertEquals("Blue Door Cafe", text(copy, R.id.customer_add_autoComplete));
        Online.save(copy);
        // Invoice 1001 keeps syncToken 0, so the copy was saved as new invoice 1003, not as an
        // update. Its 191.25 is 180 plus 11.25, which is 6.25 % tax.
        assertEquals("0", Online.stored(server, "invoice", "invoiceNumber", "1001").get("syncToken"));
        Map<String, String> copied = Online.stored(server, "invoice", "invoiceNumber", "1003");
        assertEquals("QBO!17", copied.get("customer"));
        assertEquals("191.25", copied.get("totalAmount"));

        Uri estimateUri = ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, 23);
        QBOViewEstimateActivity estimate = Robolectric.buildActivity(QBOViewEstimateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QBOViewEstimateActivity.class).setData(estimateUri)).setup().get();
        ServiceHost.waitFor(() -> !text(estimate, R.id.qbo_estimate_edit_details_loading_items).contains("Loading"), 20000);
        // Converting estimate 23 saves invoice 1004 with the estimate's customer, its 600.00 total
        // and its memo as the note, and the estimate reads Closed on the server.
        shadowOf(estimate).clickMenuItem(R.id.convert_estimate);
        QBOAddInvoiceActivity convert = next(estimate, QBOAddInvoiceActivity.class);
        Online.save(convert);
        Map<String, String> converted = Online.stored(server, "invoice", "invoiceNumber", "1004");
        assertEquals("QBO!19", converted.get("customer"));
        assertEquals("600.00", converted.get("totalAmount"));
        assertEquals("Wedding cake and catering", converted.get("note"));
        assertEquals("Closed", Online.stored(server, "estimate", "id", "QBO!23").get("status"));
    }

    @Test
    public void aSaveIsRefusedWithNoNetworkAndWhenTheServerHoldsANewerVersion() throws Exception {
        Online.home(server);
        QBOAddInvoiceActivity edit = edit(view(20));
        type(edit, R.id.invoice_edit_shippingfees, "5");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, handleAction(2) brings up the network-error dialog and the
        // editor stays open.
        shadowOf(manager).setActiveNetworkInfo(null);
        edit.handleAction(2);
        assertEquals(edit.getString(R.string.login_network_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(edit.isFinishing());

        // A connected Wi-Fi network is restored so the second attempt reaches the server.
        shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Another user changes the invoice on the server meanwhile.
        server.write("qbo", "invoice", "<invoice id=\"QBO!20\"><note>Changed on the web</note></invoice>");
        edit.handleAction(2);
        // The refusal arrives from the server later, so the test polls for the dialog showing the
        // invalid-object-version message.
        ServiceHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && edit.getString(R.string.error_invoice_invalid_object_version).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000);
        Map<String, String> invoice = Online.stored(server, "invoice", "id", "QBO!20");
        // The server still holds the web change at syncToken 1, so the phone's edit did not
        // replace it.
        assertEquals("1", invoice.get("syncToken"));
        assertEquals("Changed on the web", invoice.get("note"));
    }
}
