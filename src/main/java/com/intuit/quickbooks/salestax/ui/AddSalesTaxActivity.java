/*
 * Presents a form for a sales tax name and rate, and on the title bar's save action inserts a new
 * active row through the content resolver. onCreate binds the two input fields that handleAction
 * later reads, so the save path depends on onCreate having run first. After the insert the
 * activity returns the new row's URI as its result data with RESULT_OK and closes. Action 1 closes
 * it without saving.
 */
package com.intuit.quickbooks.salestax.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.ActionIconManager;
import unnamed.ErrorDialog;
import unnamed.SalesTaxTable;
import unnamed.Utils;

public class AddSalesTaxActivity extends QuickBooksActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	
	/**
	 * Progress dialog created anew on each save and shown only around the insert call in
	 * handleAction.
	 */
	private ProgressDialog pd;
	private EditText nameinput,rateinput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_salestax_add);
		setContentView(R.layout.layout_salestax_add);
		nameinput = (EditText) findViewById(R.id.salestax_add_name);
		rateinput = (EditText) findViewById(R.id.salestax_add_rate);
	}

	@Override
    public void onClick(View v) {
    	
    }

	@Override
	public final void setupTitleBar(ActionIconManager icoHandler) {
		super.setupTitleBar(icoHandler);
        // Action id 2 is the save action handled in handleAction; the base class's icons are added
        // first.
        icoHandler.addActionIcon(2, R.drawable.ic_save);
	}

	@Override
	public final void handleAction(int action) {
		InputMethodManager imm;
		switch (action) {
			case 1: {
				finish();
				break;
			}
			case 2: {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				EditText txtName = (EditText) findViewById(R.id.salestax_add_name);
	    		// The keyboard is hidden before any check, so it is dismissed whether or not the
	    		// save goes ahead.
	    		imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);
				// Saving is refused only when the app config is uninitialized and no network is
				// available at the same time; if either condition is false, the save continues.
				if(!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
					new ErrorDialog(AddSalesTaxActivity.this, getString(R.string.login_network_error));
					break;
				}
				// Only exact emptiness is checked, so whitespace or a non-numeric rate passes and
				// is stored as typed.
				if(nameinput.getText().toString().equals("") || rateinput.getText().toString().equals("")) {
					new ErrorDialog(AddSalesTaxActivity.this, "Sales Tax Name and Rate are required");
					break;
				}
				pd = new ProgressDialog(this);
				pd.setMessage("Saving...");
				pd.show();
				Uri item;
				ContentValues values = new ContentValues();
				values.put("name", nameinput.getText().toString());
				// The rate is stored as the raw field string, not parsed to a number.
				values.put("tax_rate", rateinput.getText().toString());
				values.put("active", "true");
				// The insert runs on the UI thread, so the progress dialog is shown and dismissed
				// within this same call.
				item = getContentResolver().insert(SalesTaxTable.CONTENT_URI, values);
				pd.dismiss();
				Toast toast = Toast.makeText(getApplicationContext(), "Item saved.", Toast.LENGTH_SHORT);
				toast.show();
				// The caller receives the inserted row's URI as the intent data.
				setResult(RESULT_OK, new Intent().setData(item));
				finish();
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
}
