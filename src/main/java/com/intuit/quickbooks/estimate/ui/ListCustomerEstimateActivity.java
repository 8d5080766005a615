package com.intuit.quickbooks.estimate.ui;

import android.os.Bundle;
import android.view.Menu;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.Utils;
import unnamed.DataHelper;
import unnamed.EstimateContract;

public class ListCustomerEstimateActivity extends ListEstimateActivity {

    /**
     * Filled only for QuickBooks Mobile. clearAdapters reads entries 0 and 1, so a non-null
     * array must hold at least two.
     */
    private String[] customerIds = null; // Customer ids used to filter the estimates

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.isQuickBooksOnline()) {
            contentUri = EstimateContract.CUSTOMER_NAME_ESTIMATES_URI;
        }
        // Adding 0 to total_amount makes it sort as a number. A stored sortOrder beyond these two
        // options falls back to 0.
        sortOrders = new String[] { "txn_date desc", "total_amount + 0 desc, status desc, date_due asc" };
        if (sortOrder > sortOrders.length - 1) {
            sortOrder = 0;
        }
        sortOptionsResId = com.smba.offline.R.array.customer_details_estimate_edit_sorting_options;

        if (Utils.isQuickBooksMobile()) {
            customerIds = DataHelper.getCustomerIds(getApplicationContext(), getIntent().getData());
        }

    }

    @Override
    public final void setupTitleBar(final ActionIconManager actionIconManager) {
        // setup the add icon to be displayed
        actionIconManager.addActionIcon(2, com.smba.offline.R.drawable.ic_add);
        // setup the sort icon to be displayed
        actionIconManager.addActionIcon(4, com.smba.offline.R.drawable.ic_sort);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(com.smba.offline.R.menu.estimate_list_menu, menu);
        // hide the Search button
        menu.findItem(com.smba.offline.R.id.search_estimate).setVisible(false);
        return true;
    }

    /**
     * Search is disabled on this screen, to match the hidden menu item.
     */
    @Override
    public boolean onSearchRequested() {
        return true;
    }

    @Override
    protected final void clearAdapters() {

        if (Utils.isQuickBooksMobile()) {
            if (customerIds != null) {
                // Equal ids need only one equality test. Args and clause are both inserted at
                // index 0 so they stay paired.
                if (customerIds[0] != null && customerIds[0].equals(customerIds[1])) { // both ids are the same, filter by a single id
                    selectionArgs.add(0, new String[] { customerIds[0], "false" });
                    selections.add(0, "estimate.customer_id = ? AND estimate.draft = ?");
                } else {
                    selectionArgs.add(0, new String[] { customerIds[0], customerIds[1], "false" });
                    selections.add(0, "((estimate.customer_id = ? OR estimate.customer_id = ? ) AND ( estimate.draft = ? ))");
                }
            }
        } else {
            String customerName = getIntent().getStringExtra(ListTransactionActivity.CUSTOMER_ID_KEY);
            // String.valueOf turns a missing name into "null", giving the pattern "null%". The
            // trailing % matches any fully_qualified_id that starts with the name.
            customerName = new StringBuilder(String.valueOf(customerName)).append("%").toString();
            selectionArgs.add(0, new String[] { customerName, "false" });

            selections.add(0, "fully_qualified_id LIKE ? AND draft = ?");
        }

    }

}
