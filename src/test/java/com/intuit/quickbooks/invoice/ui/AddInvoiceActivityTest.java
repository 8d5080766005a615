/*
 * Exercises the invoice editor under Robolectric. Each test opens the editor from the home
 * screen's "+" dialog, picks a customer and adds lines through TestDrive.addLine, which walks the
 * category, item list and details screens. Saving runs the same editor action and waits for the
 * activity to finish. The new invoice's URI is then read from the result intent, and the invoice
 * row and its lines are queried by that id. The tests cover totals with VAT, service tax with
 * cesses, subtotal and percent discount, due dates from terms, template and sales tax choice,
 * group items, validation errors, item search and top items, and removing an inserted line.
 */
package com.intuit.quickbooks.invoice.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.salestax.ui.AddSalesTaxActivity;
import com.intuit.quickbooks.transaction.ui.TestDrive;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InvoiceLineContract;
import unnamed.InvoiceQueries2;

@RunWith(RobolectricTestRunner.class)
public class AddInvoiceActivityTest {

    /**
     * Passes the invoice screens and item container to the shared helper. The edit callback runs
     * on the details screen before the line is confirmed, so that is where quantity or tax is set.
     */
    public static void addLine(AddInvoiceActivity add, String category, String item, Consumer<InvoiceItemDetailsActivity> edit) {
        TestDrive.addLine(add, R.id.invoice_add_item_container, InvoiceCategorizedItemActivity.class,
                InvoiceItemListActivity.class, InvoiceItemDetailsActivity.class, category, item, edit);
    }

    /**
     * Types into the details quantity field; the line's amount follows from it and the unit price.
     */
    static void quantity(InvoiceItemDetailsActivity details, String quantity) {
        type(details, R.id.item_detail_quantity, quantity);
    }

