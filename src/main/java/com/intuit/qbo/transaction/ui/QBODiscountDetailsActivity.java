/*
 * Edits the session's discount settings. onResume copies the scale, percentage and before-tax
 * flags from getSession().getDiscountDetails() into the form. Save writes them back through
 * applyDiscount, recalculates the session and returns RESULT_OK. Cancel returns RESULT_CANCELED
 * without touching the session, and clicks on the hit areas toggle the boxes or open the keyboard
 * on the price field.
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

import unnamed.DisplayFlags;
import unnamed.TransactionManager;
import unnamed.Utils;

public abstract class QBODiscountDetailsActivity extends BaseActivity implements View.OnClickListener {

    private EditText priceField;
    private CheckBox percentageBox;
    private CheckBox beforeBox;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.layout_qbo_invoice_discount);
      
        priceField = ((EditText) findViewById(R.id.invoice_add_discount_price));
        percentageBox = ((CheckBox) findViewById(R.id.invoice_add_discount_percentagesign));
        beforeBox = ((CheckBox) findViewById(R.id.invoice_add_discount_before));
        Button saveButton = ((Button) findViewById(R.id.invoice_add_discount_button1));
        Button cancelButton = ((Button) findViewById(R.id.invoice_add_discount_button2));

        saveButton.setText(getString(R.string.save));
        cancelButton.setText(getString(R.string.cancel));

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // A zero discount leaves the price field's text as it was rather than writing 0.00.
        float discount = getSession().getDiscountDetails().scale;
        if (discount != 0.0f) {
            priceField.setText(String.valueOf(Utils.formatTwoDecimals(getSession().getDiscountDetails().scale)));
        }
        percentageBox.setChecked(getSession().getDiscountDetails().enabled);
        // The before-tax option is shown only when the session is taxable and already has a
        // discount.
        if (getSession().isTaxableFlag() && getSession().hasDiscount()) {
            findViewById(R.id.invoice_add_discount_before_hit_area).setVisibility(View.VISIBLE);
            beforeBox.setChecked(getSession().getDiscountDetails().selected);
        } else {
            findViewById(R.id.invoice_add_discount_before_hit_area).setVisibility(View.GONE);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 finishes the screen, and the event is still passed on to the superclass.
        switch (event.getKeyCode()) {
            case 4:
                finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Blank input or a lone "-" becomes 0.00. Text that fails to parse, such as "1.5.2", shows a
     * toast and resets both scale and the field to 0. Always returns true.
     */
    private boolean applyDiscount() {
        DisplayFlags discount = getSession().getDiscountDetails();

        String price = priceField.getText().toString();
        if (TextUtils.isEmpty(price) || (price.equalsIgnoreCase("-"))) {
            price = "0.00";
        }
        try
        {
            discount.scale = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
            discount.scale = 0;
            priceField.setText("0.00");
        }
        discount.enabled = percentageBox.isChecked();
        // The before box is read even when its row is hidden, so selected takes whatever state the
        // box was left in.
        discount.selected = beforeBox.isChecked();

        getSession().recalculate();
        // The session is recalculated before buildUri(false) runs, and only then is the result
        // marked OK.
        getSession().buildUri(false);
        setResult(RESULT_OK);

        return true;
    }

   protected abstract TransactionManager getSession();

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_add_discount_price_hit_area:
                priceField.requestFocusFromTouch();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(priceField, 0);
                break;
            case R.id.invoice_add_discount_percentagesign_hit_area:
                boolean checked = percentageBox.isChecked();
                percentageBox.setChecked(!checked);
                break;
            case R.id.invoice_add_discount_before_hit_area:
                checked = beforeBox.isChecked();
                beforeBox.setChecked(!checked);
                break;
            // Save writes the form into the session, then closes the screen.
            case R.id.invoice_add_discount_button1:
                applyDiscount();
                finish();
                break;
            case R.id.invoice_add_discount_button2:
                setResult(RESULT_CANCELED, new Intent());
                finish();
        }
    }

}
