/*
 * Presents a form for a tax name, type and rate, where the type is picked from a two-item dialog,
 * and saves it as a new active tax row through the content resolver. Save can start from the title
 * bar (action 2) or the options menu, and both paths call saveTax. saveTax validates the input,
 * rejects names already present ignoring case, inserts the row, and returns the new URI with
 * RESULT_OK. Each step and each save outcome is reported to an analytics tracker under the page
 * name addTax. Static getters expose the type field and the service-tax label to code outside the
 * class.
 */
package com.intuit.quickbooks.tax.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.AddTaxTypeListener;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorDialog;
import unnamed.TaxContract;
import unnamed.Utils;

public class AddTaxActivity extends QuickBooksActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Projection for the duplicate-name query; only the result's row count is used.
	 */
	private static final String[] taxColumns = new String[] { "_id", "name", "tax_type", "tax_rate"};
	
	private EditText nameinput,rateinput;
	private EditText typeInput;
	private TextView serviceTaxLabel;
	
	/**
	 * Takes the instance as a parameter so other classes can reach the private type field.
	 */
	public static EditText getTypeInput(AddTaxActivity activity) {
		return activity.typeInput;
	}

	public static TextView getServiceTaxLabel(AddTaxActivity activity) {
		return activity.serviceTaxLabel;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_tax_add);
		setContentView(R.layout.layout_tax_add);
		nameinput = (EditText) findViewById(R.id.tax_add_name);
		typeInput = (EditText) findViewById(R.id.tax_add_type);
		rateinput = (EditText) findViewById(R.id.tax_add_rate);
		serviceTaxLabel = (TextView) findViewById(R.id.tax_add_service_tax_message_label);		
		// Clicking the type field opens a chooser, handled in onClick.
		findViewById(R.id.tax_add_type).setOnClickListener(this);
		AnalyticsTracker2.create(getApplication()).trackPage("addTax");
	}

	@Override
    public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tax_add_type:
				// The chooser offers exactly these two labels; the same array is passed to the
				// listener along with this activity.
				final CharSequence[] values = {"VAT","Service"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setTitle("Choose Tax Type");
			    builder.setItems(values, new AddTaxTypeListener(this, values)).show();
				break;
		}
    }

	/**
	 * Returns true when any existing row has the same name ignoring case, so "VAT 5" matches "vat
	 * 5"; a null cursor counts as not taken.
	 */
	private boolean isTaxNameTaken(String taxName) {
		Cursor cursor = null;
		boolean isTaken = false;
		try {
			final String[] selectionArgs = new String[] { taxName };
			cursor = getContentResolver().query(TaxContract.CONTENT_URI, 
					taxColumns, "name = ? COLLATE NOCASE", selectionArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				isTaken = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isTaken;
	}
	
	@Override
	public final void setupTitleBar(ActionIconManager icoHandler) {
		super.setupTitleBar(icoHandler);
        icoHandler.addActionIcon(2, R.drawable.ic_save);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Reuses the customer-add menu resource; its save and home items are mapped in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.customer_add_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.customeradd_menu_save:
			AnalyticsTracker2.create(getApplication()).trackLink("addTax", "SaveFromMenu");
			saveTax();
			break;
		case R.id.customeradd_menu_home:
			AnalyticsTracker2.create(getApplication()).trackLink("addTax", "HomeFromMenu");
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		// Handled items return true so the base class does not process them again.
		return true;
	}

	@Override
	public final void handleAction(int action) {
		switch (action) {
			case 2: {
				AnalyticsTracker2.create(getApplication()).trackLink("addTax", "SaveFromTop");
				saveTax();	
				break;
			}
			case 1: 
				AnalyticsTracker2.create(getApplication()).trackLink("addTax", "HomeFromTop");
				finish();
				break;
			
		}
	}
	
	private void saveTax() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			EditText txtName = (EditText) findViewById(R.id.tax_add_name);
    		imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);
    		AnalyticsTracker2.create(getApplication()).trackSuccess("TaxAddEvent | start");
    		// Checks run in order and stop at the first failure: config and network, then required
    		// fields, then duplicate name. Each failure logs to analytics and shows an error
    		// dialog, leaving the activity open.
    		if(!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
				AnalyticsTracker2.create(getApplication()).trackSuccess("TaxAddEvent | failure" + 
			"|"+getString(R.string.login_network_error));
					new ErrorDialog(AddTaxActivity.this, getString(R.string.login_network_error));
				} else if(nameinput.getText().toString().equals("") || typeInput.getText().toString().equals("") || rateinput.getText().toString().equals("")) {
					AnalyticsTracker2.create(getApplication()).trackSuccess("TaxAddEvent | failure" + 
					"|Tax Name, Type, Rate are required");
					new ErrorDialog(AddTaxActivity.this, "Tax Name, Type, Rate are required");	
				} else if(isTaxNameTaken(nameinput.getText().toString())) {
					AnalyticsTracker2.create(getApplication()).trackSuccess("TaxAddEvent | failure" + 
					"|Tax Name already exists");
					new ErrorDialog(AddTaxActivity.this, "Tax Name already exists");	
				} else {
					Uri item;
					ContentValues values = new ContentValues();
					values.put("name", nameinput.getText().toString());
					values.put("tax_type", typeInput.getText().toString());
					// Type and rate are stored as the entered strings.
					values.put("tax_rate", rateinput.getText().toString());
					values.put("active", "true");
					item = getContentResolver().insert(TaxContract.CONTENT_URI, values);
					Toast toast = Toast.makeText(getApplicationContext(), "Tax saved.", Toast.LENGTH_SHORT);
					toast.show();
					// The new row's URI goes back to the caller; the tax list reloads on any
					// returned result.
					setResult(RESULT_OK, new Intent().setData(item));
					AnalyticsTracker2.create(getApplication()).trackSuccess("TaxAddEventEnd | success");
					finish();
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
