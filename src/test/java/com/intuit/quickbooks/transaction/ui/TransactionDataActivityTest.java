/*
 * Tests the picker screen that the new-invoice form opens for its customer, terms, template and
 * tax fields. Each field is clicked, the picker it starts is read row by row and then closed, and
 * finally a customer is picked and its result is handed back to the form. Each click has to be
 * followed by exactly one TestDrive.next before the next click, because next takes the intent of
 * the most recently started screen.
 */
package com.intuit.quickbooks.transaction.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivityTest;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CustomerContract;

@RunWith(RobolectricTestRunner.class)
public class TransactionDataActivityTest {

    /** Opens the picker that clicking view starts, and returns its rows as "label|sublabel". */
    private static List<String> rows(Activity caller, int view) {
        // The field's click starts the picker, and next builds it from that started intent.
        caller.findViewById(view).performClick();
        TransactionDataActivity picker = next(caller, TransactionDataActivity.class);
        ListView list = picker.findViewById(R.id.list_view);
        // Fills the shadow list's rows before the adapter is read, as the TestDrive helpers do.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(TestDrive.text(row, R.id.invoice_data_item_label) + "|" + TestDrive.text(row, R.id.invoice_data_item_sublabel));
        }
        // The picker is closed without handing a result back, so the form keeps its values and the
        // next call opens a fresh picker.
        picker.finish();
        return rows;
    }

    @Test
    public void listsRowsByDataTypeAndReturnsThePickedRow() {
        // Builds the form on the sample company's home screen, so the rows below are that
        // company's data.
        AddInvoiceActivity add = AddInvoiceActivityTest.newInvoice(home());
        assertEquals(List.of("Cool Cars|", "Freeman Sporting Goods|", "Kookies by Kathy|",
                "Paulsen Medical Supplies|", "Rondonuwu Fruit and Vegi|"), rows(add, R.id.invoice_add_customer_name_container));
        List<String> terms = rows(add, R.id.invoice_add_terms);
        assertEquals(4, terms.size());
        assertEquals("(No Terms Set)|", terms.get(0));
        // The second term's sublabel is the invoice_data_due string formatted with the form's
        // created date, so it follows whatever date the form shows.
        assertEquals("Due on receipt|" + add.getString(R.string.invoice_data_due, TestDrive.text(add, R.id.invoice_add_created_date)), terms.get(1));
        assertEquals(List.of("Intuit Product Invoice|", "Intuit Service Invoice|"), rows(add, R.id.invoice_add_template_name));
        assertEquals(List.of("Out of State|(0.00%)", "City Tax|(4.00%)", "State Sales Tax|(8.25%)"), rows(add, R.id.invoice_add_tax_name));

        add.findViewById(R.id.invoice_add_customer_name_container).performClick();
        TransactionDataActivity customers = next(add, TransactionDataActivity.class);
        TestDrive.click((ListView) customers.findViewById(R.id.list_view), R.id.invoice_data_item_label, "Kookies by Kathy");
        assertEquals(Activity.RESULT_OK, shadowOf(customers).getResultCode());
        // The result names the picked customer as the customer content URI with the row's id
        // appended, "4" for Kookies by Kathy.
        assertEquals(Uri.withAppendedPath(CustomerContract.CONTENT_URI, "4"), shadowOf(customers).getResultIntent().getData());
        // Passes the picker's result to the form's onActivityResult under the request code that
        // next recorded, so the form holds the customer before a line is added.
        TestDrive.back(add, customers);

        // The line's tax picker lists the taxes of the line's kind only: VAT for a product.
        AddInvoiceActivityTest.addLine(add, "Product", "Pump",
                d -> assertEquals(List.of("VAT 12.5%|(12.50%)", "VAT 5%|(5.00%)"), rows(d, R.id.item_detail_tax_type)));
    }
}
