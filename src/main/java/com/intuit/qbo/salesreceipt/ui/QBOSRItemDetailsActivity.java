package com.intuit.qbo.salesreceipt.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOItemDetailsActivity;
import com.smba.offline.R;

import unnamed.SalesReceiptManager;
import unnamed.TransactionManager;

 /**
  * Item details for a sales receipt line, backed by a SalesReceiptManager.
  */
public class QBOSRItemDetailsActivity extends QBOItemDetailsActivity
{
	private SalesReceiptManager itemCache = null;   
 
  
    /**
     * The manager is built before super.onCreate, so getItemCache() already returns it while the
     * base onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) { 

    	Uri uri = getIntent().getData();
      	if (uri != null ) {
      	itemCache = new SalesReceiptManager();
      	itemCache.onUriLoaded(uri);
      	itemCache.setUri(uri);
      	}
      	super.onCreate(savedInstanceState);
     }
    
    /**
     * Returns null when the intent had no Uri.
     */
    @Override
    protected final TransactionManager getItemCache() 
    {
        return itemCache;
    }
    
    @Override
    protected void onResume() {
      super.onResume();
  
      Uri uri = getIntent().getData();
      // Only rebuilt if onCreate left it null. Without a Uri it stays null.
      if (uri != null && itemCache==null) 
      {
    	  itemCache = new SalesReceiptManager();
      	  itemCache.onUriLoaded(uri);
      	  itemCache.setUri(uri);
      	  
      }
    } 

    
 
    @Override
	public void onClick(View view)
	{ 

		switch (view.getId())
		{

		case R.id.item_detail_description_hit_area:
		{
			// give the specific focus to edit text, and show the keyboard
			descriptionField.requestFocusFromTouch();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(descriptionField, 0);
			break;
		}
		// Price and discount rows both focus the price field.
		case R.id.item_detail_price_hit_area:
		case R.id.item_detail_discount_hit_area:
		{
			// give the specific focus to edit text, and show the keyboard
			priceField.requestFocusFromTouch();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(priceField, 0);
			break;
		}
		case R.id.item_detail_quantity_hit_area:
		case R.id.item_detail_group_item_quantity_hit_area:
		{
			// give the specific focus to edit text, and show the keyboard
			quantityField.requestFocusFromTouch();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(quantityField, 0);
			break;
		}
		case R.id.item_detail_taxable_hit_area:
		case R.id.item_detail_discount_item_taxable_hit_area:
		{
			taxableCheckBox.setChecked(!taxableCheckBox.isChecked());
			break;
		}
		case R.id.item_detail_button1:
		{
			// Save the new information in cache, then send user back to the
			// List Activity.
			save();
			finish();
			break;
		}
		case R.id.item_detail_button2:
		{
			// Give the current line back to the List Activity with result
			// code 4, which removes it.
			setResult(4, new Intent().putExtra(QBOAddTransactionActivity.sequenceIdKey, lineSequenceId));
			finish();
			break;
		}
		case R.id.item_detail_button3:
		{
			// Cancel by reverting to previous state before opening this
			// activity, then send user back to the List Activity.
			revertToOriginal();
			// The shown list screens act only on RESULT_OK and 4, so a cancel changes nothing
			// there.
			setResult(RESULT_CANCELED, new Intent());
			finish();
			break;
		}
		}
	}
}