    /** Opens the invoice editor from the home screen's "+" dialog. */
    public static AddInvoiceActivity newInvoice(LoginActivity home) {
        // The third action icon opens the "+" dialog. The item clicked is found by the position of
        // "Invoice" among the navigation options, so the click still lands correctly if the menu
        // order changes; indexOf gives -1 if the label is missing.
        home.findViewById(R.id.action_icon_three_container).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf("Invoice"));
        return next(home, AddInvoiceActivity.class);
    }

    static Uri save(AddInvoiceActivity add) {
        // Waits on isFinishing, with a limit of 10000, since the result intent is only read once
        // the activity has finished.
        add.handleAction(2);
        ServiceHost.waitFor(add::isFinishing, 10000);
        return shadowOf(add).getResultIntent().getData();
    }

    static Cursor lines(Uri invoice) {
        // Lines are matched on invoice_id, the numeric last segment of the invoice URI as parsed
        // by ContentUris.parseId.
        return query(InvoiceLineContract.invoiceLinesUri, "invoice_id=?", String.valueOf(ContentUris.parseId(invoice)));
    }

    /**
     * Reads the latest alert dialog's message; each call sees only the dialog raised most
     * recently.
     */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void createsInvoiceFromHomeDialog() {
        LoginActivity home = home();
        AddInvoiceActivity add = newInvoice(home);
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        pick(add, "Cool Cars");
        // Picking Cool Cars fills in that customer's terms, Net 30.
        assertEquals("Net 30", TestDrive.text(add, R.id.invoice_add_terms));
        addLine(add, "Product", "Pump", d -> quantity(d, "3"));
        type(add, R.id.invoice_add_memo, "Spring order");
        // 3 Pumps at 120 each give 360 before tax; 12.5 % VAT adds 45, so the balance is 405.
        assertEquals("₨ 360.00", TestDrive.text(add, R.id.invoice_add_total_value));
        // The Pump carries VAT 12.5 %.
        assertEquals("₨ 45.00", TestDrive.text(add, R.id.invoice_add_tax_value));
        assertEquals("₨ 405.00", TestDrive.text(add, R.id.invoice_add_balance_value));

        Uri uri = save(add);
        // After back to home, the saved invoice opens in the view screen with the same URI.
        back(home, add);
        assertEquals(uri, next(home, ViewInvoiceActivity.class).getIntent().getData());

        Cursor invoice = query(uri, null);
        assertEquals("Cool Cars", invoice.getString(invoice.getColumnIndex("name")));
        assertEquals("QB!1", invoice.getString(invoice.getColumnIndex("customer_id")));
        // The invoice number is "IN" followed by the row id.
        assertEquals("IN" + ContentUris.parseId(uri), invoice.getString(invoice.getColumnIndex("invoice_number")));
        assertEquals("false", invoice.getString(invoice.getColumnIndex("draft")));
        assertEquals("Payable", invoice.getString(invoice.getColumnIndex("status")));
        assertEquals("Spring order", invoice.getString(invoice.getColumnIndex("memo")));
        assertEquals(405.0, invoice.getDouble(invoice.getColumnIndex("total_amount")), 0.001);
        assertEquals(405.0, invoice.getDouble(invoice.getColumnIndex("balance")), 0.001);
        Cursor lines = lines(uri);
        assertEquals(1, lines.getCount());
        assertEquals("Pump", lines.getString(lines.getColumnIndex("name")));
        assertEquals(3, lines.getInt(lines.getColumnIndex("quantity")));
        // The line amount is 405, the 360 plus its 45 VAT, since each line keeps its own tax.
        assertEquals(405.0, lines.getDouble(lines.getColumnIndex("amount")), 0.001);
    }

    @Test
    public void computesTotalsWithTaxesSubtotalAndPercentDiscount() {
        LoginActivity home = home();
        AddInvoiceActivity add = newInvoice(home);
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        pick(add, "Cool Cars");
        // A taxable product takes VAT; a taxable service takes service tax and its cesses.
        addLine(add, "Product", "Pump", d -> {
            quantity(d, "2");
            // The tax type is chosen on the details screen before the line is confirmed.
            d.findViewById(R.id.item_detail_tax_type).performClick();
            pick(d, "VAT 12.5%");
        });
        addLine(add, "Service", "Design", d -> {
            quantity(d, "2");
            d.findViewById(R.id.item_detail_tax_type).performClick();
            pick(d, "Service Tax 10%");
        });
        // The subtotal and discount lines take no edits; the discount keeps its default rate,
        // checked as 10 below.
        addLine(add, "Subtotal", "Subtotal", d -> { });
        addLine(add, "Discount", "Loyalty Discount", d -> { });
        // VAT is 12.5 % of the 240 for two Pumps, giving 30.
        assertEquals("₨ 30.00", TestDrive.text(add, R.id.invoice_add_tax_value));
        // Service tax at 10 % of the 150 for two Designs is 15, and the cesses of 0.30 and 0.15
        // are 2 % and 1 % of that. The screen shows the 15.45 sum, while the row keeps each part
        // in its own column.
        assertEquals("₨ 15.45", TestDrive.text(add, R.id.invoice_add_service_tax_value));

        // Saves and queries in one step; the URI is read again below from the finished editor's
        // result intent.
        Cursor invoice = query(save(add), null);
        assertEquals(30.0, invoice.getDouble(invoice.getColumnIndex("tax_amount")), 0.001);
        assertEquals(15.0, invoice.getDouble(invoice.getColumnIndex("total_service_tax")), 0.001);
        assertEquals(0.30, invoice.getDouble(invoice.getColumnIndex("total_edu_cess")), 0.001);
        assertEquals(0.15, invoice.getDouble(invoice.getColumnIndex("total_higher_edu_cess")), 0.001);
        // 240 + 150 less 10 % of the subtotal 435.00 (both lines with their tax), plus 30 VAT
        // and 15.45 service tax with cesses.
        assertEquals(346.5, invoice.getDouble(invoice.getColumnIndex("sub_total")), 0.001);
        assertEquals(391.95, invoice.getDouble(invoice.getColumnIndex("total_amount")), 0.001);
        Cursor lines = lines(shadowOf(add).getResultIntent().getData());
        assertEquals(4, lines.getCount());
        // Line positions follow the order the lines were added: Pump, Design, Subtotal, Discount.
        lines.moveToPosition(2);
        // The subtotal line sums the lines above it with their tax: 240 + 30 + 150 + 15 = 435.
        assertEquals(435.0, lines.getDouble(lines.getColumnIndex("amount")), 0.001);
        lines.moveToPosition(3);
        assertEquals(10.0, lines.getDouble(lines.getColumnIndex("rate_percent")), 0.001);
        // The discount is 10 % of the 435 subtotal, stored as the negative amount -43.5.
        assertEquals(-43.5, lines.getDouble(lines.getColumnIndex("amount")), 0.001);

        // The view lists the subtotal and discount lines with the item lines.
        back(home, add);
        ViewInvoiceActivity view = next(home, ViewInvoiceActivity.class);
        // All four lines, subtotal and discount included, appear as rows of the view's item list.
        ViewGroup rows = view.findViewById(R.id.invoice_items);
        assertEquals(4, rows.getChildCount());
        assertEquals("₨ 435.00", TestDrive.text(rows.getChildAt(2), R.id.transaction_item_price));
        // The discount row shows the non-taxable label.
        assertEquals(view.getString(R.string.invoice_edit_non_taxable), TestDrive.text(rows.getChildAt(3), R.id.transaction_item_taxable));
    }

    @Test
    public void dueDateFollowsTermsAndTemplateAndSalesTaxAreStored() {
        AddInvoiceActivity add = newInvoice(home());
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        pick(add, "Freeman Sporting Goods");
        // The created-date field opens a DatePickerDialog; updating its date and pressing the
        // positive button sets the date as a user would.
        add.findViewById(R.id.invoice_add_created_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.JANUARY, 10);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10/01/24", TestDrive.text(add, R.id.invoice_add_created_date));
        // Freeman's terms are Net 15, so 10 January plus 15 days gives 25/01/24; dates show as
        // day/month/two-digit year.
        assertEquals("25/01/24", TestDrive.text(add, R.id.invoice_add_due_date));
        add.findViewById(R.id.invoice_add_terms).performClick();
        pick(add, "Net 30");
        // Switching to Net 30 moves the due date to 10 January plus 30 days, 9 February.
        assertEquals("09/02/24", TestDrive.text(add, R.id.invoice_add_due_date));

        add.findViewById(R.id.invoice_add_template_name).performClick();
        TransactionDataActivity templates = next(add, TransactionDataActivity.class);
        // Two templates are listed, and one is picked by its label text.
        assertEquals(2, ((ListView) templates.findViewById(R.id.list_view)).getAdapter().getCount());
        TestDrive.click((ListView) templates.findViewById(R.id.list_view), R.id.invoice_data_item_label, "Intuit Service Invoice");
        back(add, templates);
        assertEquals("Intuit Service Invoice", TestDrive.text(add, R.id.invoice_add_template_name));

        // The plus icon opens a screen that creates a new sales tax; once saved there, it becomes
        // the invoice's tax.
        add.findViewById(R.id.invoice_add_salestax_plusicon).performClick();
        AddSalesTaxActivity salesTax = next(add, AddSalesTaxActivity.class);
        type(salesTax, R.id.salestax_add_name, "County Tax");
        type(salesTax, R.id.salestax_add_rate, "2.5");
        salesTax.handleAction(2);
        back(add, salesTax);
        assertEquals("County Tax", TestDrive.text(add, R.id.invoice_add_tax_name));
        // A line is needed because an invoice without lines is refused on save.
        addLine(add, "Service", "Installation", d -> { });

        Cursor invoice = query(save(add), null);
        assertEquals("QB!2", invoice.getString(invoice.getColumnIndex("terms_id")));
        assertEquals("Net 30", invoice.getString(invoice.getColumnIndex("terms")));
        Calendar due = Calendar.getInstance();
        // date_due is read as milliseconds into a Calendar in the default time zone and checked
        // field by field.
        due.setTimeInMillis(invoice.getLong(invoice.getColumnIndex("date_due")));
        assertEquals(2024, due.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, due.get(Calendar.MONTH));
        assertEquals(9, due.get(Calendar.DAY_OF_MONTH));
        assertEquals("QB!2", invoice.getString(invoice.getColumnIndex("template_id")));
        assertEquals("Intuit Service Invoice", invoice.getString(invoice.getColumnIndex("template_name")));
        // The new sales tax is stored on the invoice by name and by rate.
        assertEquals("County Tax", invoice.getString(invoice.getColumnIndex("tax")));
        assertEquals(2.5, invoice.getDouble(invoice.getColumnIndex("tax_rate")), 0.001);
    }

    @Test
    public void groupItemAddsItsMembersTimesTheQuantity() {
        AddInvoiceActivity add = newInvoice(home());
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        pick(add, "Kookies by Kathy");
        // The kit count of 2 goes into the group quantity field, not the ordinary quantity field.
        addLine(add, "Group", "Fountain Kit", d -> type(d, R.id.item_detail_group_item_quantity, "2"));

        Cursor lines = lines(save(add));
        // The group expands into its member lines: one Pump and two Garden Hoses per kit, so 2 and
        // 4 for two kits.
        assertEquals(2, lines.getCount());
        assertEquals("Pump", lines.getString(lines.getColumnIndex("name")));
        assertEquals(2, lines.getInt(lines.getColumnIndex("quantity")));
        lines.moveToNext();
        assertEquals("Garden Hose", lines.getString(lines.getColumnIndex("name")));
        assertEquals(4, lines.getInt(lines.getColumnIndex("quantity")));
        assertEquals(100.0, lines.getDouble(lines.getColumnIndex("amount")), 0.001);
    }

    @Test
    public void refusesToSaveWithoutCustomerOrLines() {
        AddInvoiceActivity add = newInvoice(home());
        // With no customer the save stops at the contact error; each later change moves the check
        // on to the next error.
        add.handleAction(2);
        assertEquals(add.getString(R.string.error_contact_invoice), dialogMessage());
        type(add, R.id.customer_add_autoComplete, "Nobody");
        add.handleAction(2);
        // Typed text that names no customer gives a different error than an empty field.
        assertEquals(add.getString(R.string.error_no_customer_found), dialogMessage());
        // The lower-case name is accepted as Cool Cars, since the next error concerns lines, not
        // the customer.
        type(add, R.id.customer_add_autoComplete, "cool cars");
        add.handleAction(2);
        assertEquals(add.getString(R.string.error_line_items), dialogMessage());
        assertFalse(add.isFinishing());
        Cursor saved = query(InvoiceQueries2.invoicesUri, "draft=?", "false");
        // Counting non-draft invoices shows that none of the three refused saves stored a row.
        assertEquals(5, saved.getCount());
    }

    @Test
    public void findsItemsBySearchAndListsTopItemsByUse() {
        LoginActivity home = home();
        AddInvoiceActivity add = newInvoice(home);
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        pick(add, "Cool Cars");
        add.findViewById(R.id.invoice_add_item_container).performClick();
        InvoiceCategorizedItemActivity categories = next(add, InvoiceCategorizedItemActivity.class);
        // The search with spaces around "hose" finds only Garden Hose.
        type(categories, R.id.searchTextBox, " hose ");
        ListView found = categories.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        TestDrive.click(found, R.id.item_list_item_name, "Garden Hose");
        InvoiceItemDetailsActivity details = next(categories, InvoiceItemDetailsActivity.class);
        details.findViewById(R.id.item_detail_button1).performClick();
        back(categories, details);
        back(add, categories);
        // Saving an invoice with Garden Hose is what puts that item in the top-items list opened
        // below.
        save(add);

        // No customer is picked this time; only the item picker is used.
        add = newInvoice(home);
        add.findViewById(R.id.invoice_add_item_container).performClick();
        categories = next(add, InvoiceCategorizedItemActivity.class);
        // Row 0 of the category list opens the top items, which here hold just Garden Hose from
        // the saved invoice.
        TestDrive.click((ListView) categories.findViewById(R.id.list), 0);
        InvoiceItemListActivity top = next(categories, InvoiceItemListActivity.class);
        ListView used = top.findViewById(R.id.list);
        assertEquals(1, used.getAdapter().getCount());
        assertEquals("Garden Hose", TestDrive.text(used.getAdapter().getView(0, null, used), R.id.item_list_item_name));
    }

    /** Removing a line just inserted before another from the details screen leaves the other lines as they were. */
    @Test
    public void removingAnInsertedLineKeepsTheOtherLines() {
        AddInvoiceActivity add = newInvoice(home());
        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        pick(add, "Cool Cars");
        addLine(add, "Product", "Pump", d -> { });
        ((ViewGroup) add.findViewById(R.id.invoice_items)).getChildAt(0).performLongClick();
        // Long-pressing the Pump row raises a dialog, and its third item opens the category picker
        // for a new line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        InvoiceCategorizedItemActivity categories = next(add, InvoiceCategorizedItemActivity.class);
        // The Service category is found by its position in typeNames, so the click does not depend
        // on a fixed index.
        TestDrive.click((ListView) categories.findViewById(R.id.list), Arrays.asList(categories.typeNames).indexOf("Service"));
        InvoiceItemListActivity list = next(categories, InvoiceItemListActivity.class);
        TestDrive.click((ListView) list.findViewById(R.id.list), R.id.item_list_item_name, "Design");
        InvoiceItemDetailsActivity details = next(list, InvoiceItemDetailsActivity.class);
        // The second details button is pressed instead of the first, which confirms a line
        // elsewhere in these tests.
        details.findViewById(R.id.item_detail_button2).performClick();
        back(list, details);
        back(categories, list);
        back(add, categories);

        Cursor lines = lines(save(add));
        // Only the Pump remains: the new line was dropped and the existing one left as it was.
        assertEquals(1, lines.getCount());
        assertEquals("Pump", lines.getString(lines.getColumnIndex("name")));
    }
}
