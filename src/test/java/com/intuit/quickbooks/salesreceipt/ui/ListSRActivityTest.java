/*
 * Checks the sales-receipt list opened from home tile 3: its starting order, re-sorting through
 * the sort dialog and filtering through the search box. A second test reaches one customer's
 * receipt list through the customer screen's second tab and checks that it holds only that
 * customer's receipt. TestDrive.rows joins each row's name and amount text, and the tests compare
 * those strings.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.rows;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TabHost;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.smba.offline.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListSRActivityTest {

    @Test
    public void listsSearchesAndSortsSalesReceipts() {
        ListSRActivity list = tile(home(), 3, ListSRActivity.class);
        ListView rows = list.findViewById(R.id.list);
        assertEquals(List.of("Kookies by Kathy ₨ 26.25", "Paulsen Medical Supplies ₨ 220.00"),
                rows(rows, R.id.sales_receipt_item_name, R.id.sales_receipt_item_amount));

        list.handleAction(4);
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the label before clicking catches any change in the dialog's item order.
        assertEquals("Amount", sort.getListView().getAdapter().getItem(1));
        shadowOf(sort).clickOnItem(1);
        // Sorting by amount puts the larger receipt first, 220.00 before 26.25.
        assertEquals(List.of("Paulsen Medical Supplies ₨ 220.00", "Kookies by Kathy ₨ 26.25"),
                rows(rows, R.id.sales_receipt_item_name, R.id.sales_receipt_item_amount));

        list.handleAction(3);
        // Lower-case "kook" still matches "Kookies by Kathy", so the search ignores case, and the
        // other receipt drops out of the list.
        type(list, R.id.searchTextBox, "kook");
        assertEquals(List.of("Kookies by Kathy ₨ 26.25"), rows(rows, R.id.sales_receipt_item_name, R.id.sales_receipt_item_amount));
    }

    @Test
    public void listsOneCustomersSalesReceipts() {
        CustomerListActivity customers = tile(home(), 0, CustomerListActivity.class);
        // Row 3 of the customer list has to be the customer whose single receipt is checked below.
        click((ListView) customers.findViewById(R.id.list), 3);
        CustomerViewActivity customer = next(customers, CustomerViewActivity.class);
        TabHost tabs = customer.findViewById(R.id.customer_activity_tabhost);
        // The sales-receipts entry is looked up in tab 1's view, so that tab has to be current
        // first.
        tabs.setCurrentTab(1);
        tabs.getCurrentView().findViewById(R.id.customer_view_salesreceipts).performClick();
        ListCustomerSRActivity list = next(customer, ListCustomerSRActivity.class);
        assertEquals(List.of("Paulsen Medical Supplies ₨ 220.00"),
                rows((ListView) list.findViewById(R.id.list), R.id.sales_receipt_item_name, R.id.sales_receipt_item_amount));
    }
}
