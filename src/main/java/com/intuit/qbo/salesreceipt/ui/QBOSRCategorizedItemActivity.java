package com.intuit.qbo.salesreceipt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;
import com.smba.offline.R;

import unnamed.CategoryListAdapter;
import unnamed.ErrorLogger;
import unnamed.LineItemData;
import unnamed.AnalyticsTracker2;
import unnamed.SalesReceiptManager;
import unnamed.Utils;

/**
 * Sales-receipt version of the categorized item picker. It keeps its own SalesReceiptManager,
 * built from the intent's data Uri, to add, remove and save receipt lines.
 */
public class QBOSRCategorizedItemActivity extends QBOCategorizedItemActivity
{
  
   private SalesReceiptManager itemCache = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    // A result can arrive before onResume when the activity is recreated, so the manager is
    // also built here; onResume keeps it through its null check.
    Uri uri = getIntent().getData();
    if (uri != null && itemCache == null)
    {
    	itemCache = new SalesReceiptManager();
    	itemCache.onUriLoaded(uri);
    	itemCache.setUri(uri);
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();

    Uri uri = getIntent().getData();
    // The manager is built only once per instance and only when the intent carries a Uri. onResume
    // runs again after a child screen returns, and the null check keeps the existing manager.
    if (uri != null && itemCache == null)
    {
    	itemCache = new SalesReceiptManager();
    	// The Uri is loaded first and then stored; every later save writes back to getUri().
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
		    Utils.debugLog("SBAIndia",   "QBOSRCategorizedItemActivity  : onActivityResult  list activity cache.sequenceId  ;result code ->" + resultCode);
	        if ( this.searchText != null  ) 
	        {   AnalyticsTracker2.create(getApplication());
	        AnalyticsTracker2.startSession();
	        }
		    // A picked line is passed up unchanged with its data, and this screen closes, so the
		    // result travels back along the pick chain.
		    if (resultCode == RESULT_OK)
		    {
		    	setResult(RESULT_OK, data);
		    	finish();
		    }
		    // result code 4: the details screen asked to remove the line
		    else if (resultCode == 4)
		    {
		        // Result code 4 comes from the details screen's remove button, with the line's list
		        // index (as this screen sent it) under sequenceIdKey.
		        int itemIndex = data.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
		        Utils.debugLog("SBAIndia",  "QBOSRCategorizedItemActivity  : itemIndex ->"  + itemIndex);
	            itemCache.removeItem((LineItemData) itemCache.getItems().get(itemIndex));
	            // Saved right away so the stored receipt no longer holds the removed line.
	            itemCache.saveItems(itemCache.getUri(), false);
		    }
		    break;
		}
	}
  }

 /** When the user clicks items in list view, we open the item list of a category,
   * or the Item Details Activity for a picked item.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
  { 
	   
	// Clicks only act when this screen was opened to pick; under any other action they do nothing.
	if (Intent.ACTION_PICK.equals(getIntent().getAction()))
	{
	    Intent thisIntent = getIntent();
	    int id_position = thisIntent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
	    int currentSequenceId = thisIntent.getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1);
	    int insertPosition = thisIntent.getIntExtra(QBOAddTransactionActivity.insertPositionKey, 0);
		
	    // The adapter type tells which list is showing: the category list, or cursor rows of
	    // items.
	    if (((ListView) parent).getAdapter() instanceof CategoryListAdapter)  
	    {
	        // user clicked on category in category activity
	    	if  ((typeFilters[position]).equals("Description"))
	    	{  // user chose a description line only, so add an empty item
	    	   itemCache.addEmptyItem(id_position, currentSequenceId, insertPosition);
	    	   // The index is looked up after the add. It is -1 when the line is not in
	    	   // getItems().
	    	   int itemIndex = itemCache.getItems().indexOf(itemCache.getItem(id_position));
	    	   itemCache.saveItems(itemCache.getUri(), false);
	    	   // The details screen gets the list index, not the sequence id, under sequenceIdKey.
	    	   startActivityForResult(new Intent(view.getContext(), QBOSRItemDetailsActivity.class)
			   .setAction(Intent.ACTION_PICK).setData(getIntent().getData())
			   .putExtra(QBOAddTransactionActivity.sequenceIdKey, itemIndex), 0);
	    	}
	    	else 
	        {
		   		// The pick ids are forwarded unchanged, so the item list adds the line at the same
		   		// place; the chosen category filter goes along.
		   		startActivityForResult(new Intent(view.getContext(), QBOSRItemListActivity.class)
				   .setAction(Intent.ACTION_PICK).setData(getIntent().getData())
				   .putExtra(QBOAddTransactionActivity.sequenceIdKey, this.getIntent().getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1))
				   .putExtra(QBOAddTransactionActivity.currentSequenceIdKey, this.getIntent().getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1))
				   .putExtra(QBOAddTransactionActivity.insertPositionKey, this.getIntent().getIntExtra(QBOAddTransactionActivity.insertPositionKey, -1))
				   .putExtra("user_selected_itemtype_category_position", typeFilters[position]), 0);
			   overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
		    }
	    }
	    else if (((ListView) parent).getAdapter() instanceof SimpleCursorAdapter)  
	    {
   			//The id is the row id in the database, ie the item_id of item
	    	
   			Utils.debugLog("SBAIndia",   "QBOSRCategorizedItemActivity : onItemClick  position :: " + position + "id :: " + id );
   		    // Stays -1 if adding throws, and then the details screen is not opened.
   		    int itemIndex = -1;
		    try 
		    {
		    	// id is the cursor row id, which is the item_id.
		    	itemCache.addItemById(id_position, currentSequenceId, insertPosition, id);
		    	itemIndex = itemCache.getItems().indexOf(itemCache.getItem(id_position));
		    	itemCache.saveItems(itemCache.getUri(), false);
		     } 
		     catch (Exception e)
		     {
			 ErrorLogger.getInstance().logError(e, "SBAIndia", "CategorizedItemActivity : Issue in querying , finishing !  Logging :: " + e.toString());
			 showAddItemError(R.string.item_detail_error_addingitem);
			 return;
		     }
		     startActivityForResult(new Intent(view.getContext(), QBOSRItemDetailsActivity.class)
			     .setAction(Intent.ACTION_PICK).setData(getIntent().getData())
			     .putExtra(QBOAddTransactionActivity.sequenceIdKey,  itemIndex), 0);
    	}  
	    else 
	    {	    	
	    	// Any other adapter cannot add a line, so only the error is shown.
	    	showAddItemError(R.string.item_detail_error_addingitem);
	    	
	    }
   }
 }
}
