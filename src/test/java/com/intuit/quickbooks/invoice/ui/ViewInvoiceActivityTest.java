/*
 * Drives the invoice view screen through the test-drive data, checking how one open invoice for
 * Cool Cars is shown, paid, contacted, deleted, edited and copied. Each test reaches the screen
 * the same way: the home grid's invoices tile, then the customer's row on the open tab, then the
 * view once its lines have loaded. The tests press menu items and buttons and then check two
 * things: the activities and intents that get started, and the invoice and line rows read back
 * through the content resolver. Each test builds its own home, so a delete or edit in one test is
 * not seen by another.
 */
package com.intuit.quickbooks.invoice.ui;

import static com.intuit.quickbooks.invoice.ui.AddInvoiceActivityTest.lines;
import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.intuit.quickbooks.transaction.ui.TestDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.InvoiceQueries2;
import unnamed.Utils;

@RunWith(RobolectricTestRunner.class)
public class ViewInvoiceActivityTest {

    /** Opens invoice 1001 (Cool Cars, open tab) from the home tile. */
    private static ViewInvoiceActivity view(ListInvoiceActivity list) {
        click((ListView) list.findViewById(R.id.openList), R.id.invoice_item_name, "Cool Cars");
        ViewInvoiceActivity view = next(list, ViewInvoiceActivity.class);
        ServiceHost.waitFor(() -> !text(view, R.id.invoice_edit_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 10000);
        return view;
    }

    @Test
    public void showsInvoiceAndReceivesPayment() {
        // The tile index 2 is the position the tests use to open the invoice list from the home
        // grid.
        ViewInvoiceActivity view = view(tile(home(), 2, ListInvoiceActivity.class));
        assertEquals("Cool Cars", text(view, R.id.invoice_edit_customer_text_view));
        assertEquals("1001", text(view, R.id.invoice_edit_details_invoie_number));
        assertEquals("Net 30", text(view, R.id.invoice_edit_details_terms));
        // 300 Design + 120 Pump, 15.00 VAT (12.5 %), 30.00 service tax (10 %) and 0.60 + 0.30 cesses.
        assertEquals("₨ 465.90", text(view, R.id.invoice_edit_balance));
        // Pressing the header expands the item list, so its label switches to the hide text and
        // both line rows are inflated.
        view.findViewById(R.id.invoice_details_item_list_header).performClick();
        assertEquals(view.getString(R.string.hide_items), text(view, R.id.invoice_edit_details_loading_items));
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.invoice_items)).getChildCount());

        // Receiving a payment is checked in three places: the stored row (balance 0, status Paid),
        // the shown balance, and the result code 150 set for the caller. A second receive does not
        // change the invoice again and only raises the already-paid toast.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.invoice_menu_receive_payment));
        Cursor invoice = query(view.getIntent().getData(), null);
        assertEquals(0.0, invoice.getDouble(invoice.getColumnIndex("balance")), 0.001);
        assertEquals("Paid", invoice.getString(invoice.getColumnIndex("status")));
        assertEquals("₨ 0.00", text(view, R.id.invoice_edit_balance));
        assertEquals(150, shadowOf(view).getResultCode());
        view.onOptionsItemSelected(new RoboMenuItem(R.id.invoice_menu_receive_payment));
        assertEquals(view.getString(R.string.view_invoice_already_paid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsEmailsAndTextsTheCustomer() {
        ViewInvoiceActivity view = view(tile(home(), 2, ListInvoiceActivity.class));
        view.findViewById(R.id.invoice_call).performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        // The call dialog offers two numbers, and item 1 is the second one.
        assertEquals(2, shadowOf(numbers).getItems().length);
        shadowOf(numbers).clickOnItem(1);
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // Every non-digit is stripped from the tel URI, so the check does not depend on how the
        // number is formatted.
        assertTrue(call.getData().getSchemeSpecificPart().replaceAll("\\D", "").endsWith("4155559934"));

        // Action 2 opens a chooser dialog whose item 0 leads to email and item 1 leads to a text
        // message.
        view.handleAction(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started intent carries the real send intent in EXTRA_INTENT, which is how a chooser
        // wraps it, so the checks read that inner intent.
        Intent email = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/html", email.getType());
        assertEquals("cool.cars@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Invoice Number: 1001"));

        view.handleAction(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sms = shadowOf(view).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS goes to a different stored number than the one dialled above.
        assertEquals("(415) 555-9933", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").contains("Invoice Amount: ₨ 465.90"));
        Cursor invoice = query(view.getIntent().getData(), null);
        // The expected due date is built from the stored date_due millis with the same formatter
        // and style the screen uses, so the check does not depend on the current date.
        String due = Utils.formatDate(new Date(invoice.getLong(invoice.getColumnIndex("date_due"))), 2);
        assertTrue(sms.getStringExtra("sms_body").contains("Invoice Due Date: " + due));
    }

    @Test
    public void deletesInvoice() {
        // The list is kept so the test can return to it after the view finishes.
        ListInvoiceActivity list = tile(home(), 2, ListInvoiceActivity.class);
        ViewInvoiceActivity view = view(list);
        Uri uri = view.getIntent().getData();
        view.onOptionsItemSelected(new RoboMenuItem(R.id.invoice_menu_delete));
        // Deleting removes the invoice row and all of its lines, and the view finishes by itself.
        assertTrue(view.isFinishing());
        assertEquals(0, query(uri, null).getCount());
        assertEquals(0, lines(uri).getCount());
        // Returning to the list and resuming it makes the list query again, so the open tab
        // reflects the deletion.
        back(list, view);
        TestDrive.resume(list);
        assertEquals(1, ((ListView) list.findViewById(R.id.openList)).getAdapter().getCount());
    }

    @Test
    public void editsInvoice() {
        ViewInvoiceActivity view = view(tile(home(), 2, ListInvoiceActivity.class));
        view.onOptionsItemSelected(new RoboMenuItem(R.id.invoice_menu_edit));
        AddInvoiceActivity edit = next(view, AddInvoiceActivity.class);
        assertEquals("Cool Cars", text(edit, R.id.customer_add_autoComplete));
        ViewGroup items = edit.findViewById(R.id.invoice_items);
        assertEquals(2, items.getChildCount());
        // Tapping the first line opens its details. Setting quantity 5 on Design (75 each) gives
        // 375, and 375 + 120 Pump = 495.
        items.getChildAt(0).performClick();
        InvoiceItemDetailsActivity details = next(edit, InvoiceItemDetailsActivity.class);
        assertEquals("Design", text(details, R.id.item_details_title));
        type(details, R.id.item_detail_quantity, "5");
        details.findViewById(R.id.item_detail_button1).performClick();
        back(edit, details);
        assertEquals("₨ 495.00", text(edit, R.id.invoice_add_total_value));
        // Long-pressing the Pump line and choosing item 1 removes it, so the total drops to the
        // 375 left from Design.
        items.getChildAt(1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, items.getChildCount());
        assertEquals("₨ 375.00", text(edit, R.id.invoice_add_total_value));
        // 375 Design with 37.50 service tax (10 %) and 0.75 + 0.38 cesses.
        assertEquals("₨ 413.63", text(edit, R.id.invoice_add_balance_value));

        // Saving an edit writes back to the same invoice URI instead of creating a new one, and it
        // keeps the number 1001.
        Uri uri = AddInvoiceActivityTest.save(edit);
        assertEquals(view.getIntent().getData(), uri);
        back(view, edit);
        assertEquals("₨ 413.63", text(view, R.id.invoice_edit_total));
        Cursor invoice = query(uri, null);
        assertEquals("1001", invoice.getString(invoice.getColumnIndex("invoice_number")));
        assertEquals(413.63, invoice.getDouble(invoice.getColumnIndex("total_amount")), 0.001);
        Cursor lines = lines(uri);
        assertEquals(1, lines.getCount());
        assertEquals(5, lines.getInt(lines.getColumnIndex("quantity")));
        // A line stores its amount with its own tax, as the sample lines do (4 Design: 330).
        assertEquals(412.5, lines.getDouble(lines.getColumnIndex("amount")), 0.001);
    }

    @Test
    public void copiesInvoice() {
        ViewInvoiceActivity view = view(tile(home(), 2, ListInvoiceActivity.class));
        // A copy opens the add screen already filled with the customer and both lines, but it is
        // saved as a new invoice.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.copy_invoice));
        AddInvoiceActivity copy = next(view, AddInvoiceActivity.class);
        assertEquals("Cool Cars", text(copy, R.id.customer_add_autoComplete));
        assertEquals(2, ((ViewGroup) copy.findViewById(R.id.invoice_items)).getChildCount());

        Uri uri = AddInvoiceActivityTest.save(copy);
        back(view, copy);
        // After the copy is saved, the view starts a view activity for the new URI.
        assertEquals(uri, next(view, ViewInvoiceActivity.class).getIntent().getData());
        Cursor invoice = query(uri, null);
        // The copy gets a generated number: IN followed by its row id, for example IN7 for the URI
        // ending in 7.
        assertEquals("IN" + uri.getLastPathSegment(), invoice.getString(invoice.getColumnIndex("invoice_number")));
        assertEquals("Cool Cars", invoice.getString(invoice.getColumnIndex("name")));
        // The copy's subtotal is 300 + 120 = 420, the same as the source invoice, and the source
        // keeps its two lines.
        assertEquals(420.0, invoice.getDouble(invoice.getColumnIndex("sub_total")), 0.001);
        assertEquals(2, lines(uri).getCount());
        assertEquals(2, lines(view.getIntent().getData()).getCount());
        // Counts the non-draft invoices; the number includes the saved copy.
        assertEquals(6, query(InvoiceQueries2.invoicesUri, "draft=?", "false").getCount());
    }
}
