/*
 * Lets the user enter a new item and inserts it through the content resolver into the items table,
 * then finishes with RESULT_OK. Clicks on the type field open a Product/Service chooser, the
 * taxable box shows or hides the tax section, and the tax field opens a picker activity whose
 * chosen row onActivityResult reads into taxName and taxRate. save later writes those two fields
 * with the form values. Static accessors let other classes reach the private views and set
 * taxType, which is passed to the tax picker.
 */
package com.intuit.quickbooks.item.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.ItemColumns;
import unnamed.ItemTypeSelectListener;
import unnamed.TaxContract;
import unnamed.Utils;

public class AddItemActivity extends QuickBooksActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private EditText itemName;
	private EditText unitPrice;
	private EditText itemType;
	private CheckBox taxableCheckBox;
	public ViewGroup taxableContainer;
	private RelativeLayout unitPriceContainer;
	private EditText taxTypeField;
	/**
	 * Set only through setTaxType and sent as an extra when the tax picker opens; it stays null
	 * until that is called.
	 */
	private String taxType;
	private ProgressDialog progressDialog;
	/**
	 * taxName and taxRate hold the tax last picked in onActivityResult, null and 0 before any
	 * pick, and save writes them whether or not the taxable box is checked.
	 */
	private String taxName;
	private float taxRate = 0;
	private ViewGroup taxContainer;
	
	/**
	 * Order matters: onActivityResult reads index 1 as the tax name and index 3 as the rate.
	 */
	private static final String[] TAX_COLUMNS = { "_id",
			"name", "tax_type",
			"tax_rate" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_item_add);

		setContentView(R.layout.layout_item_add);
		itemName = (EditText) findViewById(R.id.item_add_name);
		unitPrice = (EditText) findViewById(R.id.item_add_unit_price);
		itemType = (EditText) findViewById(R.id.item_add_type);
		taxableCheckBox = (CheckBox) findViewById(R.id.item_add_taxable);
		unitPriceContainer = (RelativeLayout) findViewById(R.id.item_add_unit_price_container);
		taxTypeField = (EditText) findViewById(R.id.item_add_tax_type);

		taxableContainer = (ViewGroup) findViewById(R.id.item_add_taxable_container);
				
		// These three ids are exactly the cases onClick handles.
		findViewById(R.id.item_add_type).setOnClickListener(this);
		findViewById(R.id.item_add_taxable).setOnClickListener(this);
		findViewById(R.id.item_add_tax_type).setOnClickListener(this);
		taxContainer = (ViewGroup) findViewById(R.id.item_add_tax_container);
		
		AnalyticsTracker2.create(getApplication()).trackPage("addItem");
	}

	@Override
	public final void setupTitleBar(ActionIconManager actionIconManager) {
		super.setupTitleBar(actionIconManager);
		// Action id 2 is the one handleAction maps to save.
		actionIconManager.addActionIcon(2, R.drawable.ic_save);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.customer_add_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.customeradd_menu_save:
			AnalyticsTracker2.create(getApplication()).trackLink("addItem", "SaveFromMenu");
			save();
			return (true);
		case R.id.customeradd_menu_home:
			AnalyticsTracker2.create(getApplication()).trackLink("addItem", "HomeFromMenu");
			finish();
			return (true);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void handleAction(int actionId) {
		// Id 1 closes without saving; id 2 runs save, matching the icon added in setupTitleBar.
		switch (actionId) {
		case 1:
			AnalyticsTracker2.create(getApplication()).trackLink("addItem", "HomeFromTop");
			finish();
			break;
		case 2:
			AnalyticsTracker2.create(getApplication()).trackLink("addItem", "SaveFromTop");
			save();
		}
	}

	private void save() {
		// The keyboard is hidden before any checks run, so it is gone whichever outcome follows.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText name = (EditText) findViewById(R.id.item_add_name);
		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

		AnalyticsTracker2.create(getApplication()).trackSuccess("ItemAddEvent | start");
	
		// Checks run in order: AppConfig initialized or a network present, then non-empty name and
		// type, then a unique name; the first failure records an analytics failure, shows an
		// ErrorDialog and inserts nothing.
		if (AppConfig.isInitialized() || Utils.isNetworkAvailable(this)) 
		{
			// Only the exact empty string is rejected, so a name of spaces passes; unit price is
			// optional.
			if (!itemName.getText().toString().equals("") && !itemType.getText().toString().equals("")) 
			{
				if (!nameExists(itemName.getText().toString())) 
				{
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("Saving...");
					progressDialog.show();
			
					ContentValues cv = new ContentValues();
					cv.put("name", itemName.getText().toString());
					// An empty price leaves unit_price out of the row instead of storing an empty
					// string.
					if (!unitPrice.getText().toString().equals("")) 
					{
						cv.put("unit_price", unitPrice.getText().toString());
					}
					cv.put("type", itemType.getText().toString());
					cv.put("taxable", taxableCheckBox.isChecked());
					
					// Stored as the string "true", the value the item list query filters on.
					cv.put("active", "true");
					
					//Add Tax name and value.
					cv.put("tax_name", taxName);
					cv.put("tax_value", taxRate);
			
					// ContentResolver.insert returns only when done, so the progress dialog is
					// shown and dismissed within this one call.
					getContentResolver().insert(ItemColumns.itemsUri, cv);
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Item saved.", Toast.LENGTH_SHORT).show();
					
					AnalyticsTracker2.create(getApplication()).trackSuccess("ItemAddEventEnd | success");	
					// ItemListActivity reloads its list on any result, so the new item appears on
					// return.
					setResult(RESULT_OK, intentForUri("AddItem"));
					finish();
				} 
				else 
				{
					AnalyticsTracker2.create(getApplication()).trackSuccess("ItemAddEvent | failure|Item Name already exists");	
					new ErrorDialog(this, "Item Name already exists");
				}
			} 
			else 
			{
				AnalyticsTracker2.create(getApplication()).trackSuccess("ItemAddEvent | failure|Item name and type are required");	
				new ErrorDialog(this, "Item name and type are required");
			}
		} 
		else 
		{
			AnalyticsTracker2.create(getApplication()).trackSuccess("ItemAddEvent | failure|" + getString(R.string.login_network_error));	
			new ErrorDialog(this, getString(R.string.login_network_error));
		}
	}

	/**
	 * Returning false lets the key event go on to normal handling.
	 */
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) 
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) 
	{
		// Returning false leaves the touch for normal handling.
		return false;
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.item_add_type:
				
				final CharSequence[] types = { "Product", "Service" };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose Item Type");
				builder.setItems(types, new ItemTypeSelectListener(this, types)).show();
			
				break;
				
			case R.id.item_add_taxable:
				
				// A CheckBox toggles before its click listener runs, so isChecked is the new
				// state; a Service item keeps its tax text, any other type resets it to the
				// select-tax prompt.
				if (taxableCheckBox.isChecked()) 
				{
					taxContainer.setVisibility(View.VISIBLE);
					if (!itemType.getText().toString().equals("Service")) 
					{
						taxTypeField.setText(R.string.item_detail_select_tax);
					}
				} 
				else 
				{
					taxContainer.setVisibility(View.GONE);
				}
			
				break;
				
			case R.id.item_add_tax_type:
				
				// Request code 7 is the one onActivityResult handles.
				startActivityForResult(new Intent(AddItemActivity.this, TransactionDataActivity.class).setData(TaxContract.CONTENT_URI).putExtra("com.intuit.android.extras.TAX_TYPE", taxType), 7);
				
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only RESULT_OK with request code 7 is acted on; every result still reaches super.
		switch (resultCode) 
		{
			case RESULT_OK:
				switch (requestCode) 
				{
					case 7:
						Uri customer7 = data.getData();
						if (customer7 != null) 
						{
							Cursor c7 = null;
							try 
							{
								// Any exception here, such as a null cursor or a rate
								// Float.parseFloat rejects, is logged; because the rate is parsed
								// before anything is assigned, taxRate, taxName and the field keep
								// their earlier values. Example: a rate of "12.5" sets taxRate to
								// 12.5f and shows the row's name.
								c7 = getContentResolver().query(customer7, TAX_COLUMNS, null, null, null);
								if (c7.moveToFirst()) 
								{
									String groupName = c7.getString(1);
									String taxValue = c7.getString(3);
									taxRate = Float.parseFloat(taxValue);
									taxName = groupName;
									taxTypeField.setText(groupName);
								}
							} 
							catch (Exception e) 
							{
								ErrorLogger.getInstance();
								ErrorLogger.logError(e, "SBAIndia", "AddItemActivity: Error in setTax");
							}
							finally
							{
								if(c7 != null)
									c7.close();
							}
						}
						break;
				}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private static final String[] NAME_COLUMNS = { "_id", "name" };
	
	private boolean nameExists(String name) {
		Cursor cCustomers = null;
		try {
			// Escapes the backslash first, then % and _, so user text matches literally; "50%_off"
			// becomes "50\%\_off" and cannot act as a wildcard.
			String[] selectionArgs = { name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") };
			// No active filter is applied, so a name held by a deactivated item also counts as
			// taken.
			cCustomers = getContentResolver().query(ItemColumns.itemsUri, NAME_COLUMNS, "name LIKE ? ESCAPE '\\' ", selectionArgs, null);
			// A null cursor is treated as no match.
			if (cCustomers != null && cCustomers.getCount() > 0) {

				return (true);
			} else {
				return (false);
			}
		} finally {
			if (cCustomers != null) {
				cCustomers.close();
			}
		}
	}

	/**
	 * These static accessors give other classes access to the private views and to taxType.
	 */
	public static EditText getUnitPrice(AddItemActivity itemActivity) 
	{
		return  itemActivity.unitPrice;
	}
	
	public static EditText getItemType(AddItemActivity itemActivity) 
	{
		return  itemActivity.itemType;
	}
	
	public static EditText getTaxTypeField(AddItemActivity itemActivity) 
	{
		return itemActivity.taxTypeField;
	}

	public static RelativeLayout getUnitPriceContainer(AddItemActivity itemActivity) 
	{
		return  itemActivity.unitPriceContainer;
	}
	public static void setTaxType(AddItemActivity itemActivity, String type) 
	{
		itemActivity.taxType = type;
	}
}
