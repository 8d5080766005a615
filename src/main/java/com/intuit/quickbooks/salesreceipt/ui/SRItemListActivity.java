/*
 * Lists items to add to a sales receipt and, in pick mode, loads the tapped item into the
 * receipt's SalesReceiptManager2, saves it, and opens SRItemDetailsActivity with request code 0.
 * The manager is built lazily from the intent's data URI in onResume or onActivityResult. When the
 * details screen returns RESULT_OK the result is passed on and this screen closes; result code 4
 * removes the line at the returned index and saves the receipt.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.ItemListActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.ErrorLogger;
import unnamed.SalesReceiptManager2;
import unnamed.TransactionLine;
import unnamed.Utils;

/**
 * The Sales Receipt version of the ItemList activity.
 */
public class SRItemListActivity extends ItemListActivity {
	/**
	 * Stays null when the intent has no data URI.
	 */
	private SalesReceiptManager2 cache = null;
	
    @Override
    protected void onResume() {
        super.onResume();
        final Uri uri = getIntent().getData();
        if(uri!=null && cache==null) {
            cache = new SalesReceiptManager2();
            cache.update(uri);
            cache.setTransactionUri(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
	    	// Request code 0 is the one onItemClick uses to start the details screen.
	    	case 0:
	    		Utils.debugLog("SBAIndia", "SRItemListActivity : onActivityResult  list activity cache.sequenceId  ;result code ->" + resultCode);
	    		if(cache!=null) {
	    			// The analytics session starts whenever a manager exists, whatever the result
	    			// code.
	    			AnalyticsTracker2.create(getApplication()).startSession();	    		
	    		}
	    		if (resultCode == RESULT_OK) {
	    			setResult(RESULT_OK, data);
	    			finish();
	    		} else if (resultCode == 4) {
	    			// The index was put under sequenceIdExtra by the details screen's remove
	    			// button; it falls back to -1 if absent.
	    			int itemIndex = data.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
	    			Utils.debugLog("SBAIndia", "SRItemListActivity : itemIndex ->" + itemIndex);
	    			final Uri uri = getIntent().getData();
	    			// onActivityResult can run before onResume, so the manager may still need
	    			// building here.
	    			if (uri != null && cache == null) {
	    				cache = new SalesReceiptManager2();
	    				cache.update(uri);
	    				cache.setTransactionUri(uri);
	    			}
	    			cache.removeItem((TransactionLine) cache.getItems().get(itemIndex));	    			
	    			// Writes the shortened line list back to the receipt's URI.
	    			cache.saveItems(cache.getTransactionUri(), false);
	    		}
	    		break;
    	}
    }

    @Override
    protected final void clearAdapters() {
        final AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
        tracker.trackLink("addSalesReceipt", "salesReceipt.add.topitems");
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks are ignored unless this screen was opened with ACTION_PICK.
        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
        	final Intent intent = getIntent();
        	final int sequenceId = intent.getIntExtra(AddTransactionActivity.sequenceIdExtra, -1);
        	final int currentSequenceId = intent.getIntExtra(AddTransactionActivity.currentSequenceIdExtra, -1);
        	final int position1 = intent.getIntExtra(AddTransactionActivity.insertPositionExtra, 0);
        	
        	Utils.debugLog("SBAIndia", "SRItemListActivity : SR_LINE_SEQUENCE_ID  list activity cache.sequenceId ->" + sequenceId);
        	Utils.debugLog("SBAIndia", "SRItemListActivity : SR_LINE_CURRENT_SEQUENCE_ID  list activity sequenceId ->" + currentSequenceId);
        	Utils.debugLog("SBAIndia", "SRItemListActivity : SR_LINE_INSERT_POSITION  list activity position ->" + position1);
        	
			// On a load failure an error is shown and the details screen is not opened.
			int itemPosition = -1;
        	try{				 
				// Loads the item by its adapter row id, then finds its list index through its
				// sequence id; indexOf gives -1 if it is not found.
				cache.loadItem(sequenceId, currentSequenceId, position1, id);
	        	itemPosition = cache.getItems().indexOf(cache.getItem(sequenceId));
				// Saving before opening the details screen lets that screen, which builds its own
				// manager from the same URI, see the new line.
				cache.saveItems(cache.getTransactionUri(), false);
			} catch (Exception e){
				ErrorLogger.getInstance().logError(e, "SBAIndia", "SRItemListActivity : Issue in querying , finishing !  Logging :: "+e.toString());
				showErrorDialog(R.string.item_detail_error_addingitem);
				// Returning here keeps the details screen from opening after a failed load.
				return;
			}
			final Intent detailIntent = new Intent(view.getContext(), SRItemDetailsActivity.class);
			detailIntent.setAction(Intent.ACTION_PICK);
			detailIntent.setData(getIntent().getData());
			// Passes the list index, not the raw sequence id, under the sequence id extra.
			detailIntent.putExtra(AddTransactionActivity.sequenceIdExtra, itemPosition);
			startActivityForResult(detailIntent, 0);
		}
    }    
}
