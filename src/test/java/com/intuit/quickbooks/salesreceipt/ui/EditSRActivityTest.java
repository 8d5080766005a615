/*
 * Drives the sales-receipt editor end to end and checks what it writes through the content
 * provider. Three static helpers are shared with the other sales-receipt tests. addLine adds an
 * item line through the category, item list and item details screens. save runs action 2 on the
 * editor, waits for it to finish and returns the receipt URI from its result, and lines queries
 * the receipt's line rows by the id in that URI. One test reaches the editor from the home
 * navigation dialog and pays by check, while the other reaches it from the receipt list and adds a
 * taxable discount.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.transaction.ui.TestDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SalesReceiptLineContract;

@RunWith(RobolectricTestRunner.class)
public class EditSRActivityTest {

    /**
     * The Consumer runs on the item details screen before the line is accepted, so a caller can
     * set a quantity or tick a box, and an empty lambda keeps the defaults.
     */
    static void addLine(EditSRActivity edit, String category, String item, Consumer<SRItemDetailsActivity> details) {
        TestDrive.addLine(edit, R.id.salesreceipt_edit_item_container, SRCategorizedItemActivity.class,
                SRItemListActivity.class, SRItemDetailsActivity.class, category, item, details);
    }

    static Uri save(EditSRActivity edit) {
        edit.handleAction(2);
        // The editor finishes only once the save is done, so the result intent is read after
        // waitFor sees it finishing, with a limit of 10000.
        ServiceHost.waitFor(edit::isFinishing, 10000);
        return shadowOf(edit).getResultIntent().getData();
    }

    static Cursor lines(Uri receipt) {
        // ContentUris.parseId reads the number in the URI's last path segment, so a receipt URI
        // ending in 7 selects the lines whose sales_receipt_id is 7.
        return query(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?", String.valueOf(ContentUris.parseId(receipt)));
    }

    @Test
    public void createsSalesReceiptPaidByCheck() {
        LoginActivity home = home();
        home.findViewById(R.id.action_icon_three_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .clickOnItem(Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf("Sales receipt"));
        EditSRActivity edit = next(home, EditSRActivity.class);
        edit.findViewById(R.id.salesreceipt_edit_customer_name_container).performClick();
        pick(edit, "Cool Cars");
        edit.findViewById(R.id.salesreceipt_edit_payment_type).performClick();
        pick(edit, "Check");
        assertEquals("Check", text(edit, R.id.salesreceipt_edit_payment_type));
        // Choosing Check reveals the check number field, which the next step types into.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.salesreceipt_check_number_container).getVisibility());
        type(edit, R.id.salesreceipt_edit_check_number, "1077");
        addLine(edit, "Other Charge", "Delivery", d -> type(d, R.id.item_detail_quantity, "2"));
        type(edit, R.id.salesreceipt_edit_memo, "Paid on delivery");
        // The total reflects the quantity of 2 entered on the details screen.
        assertEquals("₨ 30.00", text(edit, R.id.salesreceipt_edit_total_value));

        Uri uri = save(edit);
        back(home, edit);
        // After the editor returns, home opens the viewer on the same URI that save returned.
        assertEquals(uri, next(home, ViewSRActivity.class).getIntent().getData());
        Cursor receipt = query(uri, null);
        assertEquals("Cool Cars", receipt.getString(receipt.getColumnIndex("name")));
        // A new receipt is numbered "SR" plus its row id, so row 12 would get "SR12".
        assertEquals("SR" + ContentUris.parseId(uri), receipt.getString(receipt.getColumnIndex("number")));
        assertEquals("QB!2", receipt.getString(receipt.getColumnIndex("payment_method_id")));
        assertEquals("Check", receipt.getString(receipt.getColumnIndex("payment_method_name")));
        assertEquals("1077", receipt.getString(receipt.getColumnIndex("check_number")));
        assertEquals("Paid on delivery", receipt.getString(receipt.getColumnIndex("memo")));
        // draft is read with getString because it is stored as the text "false".
        assertEquals("false", receipt.getString(receipt.getColumnIndex("draft")));
        assertEquals(30.0, receipt.getDouble(receipt.getColumnIndex("total_amount")), 0.001);
        Cursor lines = lines(uri);
        assertEquals(1, lines.getCount());
        assertEquals("Delivery", lines.getString(lines.getColumnIndex("name")));
        assertEquals(2, lines.getInt(lines.getColumnIndex("quantity")));
    }

    @Test
    public void taxableDiscountLineIsStoredAndOpensAgain() {
        LoginActivity home = home();
        ListSRActivity list = TestDrive.tile(home, 3, ListSRActivity.class);
        // Action 2 on the list opens a new, empty editor.
        list.handleAction(2);
        EditSRActivity edit = next(list, EditSRActivity.class);
        edit.findViewById(R.id.salesreceipt_edit_customer_name_container).performClick();
        pick(edit, "Kookies by Kathy");
        addLine(edit, "Product", "Pump", d -> { });
        addLine(edit, "Discount", "Loyalty Discount",
                d -> d.findViewById(R.id.item_detail_discount_item_taxable_hit_area).performClick());
        // The discount is 10 % of the Pump's 135 (120 with 15 VAT). Taxable, it taxes the discounted
        // base at the customer's 8.25 % in place of the Pump's VAT: (135 - 13.50) * 8.25 % = 10.02.
        assertEquals("₨ 10.02", text(edit, R.id.salesreceipt_edit_tax_value));
        // The total is the Pump's 120, less the 13.50 discount, plus the 10.02 tax: 120 - 13.50 +
        // 10.02 = 116.52.
        assertEquals("₨ 116.52", text(edit, R.id.salesreceipt_edit_total_value));
        ViewGroup items = edit.findViewById(R.id.salesreceipt_items);
        // Child 1 is the discount, which was the second line added.
        assertEquals(edit.getString(R.string.invoice_edit_taxable), text(items.getChildAt(1), R.id.transaction_item_taxable));

        items.getChildAt(1).performClick();
        SRItemDetailsActivity details = next(edit, SRItemDetailsActivity.class);
        // Reopening the line checks that the taxable flag and the 10 % rate carry over to the
        // details screen.
        assertTrue(((CheckBox) details.findViewById(R.id.item_detail_discount_item_taxable)).isChecked());
        assertEquals("10.00", text(details, R.id.item_discount_price_rate));

        Cursor lines = lines(save(edit));
        // Position 1 is read as the discount line, which was the second line added.
        lines.moveToPosition(1);
        assertEquals(1, lines.getInt(lines.getColumnIndex("taxable")));
        assertEquals(10.0, lines.getDouble(lines.getColumnIndex("rate_percent")), 0.001);
        // The discount is stored as a negative amount, 10 % of 135, so it subtracts from the
        // total.
        assertEquals(-13.5, lines.getDouble(lines.getColumnIndex("amount")), 0.001);
    }
}
