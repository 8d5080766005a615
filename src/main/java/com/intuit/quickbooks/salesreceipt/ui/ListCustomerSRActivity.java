/*
 * Narrows the sales receipt list to one customer's non-draft receipts. It reuses the parent
 * screen's setup, then swaps in a shorter sort list and customer sort options. The mobile branch
 * loads the customer's ids from the intent's data URI, and the online branch uses the
 * customer-name URI. clearAdapters adds the customer filter instead of the parent's search filter,
 * and search is hidden from both the menu and the title bar.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.DataHelper;
import unnamed.SalesReceiptContract;
import unnamed.Utils;

public class ListCustomerSRActivity  extends ListSRActivity {
	
	
	private String[] customerIds = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Drops the name sort that the parent's mobile list offers, leaving two orders; a saved
		// index of 2 from the longer list is reset by the check below.
		sortOrders   = new String[]{
				"txn_date desc",
				"total_amount + 0 desc, status desc",
				};

		/* To handle the case where the saved value is the last item on the list, 
		 * but since a new sorting field is added, the saved value would be out of array bounds
		 */
		if (sortOrder > sortOrders.length - 1) {
			sortOrder   = 0;
		}

		// Assigned after super.onCreate because ListSRActivity's onCreate runs setupListViews, which
		// sets this field to the general list's options.
		sortOptionsResId            = R.array.customer_details_salesreceipt_edit_sorting_options;
		if(Utils.isQuickBooksMobile()){
			customerIds = DataHelper.getCustomerIds(getApplicationContext(), getIntent().getData());
		}
		else if(Utils.isQuickBooksOnline()){
			contentUri = SalesReceiptContract.customerNameSalesReceiptsUri;
		}
	}

	@Override
	public final void setupTitleBar(final ActionIconManager iconManager) {
		iconManager.addActionIcon(2, R.drawable.ic_add);
		iconManager.addActionIcon(4, R.drawable.ic_sort);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sales_receipt_list_menu, menu);
		menu.findItem(R.id.search_salesreceipts).setVisible(false);
		return true;
	}


	/**
	 * Reports the search request as handled without starting a search.
	 */
	@Override
	public boolean onSearchRequested() {
		return true;
	}
	
	@Override
	protected final void clearAdapters() {
		if(Utils.isQuickBooksMobile()){
			if(customerIds != null) {
				// Two equal ids collapse to one placeholder; otherwise receipts for either id
				// match, e.g. ids A and B bind as A, B, "false".
				if(customerIds[0] != null && customerIds[0].equals(customerIds[1])) {
					selectionArgs.add(0, new String[] { customerIds[0], "false"});
					selections.add(0, "sales_receipt.customer_id = ? AND sales_receipt.draft = ?");
				}
				else {
					selectionArgs.add(0, new String[] { customerIds[0], customerIds[1], "false" });
					selections.add(0, "(sales_receipt.customer_id = ? OR sales_receipt.customer_id = ? ) AND sales_receipt.draft = ?");
				}
			}
		}
		else{
			String customerName = getIntent().getStringExtra(ListTransactionActivity.CUSTOMER_ID_KEY);
			// The trailing % makes this a prefix match, so "ABC" becomes "ABC%" and matches any
			// fully_qualified_id that starts with ABC.
			customerName = customerName + "%";
			selectionArgs.add(0, new String[] { customerName, "false"});
			selections.add(0, "fully_qualified_id LIKE ? AND draft = ?");
		}	
	}
}
