/*
 * Checks the estimate lists reached from the test-drive home: the estimates tile's list with its
 * sort and search actions, and one customer's estimates opened through the customer view's tabs.
 * Rows are compared as name-plus-amount strings built by the shared rows helper.
 */
package com.intuit.quickbooks.estimate.ui;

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
public class ListEstimateActivityTest {

    @Test
    public void listsSearchesAndSortsEstimates() {
        // Tile 1 opens the estimate list, where the larger estimate (750.00) comes before the one
        // at 618.75.
        ListEstimateActivity list = tile(home(), 1, ListEstimateActivity.class);
        ListView rows = list.findViewById(R.id.list);
        assertEquals(List.of("Paulsen Medical Supplies ₨ 750.00", "Freeman Sporting Goods ₨ 618.75"),
                rows(rows, R.id.estimate_item_name, R.id.estimate_item_amount));

        // Action 4 opens the sort dialog; its third entry, "Customer name", reorders the rows by
        // name.
        list.handleAction(4);
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Customer name", sort.getListView().getAdapter().getItem(2));
        shadowOf(sort).clickOnItem(2);
        assertEquals(List.of("Freeman Sporting Goods ₨ 618.75", "Paulsen Medical Supplies ₨ 750.00"),
                rows(rows, R.id.estimate_item_name, R.id.estimate_item_amount));

        // Action 3 shows the search box; the lowercase query "paul" still keeps the matching
        // customer, so the search ignores case.
        list.handleAction(3);
        type(list, R.id.searchTextBox, "paul");
        assertEquals(List.of("Paulsen Medical Supplies ₨ 750.00"), rows(rows, R.id.estimate_item_name, R.id.estimate_item_amount));
    }

    @Test
    public void listsOneCustomersEstimates() {
        CustomerListActivity customers = tile(home(), 0, CustomerListActivity.class);
        // The customer at list position 1 is the one with the single 618.75 estimate; its
        // estimates link sits on the tab at index 1.
        click((ListView) customers.findViewById(R.id.list), 1);
        CustomerViewActivity customer = next(customers, CustomerViewActivity.class);
        TabHost tabs = customer.findViewById(R.id.customer_activity_tabhost);
        tabs.setCurrentTab(1);
        tabs.getCurrentView().findViewById(R.id.customer_view_estimates).performClick();
        ListCustomerEstimateActivity list = next(customer, ListCustomerEstimateActivity.class);
        assertEquals(List.of("Freeman Sporting Goods ₨ 618.75"),
                rows((ListView) list.findViewById(R.id.list), R.id.estimate_item_name, R.id.estimate_item_amount));
    }
}
