/*
 * Lists items for an estimate line. When opened to pick, it adds the tapped item to the estimate
 * kept at the data URI, saves it, and opens the details screen for that new line. Results from the
 * details screen either finish this list with the same data, passing the pick up to the category
 * screen, or remove the line the details screen reported. The manager is loaded once per activity
 * instance, and prepareCache here only records an analytics link.
 */
package com.intuit.qbo.estimate.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOItemListActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.ErrorLogger;
import unnamed.EstimateManager;
import unnamed.LineItemData;
import unnamed.Utils;

public class QBOEstimateItemListActivity extends QBOItemListActivity {

	/**
	 * Built lazily from the data URI; null when there is none.
	 */
	private EstimateManager estimateCache = null;
	
     @Override
     protected void onResume() {
		super.onResume();
		Uri uri = getIntent().getData();
        // Unlike the category screen, an existing manager is kept across resumes rather than
        // reloaded.
        if( uri != null && estimateCache == null ){
        	estimateCache = new EstimateManager();
        	estimateCache.onUriLoaded(uri);
        	estimateCache.setUri(uri);
        }
     }
     
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
         super.onActivityResult(requestCode, resultCode, intent);

         // Request code 0 is the code used for the details-screen launch below.
         switch (requestCode) {
         case 0:
         	Utils.debugLog("SBAIndia","QBOEstimateItemListActivity" + " : onActivityResult "+ " list activity cache.sequenceId "+ " ;result code ->"+resultCode);
         	// Start an analytics session if there was a search
         	if (searchText != null)	
              {
				AnalyticsTracker2.create(getApplication());

				// Begin a session on the tracker.
				AnalyticsTracker2.startSession();
              }

              // OK forwards the details screen's intent unchanged and closes, so the category
              // screen receives the same result.
              if (resultCode == RESULT_OK) {
         		 setResult(RESULT_OK, intent);
             	finish();
         	}else if( resultCode == 4){
            	 // Code 4 means Remove. The extra is used as a position in getItems(), so a value
            	 // of 0 drops the first line.
            	 int itemIndex = intent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
            	 Utils.debugLog("SBAIndia","QBOEstimateItemListActivity" + " : itemIndex" + " ->" + itemIndex);
            	 Uri uri = getIntent().getData();
            	 // onActivityResult can run before onResume, so the manager may need building
            	 // here.
            	 if( uri != null && estimateCache == null ){
            		 estimateCache = new EstimateManager();
            		 estimateCache.onUriLoaded(uri);
            		 estimateCache.setUri(uri);
            	 }
            	 estimateCache.removeItem((LineItemData) estimateCache.getItems().get(itemIndex));
            	 estimateCache.saveEstimateItems(estimateCache.getUri(),false);
             }
             
             break;
         }
	}

	/**
	 * Overrides the superclass's cache preparation with just an analytics event; the estimate
	 * manager is built in onResume instead.
	 */
	@Override
	protected final void prepareCache() {
		// Create an AnalyticsTracker2 instance.
		AnalyticsTracker2 mAnalyticsTracker = AnalyticsTracker2.create(
				getApplication());
		mAnalyticsTracker.trackLink("addEstimate", "estimate.add.topitems");		
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,final int position, final long id) {
		// Taps are ignored unless the list was opened with ACTION_PICK.
		if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
			// The caller is waiting for us to pick an item
			
			Intent itemIntent = getIntent();
			final int sequenceId  =	   itemIntent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
			final int currentSequenceId  =  itemIntent.getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1);
			// Missing extras default to -1 for sequence ids and 0 for the insert position.
			final int insertPosition  =     itemIntent.getIntExtra(QBOAddTransactionActivity.insertPositionKey, 0);
			
			Utils.debugLog("SBAIndia","QBOEstimateItemListActivity" + " : ESTIMATE_LINE_SEQUENCE_ID " + " list activity cache.sequenceId ->" + sequenceId);
			Utils.debugLog("SBAIndia","QBOEstimateItemListActivity" + " : ESTIMATE_LINE_CURRENT_SEQUENCE_ID " + " list activity sequenceId ->" + currentSequenceId);
			Utils.debugLog("SBAIndia","QBOEstimateItemListActivity" + " : ESTIMATE_LINE_INSERT_POSITION " + " list activity position ->" + insertPosition);
			
			// Create a new item.
			int itemIndex = -1;
			try {
				// The tapped row's id is used as the item id. The new line is saved before details
				// launches, so the details screen's own manager, reloaded from the URI, contains
				// it.
				estimateCache.addItemById(sequenceId,currentSequenceId,insertPosition,id);
				// The details screen takes the line's list position in the sequenceId extra. If
				// the item is not in the list, indexOf gives -1.
				itemIndex = estimateCache.getItems().indexOf(estimateCache.getItem(sequenceId));
				estimateCache.saveEstimateItems(estimateCache.getUri(),false);
			} catch (Exception e) {
				// Errors from adding or saving are logged and shown in a dialog, and nothing is
				// launched.
				ErrorLogger.getInstance();
				ErrorLogger.logError(e, "SBAIndia","QBOEstimateItemListActivity" + " : Issue in querying , finishing ! " + " Logging :: " + e.toString());
				showErrorDialog(R.string.item_detail_error_addingitem);
				return;
			}
			// Launch the item details page
			startActivityForResult(
					new Intent(view.getContext(), QBOEstimateItemDetailsActivity.class)
							.setAction(Intent.ACTION_PICK)
							.setData(getIntent().getData())
							.putExtra(QBOAddTransactionActivity.sequenceIdKey, itemIndex), 0);
		}
	}
}
