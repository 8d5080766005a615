/*
 * Shows and edits one transaction line that is held in the cache returned by getItemCache(), found
 * by the sequence id in the launching intent. onCreate reads the line's type, inflates a layout
 * for that type, snapshots the editable values into originalValues and fills the views. saveItem
 * copies the fields back into the line, recalculates the cache and sets RESULT_OK;
 * revertToOriginal puts the snapshot back when back is pressed. A tax type is chosen through
 * pickTaxType, and its result comes back in onActivityResult, which writes the tax label and rate
 * into the line. onCreate must run first, because every later method relies on itemType and on the
 * view fields it assigns.
 */
package com.intuit.quickbooks.transaction.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.common.ui.BaseActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppPreferences;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.ItemDetailsFocusLogListener;
import unnamed.ItemDetailsFocusSaveListener;
import unnamed.ItemDetailsResultListener;
import unnamed.ItemDetailsSettings;
import unnamed.LineItem2;
import unnamed.PercentDiscountLine;
import unnamed.TaxContract;
import unnamed.TaxLine;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;

/**
 * The class is abstract and does not define onClick, so a subclass handles the clicks on every hit
 * area and button registered here. It also supplies the cache and the discount view binding.
 */
public abstract class ItemDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Projection for the tax query. onActivityResult reads index 1 (name) and index 3 (tax_rate),
	 * so the order of these columns matters.
	 */
	private static final String[] itemTaxColumns = { "_id", "name", "tax_type", "tax_rate" };
	/**
	 * Key of the edited line in the cache. It is read from the intent extra and defaults to 0 when
	 * the extra is missing.
	 */
	protected int sequenceId;
	protected EditText descriptionField;
	protected EditText quantityField;
	protected EditText priceField;
	private View itemView = null;
	protected EditText taxTypeField;
	protected CheckBox taxableCheckBox;
	protected CheckBox percentSignCheckBox;
	protected ViewGroup taxHitArea;
	protected ViewGroup taxableHitArea;
	/**
	 * Copied from the line's lineType in onCreate. It selects the branch in onCreate, saveItem,
	 * populateSimpleLine and revertToOriginal.
	 */
	protected int itemType;
	/**
	 * Cleared only when the "sales_tax" preference is null. While it is false, populateSimpleLine
	 * never assigns taxableCheckBox, so updateSimpleLine leaves calcType unchanged.
	 */
	protected boolean salesTaxEnabled = true;
	/**
	 * Text put in the tax type field when the line is not taxable. updateSimpleLine compares the
	 * field against it, so a checked taxable box with this text still stores calcType 0.
	 */
	public static String nonTaxableLabel = "Non Taxable";
	// Values of the line as it was opened, restored by revertToOriginal()
	private ItemDetailsSettings originalValues = new ItemDetailsSettings(this, (byte) 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_item_detail);

		// Only a null preference disables tax; any non-null string keeps the tax rows available.
		String sales_tax = AppPreferences.getInstance(this).getString("sales_tax");
		if (sales_tax == null) {
			salesTaxEnabled = false;
		}

		Intent intent = getIntent();
		sequenceId = intent.getIntExtra(AddTransactionActivity.sequenceIdExtra, 0);
		Utils.debugLog("SBAIndia", "ItemDetailsActivity : INVOICE_LINE_SEQUENCE_ID ItemDetails->" + sequenceId);
		// A null line skips all view setup and goes to the error dialog in the else branch.
		TransactionLine invoiceLine = getItemCache().getItem(sequenceId);
		if (invoiceLine != null) {

			itemType = invoiceLine.lineType;
			TextView titleView = (TextView) findViewById(R.id.item_details_title);
			titleView.setText(invoiceLine.refId);
			descriptionField = (EditText) findViewById(R.id.item_detail_description);

			if (invoiceLine.memo != null) {
				descriptionField.setText(invoiceLine.memo);
			} else {
				descriptionField.setText("");
			}
			findViewById(R.id.item_detail_description_hit_area).setOnClickListener(this);
			ViewGroup itemDetailContainer = (ViewGroup) findViewById(R.id.item_details_container);
			// Recalculating before the views are filled makes the shown amount totals reflect the
			// current state of the cache.
			getItemCache().recalculate();
			switch (itemType) {

			case 0:
			case 1:
			case 3:
			case 6:
			case 7:
			case 8:
			case 9:
				// These types share one layout. The line is cast to TaxLine for the snapshot, so a
				// line of these types that is not a TaxLine throws ClassCastException here.
				itemView = View.inflate(this, R.layout.layout_item_detail_simpleline, null);

				itemDetailContainer.addView(itemView);
				originalValues.startValue = Utils.parseFloatOrZero(String.valueOf(((TaxLine) invoiceLine).baseAmount));
				originalValues.pivot = Utils.parseFloatOrZero(String.valueOf(((TaxLine) invoiceLine).basis));
				originalValues.flags = ((TaxLine) invoiceLine).calcType;
				originalValues.enabled = ((TaxLine) invoiceLine).linked;
				originalValues.scaleFactor = ((TaxLine) invoiceLine).multiplier;
				originalValues.label = ((TaxLine) invoiceLine).label;
				originalValues.extent = ((TaxLine) invoiceLine).lineAmount;

				// A single listener instance is shared by the price field and the quantity field.
				View.OnFocusChangeListener _focusChangeListener = new ItemDetailsFocusSaveListener(this);

				priceField = (EditText) findViewById(R.id.item_detail_price);
				priceField.setOnFocusChangeListener(_focusChangeListener);

				quantityField = (EditText) findViewById(R.id.item_detail_quantity);
				taxTypeField = (EditText) findViewById(R.id.item_detail_tax_type);
				quantityField = (EditText) findViewById(R.id.item_detail_quantity);
				quantityField.setOnFocusChangeListener(_focusChangeListener);

				taxableHitArea = (ViewGroup) findViewById(R.id.item_detail_taxable_hit_area);
				// The percent box cannot take focus or clicks, so it changes only through the
				// click handler on its hit area.
				percentSignCheckBox = (CheckBox) findViewById(R.id.item_detail_simple_item_percentagesign);
				percentSignCheckBox.setFocusable(false);
				percentSignCheckBox.setClickable(false);
				taxHitArea = (ViewGroup) findViewById(R.id.item_detail_tax_hit_area);

				findViewById(R.id.item_detail_quantity_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_price_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_taxable_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_simple_item_percentagesign_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_taxable).setOnClickListener(this);
				findViewById(R.id.item_detail_tax_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_tax_type).setOnClickListener(this);
				// populateSimpleLine needs priceField, quantityField, percentSignCheckBox,
				// taxableHitArea and taxHitArea, all assigned above.
				populateSimpleLine(invoiceLine);

				break;

			// Only four discount values are snapshotted: base amount, percent rate, mode and
			// percent flag. revertToOriginal restores exactly these four for type 5.
			case 5:
				itemView = View.inflate(this, R.layout.layout_item_detail_discount, null);

				itemDetailContainer.addView(itemView);

				originalValues.startValue = Utils.parseFloatOrZero(String.valueOf(((PercentDiscountLine) invoiceLine).baseAmount));
				originalValues.pivot = Utils.parseFloatOrZero(String.valueOf(((PercentDiscountLine) invoiceLine).percentRate));
				originalValues.flags = ((PercentDiscountLine) invoiceLine).discountMode;
				originalValues.enabled = ((PercentDiscountLine) invoiceLine).usePercent;
				priceField = (EditText) findViewById(R.id.item_discount_price_rate);
				priceField.setOnFocusChangeListener(new ItemDetailsFocusLogListener(this));

				taxableHitArea = (ViewGroup) findViewById(R.id.item_detail_discount_item_taxable_hit_area);
				taxHitArea = (ViewGroup) findViewById(R.id.item_detail_tax_hit_area);
				taxTypeField = (EditText) findViewById(R.id.item_detail_tax_type);
				percentSignCheckBox = (CheckBox) findViewById(R.id.item_detail_discount_item_percentagesign);
				percentSignCheckBox.setFocusable(false);
				percentSignCheckBox.setClickable(false);
				findViewById(R.id.item_detail_discount_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_discount_item_taxable_hit_area).setOnClickListener(this);
				findViewById(R.id.item_detail_discount_item_percentagesign_hit_area).setOnClickListener(this);

				// Filling the discount views is left to the subclass; saveDiscount calls it again
				// after each recalculation.
				bindItem(invoiceLine);
				break;

			// A read-only summary layout. saveItem stores only the memo for this type.
			case 4:

				LineItem2 ili = (LineItem2) invoiceLine;
				itemView = View.inflate(this, R.layout.layout_item_detail_subtotal, null);
				itemDetailContainer.addView(itemView);
				TextView noOfItemValue = (TextView) findViewById(R.id.item_detail_subtotal_no_of_items_value);
				TextView noOfItemText = (TextView) findViewById(R.id.item_detail_subtotal_no_of_items_text);
				noOfItemText.setText(R.string.item_detail_subtotal_no_of_items_text);
				String noOfItems;
				// rowType serves as a count. A value above 1 picks the plural text and shows both
				// the first-item and last-item rows; 1 shows only the last-item row; 0 hides both.
				// For example, rowType 3 gives the plural text formatted with 3, then name as the
				// first item and label2 as the last.
				if (ili.rowType > 1)
					noOfItems = getString(R.string.item_detail_subtotal_no_of_items_value_plural);
				else
					noOfItems = getString(R.string.item_detail_subtotal_no_of_items_value_singular);

				noOfItemValue.setText(String.format(noOfItems, ili.rowType));
				TextView totalTextView = (TextView) findViewById(R.id.item_detail_subtotal_total_value);
				totalTextView.setText(R.string.item_detail_subtotal_total_value);
				totalTextView = (TextView) findViewById(R.id.item_detail_subtotal_total_value);
				totalTextView.setText(String.format(getString(R.string.item_detail_subtotal_total_value), ili.amount));
				if (ili.rowType == 0) {
					ViewGroup attribute = (ViewGroup) findViewById(R.id.item_detail_subtotal_applies_first_item);
					attribute.setVisibility(View.GONE);
					attribute = (ViewGroup) findViewById(R.id.item_detail_subtotal_applies_last_item);
					attribute.setVisibility(View.GONE);
				} else if (ili.rowType == 1) {
					ViewGroup attribute = (ViewGroup) findViewById(R.id.item_detail_subtotal_applies_first_item);
					attribute.setVisibility(View.GONE);
					TextView attributeText = (TextView) findViewById(R.id.item_detail_subtotal_applies_last_item_text);
					attributeText.setText(R.string.item_detail_subtotal_applies_item_text);
					attributeText = (TextView) findViewById(R.id.item_detail_subtotal_applies_last_item_value);
					attributeText.setText(String.format(getString(R.string.item_detail_subtotal_applies_item_value), ili.label2));
				} else {
					TextView attribute = (TextView) findViewById(R.id.item_detail_subtotal_applies_first_item_text);
					attribute.setText(R.string.item_detail_subtotal_applies_first_item_text);
					attribute = (TextView) findViewById(R.id.item_detail_subtotal_applies_first_item_value);
					attribute.setText(String.format(getString(R.string.item_detail_subtotal_applies_item_value), ili.name));
					attribute = (TextView) findViewById(R.id.item_detail_subtotal_applies_last_item_text);
					attribute.setText(R.string.item_detail_subtotal_applies_last_item_text);
					attribute = (TextView) findViewById(R.id.item_detail_subtotal_applies_last_item_value);
					attribute.setText(String.format(getString(R.string.item_detail_subtotal_applies_item_value), ili.label2));
				}
				break;
			// A group line exposes only a quantity, which saveItem uses to expand the group.
			case 2:
				itemView = View.inflate(this, R.layout.layout_item_detail_group, null);
				itemDetailContainer.addView(itemView);
				quantityField = (EditText) findViewById(R.id.item_detail_group_item_quantity);
				findViewById(R.id.item_detail_group_item_quantity_hit_area).setOnClickListener(this);

				break;
			// An unknown type shows the error dialog, but the button setup below still runs.
			default:
				showAddItemError(R.string.item_detail_error_addingitem);

			}
			Button doneButton = (Button) findViewById(R.id.item_detail_button1);
			Button cancelButton = (Button) findViewById(R.id.item_detail_button2);
			Button deleteButton = (Button) findViewById(R.id.item_detail_button3);
			// Button labels depend on the intent action. ACTION_PICK gives add and cancel and
			// hides the third button; ACTION_EDIT gives save, remove and cancel. Any other action
			// keeps the labels from the layout.
			if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
				doneButton.setText(R.string.add);
				cancelButton.setText(R.string.cancel);
				deleteButton.setVisibility(View.GONE);
			} else if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
				doneButton.setText(R.string.save);
				cancelButton.setText(R.string.remove);
				deleteButton.setText(R.string.cancel);
			}
			doneButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
		} else {
			// When the line is missing, an analytics session is started before the error is shown.
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.startSession();

			showAddItemError(R.string.item_detail_error_addingitem);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		int keyevent = event.getKeyCode();

		// In pick mode, back sets result code 4 carrying the sequence id and finishes the
		// activity. In every mode the key is then still passed to super.
		switch (keyevent) {
		case KeyEvent.KEYCODE_BACK:
			if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
				setResult(4, (new Intent()).putExtra(AddTransactionActivity.sequenceIdExtra, this.sequenceId));
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * All three buttons are disabled first so that repeated taps cannot save twice while the cache
	 * is updated.
	 */
	protected final boolean saveItem() {
		findViewById(R.id.item_detail_button1).setEnabled(false);
		findViewById(R.id.item_detail_button2).setEnabled(false);
		findViewById(R.id.item_detail_button3).setEnabled(false);
		TransactionLine invoiceLine = getItemCache().getItem(sequenceId);
		String description = descriptionField.getText().toString();
		// An empty description is stored as null rather than "".
		invoiceLine.memo = TextUtils.isEmpty(description) ? null : description;
		switch (itemType) {
		case 5:
			updateDiscount(invoiceLine);
			break;
		// Types 4 and 9 save only the memo set above.
		case 4:
		case 9:
			break;
		// An empty quantity defaults to "1". A value that parses to zero, such as "0.0", is
		// rejected with a dialog, and a non-number shows a toast; both return false. A valid
		// quantity expands the group through saveGroupItems and then removes the group line
		// itself.
		case 2:
			String quantity = (quantityField).getText().toString();
			if (TextUtils.isEmpty(quantity)) {
				quantity = "1";
			}
			try {
				if (0 == Float.parseFloat(quantity)) {
					new ErrorDialog(this, "You can not specify zero as the quantity of group");
					return false;
				}
			} catch (NumberFormatException ne) {
				Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
				return false;
			}
			getItemCache().saveGroupItems(invoiceLine, quantity);
			getItemCache().removeItem(invoiceLine);
			break;
		// Covers types 0, 1, 3, 6, 7 and 8, and any other value that reaches saveItem.
		default:
			updateSimpleLine(invoiceLine);
			break;
		}
		// Recalculation follows the line update so that totals match the new values before the uri
		// is built and RESULT_OK is set.
		getItemCache().recalculate();
		getItemCache().buildUri(false);
		setResult(RESULT_OK);

		return true;

	}

	/**
	 * The field text goes into percentRate when the percent box is checked, otherwise into
	 * baseAmount; the other field is left as it was. Empty text counts as "0.00", and a parse
	 * failure stores 0 and resets the field. For example, "12.5" in percent mode stores 12.5 and
	 * sets usePercent true.
	 */
	private void updateDiscount(TransactionLine lineItem) {

		boolean isPercentageValue = percentSignCheckBox.isChecked();
		String sPriceOrRate = priceField.getText().toString();
		if (TextUtils.isEmpty(sPriceOrRate)) {
			sPriceOrRate = "0.00";
		}
		if (isPercentageValue) {
			try {
				((PercentDiscountLine) lineItem).percentRate = Utils.parseFloatOrZero(String.valueOf(Float.parseFloat(sPriceOrRate)));
			}

			catch (NumberFormatException ne) {
				Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
				((PercentDiscountLine) lineItem).percentRate = 0;
				priceField.setText("0.00");
			}

			((PercentDiscountLine) lineItem).usePercent = true;
			Utils.debugLog("SBAIndia", "ItemDetailsActivity : save dis % ->" + sPriceOrRate);
		} else {
			try {
				((PercentDiscountLine) lineItem).baseAmount = Utils.parseFloatOrZero(sPriceOrRate);
			}

			catch (NumberFormatException ne) {
				Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();

				((PercentDiscountLine) lineItem).baseAmount = 0;

				priceField.setText("0.00");
			}

			((PercentDiscountLine) lineItem).usePercent = false;
			Utils.debugLog("SBAIndia", "ItemDetailsActivity : save dis :: " + sPriceOrRate);
		}
		// taxableCheckBox is assigned in this class only by populateSimpleLine, so for discount
		// lines discountMode changes only if a subclass sets the box.
		if (taxableCheckBox != null) {
			((PercentDiscountLine) lineItem).discountMode = (taxableCheckBox.isChecked()) ? 1 : 0;
		}
	}

	/**
	 * Applies the edits to the cached line straight away, recalculates and rebinds the views. The
	 * edits stay in the cache until revertToOriginal undoes them.
	 */
	public final void saveDiscount() {
		TransactionLine invoiceLine = getItemCache().getItem(sequenceId);
		updateDiscount(invoiceLine);
		getItemCache().recalculate();
		bindItem(invoiceLine);
	}

	/**
	 * Percent mode writes basis and sets linked; amount mode writes baseAmount, clears linked and
	 * also sets multiplier from the quantity. In percent mode the quantity is ignored. A lone "-"
	 * typed as the start of a negative number counts as zero.
	 */
	private void updateSimpleLine(TransactionLine invoiceLine) {
		boolean isPercentageValue = percentSignCheckBox.isChecked();
		String sQuantity = (quantityField).getText().toString();
		String sAmountOrPercent = priceField.getText().toString();
		if (TextUtils.isEmpty(sQuantity)) {
			sQuantity = "0";
		}
		if (TextUtils.isEmpty(sAmountOrPercent) || sAmountOrPercent.equalsIgnoreCase("-")) {
			sAmountOrPercent = "0.00";
		}

		if (isPercentageValue) {
			try {
				((TaxLine) invoiceLine).basis = Float.parseFloat(sAmountOrPercent);
			} catch (NumberFormatException ne) {
				Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
				((TaxLine) invoiceLine).basis = 0;
				priceField.setText("0.00");
			}

			// For example, entering 15 or -15 for type 3 stores -15 either way, because the
			// absolute value is negated.
			if (itemType == 3) {
				// Type 3 lines are always stored as negative values
				((TaxLine) invoiceLine).basis = Utils.parseFloatOrZero(String.valueOf(Math.abs(((TaxLine) invoiceLine).basis) * -1));

			}
			((TaxLine) invoiceLine).linked = true;
			Utils.debugLog("SBAIndia", "ItemDetailsActivity : save % ->" + sAmountOrPercent);
		} else {
			try {
				((TaxLine) invoiceLine).baseAmount = Utils.parseFloatOrZero(sAmountOrPercent);
			} catch (NumberFormatException ne) {
				Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
				((TaxLine) invoiceLine).baseAmount = 0;

				priceField.setText("0.00");
			}

			((TaxLine) invoiceLine).linked = false;
			// Same sign rule as the percent branch, applied to baseAmount.
			if (itemType == 3) {
				((TaxLine) invoiceLine).baseAmount = Utils.parseFloatOrZero(String.valueOf(Math.abs(((TaxLine) invoiceLine).baseAmount) * -1));

			}

			Utils.debugLog("SBAIndia", "ItemDetailsActivity : save :: " + sAmountOrPercent);

			// A quantity that fails to parse sets multiplier to 0 and writes "0.00" back into the
			// quantity field.
			try {
				((TaxLine) invoiceLine).multiplier = Utils.multiplyWithPercent(Float.parseFloat(sQuantity), 1, false);
			}

			catch (NumberFormatException ne) {
				Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
				((TaxLine) invoiceLine).multiplier = 0;
				quantityField.setText("0.00");
			}

		}

		// calcType is 1 only when the box is checked and the tax text differs from
		// nonTaxableLabel. Unchecking the box also clears lineAmount, which onActivityResult fills
		// with the picked tax rate.
		if (taxableCheckBox != null) {
			((TaxLine) invoiceLine).calcType = (taxableCheckBox.isChecked() && !taxTypeField.getText().toString().equals(nonTaxableLabel)) ? 1 : 0;
		}
		if (taxableCheckBox != null && taxableCheckBox.isChecked() == false) {

			((TaxLine) invoiceLine).lineAmount = 0;
		}

	}

	/**
	 * Same live-update pattern as saveDiscount, but for TaxLine based lines.
	 */
	public final void saveSimpleLine() {
		TransactionLine invoiceLine = getItemCache().getItem(sequenceId);
		updateSimpleLine(invoiceLine);
		getItemCache().recalculate();
		populateSimpleLine(invoiceLine);
	}

	/**
	 * A whole quantity is shown without decimals and any other quantity with two, so 2.0 goes
	 * through formatWholeNumber and 2.5 through formatTwoDecimals. In amount mode a zero
	 * baseAmount leaves the price text untouched. In percent mode the quantity is disabled and its
	 * row hidden.
	 */
	private void populateSimpleLine(TransactionLine invoiceLine) {
		float quantity = ((TaxLine)invoiceLine).multiplier;
		if (Math.floor(quantity) - quantity == 0) {
			quantityField.setText(String.valueOf( Utils.formatWholeNumber(quantity)));
		} else {
			quantityField.setText(String.valueOf(Utils.formatTwoDecimals(quantity)));
		}
		float baseAmount = ((TaxLine)invoiceLine).baseAmount;
		float basis = ((TaxLine)invoiceLine).basis;
		if (!((TaxLine)invoiceLine).linked) {
			if (baseAmount != 0) {
				this.priceField.setText(String.valueOf(Utils.formatTwoDecimals(baseAmount)));
			}
			percentSignCheckBox.setChecked(false);
			quantityField.setEnabled(true);
			ViewGroup quantityHitArea = (ViewGroup) findViewById(R.id.item_detail_quantity_hit_area);
			quantityHitArea.setVisibility(View.VISIBLE);
		} else {
			this.priceField.setText(String.valueOf(Utils.formatTwoDecimals(basis)));
			percentSignCheckBox.setChecked(true);
			quantityField.setEnabled(false);
			ViewGroup quantityHitArea = (ViewGroup) findViewById(R.id.item_detail_quantity_hit_area);
			quantityHitArea.setVisibility(View.GONE);
		}

		TextView lineTotal = (TextView) findViewById(R.id.item_detail_simple_item_total_value);
		// The total shows the absolute amount, so the negative values stored for type 3 appear as
		// positive numbers.
		lineTotal.setText(String.format(getString(R.string.item_detail_subtotal_total_value), String.valueOf(Utils.formatTwoDecimals(Math.abs(((TaxLine)invoiceLine).amount)))));

		boolean isTaxable = ((TaxLine)invoiceLine).calcType == 1;

		// taxableCheckBox is assigned only here. The tax row becomes visible when the line is
		// taxable, but this code never hides it when the line is not.
		if (salesTaxEnabled) {
			taxableHitArea.setVisibility(View.VISIBLE);
			taxTypeField = (EditText) findViewById(R.id.item_detail_tax_type);
			taxableCheckBox = (CheckBox) findViewById(R.id.item_detail_taxable);
			taxableCheckBox.setFocusable(false);
			taxableCheckBox.setChecked(isTaxable);

			if (taxableCheckBox.isChecked()) {

				taxHitArea.setVisibility(View.VISIBLE);
				taxTypeField.setText(((TaxLine)invoiceLine).label);
			} else {

				taxTypeField.setText(nonTaxableLabel);
			}
		}

		// Type 3 hides the quantity and taxable rows and shows the absolute stored value, even
		// though the value is stored as negative.
		if (itemType == 3) {
			this.priceField.setText("");
			ViewGroup quantityHitArea = (ViewGroup) findViewById(R.id.item_detail_quantity_hit_area);
			quantityHitArea.setVisibility(View.GONE);
			ViewGroup taxHitArea = (ViewGroup) findViewById(R.id.item_detail_taxable_hit_area);
			taxHitArea.setVisibility(View.GONE);

			if (!((TaxLine)invoiceLine).linked) {
				this.priceField.setText(String.valueOf(Utils.formatSignedDecimals(Math.abs(baseAmount))));
			} else {
				this.priceField.setText(String.valueOf(Utils.formatSignedDecimals(Math.abs(basis))));
			}

		}

		// Type 9 is shown as a description-only line: every value row and the total are hidden.
		if (itemType == 9) {
			EditText descriptionEdit = (EditText) findViewById(R.id.item_detail_description);
			descriptionEdit.setHint(R.string.item_hint_description);

			findViewById(R.id.item_detail_quantity_hit_area).setVisibility(View.GONE);
			findViewById(R.id.item_detail_taxable_hit_area).setVisibility(View.GONE);

			findViewById(R.id.item_detail_price_hit_area).setVisibility(View.GONE);
			findViewById(R.id.item_detail_simple_item_percentagesign_hit_area).setVisibility(View.GONE);
			findViewById(R.id.item_detail_simple_item_spacer_container).setVisibility(View.GONE);
			findViewById(R.id.item_detail_simple_item_total_container).setVisibility(View.GONE);
		}

		// Types 6 and 8 hide the percent toggle, so a user can only enter amounts for them.
		if ((itemType == 6 || itemType == 8)) {
			ViewGroup percentHitArea = (ViewGroup) findViewById(R.id.item_detail_simple_item_percentagesign_hit_area);
			percentHitArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the snapshot taken in onCreate. Types 2, 4 and 9 have no branch, so for them the
	 * line is written back unchanged. The memo is not part of the snapshot.
	 */
	protected final void revertToOriginal() {
		Utils.debugLog("SBAIndia", "ItemDetailsActivity : revertToOriginal");
		TransactionLine invoiceLine = getItemCache().getItem(sequenceId);

		switch (itemType) {
		case 0:
		case 1:
		case 3:
		case 6:
		case 7:
		case 8:

			((TaxLine) invoiceLine).baseAmount = Utils.parseFloatOrZero(String.valueOf(originalValues.startValue));
			((TaxLine) invoiceLine).basis = Utils.parseFloatOrZero(String.valueOf(originalValues.pivot));
			((TaxLine) invoiceLine).calcType = originalValues.flags;
			((TaxLine) invoiceLine).linked = originalValues.enabled;
			((TaxLine) invoiceLine).multiplier = originalValues.scaleFactor;
			((TaxLine) invoiceLine).label = originalValues.label;
			((TaxLine) invoiceLine).lineAmount = originalValues.extent;
			break;

		case 5:

			((PercentDiscountLine) invoiceLine).baseAmount = Utils.parseFloatOrZero(String.valueOf(originalValues.startValue));
			((PercentDiscountLine) invoiceLine).percentRate = Utils.parseFloatOrZero(String.valueOf(originalValues.pivot));
			((PercentDiscountLine) invoiceLine).discountMode = originalValues.flags;
			((PercentDiscountLine) invoiceLine).usePercent = originalValues.enabled;
			break;

		}
		// Writes the restored line back into the cache under its sequence id.
		getItemCache().replaceItem(invoiceLine);
	}

	@Override
	public void onBackPressed() {

		// The revert must come before the cancel result, because saveSimpleLine and saveDiscount
		// have already changed the cached line while the user was editing.
		revertToOriginal();
		setResult(RESULT_CANCELED, new Intent());
		finish();
		super.onBackPressed();
	}

	/**
	 * The dialog is given an ItemDetailsResultListener with argument 1 to handle its button.
	 */
	private void showAddItemError(int messageId) {
		ErrorAlertDialog dialog = new ErrorAlertDialog(this, getString(R.string.item_detail_error_addingitem));
		dialog.setListener(new ItemDetailsResultListener(this), 1);
		dialog.show();
	}

	/**
	 * Passes the current tax type as an extra and uses request code 7, which onActivityResult
	 * matches to apply the chosen tax.
	 */
	protected final void pickTaxType(String taxType) {
		startActivityForResult((new Intent(this, TransactionDataActivity.class)).setData(TaxContract.CONTENT_URI).putExtra("com.intuit.android.extras.TAX_TYPE", taxType),
				7);
	}

	/**
	 * Each method here looks up the line by sequenceId through this call. Edits therefore carry
	 * over between calls only if it returns the same cache each time.
	 */
	protected abstract TransactionManager2 getItemCache();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {

		// Only RESULT_OK for request 7 is handled. Any exception, including a null cursor or a
		// rate that will not parse, is caught and logged, and the cursor is closed in finally. On
		// success, the tax label and rate are stored in the line's label and lineAmount.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 7:
				Uri taxUri = result.getData();
				if (taxUri != null) {
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(taxUri, itemTaxColumns, null, null, null);
						if (cursor.moveToFirst()) {
							String taxLabel = cursor.getString(1);
							String taxRate = cursor.getString(3);
							TransactionLine line = getItemCache().getItem(sequenceId);
							((TaxLine)line).label = taxLabel;
							((TaxLine)line).lineAmount = Float.parseFloat(taxRate);
							taxTypeField.setText(taxLabel);
						}

					} catch (Exception error) {
						String TaxLogTag = "AddItemActivity: Error in setTax";
						ErrorLogger.getInstance();
						ErrorLogger.logError(error, "SBAIndia", TaxLogTag);
					} finally {
						if (cursor != null)
							cursor.close();
					}
				}
				break;

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	/**
	 * Fills the discount views from the line. onCreate calls it for type 5, and saveDiscount calls
	 * it after recalculating.
	 */
	protected abstract void bindItem(TransactionLine invoiceLine);
}
