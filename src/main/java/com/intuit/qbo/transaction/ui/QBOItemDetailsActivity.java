/*
 * Shows and edits one line item held by the subclass's TransactionManager, found by the sequence
 * id passed in the launching intent. onCreate finds the item, stores its quantity, position and
 * rate in originalValues, binds the amount fields for types 1 and 9, and fills them through
 * populateFields. The intent action decides the button labels. save and refresh read the fields
 * back through readInputsInto and then have the manager recalculate, while back and
 * revertToOriginal write the stored values back. Every method reaches the item only through
 * getItemCache().getItem(lineSequenceId) and writes to the object that call returns.
 */
package com.intuit.qbo.transaction.ui;

import android.content.Intent;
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
import unnamed.ItemDetailsFocusListener;
import unnamed.ItemDetailsResultHandler;
import unnamed.ItemDetailsState;
import unnamed.LineItemData;
import unnamed.TransactionManager;
import unnamed.Utils;

public abstract class QBOItemDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Copied from item.type in onCreate. Only 1 and 9 get amount fields, and revertToOriginal
     * restores values only for 1.
     */
    private int itemType;
    private ViewGroup taxableHitArea;
    /**
     * Holds the item's quantity, position and rate, taken in onCreate for types 1 and 9, so a
     * cancel can write them back.
     */
    private ItemDetailsState originalValues = new ItemDetailsState(this, (byte) 0);
    protected EditText priceField;
    protected EditText descriptionField;
    protected EditText quantityField;
    private View simpleLineView = null;
    /**
     * Assigned only inside populateFields, when the manager reports taxable. It stays null
     * otherwise, and readInputsInto checks for that before touching position.
     */
    protected CheckBox taxableCheckBox;
    /**
     * Key for every getItem call. It is read from the intent extra and is 0 when the extra is
     * absent.
     */
    protected int lineSequenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_detail);

        AppPreferences preferences = AppPreferences.getInstance(this);
        preferences.getString("sales_tax");

        lineSequenceId = getIntent().getIntExtra(QBOAddTransactionActivity.sequenceIdKey, 0);
        Utils.debugLog("SBAIndia", "QBOItemDetailsActivity : INVOICE_LINE_SEQUENCE_ID ItemDetails->" + lineSequenceId);

        LineItemData item = getItemCache().getItem(lineSequenceId);

        // A missing item starts an analytics session, shows the error dialog and returns before
        // any field or button is bound.
        if (item == null){
            AnalyticsTracker2.create(getApplication());
            AnalyticsTracker2.startSession();
            showErrorDialog(R.string.item_detail_error_addingitem);
            return;
        } else{
            itemType = item.type;
        }

        // adding item name //
        TextView titleView = (TextView) findViewById(R.id.item_details_title);
        titleView.setText(item.name);

        // adding item description //
        descriptionField = (EditText) findViewById(R.id.item_detail_description);
        // A null unit shows as empty text, and save turns empty text back into null.
        if (item.unit != null) {
            descriptionField.setText(item.unit);
        } else {
            descriptionField.setText("");
        }

        findViewById(R.id.item_detail_description_hit_area).setOnClickListener(this);

        ViewGroup simpleLineParentView = (ViewGroup) findViewById(R.id.item_details_container);

        // Only types 1 and 9 bind the quantity and price fields. Any other type shows the error
        // dialog and leaves quantityField and priceField unassigned.
        switch (itemType) {
            // simple line (1) and description-only line (9) share the same layout
            case 1:
            case 9:
                simpleLineView = View.inflate(this, R.layout.layout_item_detail_simpleline, null);
                simpleLineParentView.addView(simpleLineView);

                findViewById(R.id.item_detail_simple_item_percentagesign_hit_area).setVisibility(View.GONE);
                // These three values are exactly what revertToOriginal later writes back to the
                // item.
                originalValues.startValue = item.quantity;
                originalValues.steps = item.position;
                originalValues.endValue = item.rate;

                // One focus listener instance is shared by the price and quantity fields.
                ItemDetailsFocusListener focusListener = new ItemDetailsFocusListener(this);
                priceField = (EditText) findViewById(R.id.item_detail_price);
                priceField.setOnFocusChangeListener(focusListener);
                quantityField = (EditText) findViewById(R.id.item_detail_quantity);
                quantityField.setOnFocusChangeListener(focusListener);
                taxableHitArea = (ViewGroup) findViewById(R.id.item_detail_taxable_hit_area);

                findViewById(R.id.item_detail_quantity_hit_area).setOnClickListener(this);
                findViewById(R.id.item_detail_price_hit_area).setOnClickListener(this);
                findViewById(R.id.item_detail_taxable_hit_area).setOnClickListener(this);

                // populateFields uses priceField, quantityField and taxableHitArea, so it must run
                // after they are bound above.
                populateFields(item);
                break;
            default:
                showErrorDialog(R.string.item_detail_error_addingitem);
                break;
        }

        Button button1 = (Button) findViewById(R.id.item_detail_button1);
        Button button2 = (Button) findViewById(R.id.item_detail_button2);
        Button button3 = (Button) findViewById(R.id.item_detail_button3);
        // ACTION_PICK shows Add and Cancel and hides the third button. ACTION_EDIT shows Save,
        // Remove and Cancel. Any other action keeps the layout's own labels. Listeners are
        // attached to all three buttons either way.
        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {			//	create new invoice line-item
            button1.setText(R.string.add);
            button2.setText(R.string.cancel);
            button3.setVisibility(View.GONE);
        } else if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {	//	edit existing invoice line-item
            button1.setText(R.string.save);
            button2.setText(R.string.remove);
            button3.setText(R.string.cancel);
        }
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in pick mode is handled here: it returns result code 4 with the
        // sequence id extra and finishes. The event is still passed on to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (Intent.ACTION_PICK.equals(getIntent().getAction())) {	//	create new invoice line-item
                    setResult(4, new Intent().putExtra(QBOAddTransactionActivity.sequenceIdKey, lineSequenceId));
                    finish();
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Disables all three buttons first. It then writes the description, with empty text stored as
     * null, and, except for type 9, the amounts. Last, it has the manager recalculate and rebuild
     * its uri with false before setting RESULT_OK. Always returns true.
     */
    protected final boolean save() {
        findViewById(R.id.item_detail_button1).setEnabled(false);
        findViewById(R.id.item_detail_button2).setEnabled(false);
        findViewById(R.id.item_detail_button3).setEnabled(false);

        LineItemData item = getItemCache().getItem(lineSequenceId);
        String description = descriptionField.getText().toString();
        item.unit = TextUtils.isEmpty(description) ? null : description;

        switch (itemType) {
            // description-only line has no amounts to read
            case 9:
                break;
            default:
                readInputsInto(item);
                break;
        }
        getItemCache().recalculate();
        getItemCache().buildUri(false);
        setResult(RESULT_OK);
        return true;
    }

    /**
     * The mapping is crossed, mirroring populateFields: the price text goes into
     * lineItem.quantity, and the quantity text, via Utils.multiplyWithPercent, goes into
     * lineItem.rate. Blank quantity becomes "0", and a blank price or a lone "-" becomes "0.00",
     * because Float.parseFloat rejects both. For example, price "12.5" and quantity "" store
     * quantity 12.5 and a rate computed from 0.
     */
    private void readInputsInto(LineItemData lineItem) {
        String qtyStr = quantityField.getText().toString();
        String priceStr = priceField.getText().toString();
        qtyStr = TextUtils.isEmpty(qtyStr) ? "0" : qtyStr;
        priceStr = TextUtils.isEmpty(priceStr) || priceStr.equalsIgnoreCase("-")? "0.00" : priceStr;

        // A price that still fails to parse shows a toast, stores 0 and resets the field to
        // "0.00". The quantity step below runs regardless.
        try {
            lineItem.quantity = Float.parseFloat(priceStr);
        } catch (NumberFormatException nfe) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
            lineItem.quantity = 0;
            priceField.setText("0.00");
        }
        Utils.debugLog("SBAIndia", "QBOItemDetailsActivity : save :: " + priceStr);

        // A bad quantity is handled the same way: a toast, rate 0 and quantityField reset to
        // "0.00".
        try {
            lineItem.rate = Utils.multiplyWithPercent(Float.parseFloat(qtyStr), 1, false);
        } catch (NumberFormatException nfe) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
            lineItem.rate = 0;
            quantityField.setText("0.00");
        }

        // Checked stores position 1 and unchecked stores 0. Without a checkbox, position keeps its
        // value.
        if (taxableCheckBox != null) {
            lineItem.position = taxableCheckBox.isChecked() ? 1 : 0;
        }
    }

    /**
     * Sends the current inputs through the item and back, so values the manager recalculates, such
     * as the discount shown as the total, appear on screen. It relies on the fields bound in
     * onCreate.
     */
    public final void refresh() {
        LineItemData lineItem = getItemCache().getItem(lineSequenceId);

        readInputsInto(lineItem);
        getItemCache().recalculate();
        populateFields(lineItem);
    }

    private void populateFields(LineItemData lineItem) {

        // Crossed to match readInputsInto: rate feeds the quantity field and quantity feeds the
        // price field.
        float qtyValue = lineItem.rate;
        float prcValue = lineItem.quantity;

        // Whole-number test. For 3.0, floor 3.0 minus 3.0 is 0, so the whole-number format is
        // used. For 3.1, floor 3.0 minus 3.1 is nonzero, so two decimals are used.
        if (Math.floor(qtyValue) - qtyValue == 0.0) {
            //3.0
            quantityField.setText(String.valueOf(Utils.formatWholeNumber(qtyValue)));
        } else {
            //3.1
            quantityField.setText(String.valueOf(Utils.formatTwoDecimals(qtyValue)));
        }
        // A zero price leaves the field's current text as it is instead of writing 0.
        if (prcValue != 0){
            priceField.setText(String.valueOf(Utils.formatTwoDecimals(prcValue)));
        }
        quantityField.setEnabled(true);
        ((ViewGroup)findViewById(R.id.item_detail_quantity_hit_area)).setVisibility(View.VISIBLE);

        TextView totalValueView = (TextView) findViewById(R.id.item_detail_simple_item_total_value);
        // The total shows the absolute value of lineItem.discount, so -12.5 and 12.5 display
        // alike.
        totalValueView.setText(String.format(getString(R.string.item_detail_subtotal_total_value), String.valueOf(Utils.formatTwoDecimals(Math.abs(lineItem.discount)))));

        boolean taxable = (lineItem.position == 1);
        // The taxable row appears only when the manager is taxable. The checkbox is looked up
        // here, made non-focusable and checked when position is 1.
        if (getItemCache().isTaxable()) {
            taxableHitArea.setVisibility(View.VISIBLE);
            taxableCheckBox = (CheckBox) findViewById(R.id.item_detail_taxable);
            taxableCheckBox.setFocusable(false);
            taxableCheckBox.setChecked(taxable);
        }

        // description-only line: hide the amount fields
        if (this.itemType == 9) {
            ((TextView) findViewById(R.id.item_details_title)).setText("Description");
            ((EditText) findViewById(R.id.item_detail_description)).setHint(R.string.item_hint_description);
            findViewById(R.id.item_detail_quantity_hit_area).setVisibility(View.GONE);
            findViewById(R.id.item_detail_taxable_hit_area).setVisibility(View.GONE);
            findViewById(R.id.item_detail_price_hit_area).setVisibility(View.GONE);
            findViewById(R.id.item_detail_simple_item_percentagesign_hit_area).setVisibility(View.GONE);
            findViewById(R.id.item_detail_simple_item_spacer_container).setVisibility(View.GONE);
            findViewById(R.id.item_detail_simple_item_total_container).setVisibility(View.GONE);
        }
    }

    /**
     * Only type 1 gets its stored values written back. Any other type passes the item to
     * updateItem unchanged.
     */
    protected final void revertToOriginal() {
        Utils.debugLog("SBAIndia", "ItemDetailsActivity : revertToOriginal");

        LineItemData item = getItemCache().getItem(lineSequenceId);
        switch (itemType) {
            case 1:
                item.quantity = originalValues.startValue;
                item.position = originalValues.steps;
                item.rate = originalValues.endValue;
                break;
            default:
                break;
        }
        getItemCache().updateItem(item);
    }

    @Override
    public void onBackPressed() {
        // Back always reverts the item first, then returns RESULT_CANCELED with an empty intent.
        revertToOriginal();
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Shows an ErrorAlertDialog with the adding-item message and an ItemDetailsResultHandler
     * registered with code 1.
     */
    private void showErrorDialog(int resId) {
        ErrorAlertDialog errorAlertDialog = new ErrorAlertDialog(this, getString(R.string.item_detail_error_addingitem));
        errorAlertDialog.setListener(new ItemDetailsResultHandler(this), 1);
        errorAlertDialog.show();
    }

    /**
     * Supplies the manager that holds the line items. Every item read and write in this class goes
     * through it.
     */
    protected abstract TransactionManager getItemCache();
}
