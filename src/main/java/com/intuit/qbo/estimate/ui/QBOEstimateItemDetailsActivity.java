/*
 * Shows one estimate line for editing, backed by its own EstimateManager. The manager is loaded
 * from the data URI and handed to the shared details screen through getItemCache. The buttons save
 * and close, report a removal back to the list screen with result code 4 and the line's key, or
 * revert and cancel. The other tap areas either move focus to a field and raise the keyboard, or
 * toggle taxable.
 */
package com.intuit.qbo.estimate.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOItemDetailsActivity;
import com.smba.offline.R;

import unnamed.EstimateManager;
import unnamed.TransactionManager;

public class QBOEstimateItemDetailsActivity extends QBOItemDetailsActivity {

	private EstimateManager estimateCache = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The manager is built before super.onCreate so getItemCache already returns it while the
        // superclass sets up.
        Uri uri = getIntent().getData();
       if (uri != null) {
       		estimateCache = new EstimateManager();
       		estimateCache.onUriLoaded(uri);
			estimateCache.setUri(uri);
	   }

		super.onCreate(savedInstanceState);
	}
	
	@Override
	final protected TransactionManager getItemCache() {
		// Null when the intent had no data URI.
		return estimateCache;
	}
	
    @Override
    protected void onResume() {
		super.onResume();
		Uri uri = getIntent().getData();
        // Builds the manager only if onCreate did not, so an already loaded one is not replaced on
        // each resume.
        if( uri != null && estimateCache == null ){
        	estimateCache = new EstimateManager();
        	estimateCache.onUriLoaded(uri);
        	estimateCache.setUri(uri);
        } 
    }

    @Override
    public void onClick(final View v) {
    	switch(v.getId()){
    		case R.id.item_detail_button1:
    			save();
				finish();
				break;
			// Removal is not done here. Result code 4 carries lineSequenceId back, and the
			// estimate list screens delete the line at that position in getItems() and save.
			case R.id.item_detail_button2:
				// Remove
				setResult(4,new Intent()
						.putExtra(QBOAddTransactionActivity.sequenceIdKey, lineSequenceId ));
				finish();
				break;
			// Cancel restores the line's original values before closing with RESULT_CANCELED.
			case R.id.item_detail_button3:
				// Cancel
				revertToOriginal();
				setResult(RESULT_CANCELED, new Intent());
				finish();
				break;
			// Both quantity hit areas focus the quantity field and open the soft keyboard on it.
			case R.id.item_detail_group_item_quantity_hit_area:
			case R.id.item_detail_quantity_hit_area:
				quantityField.requestFocusFromTouch();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(quantityField, 0);
				break;
			case R.id.item_detail_price_hit_area:
			// The discount hit area also targets priceField.
			case R.id.item_detail_discount_hit_area:
				priceField.requestFocusFromTouch();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(priceField, 0);
				break;
			// Both taxable areas just flip the checkbox.
			case R.id.item_detail_discount_item_taxable_hit_area:
			case R.id.item_detail_taxable_hit_area:
				taxableCheckBox.setChecked(!taxableCheckBox.isChecked());
				break;
			case R.id.item_detail_description_hit_area:
				descriptionField.requestFocusFromTouch();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(descriptionField, 0);
				break;
			default:
				break;				
    	}
    }
}
