/*
 * Lists items the user can add to an invoice. A tapped row is loaded into the invoice's line cache
 * by its row id, at the requested sequence and insert position, then saved and opened in
 * InvoiceItemDetailsActivity. The cache is built from the intent's data URI on the first resume or
 * on the first remove result. Results for request 0 either pass RESULT_OK up and finish, or on
 * code 4 remove the line at the returned index when it is in range. clearAdapters here only
 * records an analytics link.
 */
package com.intuit.quickbooks.invoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.ItemListActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.ErrorLogger;
import unnamed.InvoiceManager2;
import unnamed.TransactionLine;
import unnamed.Utils;

public class InvoiceItemListActivity extends ItemListActivity {

	/**
	 * Stays null until onResume or a remove result builds it from the data URI; onItemClick needs
	 * it to be set.
	 */
	private InvoiceManager2 cache = null;

	@Override
	protected void onResume() {
		super.onResume();

		Uri uri = getIntent().getData();
		if (uri != null) {
			// The cache is built on the first resume with a data URI (or by a remove result that
			// arrives first) and reused afterwards, so it holds lines added from this screen.
			if (cache == null) {
				cache = new InvoiceManager2();
				cache.update(uri);
				cache.setTransactionUri(uri);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:

                // Both the save and the remove result reach this screen under request code 0 from
                // InvoiceItemDetailsActivity.
                Utils.debugLog("SBAIndia","InvoiceItemListActivity : onActivityResult  list activity cache.sequenceId  ;result code ->"+resultCode);
                if (searchText != null) {
                    AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
                    tracker.startSession();
                }

                // A saved line passes its result and data up to the caller and closes this list as
                // well.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else if (resultCode == 4) {
                    // The item was removed on the details screen
                    int itemIndex = data.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
                    Utils.debugLog("SBAIndia","InvoiceItemListActivity : itemIndex ->"+itemIndex);
                    Uri uri = getIntent().getData();
                    // onActivityResult runs before onResume, so a recreated instance may not have
                    // a cache yet; it is built here in that case.
                    if (uri != null && cache == null) {
                        cache = new InvoiceManager2();
                        cache.update(uri);
                        cache.setTransactionUri(uri);
                    }
                    // A missing extra (-1) or an index past the end leaves the list unchanged and
                    // skips the save.
                    if (itemIndex >= 0 && itemIndex < cache.getItems().size()) {
                        cache.removeItem((TransactionLine) cache.getItems().get(itemIndex));
                        cache.saveItems(cache.getTransactionUri(), false);
                    }
                }
            default:
                break;


        }

	}

	@Override
	protected final void clearAdapters() {
		// This override only records the add-invoice analytics link.
		AnalyticsTracker2 t = AnalyticsTracker2.create(getApplication());
		t.trackLink("addInvoice", "invoice.add.topitems");
	}

	@Override
	public void onItemClick(AdapterView l, View view, int position, long id) {
		final Intent input = getIntent();

		if (Intent.ACTION_PICK.equals(input.getAction())) {
			final int sequenceId = input.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
			final int currentSequenceId = input.getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1);
			// A missing insert position defaults to 0 and missing ids to -1.
			final int position_in_adapter = input.getIntExtra(AddTransactionActivity.insertPositionExtra, 0);

            Utils.debugLog("SBAIndia","ItemListActivity : INVOICE_LINE_SEQUENCE_ID  list activity cache.sequenceId ->"+sequenceId);
            Utils.debugLog("SBAIndia","ItemListActivity : INVOICE_LINE_CURRENT_SEQUENCE_ID  list activity sequenceId ->"+currentSequenceId);
            Utils.debugLog("SBAIndia","ItemListActivity : INVOICE_LINE_INSERT_POSITION  list activity position ->"+position_in_adapter);
			int itemIndex = -1;
			try {
				// id is the cursor row id of the tapped item. Saving before the launch lets the
				// details screen, which reloads from the same URI, find the line at itemIndex.
				cache.loadItem(sequenceId, currentSequenceId, position_in_adapter, id);
				itemIndex = cache.getItems().indexOf(cache.getItem(sequenceId));
				cache.saveItems(cache.getTransactionUri(), false);
			}
			catch (Exception e) {

				// On any failure the error is logged and shown, and the method returns without
				// opening the details screen.
				ErrorLogger.getInstance();
				String errorMessage = "ItemListActivity : Issue in querying , finishing !  Logging :: "+ e.toString();
				ErrorLogger.logError(e, "SBAIndia", errorMessage);
				showErrorDialog(R.string.item_detail_error_addingitem);
				return;
			}

			startActivityForResult(new Intent(view.getContext(), InvoiceItemDetailsActivity.class).setAction(Intent.ACTION_PICK).setData(
					getIntent().getData()).putExtra(AddTransactionActivity.sequenceIdExtra, itemIndex), 0);

		}
	}

}
