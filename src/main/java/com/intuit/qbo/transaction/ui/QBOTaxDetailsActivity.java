/*
 * Edits the amount and taxable flag of the AmountRecord that the subclass's TransactionManager
 * returns from getTaxDetails. onResume copies the stored values into the price field and checkbox.
 * onClick routes taps on the hit areas and the two buttons. saveDiscount parses the field back,
 * asks the manager to recalculate and rebuild its uri, and sets RESULT_OK. Cancel and the back key
 * finish without writing anything to the record.
 */
package com.intuit.qbo.transaction.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.intuit.quickbooks.common.ui.BaseActivity;
import com.smba.offline.R;

import unnamed.AmountRecord;
import unnamed.TransactionManager;
import unnamed.Utils;

public abstract class QBOTaxDetailsActivity extends BaseActivity implements View.OnClickListener {
    private EditText discountPriceField;
    private CheckBox discountPercentCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qbo_invoice_discount);

        discountPriceField = (EditText) findViewById(R.id.invoice_add_discount_price);
        discountPercentCheckBox = (CheckBox) findViewById(R.id.invoice_add_discount_percentagesign);
        // The "before" row is hidden, leaving only the price and percentage-sign rows.
        findViewById(R.id.invoice_add_discount_before_hit_area).setVisibility(View.GONE);

        Button button1 = (Button) findViewById(R.id.invoice_add_discount_button1);
        Button button2 = (Button) findViewById(R.id.invoice_add_discount_button2);

        button1.setText(getString(R.string.save));
        button2.setText(getString(R.string.cancel));

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so unsaved text is replaced whenever the stored amount is nonzero.
        // A zero amount leaves the field's text as it is.
        if (getDiscountCache().getTaxDetails().amount != 0) {
            discountPriceField.setText(String.valueOf(Utils.formatTwoDecimals(getDiscountCache().getTaxDetails().amount)));
        }
        discountPercentCheckBox.setChecked(getDiscountCache().getTaxDetails().taxable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back finishes without saving and without setting a result. The event is still passed on
        // to super.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Empty text or a lone "-" becomes "0.00". Other text that fails to parse shows a toast,
     * stores 0 and resets the field. For example, "7.5" stores 7.5. The manager then recalculates
     * and rebuilds its uri with false. Always returns true.
     */
    private boolean saveDiscount() {
        AmountRecord discountItem = getDiscountCache().getTaxDetails();

        String totalStr = discountPriceField.getText().toString();
        totalStr = TextUtils.isEmpty(totalStr) || totalStr.equalsIgnoreCase("-")? "0.00" : totalStr;

        try {
            discountItem.amount = Float.parseFloat(totalStr);
        } catch (NumberFormatException nfe) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
            discountItem.amount = 0;
            discountPriceField.setText("0.00");
        }
        discountItem.taxable = (discountPercentCheckBox.isChecked());

        getDiscountCache().recalculate();
        getDiscountCache().buildUri(false);
        setResult(RESULT_OK);

        return true;
    }

    @Override
    public void onClick(View view) {
        // The price hit area focuses the field and opens the soft keyboard, and the percent hit
        // area toggles the checkbox. Button1 saves through saveDiscount and finishes. Button2
        // returns RESULT_CANCELED.
        switch (view.getId()) {
            case R.id.invoice_add_discount_price_hit_area:
                discountPriceField.requestFocusFromTouch();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(discountPriceField, 0);
                break;
            case R.id.invoice_add_discount_percentagesign_hit_area:
                boolean checked = discountPercentCheckBox.isChecked();
                discountPercentCheckBox.setChecked(!checked);
                break;
            case R.id.invoice_add_discount_button1:
                saveDiscount();
                finish();
                break;
            case R.id.invoice_add_discount_button2:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    /**
     * Supplies the manager whose tax-details record this screen edits.
     */
    protected abstract TransactionManager getDiscountCache();

}
