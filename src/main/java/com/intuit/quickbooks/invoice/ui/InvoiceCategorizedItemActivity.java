/*
 * Lets the user pick a category for a new invoice line and then opens the next screen for that
 * pick. The invoice's lines live in an InvoiceManager2 cache loaded from the intent's data URI;
 * each add or removal is written back with saveItems. A "Description" category adds a description
 * line at once and opens InvoiceItemDetailsActivity on it. Any other category opens
 * InvoiceItemListActivity, passing on the incoming sequence ids and insert position. A row picked
 * from a cursor list is loaded as a line and opened the same way. Results for request 0 either
 * pass RESULT_OK up and finish, or on code 4 remove the line at the returned index.
 */
package com.intuit.quickbooks.invoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.CategorizedItemActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.CategoryListAdapter2;
import unnamed.ErrorLogger;
import unnamed.InvoiceManager2;
import unnamed.TransactionLine;
import unnamed.Utils;

public class InvoiceCategorizedItemActivity extends CategorizedItemActivity {

	/**
	 * Holds the invoice named by the intent's data URI. It stays null until onResume or a remove
	 * result builds it, so onItemClick needs a resume with a data URI to have run first.
	 */
	private InvoiceManager2 cache = null;

	@Override
	protected void onResume() {
		super.onResume();

		Uri uri = getIntent().getData();
		if (uri != null) {
			// The cache is built once per activity instance, on the first resume that has a data
			// URI (or by a remove result that arrives first). Later resumes reuse it. Without a URI
			// it stays null.
			if (cache == null) {
				cache = new InvoiceManager2();
				// update loads the invoice's lines from the URI, and setTransactionUri records
				// where saveItems later writes them back, through getTransactionUri.
				cache.update(uri);
				cache.setTransactionUri(uri);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every screen this activity starts uses request code 0, so this one case handles results
		// from both the details screen and the item list.
		switch (requestCode) {
			case 0:
					Utils.debugLog("SBAIndia","InvoiceCategorizedItemActivity : onActivityResult  list activity cache.sequenceId  ;result code ->"+resultCode);
					// An analytics session is started only when the inherited searchText is set.
					if (searchText != null) {
						AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
						tracker.startSession();
					}
						// RESULT_OK means a line was saved further down the chain. The same result
						// and data go to this activity's caller and the screen closes, so the
						// whole pick chain unwinds.
						if (resultCode == Activity.RESULT_OK) {
							setResult(Activity.RESULT_OK, data);
							finish();
						} else if (resultCode == 4) {
						// The item was removed on the details screen
						int itemIndex = data.getIntExtra(AddTransactionActivity.sequenceIdExtra,-1);
						Utils.debugLog("SBAIndia","InvoiceCategorizedItemActivity : itemIndex ->"+itemIndex);
						Uri uri = getIntent().getData();
						// onActivityResult runs before onResume, so on a recreated instance the
						// cache can still be null here; it is built the same way before the
						// removal.
						if (uri != null && cache == null) {
							cache = new InvoiceManager2();
							cache.update(uri);
							cache.setTransactionUri(uri);
						}
						// itemIndex is the list position the details screen was opened with, so
						// the line is found by position and the shortened list is saved.
						cache.removeItem((TransactionLine) cache.getItems().get(itemIndex));
						cache.saveItems(cache.getTransactionUri(), false);
					}
				break;
			default:
				break;

			}

		}


	@Override
	public void onItemClick(AdapterView l, View view, int position, long id) {

		final Intent input = getIntent();

		// Only ACTION_PICK intents are handled; a tap under any other action does nothing.
		if (Intent.ACTION_PICK.equals(input.getAction())) {

			// When an extra is missing, both ids default to -1 and the insert position defaults to
			// 0.
			final int sequenceId = input.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
			final int currentSequenceId = input.getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1);
			final int position_in_adapter = input.getIntExtra(AddTransactionActivity.insertPositionExtra, 0);

			// The adapter's type tells which list is on screen: the category list or a
			// cursor-backed item list.
			if (((ListView) l).getAdapter() instanceof CategoryListAdapter2) {
				if (typeNames[position].equals("Description")) {
					cache.addDescriptionItem(sequenceId, currentSequenceId, position_in_adapter);
					// The details screen gets the line's index in the list, not its sequenceId.
					// Saving before the launch lets that screen, which reloads its own cache from
					// the same URI, find the new line.
					int itemIndex = cache.getItems().indexOf(cache.getItem(sequenceId));
					cache.saveItems(cache.getTransactionUri(), false);
					startActivityForResult(new Intent(view.getContext(), InvoiceItemDetailsActivity.class).setAction(Intent.ACTION_PICK).setData(
							getIntent().getData()).putExtra(AddTransactionActivity.sequenceIdExtra, itemIndex),
							0);
				}
				else {
					// Go to itemlist activity
					startActivityForResult(new Intent(view.getContext(), InvoiceItemListActivity.class).setAction(Intent.ACTION_PICK).setData(
							getIntent().getData()).putExtra(AddTransactionActivity.sequenceIdExtra,
							getIntent().getIntExtra(AddTransactionActivity.sequenceIdExtra, -1)).putExtra(
							AddTransactionActivity.currentSequenceIdExtra,
							getIntent().getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1)).putExtra(
							AddTransactionActivity.insertPositionExtra,
							getIntent().getIntExtra(AddTransactionActivity.insertPositionExtra, -1)).putExtra(
							"user_selected_itemtype_category_position", typeNames[position]), 0);
					// Slides the item list in from the right.
					overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
				}
			}
			else if (((ListView) l).getAdapter() instanceof SimpleCursorAdapter) {
				Utils.debugLog("SBAIndia","CategorizedItemActivity : onItemClick  position :: "+position +"id :: "+id);
				int itemIndex = -1;
				// Add the item to cache
				try {
					// id is the cursor row id of the tapped item; loadItem adds it as a line at
					// the given sequence and insert position.
					cache.loadItem(sequenceId, currentSequenceId, position_in_adapter, id);
					itemIndex = cache.getItems().indexOf(cache.getItem(sequenceId));
					cache.saveItems(cache.getTransactionUri(), false);
				}
				catch (Exception e) {
					// On any failure while loading or saving, the error is logged and shown, and
					// the method returns without opening the details screen.
					ErrorLogger.getInstance();
					String errorMessage = "CategorizedItemActivity : Issue in querying , finishing !  Logging :: "+ e.toString();
					ErrorLogger.logError(e, "SBAIndia", errorMessage);
					showErrorDialog(R.string.item_detail_error_addingitem);
					return;
				}

				startActivityForResult(new Intent(view.getContext(), InvoiceItemDetailsActivity.class).setAction(Intent.ACTION_PICK).setData(
						getIntent().getData()).putExtra(AddTransactionActivity.sequenceIdExtra, itemIndex),
						0);

			}
			else {
				// Any other adapter type shows the same error as a failed add.
				showErrorDialog(R.string.item_detail_error_addingitem);
			}
		}
	}
}
