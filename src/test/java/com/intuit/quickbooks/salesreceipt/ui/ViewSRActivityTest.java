/*
 * Exercises the sales-receipt viewer in three tests. The first shows a receipt and deletes it, the
 * second contacts the customer by call, email and text, and the third edits a receipt and then
 * copies it. The view helper opens a named receipt from the list and waits until its items have
 * loaded, so later reads see them. Editing and copying reuse EditSRActivityTest.save and lines,
 * and every result is checked against the content provider rows.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import static com.intuit.quickbooks.salesreceipt.ui.EditSRActivityTest.lines;
import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewSRActivityTest {

    /** Opens the customer's receipt from the Sales receipts tile. */
    static ViewSRActivity view(ListSRActivity list, String customer) {
        // Clicks the row whose name text equals the customer, so the test does not depend on the
        // order of the rows.
        click((ListView) list.findViewById(R.id.list), R.id.sales_receipt_item_name, customer);
        ViewSRActivity view = next(list, ViewSRActivity.class);
        // The loading label keeps its loading text until the items arrive, and waitFor polls until
        // the text changes, giving up after 10000.
        ServiceHost.waitFor(() -> !text(view, R.id.salesreceipt_view_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 10000);
        return view;
    }

    @Test
    public void showsReceiptAndDeletesIt() {
        ViewSRActivity view = view(tile(home(), 3, ListSRActivity.class), "Paulsen Medical Supplies");
        assertEquals("Paulsen Medical Supplies", text(view, R.id.salesreceipt_view_customer_text_view));
        assertEquals("3002", text(view, R.id.salesreceipt_view_details_salesreceipt_number));
        assertEquals("Check", text(view, R.id.salesreceipt_view_details_payment_type));
        assertEquals("1042", text(view, R.id.salesreceipt_view_details_payment_detail));
        assertEquals("₨ 220.00", text(view, R.id.salesreceipt_view_total));
        // After the item list header is clicked, the items container holds the receipt's two line
        // rows.
        view.findViewById(R.id.salesreceipt_details_item_list_header).performClick();
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.salesreceipt_items)).getChildCount());

        Uri uri = view.getIntent().getData();
        // Delete is driven from the menu item alone, and the screen must already be finishing on
        // the next line.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.salesreceipt_menu_delete));
        assertTrue(view.isFinishing());
        assertEquals(0, query(uri, null).getCount());
        // Deleting the receipt also removes its line rows, which are looked up by the same receipt
        // id.
        assertEquals(0, lines(uri).getCount());
    }

    @Test
    public void callsEmailsAndTextsTheCustomer() {
        ViewSRActivity view = view(tile(home(), 3, ListSRActivity.class), "Kookies by Kathy");
        view.findViewById(R.id.salesreceipt_call).performClick();
        // Item 0 of the contact dialog leads to an intent with the tel scheme.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("tel", shadowOf(view).getNextStartedActivity().getData().getScheme());

        view.onOptionsItemSelected(new RoboMenuItem(R.id.salesreceipt_menu_email));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The email intent is wrapped inside the started intent as EXTRA_INTENT, so it is unpacked
        // before the recipient and body are read.
        Intent email = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("kathy@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Number: 3001"));

        view.onOptionsItemSelected(new RoboMenuItem(R.id.salesreceipt_menu_email));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the same dialog starts a screen with the customer's phone number in the
        // "address" extra.
        assertEquals("(650) 555-7896", shadowOf(view).getNextStartedActivity().getStringExtra("address"));
    }

    @Test
    public void editsPaymentMethodAndCopiesReceipt() {
        ViewSRActivity view = view(tile(home(), 3, ListSRActivity.class), "Paulsen Medical Supplies");
        Uri uri = view.getIntent().getData();
        view.onOptionsItemSelected(new RoboMenuItem(R.id.salesreceipt_menu_edit));
        EditSRActivity edit = next(view, EditSRActivity.class);
        assertEquals("Check", text(edit, R.id.salesreceipt_edit_payment_type));
        assertEquals("1042", text(edit, R.id.salesreceipt_edit_check_number));
        // Another method than a check drops the check number.
        edit.findViewById(R.id.salesreceipt_edit_payment_type).performClick();
        pick(edit, "Visa");
        assertEquals(View.GONE, edit.findViewById(R.id.salesreceipt_check_number_container).getVisibility());
        // Saving an existing receipt returns its own URI, so the edit updates the row in place.
        assertEquals(uri, EditSRActivityTest.save(edit));
        back(view, edit);
        Cursor receipt = query(uri, null);
        assertEquals("3002", receipt.getString(receipt.getColumnIndex("number")));
        assertEquals("QB!3", receipt.getString(receipt.getColumnIndex("payment_method_id")));
        assertEquals("Visa", receipt.getString(receipt.getColumnIndex("payment_method_name")));
        // Once the method is no longer a check, the check number is stored as an empty string.
        assertEquals("", receipt.getString(receipt.getColumnIndex("check_number")));

        view.onOptionsItemSelected(new RoboMenuItem(R.id.copy_sr));
        EditSRActivity copy = next(view, EditSRActivity.class);
        assertEquals("Paulsen Medical Supplies", text(copy, R.id.customer_add_autoComplete));
        Uri copied = EditSRActivityTest.save(copy);
        back(view, copy);
        assertEquals(copied, next(view, ViewSRActivity.class).getIntent().getData());
        Cursor copyRow = query(copied, null);
        // The copy gets a new row and a number built from its own id, "SR" plus the last path
        // segment, instead of the original's 3002.
        assertEquals("SR" + copied.getLastPathSegment(), copyRow.getString(copyRow.getColumnIndex("number")));
        assertEquals("Visa", copyRow.getString(copyRow.getColumnIndex("payment_method_name")));
        // The copy keeps the edited payment method and the full 220.00 total.
        assertEquals(220.0, copyRow.getDouble(copyRow.getColumnIndex("total_amount")), 0.001);
        assertEquals(2, lines(copied).getCount());
        // Copying duplicates the lines: the copy has 2 and the original still has its 2.
        assertEquals(2, lines(uri).getCount());
    }
}
