/*
 * Shows and edits one sales receipt line, building a SalesReceiptManager2 from the intent's data
 * URI and handing it to the base ItemDetailsActivity through getItemCache. bindItem fills the
 * screen for a discount line in either fixed-amount or percent mode, and onClick routes taps on
 * hit areas to focus changes, tax toggles, saving, removal or cancel. The remove button returns
 * result code 4 with the sequence id, which SRItemListActivity's onActivityResult uses to delete
 * the line.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;
import com.smba.offline.R;

import unnamed.SRItemRatePercentClickListener;
import unnamed.PercentDiscountLine;
import unnamed.SalesReceiptManager2;
import unnamed.TaxLine;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;

public class SRItemDetailsActivity extends ItemDetailsActivity {
    /**
     * Stays null when the intent has no data URI; otherwise built in onCreate, or in onResume if
     * still unset.
     */
    private SalesReceiptManager2 cache = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Uri uri = getIntent().getData();

        if(uri!=null){
            cache = new SalesReceiptManager2();
            cache.update(uri);
            cache.setTransactionUri(uri);
        }

        // Runs after the manager is built so getItemCache already returns it, not null, while the
        // base class's onCreate executes.
        super.onCreate(savedInstanceState);
        
        // Pressing down from the description field moves focus straight to the first button.
        findViewById(R.id.item_detail_description).setNextFocusDownId(R.id.item_detail_button1);        
    }
    
    @Override
    protected final TransactionManager2 getItemCache() {
        return cache;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Uri uri = getIntent().getData();
        // The null check reuses a manager built in onCreate instead of reloading the receipt on
        // every resume.
        if(uri!=null && cache==null) {
            cache = new SalesReceiptManager2();
            cache.update(uri);
            cache.setTransactionUri(uri);
        }
    }

	@Override
    protected final void bindItem(TransactionLine item) {
        // The cast means only PercentDiscountLine instances can be bound here; any other
        // TransactionLine type throws ClassCastException.
        final PercentDiscountLine discount = (PercentDiscountLine)item;
        
        // Fixed-amount mode shows the base amount in the editable price field and hides the three
        // percent-only rows.
        if(  !discount.usePercent  ){
	        final float price = discount.baseAmount;
	        // A zero base amount leaves the price field's existing text as it is instead of
	        // writing a zero.
	        if (price != 0) {
	            priceField.setText( String.valueOf( Utils.formatTwoDecimals(price) ) );
	        }
    		percentSignCheckBox.setChecked( false );
    		
    		( (ViewGroup)findViewById(R.id.item_detail_discount_spacer_container) ).setVisibility( View.GONE );
    		( (ViewGroup)findViewById(R.id.item_detail_discount_candidate_container) ).setVisibility( View.GONE );
    		( (ViewGroup)findViewById(R.id.item_detail_discount_total_container) ).setVisibility( View.GONE );
    		
    		// The rate field is focusable here so it can be typed into directly.
    		findViewById(R.id.item_discount_price_rate).setFocusable(true);
    		// The percent sign box is disabled in both modes; attempts to switch mode only produce
    		// a warning in onClick.
    		findViewById(R.id.item_detail_discount_item_percentagesign).setEnabled(false);
    		
    	}else{ // % based
	    	final float p = discount.percentRate;	    	
	        priceField.setText( String.valueOf( Utils.formatTwoDecimals(p) ) );	        
    		percentSignCheckBox.setChecked( true );
    		
    		( (ViewGroup)findViewById(R.id.item_detail_discount_spacer_container) ).setVisibility( View.VISIBLE );
    		( (ViewGroup)findViewById(R.id.item_detail_discount_candidate_container) ).setVisibility( View.VISIBLE );
    		( (ViewGroup)findViewById(R.id.item_detail_discount_total_container) ).setVisibility( View.VISIBLE );

    		// Percent mode makes the rate field non-focusable, so a tap reaches the click listener
    		// set below rather than opening the keyboard.
    		findViewById(R.id.item_discount_price_rate).setFocusable(false);

    		findViewById(R.id.item_detail_discount_item_percentagesign).setEnabled(false);
    		
    		findViewById(R.id.item_discount_price_rate).setOnClickListener(new SRItemRatePercentClickListener(this));
    		// Candidate ID
    		// Hide the candidate line..
    		if (discount.percentRef == null) {
    			( (ViewGroup)findViewById(R.id.item_detail_discount_candidate_container) ).setVisibility( View.GONE);    			
    		} else {
	    		final TextView text_candidate = (TextView)findViewById(R.id.item_detail_discount_candidate_value);
	    		text_candidate.setText( discount.percentRef );
    		}
    		// Discount to display is total
    		final TextView total = (TextView)findViewById(R.id.item_detail_discount_total_value);    		    		
            // Math.abs displays the discount as positive, e.g. a discountAmount of -12.5 is
            // formatted from 12.5 and inserted into the subtotal string.
            total.setText( String.format( getString(R.string.item_detail_subtotal_total_value), String.valueOf(Utils.formatTwoDecimals( Math.abs( discount.discountAmount ) )) ) );
    	}
    	
        // A line counts as taxable only when discountMode equals 1; every other mode leaves the
        // box unchecked.
        final boolean taxable = (discount.discountMode == 1);

        if (salesTaxEnabled) {
            taxableHitArea.setVisibility(View.VISIBLE);
            // Rebinds the shared taxableCheckBox field to the discount-item box, so later toggles
            // in onClick act on this view.
            taxableCheckBox = (CheckBox)findViewById(R.id.item_detail_discount_item_taxable);
            taxableCheckBox.setFocusable(false);
            taxableCheckBox.setChecked(taxable);
            // A taxable line shows the tax type row and has its label cleared.
            if (taxableCheckBox.isChecked()) {
                taxHitArea.setVisibility(View.VISIBLE);
                item.label = null;
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        final InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.item_detail_description_hit_area: {
                descriptionField.requestFocusFromTouch();
                mgr.showSoftInput(descriptionField, 0);
                break;
            }
            case R.id.item_detail_quantity_hit_area:
            case R.id.item_detail_group_item_quantity_hit_area: {
                quantityField.requestFocusFromTouch();
                mgr.showSoftInput(quantityField, 0);
                break;
            }
            case R.id.item_detail_price_hit_area: {
                priceField.requestFocusFromTouch();
                mgr.showSoftInput(priceField, 0);
                break;
            }
            case R.id.item_detail_taxable_hit_area:
            case R.id.item_detail_discount_item_taxable_hit_area: {
                // These hit areas are not the box itself, so the box is toggled by hand here,
                // unlike the item_detail_taxable case below.
                taxableCheckBox.setChecked(!taxableCheckBox.isChecked());
                if (taxableCheckBox.isChecked()) {
                    taxHitArea.setVisibility(View.VISIBLE);
                } else {
                    // Unticking resets the shown tax type to the non-taxable label and hides the
                    // tax type row.
                    taxTypeField.setText(nonTaxableLabel);
                    taxHitArea.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.item_detail_tax_hit_area:
            case R.id.item_detail_tax_type: {
                 // A nonzero itemType opens the "VAT" tax type list; zero opens the "Service"
                 // list.
                 if (itemType != 0) {
                    pickTaxType("VAT");
                } else {
                	pickTaxType("Service");
                }
                break;
            }
            case R.id.item_detail_button1: {
                // The screen closes only if saveItem reports success; otherwise it stays open for
                // correction.
                if (saveItem()) {
                    finish();
                }
                break;
            }
            case R.id.item_detail_button2: {
                // Result code 4 carries the sequence id back so the list screen removes this line.
                setResult(4, new Intent().putExtra(AddTransactionActivity.sequenceIdExtra, sequenceId));
                finish();
                break;
            }
            case R.id.item_detail_button3: {
                // Restores the line's original values before reporting the cancel.
                revertToOriginal();
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            }
            case R.id.item_detail_discount_hit_area: {
            	// A percent-based discount cannot be edited here, so the tap only warns.
            	if(percentSignCheckBox.isChecked()){
            		Toast.makeText(getApplicationContext(), R.string.warning_cannot_change_ratepercent, Toast.LENGTH_LONG).show();
            	}else{
	                priceField.requestFocusFromTouch();
	                mgr.showSoftInput(priceField, 0);
            	}
                break;
            }
            
            case R.id.item_detail_discount_item_percentagesign_hit_area: {
            	// Both branches only warn; neither converts between percent and fixed amount.
            	if(percentSignCheckBox.isChecked()){
            		Toast.makeText(getApplicationContext(), R.string.warning_cannot_convert_ratepercent_to_absolute, Toast.LENGTH_LONG).show();
            	}else{ 
            		Toast.makeText(getApplicationContext(), R.string.warning_cannot_convert_absolute_to_ratepercent, Toast.LENGTH_LONG).show();
            	}
            	break;
            }
            case R.id.item_detail_taxable: {
                // The check box has already toggled itself
                if (taxableCheckBox.isChecked()) {
                    taxHitArea.setVisibility(View.VISIBLE);
                } else {
                    taxTypeField.setText(nonTaxableLabel);
                    taxHitArea.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.item_detail_simple_item_percentagesign_hit_area: {
            	// Flips the simple item between percent and amount and saves the line at once.
            	final boolean usePercent = percentSignCheckBox.isChecked();
            	percentSignCheckBox.setChecked( ! usePercent );
            	saveSimpleLine();
                break;
            }
        }
    }

}
