/*
 * Lists estimate item categories or items and, when started for ACTION_PICK, turns a tap into a
 * new line on the estimate held in an EstimateManager2 cache built from the intent's data URI. A
 * tap on a category row either adds a description line and opens the detail screen, or opens the
 * item list for that category. A tap on a cursor row loads the item into the cache, saves it and
 * opens the detail screen. Every child screen is started with request code 0, and onActivityResult
 * handles what it returns: RESULT_OK is passed up to the caller, and result 4 removes a line.
 * onItemClick needs the cache, which onResume builds only when a data URI is present.
 */
package com.intuit.quickbooks.estimate.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.CategorizedItemActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.Utils;
import unnamed.CategoryListAdapter2;
import unnamed.ErrorLogger;
import unnamed.EstimateManager2;
import unnamed.TransactionLine;

/**
 * 
 * EstimateCategorizedItemActivity class which handles the listing of items by category.
 * 
 * Calls the itemdetails activity when an item is selected
 * 
 */
public class EstimateCategorizedItemActivity extends CategorizedItemActivity {
    /**
     * Created in onResume, or in onActivityResult when a remove result arrives first, only when the
     * intent carries a data URI, and only once. The click handler below uses it without a null
     * check, so it relies on that URI being present.
     */
    private EstimateManager2 itemCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the cache only when none exists keeps one cache object across later resumes of
        // this instance.
        Uri transactionUri = getIntent().getData();
        if (transactionUri != null && itemCache == null) {
            itemCache = new EstimateManager2();
            itemCache.update(transactionUri);
            itemCache.setTransactionUri(transactionUri);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, the code used for every child screen started here. Other
        // codes go only to the superclass.
        switch (requestCode) {
        case 0:
            Utils.debugLog("SBAIndia", "EstimateCategorizedItemActivity : onActivityResult  list activity cache.sequenceId  ;result code ->"
                    + resultCode);
            int index;
            // A set search text starts an analytics session whenever a child screen returns.
            if (this.searchText != null) {
                AnalyticsTracker2.create(getApplication());
                AnalyticsTracker2.startSession();
            }

            // RESULT_OK means the child finished the line, so its data is passed back to this
            // screen's caller unchanged and this screen closes too.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Result code 4 comes from the detail screen's remove button, with the line's
                // list position in the extra. The line is removed from the cache and saved at once.
                if (resultCode == 4) { // Item needed to be removed.
                    index = data.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
                    Utils.debugLog("SBAIndia", "EstimateCategorizedItemActivity : itemIndex ->" + index);
                    Uri transactionUri = getIntent().getData();
                    // Repeats the onResume setup because Android delivers this result before
                    // onResume runs again.
                    if (transactionUri != null && itemCache == null) {
                        itemCache = new EstimateManager2();
                        itemCache.update(transactionUri);
                        itemCache.setTransactionUri(transactionUri);
                    }
                    // The returned position indexes the cache's current list, and saveItems then
                    // writes the shortened list back to the transaction URI.
                    itemCache.removeItem((TransactionLine) itemCache.getItems().get(index));
                    itemCache.saveItems(itemCache.getTransactionUri(), false);
                }

            }
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Taps do nothing unless this screen was started with ACTION_PICK.
        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {

            String typeName;
            Intent intent;
            Intent callerIntent = getIntent();
            // The sequence id and current sequence id default to -1 and the insert position to 0
            // when the caller left them out.
            int itemSequenceId = callerIntent.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
            int itemCurrentSequenceId = callerIntent.getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1);
            int itemInsertPosition = callerIntent.getIntExtra(AddTransactionActivity.insertPositionExtra, 0);
            // The adapter type tells which kind of row was tapped: category rows come from
            // CategoryListAdapter2, item rows from a SimpleCursorAdapter.
            if (((ListView) parent).getAdapter() instanceof CategoryListAdapter2) {
                // typeNames is indexed by row position, so it must line up with the category
                // adapter's rows.
                typeName = typeNames[position];
                if (typeName.equals("Description")) {
                    // A description line needs no item lookup, so it is added here and the item
                    // list screen is skipped.
                    itemCache.addDescriptionItem(itemSequenceId, itemCurrentSequenceId, itemInsertPosition);
                    // The detail screen is given the line's position in the cache list, found
                    // through the caller's sequence id, and not the id itself.
                    int listPosition = itemCache.getItems().indexOf(itemCache.getItem(itemSequenceId));
                    // Saving first matters because the detail screen builds its own cache from the
                    // same URI in its onCreate.
                    itemCache.saveItems(itemCache.getTransactionUri(), false);

                    Intent detailIntent = new Intent(v.getContext(), EstimateItemDetailsActivity.class)
                            .setAction(Intent.ACTION_PICK)
                            .setData(getIntent().getData())
                            .putExtra(AddTransactionActivity.sequenceIdExtra, listPosition);
                    startActivityForResult(detailIntent, 0);
                } else {
                    // Forwards the caller's three extras, plus the tapped category name, to the
                    // item list. Here the insert position defaults to -1, not 0 as above.
                    intent = new Intent(v.getContext(), EstimateItemListActivity.class).setAction(Intent.ACTION_PICK)
                            .setData(getIntent().getData()).putExtra(AddTransactionActivity.sequenceIdExtra,
                                    getIntent().getIntExtra(AddTransactionActivity.sequenceIdExtra, -1)).putExtra(
                                    AddTransactionActivity.currentSequenceIdExtra, getIntent().getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1)).putExtra(
                                    AddTransactionActivity.insertPositionExtra, getIntent().getIntExtra(AddTransactionActivity.insertPositionExtra, -1)).putExtra(
                                    "user_selected_itemtype_category_position", typeName);

                    startActivityForResult(intent, 0);
                    this.overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
                }
            } else if (((ListView) parent).getAdapter() instanceof SimpleCursorAdapter) {
                Utils.debugLog("SBAIndia", "CategorizedItemActivity : onItemClick  position :: " + position + "id :: " + id);
                // Stays -1 if loading throws. The detail screen is then not started, only the error
                // dialog is shown.
                int listPosition = -1;

                try {
                    // Load the picked item into the cache
                    itemCache.loadItem(itemSequenceId, itemCurrentSequenceId, itemInsertPosition, id);

                    // id is the cursor row id of the tapped item. After loadItem, the line with
                    // the caller's sequence id gives the list position that the detail screen
                    // needs.
                    listPosition = itemCache.getItems().indexOf(itemCache.getItem(itemSequenceId));
                    itemCache.saveItems(itemCache.getTransactionUri(), false);
                } catch (Exception e) {
                    ErrorLogger.getInstance();
                    ErrorLogger.logError(e, "SBAIndia", "CategorizedItemActivity : Issue in querying , finishing !  Logging :: " + e.toString());
                    showErrorDialog(R.string.item_detail_error_addingitem);
                    return;
                }

                intent = new Intent(v.getContext(), EstimateItemDetailsActivity.class).setAction(Intent.ACTION_PICK)
                        .setData(getIntent().getData()).putExtra(AddTransactionActivity.sequenceIdExtra, listPosition);

                startActivityForResult(intent, 0);
            } else {
                // If not a CategoryListAdapter
                showErrorDialog(R.string.item_detail_error_addingitem);
            }
        }
    }

}
