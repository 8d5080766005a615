/*
 * Lets the user pick an item for a sales receipt line when started with ACTION_PICK. A click adds
 * the item, by its database row id, to a SalesReceiptManager loaded from the intent's data URI,
 * saves the lines back to that URI and opens the item details screen for the new line. The manager
 * is built in onResume, or in onActivityResult if it is still missing. A RESULT_OK from the
 * details screen finishes this screen and passes the data on, while result code 4 removes the line
 * at the returned list index and saves.
 */
package com.intuit.qbo.salesreceipt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOItemListActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.ErrorLogger;
import unnamed.LineItemData;
import unnamed.SalesReceiptManager;
import unnamed.Utils;

public class QBOSRItemListActivity extends QBOItemListActivity
{
	 
 
  /**
   * Built only when the intent carries a data URI, and stays null otherwise.
   */
  private SalesReceiptManager itemCache = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected void onResume() {
    super.onResume();

    Uri uri = getIntent().getData();
    // The null check keeps the manager from the first resume, so later resumes do not reload the
    // lines from the URI.
    if (uri != null && itemCache == null)
    {
    	itemCache = new SalesReceiptManager();
    	itemCache.onUriLoaded(uri);
    	itemCache.setUri(uri);
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode)
	{
		case 0:
		{
			Utils.debugLog("SBAIndia",   "QBOSRItemListActivity : onActivityResult  list activity cache.sequenceId  ;result code ->" + resultCode);
		    if ( this.searchText != null  ) 
		    {   AnalyticsTracker2.create(getApplication());
		        AnalyticsTracker2.startSession();
		    }
		    if (resultCode == RESULT_OK)
		    {
		    	setResult(RESULT_OK, data);
		    	finish();
		    }
		    // result code 4: the details screen asked to remove the line
		    else if (resultCode == 4)
		    {
		    	// This is a position in getItems(), as onItemClick sent it to the details screen,
		    	// not a sequence id; for example, the third line arrives as 2.
		    	int itemIndex = data.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
		    	Utils.debugLog("SBAIndia",  "QBOSRItemListActivity : itemIndex ->"  + itemIndex);
		    	Uri uri = getIntent().getData();
		    	// A result can arrive before onResume when the activity is recreated, so the
		    	// manager is also built here if missing.
		    	if (uri != null && itemCache == null)
		    	{
		    		itemCache = new SalesReceiptManager();
		    		itemCache.onUriLoaded(uri);
		    		itemCache.setUri(uri);
		    	}
		        // Without a data URI there is no manager, and the removal is skipped.
		        if (itemCache != null)
		        {
		        	itemCache.removeItem((LineItemData) itemCache.getItems().get(itemIndex));
		        	itemCache.saveItems(itemCache.getUri(), false);
		        }
		    }
		    break;
		}
	}
  }
 
  
  /**
   * In this screen, prepareCache only records an analytics link and fills no cache.
   */
  @Override
  protected final void prepareCache() {
    // Track the top-items link of the add-sales-receipt flow.
	 
       AnalyticsTracker2.create(this.getApplication()).trackLink("addSalesReceipt", "salesReceipt.add.topitems");
  }
    

  /** 
   * When the user clicks items in list view.
   * If the Activity action here is ACTION_PICK, it means another Activity called this Activity to
   * choose an item from the list and expects a result back. So when an item is clicked, this
   * Activity tells the ItemDetailsActivity to open the item via intent.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
  {
	
	// Clicks do nothing unless this screen was started to pick an item.
	if (Intent.ACTION_PICK.equals(getIntent().getAction()))
	{
		Intent thisIntent = getIntent();
		int sequenceId = thisIntent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
		int currentSequenceId = thisIntent.getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1);
		// insertPosition falls back to 0, while both sequence ids fall back to -1 when absent.
		int insertPosition = thisIntent.getIntExtra(QBOAddTransactionActivity.insertPositionKey, 0);
			
	    Utils.debugLog("SBAIndia",   "QBOSRItemListActivity : SR_LINE_SEQUENCE_ID  list activity cache.sequenceId ->" +  sequenceId);
	    Utils.debugLog("SBAIndia",   "QBOSRItemListActivity : SR_LINE_CURRENT_SEQUENCE_ID  list activity sequenceId ->" + currentSequenceId );
	    Utils.debugLog("SBAIndia",   "QBOSRItemListActivity : SR_LINE_INSERT_POSITION  list activity position ->" + insertPosition );
	    
	    // Stays -1 if the add throws; then only the error dialog is shown.
	    int itemIndex = -1;
		try
		{
			// id is the clicked row's database id; the new line's list index is looked up after
			// insertion, through its sequence id.
			itemCache.addItemById(sequenceId, currentSequenceId, insertPosition, id);
			itemIndex = itemCache.getItems().indexOf(itemCache.getItem(sequenceId));
			itemCache.saveItems(itemCache.getUri(), false);
 		 }
		catch (Exception e)
				{
					 ErrorLogger.getInstance().logError(e, "SBAIndia", "QBOSRItemListActivity : Issue in querying , finishing !  Logging :: " + e.toString());
					 showErrorDialog(R.string.item_detail_error_addingitem);
					 return;
				}
	    // Request code 0 sends the details screen's result back to onActivityResult above.
	    QBOSRItemListActivity.this.startActivityForResult(new Intent(view.getContext(), QBOSRItemDetailsActivity.class)
		 .setAction(Intent.ACTION_PICK).setData(getIntent().getData())
		 .putExtra(QBOAddTransactionActivity.sequenceIdKey, itemIndex), 0);
	   
		}
  }
}
