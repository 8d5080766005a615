/*
 * Lets the user pick a line item for a sales receipt in levels: a category list, then a cursor
 * list of items, then the details screen. A SalesReceiptManager2 built from the intent's data URI
 * holds the receipt's lines. Each pick adds a line, saves the lines back to that URI and opens the
 * details screen with the new line's position. Child results either finish this screen with
 * RESULT_OK or, for code 4, remove the line at the returned index and save again.
 */
package com.intuit.quickbooks.salesreceipt.ui;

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
import unnamed.SalesReceiptManager2;
import unnamed.TransactionLine;
import unnamed.Utils;

public class SRCategorizedItemActivity extends
		CategorizedItemActivity {
	/**
	 * Built once from the data URI and kept for the life of the activity; it stays null when the
	 * intent has no URI.
	 */
	private SalesReceiptManager2 itemStore = null;

	@Override 
	protected void onResume() {
		super.onResume();

		Uri uri = getIntent().getData();
		// The null check keeps a store that onActivityResult already built from being rebuilt,
		// since the platform calls onActivityResult before onResume.
		if (uri != null && itemStore == null) {
			itemStore = new SalesReceiptManager2();
			itemStore.update(uri);
			itemStore.setTransactionUri(uri);
		}

	}


	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 0:
			Utils.debugLog("SBAIndia", "SRCategorizedItemActivity"
					+ " : onActivityResult "
					+ " list activity cache.sequenceId " + " ;result code ->" + resultCode);

			if(this.searchText != null){
				//this enables tracking 
				AnalyticsTracker2.create(getApplication());
				AnalyticsTracker2.startSession();
			}

			// RESULT_OK passes the child's intent up and closes this screen, so a finished pick
			// goes straight back to the caller.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, intent);
				finish();
			} else if (resultCode == 4) {
				// Code 4 removes the line at the returned sequence index; the store is built here
				// too because this can run before onResume.
				int itemIndex = intent.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
				Utils.debugLog("SBAIndia", "SRCategorizedItemActivity"
						+ " : itemIndex ->" + itemIndex);
				Uri uri = getIntent().getData();
				if (uri != null && itemStore == null) {
					itemStore = new SalesReceiptManager2();
					itemStore.update(uri);
					itemStore.setTransactionUri(uri);
				}
				itemStore.removeItem((TransactionLine) itemStore.getItems().get(itemIndex));
				itemStore.saveItems(itemStore.getTransactionUri(), false);
			}
			break;
		}
	}


	@Override
	public void onItemClick (final AdapterView parent, final View view, final int position, final long id) {
		// Taps act only when the screen was opened with ACTION_PICK.
		if (!Intent.ACTION_PICK.equals(getIntent().getAction())) {
			return;
		}
		Intent callingIntent = getIntent();

		// Missing extras default to -1 for the two sequence ids and to 0 for the insert position.
		final int itemIndex = callingIntent.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
		final int lineItemIndex = callingIntent.getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1);
		final int itemSubIndex = callingIntent.getIntExtra(AddTransactionActivity.insertPositionExtra, 0);

		// The adapter type tells the level: CategoryListAdapter2 for categories,
		// SimpleCursorAdapter for items.
		if (((ListView) parent).getAdapter() instanceof CategoryListAdapter2) {
			// the first level item is type selected

			if(typeNames[position].equals("Description")){
				// if description is selected in the level 1 go skip to level 3

				itemStore.addDescriptionItem(itemIndex, lineItemIndex, itemSubIndex);
				// This is the new line's position in getItems(). Saving first means the stored
				// receipt already holds the line when the details screen opens.
				int index = itemStore.getItems().indexOf(itemStore.getItem(itemIndex));
				itemStore.saveItems(itemStore.getTransactionUri(), false);

				startActivityForResult(
						new Intent(view.getContext(), SRItemDetailsActivity.class)
								.setAction(Intent.ACTION_PICK)
								.setData(getIntent().getData())
								.putExtra(AddTransactionActivity.sequenceIdExtra, index), 0);
			}else{
				// Other categories open the item list, forwarding the three index extras and the
				// chosen category name.
				startActivityForResult(
						new Intent(view.getContext(), SRItemListActivity.class)
								.setAction(Intent.ACTION_PICK)
								.setData(getIntent().getData())
								.putExtra(AddTransactionActivity.sequenceIdExtra,getIntent().getIntExtra(AddTransactionActivity.sequenceIdExtra, -1))
								.putExtra(AddTransactionActivity.currentSequenceIdExtra,getIntent().getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1))
								.putExtra(AddTransactionActivity.insertPositionExtra, getIntent().getIntExtra(AddTransactionActivity.insertPositionExtra, -1))
								.putExtra("user_selected_itemtype_category_position", typeNames[position]), 0);
				overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
			}

		} else if (((ListView) parent).getAdapter() instanceof SimpleCursorAdapter) {
			// 2nd level item is selected
			Utils.debugLog("SBAIndia", "SRCategorizedItemActivity"
					+ " : onItemClick "
					+ " position :: "+ position + "id :: " + id);
			// Stays -1 if adding the line fails. The details screen is not started after the
			// error dialog.
			int index = -1;
			try {
				// The tapped row id chooses the item loaded into the line at the given indexes.
				itemStore.loadItem(itemIndex, lineItemIndex, itemSubIndex, id);				
				index = itemStore.getItems().indexOf(itemStore.getItem(itemIndex));
				itemStore.saveItems(itemStore.getTransactionUri(), false);
			} catch (Exception e) {
				ErrorLogger.getInstance();
				ErrorLogger.logError(e, "SBAIndia", "SRCategorizedItemActivity"
						+ " : Issue in querying , finishing !  Logging :: " + e.toString());
				showErrorDialog(R.string.item_detail_error_addingitem);
				return;
			}


			startActivityForResult(
					new Intent(view.getContext(), SRItemDetailsActivity.class)
							.setAction(Intent.ACTION_PICK)
							.setData(getIntent().getData())
							.putExtra(AddTransactionActivity.sequenceIdExtra, index), 0);
		}
		else {
			// Any other adapter is treated as a failed add.
			showErrorDialog(R.string.item_detail_error_addingitem);
		}
	}

	
	
	
}
