/*
 * Shows and edits one invoice line. An InvoiceManager2 is built from the intent's data URI before
 * super.onCreate, so getItemCache already returns it when the inherited setup runs. bindItem fills
 * the discount fields from a PercentDiscountLine, either as a fixed amount or as a percent with
 * candidate and total rows. onClick sends row taps to focus and keyboard, tax type picking and
 * taxable toggles. Percent toggles save straight away. The three buttons save, remove (result 4)
 * or cancel (revert and RESULT_CANCELED).
 */
package com.intuit.quickbooks.invoice.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;
import com.smba.offline.R;

import unnamed.InvoiceManager2;
import unnamed.PercentDiscountLine;
import unnamed.TaxLine;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;

public class InvoiceItemDetailsActivity extends ItemDetailsActivity {

	private InvoiceManager2 cache = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Uri uri = getIntent().getData();
		if (uri != null) {

			cache = new InvoiceManager2();

			cache.update(uri);

			cache.setTransactionUri(uri);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final TransactionManager2 getItemCache() {
		// Returns null when the intent carries no data URI.
		return cache;
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Uri uri = getIntent().getData();
		if (uri != null) {
			// onCreate already builds the cache whenever a URI is present, so this branch only
			// acts if the cache is still null.
			if (cache == null) {
				cache = new InvoiceManager2();
				cache.update(uri);
				cache.setTransactionUri(uri);
			}
		}
	}

	@Override
	protected final void bindItem(TransactionLine item) {

		// bindItem treats every item as a PercentDiscountLine. When usePercent is false the line
		// holds a fixed amount and the three percent rows are hidden.
		if (!((PercentDiscountLine) item).usePercent) {

			float amount = ((PercentDiscountLine) item).baseAmount;
			// A zero amount leaves the price field as it was instead of writing a zero into it.
			if (amount != 0.0f) {
				priceField.setText(String.valueOf(Utils.formatTwoDecimals(amount)));
			}
			percentSignCheckBox.setChecked(false);

			((ViewGroup) findViewById(R.id.item_detail_discount_spacer_container)).setVisibility(View.GONE);
			((ViewGroup) findViewById(R.id.item_detail_discount_candidate_container)).setVisibility(View.GONE);
			((ViewGroup) findViewById(R.id.item_detail_discount_total_container)).setVisibility(View.GONE);
		}
		else {

			// In percent mode the price field shows the rate and the three discount rows are
			// shown. The candidate row is then hidden again when percentRef is null.
			float percentRate = ((PercentDiscountLine) item).percentRate;
			priceField.setText(String.valueOf(Utils.formatTwoDecimals(percentRate)));
			percentSignCheckBox.setChecked(true);

			((ViewGroup) findViewById(R.id.item_detail_discount_spacer_container)).setVisibility(View.VISIBLE);
			((ViewGroup) findViewById(R.id.item_detail_discount_candidate_container)).setVisibility(View.VISIBLE);
			((ViewGroup) findViewById(R.id.item_detail_discount_total_container)).setVisibility(View.VISIBLE);

			// The total row shows discountAmount without its sign, so a stored -5.0 and 5.0 look
			// the same.
			if (((PercentDiscountLine) item).percentRef == null) {
				((ViewGroup) findViewById(R.id.item_detail_discount_candidate_container)).setVisibility(View.GONE);
			}
			else {
				((TextView) findViewById(R.id.item_detail_discount_candidate_value)).setText(((PercentDiscountLine) item).percentRef);
			}
			((TextView) findViewById(R.id.item_detail_discount_total_value)).setText(String.format(getString(R.string.item_detail_subtotal_total_value),
					String.valueOf(Utils.formatTwoDecimals(Math.abs(((PercentDiscountLine) item).discountAmount)))));
		}

		// Only discountMode 1 counts as taxable; any other value leaves the box unchecked.
		final boolean taxable = (((PercentDiscountLine) item).discountMode == 1);

		if (salesTaxEnabled) {
			taxableHitArea.setVisibility(View.VISIBLE);
			// taxableCheckBox is rebound to the discount layout's checkbox, so later onClick
			// toggles act on this box.
			taxableCheckBox = (CheckBox) findViewById(R.id.item_detail_discount_item_taxable);
			taxableCheckBox.setFocusable(false);
			taxableCheckBox.setChecked(taxable);
			if (taxableCheckBox.isChecked()) {
				taxHitArea.setVisibility(View.VISIBLE);
				item.label = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.item_detail_description_hit_area: {
				// Each hit area moves focus to its field and opens the soft keyboard, so tapping
				// anywhere on a row edits that row's field.
				descriptionField.requestFocusFromTouch();
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.showSoftInput(descriptionField, 0);
			}
				break;

			case R.id.item_detail_group_item_quantity_hit_area:
			case R.id.item_detail_quantity_hit_area: {
				quantityField.requestFocusFromTouch();
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.showSoftInput(quantityField, 0);
			}
				break;

			case R.id.item_detail_price_hit_area:
			case R.id.item_detail_discount_hit_area: {
				priceField.requestFocusFromTouch();
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.showSoftInput(priceField, 0);
			}
				break;

			case R.id.item_detail_tax_hit_area:
			case R.id.item_detail_tax_type: {
				// Item type 0 picks from "Service" tax types; any other type picks from "VAT".
				if (itemType != 0) {
					pickTaxType("VAT");
				}
				else {
					pickTaxType("Service");
				}
			}
				break;

			case R.id.item_detail_discount_item_taxable_hit_area:
			case R.id.item_detail_taxable_hit_area: {
				// A tap on the row flips the checkbox in code. Unchecking also writes the
				// non-taxable label and hides the tax-type row.
				taxableCheckBox.setChecked(!taxableCheckBox.isChecked());
				if (taxableCheckBox.isChecked()) {
					taxHitArea.setVisibility(View.VISIBLE);
				}
				else {
					taxTypeField.setText(nonTaxableLabel);
					taxHitArea.setVisibility(View.GONE);
				}
			}
				break;

			case R.id.item_detail_taxable: {

				// A tap on the checkbox itself has already changed its state, so this case only
				// brings the tax row in line with it.
				if (taxableCheckBox.isChecked()) {
					taxHitArea.setVisibility(View.VISIBLE);
				}
				else {
					taxTypeField.setText(nonTaxableLabel);
					taxHitArea.setVisibility(View.GONE);
				}
			}
				break;

			case R.id.item_detail_discount_item_percentagesign_hit_area: {

				// The new percent mode is saved at once through saveDiscount, so the stored line
				// matches what the box shows.
				boolean check = percentSignCheckBox.isChecked();
				percentSignCheckBox.setChecked(!check);
				saveDiscount();

			}
				break;

			case R.id.item_detail_simple_item_percentagesign_hit_area: {
				boolean check = percentSignCheckBox.isChecked();
				percentSignCheckBox.setChecked(!check);
				saveSimpleLine();
			}
				break;

			case R.id.item_detail_button1:
				// The screen closes only when saveItem returns true; otherwise it stays open.
				if (saveItem()) {
					finish();
				}
				break;

			// sequenceId is the list index this screen was opened with. The caller removes that
			// entry.
			case R.id.item_detail_button2: {
				// Result code 4 tells the caller to remove this item
				setResult(4, new Intent().putExtra(AddTransactionActivity.sequenceIdExtra, sequenceId));
				finish();
			}
				break;

			case R.id.item_detail_button3: {
				// Cancel restores the line with revertToOriginal and returns RESULT_CANCELED. The
				// list screens act only on RESULT_OK and 4, so they take no action.
				revertToOriginal();
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
				break;
			default:
				break;
		}
	}

}
