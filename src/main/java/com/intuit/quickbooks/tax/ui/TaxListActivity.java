/*
 * Shows all tax rows sorted by name in a list, with an add action that opens the add-tax screen.
 * loadTaxes runs once in onCreate and again whenever a launched activity returns, whatever the
 * result code, so a newly saved tax appears on return. Rows are bound through a cursor adapter
 * with a custom view binder attached, and page and link events go to an analytics tracker.
 */
package com.intuit.quickbooks.tax.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorLogger;
import unnamed.TaxContract;
import unnamed.TaxRateViewBinder;

public class TaxListActivity extends QuickBooksActivity {

	/**
	 * Includes _id because the cursor adapter requires that column.
	 */
	private static final String[] taxColumns = new String[] { "_id", "name", "tax_type", "tax_rate" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker2.create(getApplication()).trackPage("listTax");
		setTitle(R.string.tax_list_title);
		setContentView(R.layout.layout_list_dialog);
		loadTaxes();
	}

	@Override
	public final void setupTitleBar(ActionIconManager icoHandler) {
		super.setupTitleBar(icoHandler);
        // The add icon appears only once the app config is initialized.
        if(AppConfig.isInitialized())
        icoHandler.addActionIcon(2, R.drawable.ic_add);
	}

	@Override
	public final void handleAction(int action) {
		// The base class handles the action first; this switch adds tracking and, for action 2,
		// launches the add screen.
		super.handleAction(action);
		switch (action) {
			case 1: {
				AnalyticsTracker2.create(getApplication()).trackLink("listTax", "taxlist.homeFromTop");
				break;
			}
			case 2: {
				AnalyticsTracker2.create(getApplication()).trackLink("listTax", "taxlist.addFromTop");
				AnalyticsTracker2.create(getApplication()).trackLink("listTax", "add");
				
				Intent addTaxIntent = new Intent(this, AddTaxActivity.class);
				startActivityForResult(addTaxIntent, 0);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadTaxes();
	}
	
	private void loadTaxes() {
		try {
			final Cursor accountCursor = getContentResolver()
					.query(TaxContract.CONTENT_URI, taxColumns, null, null, "name asc");
			// The adapter is attached only when the query returns at least one row; with no rows
			// the list keeps whatever adapter it had.
			if (accountCursor.moveToFirst()) {
				SimpleCursorAdapter taxCursorAdapter = new SimpleCursorAdapter(getApplicationContext(), 
						R.layout.layout_tax_list, accountCursor,
						new String[] { "name", "tax_type", "tax_rate" },
						new int[] { R.id.tax_list_name, R.id.tax_list_type, R.id.tax_list_rate });
				taxCursorAdapter.setViewBinder(new TaxRateViewBinder(this));
				((ListView) findViewById(R.id.list_view)).setAdapter(taxCursorAdapter);
			}
			// The cursor is handed to the activity's managed lifecycle rather than closed here,
			// because the adapter still reads it.
			startManagingCursor(accountCursor);
		} catch (Exception e) {
			// Any exception from the query or binding is logged instead of propagated, and the
			// list is left as it was.
			ErrorLogger.getInstance(); ErrorLogger.logError(e, "SBAIndia", "TaxListActivity : Database exception.");
		}
	}
	
}
