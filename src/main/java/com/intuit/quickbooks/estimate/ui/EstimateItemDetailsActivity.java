/*
 * Shows and edits one estimate line, using its own EstimateManager2 cache loaded from the intent's
 * data URI and exposed to the base class through getItemCache. bindItem fills the discount views
 * and switches between a fixed-amount layout and a percentage layout by the line's usePercent
 * flag. onClick maps view ids to outcomes: save then finish, result code 4 for removal, which the
 * list screens act on, revert then cancel, plus tax and percent toggles and helpers that focus a
 * field and open the soft keyboard.
 */
package com.intuit.quickbooks.estimate.ui;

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

import unnamed.Utils;
import unnamed.TransactionManager2;
import unnamed.TransactionLine;
import unnamed.EstimateManager2;
import unnamed.PercentDiscountLine;
import unnamed.RatePercentClickListener;

/**
 * The ItemDetailsActivity class which handles the display of a detail view of the line item.
 * 
 * Handles the editing of the line items.
 * 
 */
public class EstimateItemDetailsActivity extends ItemDetailsActivity {
    private EstimateManager2 itemCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri transactionUri = getIntent().getData();
        if (transactionUri != null) {
            itemCache = new EstimateManager2();
            itemCache.update(transactionUri);
            itemCache.setTransactionUri(transactionUri);
        }
        // Order matters: the cache is built before the base onCreate runs, so getItemCache already
        // returns it then, provided a URI is present.
        super.onCreate(savedInstanceState);

