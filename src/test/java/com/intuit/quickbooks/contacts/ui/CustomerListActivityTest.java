/*
 * Robolectric tests for the customer list: the five customers it starts with, the search box that
 * narrows them, the sort dialog, and the refresh that waits for a sync to end. A second test opens
 * the list for ACTION_PICK, both as itself and as the transaction-side subclass, and checks that
 * clicking a row finishes with that customer's URI. The name helper reads a row's left text
 * through the adapter.
 */
package com.intuit.quickbooks.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.quickbooks.transaction.ui.TransactionListCustomerActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CustomerContract;

@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest {

    /**
     * Builds the row view with getView and no parent layout, so the name can be read without
     * measuring the ListView.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.customer_item_left)).getText().toString();
    }

    @Test
    public void listsSearchesAndSortsCustomers() {
        Intent intent = TestDrive.customersFromHome();
        assertEquals(CustomerListActivity.class.getName(), intent.getComponent().getClassName());
        CustomerListActivity activity = TestDrive.start(CustomerListActivity.class, intent).get();
        ListView list = activity.findViewById(R.id.list);
        // Five is the number of customers the data starts with; Cool Cars is first before any
        // sort.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Cool Cars", name(list, 0));

        // search icon, then type
        activity.findViewById(R.id.action_icon_two_container).performClick();
        EditText search = activity.findViewById(R.id.searchTextBox);
        // "kook" matches Kookies by Kathy despite the capital K, and no other customer.
        search.setText("kook");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kookies by Kathy", name(list, 0));
        // Clearing the search brings all five rows back.
        search.setText("");
        assertEquals(5, list.getAdapter().getCount());

        // sort icon: amount due puts the largest balance first
        activity.findViewById(R.id.action_icon_one_container).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the amount-due sort, and the first three names show the largest balance first.
        shadowOf(sort).clickOnItem(1);
        assertEquals("Cool Cars", name(list, 0));
        assertEquals("Freeman Sporting Goods", name(list, 1));
        assertEquals("Kookies by Kathy", name(list, 2));
        activity.findViewById(R.id.action_icon_one_container).performClick();
        // Picking item 0 afterwards still leaves Freeman Sporting Goods second.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("Freeman Sporting Goods", name(list, 1));

        // The refresh menu item starts a sync at once; the wait then holds until it ends, when the
        // dialog is hidden and the row count is unchanged.
        shadowOf(activity).clickMenuItem(R.id.refresh_customers);
        assertTrue(CustomerListActivity.isSyncing(activity));
        ServiceHost.waitFor(() -> !CustomerListActivity.isSyncing(activity), 10000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void pickReturnsTheCustomerUri() {
        // The returned intent is not used here.
        TestDrive.customersFromHome();
        // The subclass must keep the pick behaviour of the base list, so both run the same steps.
        for (Class<? extends CustomerListActivity> type : java.util.List.of(CustomerListActivity.class, TransactionListCustomerActivity.class)) {
            Intent pick = new Intent(Intent.ACTION_PICK).setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
            CustomerListActivity activity = TestDrive.start(type, pick).get();
            ListView list = activity.findViewById(R.id.list);
            // getChildAt returns rows only after measure and layout; the 4000-pixel height leaves
            // room for all five rows.
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            // Clicking row 1 must return the URI with id 2.
            list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(android.content.ContentUris.withAppendedId(CustomerContract.CONTENT_URI, 2),
                    shadowOf(activity).getResultIntent().getData());
        }
    }
}
