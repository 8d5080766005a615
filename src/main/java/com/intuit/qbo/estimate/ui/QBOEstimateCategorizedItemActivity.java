/*
 * Routes a new estimate line to its item. Tapping a category either creates a blank description
 * line and opens its details, or opens the item list for that category. Tapping an item row in a
 * cursor list adds that item directly. Each path edits an EstimateManager loaded from the
 * activity's data URI, saves it, and launches the next screen for a result. Results that come back
 * either finish this screen with the same data or delete the line the details screen asked to
 * remove.
 */
package com.intuit.qbo.estimate.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.CategoryListAdapter;
import unnamed.ErrorLogger;
import unnamed.EstimateManager;
import unnamed.LineItemData;
import unnamed.Utils;

public class QBOEstimateCategorizedItemActivity extends QBOCategorizedItemActivity {

	/**
	 * Set from the intent's data URI in onResume, and lazily in onActivityResult. It stays null
	 * when the intent carries no URI, and both add paths in onItemClick dereference it.
	 */
	private EstimateManager estimateCache = null;

	@Override
	protected void onResume() {
		super.onResume();
		Uri uri = getIntent().getData();
        // The cache is rebuilt from the data URI on every resume, so lines saved by other screens
        // are picked up. With no data URI it stays null.
        if( uri != null ){
        	estimateCache = new EstimateManager();
        	estimateCache.onUriLoaded(uri);
        	estimateCache.setUri(uri);
        }		
	}
	
	/**
	 * Only request code 0 is handled. Both the details and item-list launches below use it, so a
	 * result from either lands here.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
        case 0:
        	Utils.debugLog("SBAIndia","QBOEstimateCategorizedItemActivity" + " : onActivityResult "+ " list activity cache.sequenceId "+ " ;result code ->"+resultCode);
        	// Start an analytics session if there was a search
        	if (searchText != null)	
             {
				AnalyticsTracker2.create(getApplication());

				// Begin a session on the tracker.
				AnalyticsTracker2.startSession();
             }

             // A completed pick is passed up unchanged to whoever started this screen, so an OK
             // from the details screen closes the whole chain back to the caller.
             if (resultCode == RESULT_OK) {
            	 setResult(RESULT_OK, intent);
            	 finish();
             }else if( resultCode == 4){
            	 // Result code 4 is the details screen's Remove action. Its extra is read as the
            	 // line's position in getItems(), with -1 when it is absent.
            	 int itemIndex = intent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
            	 Utils.debugLog("SBAIndia","QBOEstimateCategorizedItemActivity" + " : itemIndex" + " ->" + itemIndex);
            	 Uri uri = getIntent().getData();
            	 // When returning, onActivityResult runs before onResume, so after the activity is
            	 // recreated the cache may still be null here.
            	 if( uri != null && estimateCache == null ){
            		 estimateCache = new EstimateManager();
            		 estimateCache.onUriLoaded(uri);
            		 estimateCache.setUri(uri);
            	 }
            	 // Removal and saving happen here, not in the details screen, which only reports
            	 // the position.
            	 estimateCache.removeItem((LineItemData) estimateCache.getItems().get(itemIndex));
            	 estimateCache.saveEstimateItems(estimateCache.getUri(),false);
             }
             
             
             break;
             
        
         }
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position,final long id) {
		// Clicks do nothing unless the screen was opened with ACTION_PICK.
		if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
			// The caller is waiting for us to pick an item
			
			Intent itemIntent = getIntent();
			// Sequence ids default to -1 and the insert position to 0 when the caller omitted
			// them. They are handed unchanged to the cache's add calls.
			final int sequenceId  =	   itemIntent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
			final int currentSequenceId  =  itemIntent.getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1);
			final int insertPosition  =     itemIntent.getIntExtra(QBOAddTransactionActivity.insertPositionKey, 0);
			
			// The adapter type tells which list is showing: categories, or item rows from a cursor
			// whose row id is passed as the item id.
			if( ((ListView) parent).getAdapter() instanceof  CategoryListAdapter){
				// The Description category skips the item list and creates a blank line straight
				// away.
				if(typeFilters[position].equals("Description")){
					//get into details screen directly with empty item
					// Create a new item.
					estimateCache.addEmptyItem(sequenceId,currentSequenceId,insertPosition);
					// The details screen is addressed by list position, not by sequence id. The
					// new line is found by sequenceId and its index taken, so a line sitting third
					// in getItems() yields 2.
					int itemIndex = estimateCache.getItems().indexOf(estimateCache.getItem(sequenceId));
					estimateCache.saveEstimateItems(estimateCache.getUri(),false);
					// Launch the item details page
					startActivityForResult(
							new Intent(view.getContext(), QBOEstimateItemDetailsActivity.class)
									.setAction(Intent.ACTION_PICK)
									.setData(getIntent().getData())
									.putExtra(QBOAddTransactionActivity.sequenceIdKey, itemIndex), 0);					
				}else{
					// Other categories open the item list. It receives this screen's data URI, the
					// sequence and insert-position extras, and the chosen category label, so that
					// screen can add the picked item itself.
					startActivityForResult(
							new Intent(view.getContext(), QBOEstimateItemListActivity.class)
									.setAction(Intent.ACTION_PICK)
									.setData(getIntent().getData())
									.putExtra(QBOAddTransactionActivity.sequenceIdKey, getIntent().getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1))
									.putExtra(QBOAddTransactionActivity.currentSequenceIdKey, getIntent().getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1))
									.putExtra(QBOAddTransactionActivity.insertPositionKey, getIntent().getIntExtra(QBOAddTransactionActivity.insertPositionKey, -1))
									.putExtra("user_selected_itemtype_category_position",typeFilters[position]), 0);					
					overridePendingTransition(R.anim.move_in_from_right,
							R.anim.move_out_to_left);					
				}

			}else if( ((ListView) parent).getAdapter() instanceof  SimpleCursorAdapter){
				Utils.debugLog("SBAIndia","QBOEstimateCategorizedItemActivity" + " : onItemClick "  + " position :: " + position + "id :: " + id);
				// Create a new item.
				int itemIndex = -1;
				try {
					// The line is saved before the details screen opens, so that screen, which
					// loads its own manager from the same URI, sees it.
					estimateCache.addItemById(sequenceId,currentSequenceId,insertPosition,id);
					itemIndex = estimateCache.getItems().indexOf(estimateCache.getItem(sequenceId));
					estimateCache.saveEstimateItems(estimateCache.getUri(),false);
				} catch (Exception e) {
					// Any failure while adding or saving is logged and shown as an add-item error,
					// and no details screen is launched.
					ErrorLogger.getInstance();
					ErrorLogger.logError(e, "SBAIndia","QBOEstimateCategorizedItemActivity" + " : Issue in querying , finishing ! " + " Logging :: " + e.toString());
					showAddItemError(R.string.item_detail_error_addingitem);
					return;
				}
				// Launch the item details page
				startActivityForResult(
						new Intent(view.getContext(), QBOEstimateItemDetailsActivity.class)
								.setAction(Intent.ACTION_PICK)
								.setData(getIntent().getData())
								.putExtra(QBOAddTransactionActivity.sequenceIdKey, itemIndex), 0);
				
			}else{
				// Any other adapter cannot supply an item, so the same error is shown.
				showAddItemError(R.string.item_detail_error_addingitem);
			}
		}
	}
}
