/*
 * Drives the estimate screens end to end under Robolectric. Each test goes from the home screen
 * through the tile at index 1 to the estimate list, then opens one customer's estimate through the
 * view helper, which waits for the estimate's lines to load. From there the tests act on the view
 * through menu items and clicks, follow each started activity with next and back, and check the
 * stored rows by querying the estimate's URI and its lines. They cover showing and deleting,
 * calling, emailing and texting, editing and copying, and conversion to an invoice, including the
 * two cases where conversion is refused.
 */
package com.intuit.quickbooks.estimate.ui;

import static com.intuit.quickbooks.estimate.ui.AddEstimateActivityTest.lines;
import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.EstimateContract;
import unnamed.EstimateLineContract;
import unnamed.InvoiceLineContract;

@RunWith(RobolectricTestRunner.class)
public class ViewEstimateActivityTest {

    /** Opens the customer's estimate from the Estimates tile. */
    static ViewEstimateActivity view(ListEstimateActivity list, String customer) {
        // Picks the list row whose estimate_item_name text equals the customer, so the name must
        // match a row exactly.
        click((ListView) list.findViewById(R.id.list), R.id.estimate_item_name, customer);
        ViewEstimateActivity view = next(list, ViewEstimateActivity.class);
        // The items section shows the loading string until the lines are read. Waiting here, with
        // a limit of 10000, lets callers count rows and read totals without racing the load.
        ServiceHost.waitFor(() -> !text(view, R.id.estimate_edit_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 10000);
        return view;
    }

    /**
     * Reads the message of the most recent alert dialog, so it must be called right after the
     * action that raises the dialog.
     */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsEstimateAndDeletesIt() {
        ListEstimateActivity list = tile(home(), 1, ListEstimateActivity.class);
        ViewEstimateActivity view = view(list, "Freeman Sporting Goods");
        assertEquals("Freeman Sporting Goods", text(view, R.id.estimate_edit_customer_text_view));
        assertEquals("2001", text(view, R.id.estimate_edit_details_estimate_number));
        assertEquals("Net 15", text(view, R.id.estimate_edit_details_terms));
        // 2 Rock Fountains, 550 with 68.75 VAT (12.5 %).
        assertEquals("₨ 618.75", text(view, R.id.estimate_edit_total));
        // The header is clicked before the row count is read; one row is expected, for the single
        // Rock Fountain line.
        view.findViewById(R.id.estimate_details_item_list_header).performClick();
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.estimate_items)).getChildCount());

        // The URI is kept before deleting because it is the only way to query the rows once the
        // activity has finished.
        Uri uri = view.getIntent().getData();
        view.onOptionsItemSelected(new RoboMenuItem(R.id.estimate_menu_delete));
        // Deleting finishes the view with result code 150 and removes the estimate row together
        // with its lines, so both queries on the kept URI come back empty.
        assertTrue(view.isFinishing());
        assertEquals(150, shadowOf(view).getResultCode());
        assertEquals(0, query(uri, null).getCount());
        assertEquals(0, lines(uri).getCount());
    }

    @Test
    public void callsEmailsAndTextsTheCustomer() {
        ViewEstimateActivity view = view(tile(home(), 1, ListEstimateActivity.class), "Freeman Sporting Goods");
        view.findViewById(R.id.estimate_call).performClick();
        // The call button raises a dialog; its first item starts an activity whose data uses the
        // tel scheme.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("tel", shadowOf(view).getNextStartedActivity().getData().getScheme());

        view.onOptionsItemSelected(new RoboMenuItem(R.id.estimate_menu_email));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The email choice starts a chooser, and the mail itself is the intent wrapped in
        // Intent.EXTRA_INTENT: HTML, addressed to the customer's email, with the estimate number
        // in the body.
        Intent email = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", email.getType());
        assertEquals("sporting.goods@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Estimate Number: 2001"));

        view.onOptionsItemSelected(new RoboMenuItem(R.id.estimate_menu_email));
        // The second item of the same menu sends a text instead, with the customer's phone as
        // address and the summary in sms_body.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sms = shadowOf(view).getNextStartedActivity();
        assertEquals("(650) 555-0987", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").contains("Estimate Summary"));
    }

    @Test
    public void editsAndCopiesEstimate() {
        ViewEstimateActivity view = view(tile(home(), 1, ListEstimateActivity.class), "Freeman Sporting Goods");
        Uri uri = view.getIntent().getData();
        // Editing opens the add screen on the same estimate, so saving must return the original
        // URI rather than a new one.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.estimate_menu_edit));
        AddEstimateActivity edit = next(view, AddEstimateActivity.class);
        assertEquals("Freeman Sporting Goods", text(edit, R.id.customer_add_autoComplete));
        ((ViewGroup) edit.findViewById(R.id.estimate_items)).getChildAt(0).performClick();
        EstimateItemDetailsActivity details = next(edit, EstimateItemDetailsActivity.class);
        // Quantity goes from 2 to 3: 3 × 275 = 825, and 12.5 % VAT adds 103.125, giving the
        // 928.125 checked below.
        type(details, R.id.item_detail_quantity, "3");
        details.findViewById(R.id.item_detail_button1).performClick();
        back(edit, details);
        assertEquals(uri, AddEstimateActivityTest.save(edit));
        back(view, edit);
        // After back the view reloads its lines, so the same wait as in the view helper is needed
        // before reading.
        ServiceHost.waitFor(() -> !text(view, R.id.estimate_edit_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 10000);
        Cursor estimate = query(uri, null);
        assertEquals("2001", estimate.getString(estimate.getColumnIndex("number")));
        Cursor lines = lines(uri);
        assertEquals(3, lines.getInt(lines.getColumnIndex("quantity")));
        // 825 with 103.125 VAT: a line stores its amount with its own tax.
        assertEquals(928.125, lines.getDouble(lines.getColumnIndex("amount")), 0.001);

        // Copying opens the add screen prefilled from this estimate; saving yields a new URI, and
        // the view then starts a new view on the copy.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.copy_estimate));
        AddEstimateActivity copy = next(view, AddEstimateActivity.class);
        assertEquals("Freeman Sporting Goods", text(copy, R.id.customer_add_autoComplete));
        Uri copied = AddEstimateActivityTest.save(copy);
        back(view, copy);
        assertEquals(copied, next(view, ViewEstimateActivity.class).getIntent().getData());
        Cursor copyRow = query(copied, null);
        // The copy is numbered "ES" followed by its own row id, not 2001.
        assertEquals("ES" + copied.getLastPathSegment(), copyRow.getString(copyRow.getColumnIndex("number")));
        Cursor copyLines = lines(copied);
        assertEquals(1, copyLines.getCount());
        assertEquals(928.125, copyLines.getDouble(copyLines.getColumnIndex("amount")), 0.001);
        // The copy keeps the unit price and the line's VAT.
        assertEquals(275.0, copyLines.getDouble(copyLines.getColumnIndex("price")), 0.001);
        // The header keeps the line VAT of 103.125 rounded to cents, 103.13, within the 0.001
        // tolerance.
        assertEquals(103.13, copyRow.getDouble(copyRow.getColumnIndex("total_vat")), 0.001);
        // The original still has its one line, so copying left it untouched.
        assertEquals(1, lines(uri).getCount());
    }

    @Test
    public void convertsEstimateIntoInvoice() {
        ViewEstimateActivity view = view(tile(home(), 1, ListEstimateActivity.class), "Freeman Sporting Goods");
        // Converting opens the invoice editor filled from the estimate: customer, terms and the
        // one Rock Fountain line.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.convert_estimate));
        AddInvoiceActivity invoice = next(view, AddInvoiceActivity.class);
        assertEquals("Freeman Sporting Goods", text(invoice, R.id.customer_add_autoComplete));
        assertEquals("Net 15", text(invoice, R.id.invoice_add_terms));
        assertEquals(1, ((ViewGroup) invoice.findViewById(R.id.invoice_items)).getChildCount());
        // Saves the invoice the same way AddInvoiceActivityTest.save does, then reads the new
        // invoice URI from the result intent.
        invoice.handleAction(2);
        ServiceHost.waitFor(invoice::isFinishing, 10000);
        Uri uri = shadowOf(invoice).getResultIntent().getData();
        back(view, invoice);
        assertEquals(uri, next(view, ViewInvoiceActivity.class).getIntent().getData());

        Cursor row = query(uri, null);
        assertEquals("Freeman Sporting Goods", row.getString(row.getColumnIndex("name")));
        assertEquals("Valid for 30 days.", row.getString(row.getColumnIndex("memo")));
        // The invoice carries the estimate's memo and the same 618.75 total: 2 × 275 = 550, plus
        // 68.75 VAT.
        assertEquals(618.75, row.getDouble(row.getColumnIndex("total_amount")), 0.001);
        Cursor lines = query(InvoiceLineContract.invoiceLinesUri, "invoice_id=?", uri.getLastPathSegment());
        assertEquals(1, lines.getCount());
        assertEquals("Rock Fountain", lines.getString(lines.getColumnIndex("name")));
        assertEquals(2, lines.getInt(lines.getColumnIndex("quantity")));
        assertEquals(275.0, lines.getDouble(lines.getColumnIndex("price")), 0.001);
    }

    @Test
    public void refusesToConvertPercentDiscountAndFixedAssetLines() {
        ListEstimateActivity list = tile(home(), 1, ListEstimateActivity.class);
        ViewEstimateActivity view = view(list, "Freeman Sporting Goods");
        view.onOptionsItemSelected(new RoboMenuItem(R.id.estimate_menu_edit));
        AddEstimateActivity edit = next(view, AddEstimateActivity.class);
        // Adds a percent-discount line and saves it; conversion must then show the discount error
        // and start no activity.
        AddEstimateActivityTest.addLine(edit, "Discount", "Loyalty Discount", d -> { });
        AddEstimateActivityTest.save(edit);
        back(view, edit);
        ServiceHost.waitFor(() -> !text(view, R.id.estimate_edit_details_loading_items)
                .equals(view.getString(R.string.invoice_view_loading_items)), 10000);
        view.onOptionsItemSelected(new RoboMenuItem(R.id.convert_estimate));
        assertEquals(view.getString(R.string.estimate_convert_discount_error), dialogMessage());
        assertNull(shadowOf(view).getNextStartedActivity());

        // A fixed-asset line, as a synced estimate can hold.
        ContentValues line = new ContentValues();
        // The row is inserted straight through the content resolver under estimate_id 2. The test
        // then opens Paulsen Medical Supplies' estimate and expects the fixed-asset refusal there.
        line.put("estimate_id", 2);
        line.put("name", "Truck");
        line.put("item_type", "Fixed Asset");
        line.put("amount", 100);
        RuntimeEnvironment.getApplication().getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, line);
        ViewEstimateActivity other = view(list, "Paulsen Medical Supplies");
        other.onOptionsItemSelected(new RoboMenuItem(R.id.convert_estimate));
        // The view is used here only to look up the string resource; the dialog being checked is
        // the latest one, raised by the other view.
        assertEquals(view.getString(R.string.estimate_convert_fixed_asset_error), dialogMessage());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