        // Moving focus down from the description goes straight to button 1, the save button.
        final View description = findViewById(R.id.item_detail_description);
        description.setNextFocusDownId(R.id.item_detail_button1);
    }

    /**
     * Replaces the base class's cache with this screen's estimate cache. It returns null when the
     * intent has no data URI.
     */
    @Override
    protected final TransactionManager2 getItemCache() {
        return itemCache;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Uri transactionUri = getIntent().getData();
        // onCreate has already built the cache whenever a URI is present, so this rebuilds it only
        // if it is somehow still null.
        if (transactionUri != null && itemCache == null) {
            itemCache = new EstimateManager2();
            itemCache.update(transactionUri);
            itemCache.setTransactionUri(transactionUri);
        }
    }

    /**
     * Every line shown here is cast to PercentDiscountLine. Any
     * other item type throws ClassCastException.
     */
    @Override
    protected final void bindItem(TransactionLine invoiceItem) {
        boolean checked;
        float price;

        if (!((PercentDiscountLine) invoiceItem).usePercent) { // Absolute discount item
            price = ((PercentDiscountLine) invoiceItem).baseAmount;

            // A zero amount leaves the price field untouched, so it keeps the text it already had.
            if (price != 0.0f) {
                priceField.setText(String.valueOf(Utils.formatTwoDecimals(price)));
            }
            percentSignCheckBox.setChecked(false);

            ((ViewGroup) findViewById(R.id.item_detail_discount_spacer_container)).setVisibility(View.GONE);
            ((ViewGroup) findViewById(R.id.item_detail_discount_candidate_container)).setVisibility(View.GONE);
            ((ViewGroup) findViewById(R.id.item_detail_discount_total_container)).setVisibility(View.GONE);
            // The amount stays editable by typing. The percent sign box is disabled, so the
            // discount type can't be switched here.
            findViewById(R.id.item_discount_price_rate).setFocusable(true);
            findViewById(R.id.item_detail_discount_item_percentagesign).setEnabled(false);

        } else { // RatePercent item

            price = ((PercentDiscountLine) invoiceItem).percentRate;

            priceField.setText(String.valueOf(Utils.formatTwoDecimals(price)));
            percentSignCheckBox.setChecked(true);

            ((ViewGroup) findViewById(R.id.item_detail_discount_spacer_container)).setVisibility(View.VISIBLE);
            ((ViewGroup) findViewById(R.id.item_detail_discount_candidate_container)).setVisibility(View.VISIBLE);
            ((ViewGroup) findViewById(R.id.item_detail_discount_total_container)).setVisibility(View.VISIBLE);

            // A percent line shows percentRate in the same field but makes it unfocusable, so the
            // rate is changed through RatePercentClickListener instead of by typing.
            findViewById(R.id.item_discount_price_rate).setFocusable(false);
            findViewById(R.id.item_detail_discount_item_percentagesign).setEnabled(false); // To make it gray colored but specifically not active
            findViewById(R.id.item_discount_price_rate).setOnClickListener(new RatePercentClickListener(this));
            // A null percentRef hides the reference row. The total row shows the absolute value of
            // discountAmount, so a negative stored discount appears without its sign.
            if (((PercentDiscountLine) invoiceItem).percentRef == null) {
                ((ViewGroup) findViewById(R.id.item_detail_discount_candidate_container)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.item_detail_discount_candidate_value))
                        .setText(((PercentDiscountLine) invoiceItem).percentRef);
            }

            ((TextView) findViewById(R.id.item_detail_discount_total_value)).setText(String.format(getString(R.string.item_detail_subtotal_total_value),
                    String.valueOf(Utils.formatTwoDecimals(Math.abs(((PercentDiscountLine) invoiceItem).discountAmount)))));
        }

        // Only discountMode 1 checks the taxable box. Any other mode leaves it unchecked.
        checked = ((PercentDiscountLine) invoiceItem).discountMode == 1 ? true : false;

        // When sales tax is off, this method doesn't touch the taxable views at all.
        if (salesTaxEnabled) { // Check if sales tax is enabled
            taxableHitArea.setVisibility(View.VISIBLE);

            taxableCheckBox = (CheckBox) findViewById(R.id.item_detail_discount_item_taxable);
            taxableCheckBox.setFocusable(false);

            taxableCheckBox.setChecked(checked);
            if (taxableCheckBox.isChecked()) {
                taxHitArea.setVisibility(View.VISIBLE);
                // A checked line shows the tax type area, and the line's label is cleared.
                invoiceItem.label = null;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_detail_button1:
            // The screen closes only when saveItem reports success. Otherwise it stays open.
            if (saveItem()) {
                finish();
            }
            break;
        case R.id.item_detail_button2:
            Intent intent = new Intent();
            intent.putExtra(AddTransactionActivity.sequenceIdExtra, sequenceId);
            // Result code 4 is the remove signal the list screens handle. They read the
            // sequenceIdExtra value as the list position of the line to delete.
            setResult(4, intent);
            finish();
            break;
        case R.id.item_detail_button3:
            // The line is reverted before RESULT_CANCELED is sent, and the list screens shown take
            // no action on that result.
            revertToOriginal();
            Intent cancelIntent = new Intent();
            setResult(RESULT_CANCELED, cancelIntent);
            finish();
            break;
        case R.id.item_detail_simple_item_percentagesign_hit_area:
            // Flips the percent sign box, then saveSimpleLine stores the line with the new
            // setting.
            boolean enableRatePercent = percentSignCheckBox.isChecked();
            percentSignCheckBox.setChecked(!enableRatePercent);
            saveSimpleLine();
            break;
        case R.id.item_detail_taxable:
            // A tap on the box itself: checked shows the tax type row, unchecked sets the
            // non-taxable label and hides that row.
            if (taxableCheckBox.isChecked()) {
                taxHitArea.setVisibility(View.VISIBLE);
            } else {
                taxTypeField.setText(nonTaxableLabel);
                taxHitArea.setVisibility(View.GONE);
            }
            break;
        case R.id.item_detail_tax_hit_area:
        case R.id.item_detail_tax_type:
            // itemType 0 picks from Service tax types. Any other value picks from VAT types.
            if (this.itemType != 0) {
                pickTaxType("VAT");
            } else {
                pickTaxType("Service");
            }
            break;
        case R.id.item_detail_description_hit_area:
            // Give focus to the description field and show the soft keyboard
            descriptionField.requestFocusFromTouch();
            InputMethodManager methodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            methodManager.showSoftInput(descriptionField, 0);
            break;
        case R.id.item_detail_price_hit_area:
            // Give focus to the price field and show the soft keyboard
            priceField.requestFocusFromTouch();
            methodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            methodManager.showSoftInput(priceField, 0);
            break;
        case R.id.item_detail_quantity_hit_area:
        case R.id.item_detail_group_item_quantity_hit_area:
            // Give focus to the quantity field and show the soft keyboard
            quantityField.requestFocusFromTouch();
            methodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            methodManager.showSoftInput(quantityField, 0);
            break;
        case R.id.item_detail_discount_hit_area:
            // A percent discount's amount can't be typed here, so a toast warns instead of
            // focusing the field.
            if (percentSignCheckBox.isChecked()) {
                Toast t = Toast.makeText(getApplicationContext(), R.string.warning_cannot_change_ratepercent, Toast.LENGTH_LONG);
                t.show();
            } else {
                priceField.requestFocusFromTouch();
                methodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                methodManager.showSoftInput(priceField, 0);
            }
            break;
        case R.id.item_detail_discount_item_percentagesign_hit_area:
            // Converting between percent and fixed amount is never allowed on this screen. Either
            // way, only a warning toast appears.
            if (percentSignCheckBox.isChecked()) {
                Toast t = Toast.makeText(getApplicationContext(), R.string.warning_cannot_convert_ratepercent_to_absolute, Toast.LENGTH_LONG);
                t.show();
            } else {
                Toast t = Toast.makeText(getApplicationContext(), R.string.warning_cannot_convert_absolute_to_ratepercent, Toast.LENGTH_LONG);
                t.show();
            }
            break;
        case R.id.item_detail_discount_item_taxable_hit_area:
        case R.id.item_detail_taxable_hit_area:
            // The hit area doesn't toggle the box itself, so it is flipped here. The tax row then
            // follows the same rule as a direct tap on the box.
            taxableCheckBox.setChecked(taxableCheckBox.isChecked() ? false : true);
            if (taxableCheckBox.isChecked()) {
                taxHitArea.setVisibility(View.VISIBLE);
            } else {
                taxTypeField.setText(nonTaxableLabel);
                taxHitArea.setVisibility(View.GONE);
            }
            break;
        }
    }

}
