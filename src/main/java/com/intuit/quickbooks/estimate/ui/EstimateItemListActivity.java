package com.intuit.quickbooks.estimate.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.ItemListActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.Utils;
import unnamed.ErrorLogger;
import unnamed.EstimateManager2;
import unnamed.TransactionLine;

/**
 * Lets the user pick a line item for an estimate and opens the detail view for the picked item.
 * 
 */
public class EstimateItemListActivity extends ItemListActivity {
    /**
     * Created in onResume, or in onActivityResult when a remove result arrives first, only when the
     * intent has a data URI and no cache exists yet. onItemClick uses it without a null check.
     */
    private EstimateManager2 itemCache = null;

    @Override
    protected void onResume() {
        super.onResume();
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
        // Request code 0 is the detail screen started from onItemClick.
        switch (requestCode) {
        case 0:
            Utils.debugLog("SBAIndia", "EstimateItemListActivity : onActivityResult  list activity cache.sequenceId  ;result code ->"
                    + resultCode);
            int index;
            if (this.searchText != null) {
                AnalyticsTracker2.create(getApplication());
                AnalyticsTracker2.startSession();
            }

            // OK from the detail screen closes this list too and passes the data upward, so the
            // user lands back at the caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Result 4 is the detail screen's remove button. The line at the returned list
                // position is deleted and saved.
                if (resultCode == 4) { // Item needed to be removed.
                    index = data.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
                    Uri transactionUri = getIntent().getData();
                    if (transactionUri != null && itemCache == null) {
                        itemCache = new EstimateManager2();
                        itemCache.update(transactionUri);
                        itemCache.setTransactionUri(transactionUri);
                    }
                    Utils.debugLog("SBAIndia", "EstimateItemListActivity : itemIndex ->" + index);
                    itemCache.removeItem((TransactionLine) itemCache.getItems().get(index));
                    itemCache.saveItems(itemCache.getTransactionUri(), false);
                }

            }
            break;
        }

    }

    @Override
    protected final void clearAdapters() {
        // Analytics for add button
        AnalyticsTracker2 analytics = AnalyticsTracker2.create(getApplication());
        analytics.trackLink("addEstimate", "estimate.add.topitems");
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        // the purpose is to end up in a detail activity (with the item as
        // parameter)

        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
            Intent callerIntent = getIntent();
            int itemSequenceId = callerIntent.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
            int itemCurrentSequenceId = callerIntent.getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1);
            // When the extras are missing, the sequence ids default to -1 and the insert position
            // defaults to 0.
            int itemInsertPosition = callerIntent.getIntExtra(AddTransactionActivity.insertPositionExtra, 0);

            Utils.debugLog("SBAIndia", "ItemListActivity : ESTIMATE_LINE_SEQUENCE_ID  list activity cache.sequenceId ->"
                    + itemSequenceId);
            Utils.debugLog("SBAIndia", "ItemListActivity : ESTIMATE_LINE_CURRENT_SEQUENCE_ID  list activity sequenceId ->"
                    + itemCurrentSequenceId);
            Utils.debugLog("SBAIndia", "ItemListActivity : ESTIMATE_LINE_INSERT_POSITION  list activity position ->"
                    + itemInsertPosition);

            // Stays -1 if loading throws. The detail screen is then not opened, only the error
            // dialog is shown.
            int listPosition = -1;
            try {
                // Load the picked item into the cache
                itemCache.loadItem(itemSequenceId, itemCurrentSequenceId, itemInsertPosition, id);

                // The detail screen expects the line's index in getItems, not its sequence id.
                listPosition = itemCache.getItems().indexOf(itemCache.getItem(itemSequenceId));
                // Saved before the detail screen starts, since that screen reads a fresh cache
                // from the same URI.
                itemCache.saveItems(itemCache.getTransactionUri(), false);
            } catch (Exception e) {
                ErrorLogger.getInstance();
                ErrorLogger.logError(e, "SBAIndia", "ItemListActivity : Issue in querying , finishing !  Logging :: " + e.toString());
                this.showErrorDialog(R.string.item_detail_error_addingitem);
                return;
            }
            Intent detailIntent = new Intent(v.getContext(), EstimateItemDetailsActivity.class)
                    .setAction(Intent.ACTION_PICK)
                    .setData(getIntent().getData())
                    .putExtra(AddTransactionActivity.sequenceIdExtra, listPosition);
            startActivityForResult(detailIntent, 0);
        }
    }

}
