/*
 * Lists one customer's invoices under three filters (current, overdue, paid), each limited to that
 * customer, with three sort orders. onCreate reads the customer's id and name from the data URI.
 * When the app is not yet initialized and the intent asks for it, onCreate also binds and starts
 * EntityDataSyncService to pull that customer's paid invoices, with a progress message.
 * onSyncComplete marks that download as done. clearAdapters builds the selections and arguments at
 * indexes 0 to 2: in mobile mode by customer id, or by id or name when they differ; otherwise by a
 * prefix match on fully_qualified_id. Search is disabled.
 */
package com.intuit.quickbooks.invoice.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.AppConfig;
import unnamed.DataHelper;
import unnamed.InvoiceQueries2;
import unnamed.Utils;

public class ListCustomerInvoiceActivity extends ListInvoiceActivity {

    private String customerId;
    private String customerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // QuickBooks Online uses a customer-specific list URI. Otherwise the inherited contentUri is
        // kept.
        if (Utils.isQuickBooksOnline()) {
            contentUri = InvoiceQueries2.customerInvoicesListUri;
        }

        // "balance + 0" makes SQLite compare balance as a number. Order 0 sorts by status, then
        // due date, then balance; order 1 puts balance first; order 2 shows the newest transaction
        // date first.
        sortOrders = new String[] { "status desc, date_due asc, balance + 0 desc ", "balance + 0 desc, status desc, date_due asc",
                "txn_date desc" };

        // A sortOrder saved from a longer option list is reset to 0 to stay within these three
        // orders.
        if (sortOrder > sortOrders.length - 1) {
            sortOrder = 0;
        }

        // ids[0] is the customer id and ids[1] the name. clearAdapters compares them.
        final String[] ids = DataHelper.getCustomerIds(this, getIntent().getData());
        customerId = ids[0];
        customerName = ids[1];

        // The sort menu reads its labels from this array, which lists the three orders above.
        sortOptionsResId = R.array.customer_details_invoice_edit_sorting_options;

        // If initialization is not done yet, start the initial pull of paid invoices for this customer
        if (!AppConfig.isInitialized() && !TextUtils.isEmpty(getIntent().getStringExtra(FETCH_CUSTOMER_PAID_INVOICES_KEY))
				&& getIntent().getStringExtra(FETCH_CUSTOMER_PAID_INVOICES_KEY).equalsIgnoreCase(FETCH_YES_VALUE)
				&& null != getIntent().getData() && ContentUris.parseId(getIntent().getData()) != -1
				&& !DataHelper.isInitialDownloadDone(getIntent().getData())) {

            // The paid-invoice pull runs once per customer. onSyncComplete sets the flag that
            // stops it repeating.
            Utils.debugLog("SBAIndia","ListCustomerInvoiceActivity : Data Sync Service started for getting initial paid invoices") ;
             // One intent is used to both bind and start the service. pull_data 23 selects the
             // paid-invoice pull and CustomerId carries the data URI as a string. The intent is
             // kept in the inherited field so onSyncComplete can tell which pull finished.
             intent =new Intent(this, EntityDataSyncService.class);
			 intent.putExtra("com.intuit.quickbooks.util.pull_data",23);
			 intent.putExtra("CustomerId",getIntent().getData().toString());
			 bindService(intent, syncConnection, BIND_AUTO_CREATE);

			 showProgress(getString(R.string.loading_paid_invoice)) ;
			 startService(intent);
        }

    }

    @Override
    public final void onSyncComplete() {
 		// Only a finished pull 23 whose data URI holds a valid id (parseId not -1) marks the
 		// initial download as done. Any other sync just goes on to super.
 		if(intent!=null && intent.hasExtra("com.intuit.quickbooks.util.pull_data") && 23 ==intent
                        .getIntExtra("com.intuit.quickbooks.util.pull_data", -1) && getIntent().getData()!=null && -1 != ContentUris.parseId(getIntent().getData())) {

        	DataHelper.markInitialDownloadDone(getIntent().getData());
        }
		super.onSyncComplete();
    }


    @Override
    public final void setupTitleBar(ActionIconManager iconController) {
        iconController.addActionIcon(2, R.drawable.ic_add);
        iconController.addActionIcon(4, R.drawable.ic_sort);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invoice_list_menu, menu);

        // The inflated search item is hidden, and onSearchRequested returns true without starting
        // a search, so no search UI opens.
        menu.findItem(R.id.search_invoice).setVisible(false);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        return true;
    }

    @Override
    protected final void clearAdapters() {

        if (Utils.isQuickBooksMobile()) {
            // When the id equals the name, one customer parameter is enough. Otherwise rows
            // matching either value are included; for example, id "12" and name "Store A" give the
            // arguments {"Payable", "false", "12", "Store A"}.
            if (customerId != null && customerId.equals(customerName)) {
                // Each argument array lists its values in the order of the selection's ? marks:
                // the status and draft values first, then the customer value(s).
                selections.add(0, InvoiceQueries2.getCurrentInvoiceSelection() + " AND invoice.customer_id =? ");
                selectionArgs.add(0, new String[] { "Payable", "false", customerId });

                selections.add(1, InvoiceQueries2.getOverdueInvoiceSelection() + " AND invoice.customer_id =? ");
                selectionArgs.add(1, new String[] { "Payable", "false", customerId });

                selections.add(2, "status= ? AND draft = ?  AND invoice.customer_id =? ");
                selectionArgs.add(2, new String[] { "Paid", "false", customerId });
            } else {
                selections.add(0, InvoiceQueries2.getCurrentInvoiceSelection() + " AND ( invoice.customer_id=? OR invoice.customer_id= ? )");
                selectionArgs.add(0, new String[] { "Payable", "false", customerId, customerName });

                selections.add(1, InvoiceQueries2.getOverdueInvoiceSelection() + " AND ( invoice.customer_id=? OR invoice.customer_id= ? )");
                selectionArgs.add(1, new String[] { "Payable", "false", customerId, customerName });

                selections.add(2, "status= ? AND draft = ?  AND ( invoice.customer_id=? OR invoice.customer_id= ? )");
                selectionArgs.add(2, new String[] { "Paid", "false", customerId, customerName });
            }
        } else {
            // The trailing % turns the match into a prefix match, so "ABC" matches both "ABC" and
            // "ABC123".
            String fullyQualifiedId = getIntent().getStringExtra(ListTransactionActivity.CUSTOMER_ID_KEY);
            fullyQualifiedId = fullyQualifiedId + "%";

            selections.add(0, InvoiceQueries2.getCurrentInvoiceSelection() + " AND fully_qualified_id" + " LIKE ? ");
            selectionArgs.add(0, new String[] { "Payable", "false", fullyQualifiedId });

            selections.add(1, InvoiceQueries2.getOverdueInvoiceSelection() + " AND fully_qualified_id" + " LIKE ? ");
            selectionArgs.add(1, new String[] { "Payable", "false", fullyQualifiedId });

            selections.add(2, "status= ? AND draft = ?  AND fully_qualified_id LIKE ? ");
            selectionArgs.add(2, new String[] { "Paid", "false", fullyQualifiedId });
        }
    }
}
