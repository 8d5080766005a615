/*
 * Shows non-draft sales receipts in one list and routes add, search, sort, refresh and row taps to
 * the edit and view screens. onCreate fills the inherited query fields for either the mobile or
 * the online branch before calling the parent. setupListViews then registers a QueryListConfig
 * whose column-to-view mapping drives bindRowView. clearAdapters supplies the row filter,
 * inserting at index 0 a draft = false condition plus an optional LIKE search. Results from the
 * add and view screens set firstLoad.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;
import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;
import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import java.util.Date;
import java.util.HashMap;

import unnamed.ActionIconManager;
import unnamed.AppConfig;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.AnalyticsTracker2;
import unnamed.QueryListConfig;
import unnamed.RowViewBinder;
import unnamed.SalesReceiptContract;
import unnamed.Utils;

public class ListSRActivity extends ListTransactionActivity implements RowViewBinder {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// These fields are set before super.onCreate. setupListViews runs after it and uses contentUri
		// when building the list config.
		observedUri    = SalesReceiptContract.salesReceiptsUri;
		progressMessage = getString(R.string.list_refresh_sr);
		titleResId    = R.string.title_salesreceipts_list;
		layoutResId   = R.layout.layout_list;
		screenName = getString(R.string.title_salesreceipt_screenname);

		if(Utils.isQuickBooksMobile()){
			// Mobile rows give bindRowView column 1 as the name, 2 as the date and 3, here
			// balance, as the amount.
			projection   = new String[]{"_id", "name",
					"txn_date", "balance"};
			// Adding 0 makes SQLite order total_amount as a number rather than as text; COLLATE
			// NOCASE sorts names ignoring case.
			sortOrders   = new String[]{
					"txn_date desc",
					"total_amount + 0 desc, status desc",
							"name COLLATE NOCASE"
			};

			contentUri = SalesReceiptContract.salesReceiptsUri; 
		}else{
			// A null projection returns every column, and bindRowView reads columns 4 to 6 in this
			// branch.
			projection = null;
			sortOrders   = new String[]{"txn_date desc",
					"total_amount + 0 desc, status desc",
							"NAMES COLLATE NOCASE"
			};
			contentUri = SalesReceiptContract.customerNameSalesReceiptsUri;
		}


		super.onCreate(savedInstanceState);
		
		setupListViews();
	}
	

	
	@Override
	public final void setupListViews() {
		
		// Added before super.setupListViews so the list view is already in listViews when the
		// parent's setup runs.
		listViews.add((ListView) findViewById(R.id.list));
		
		super.setupListViews();

		// Keys match the cursor column indexes that bindRowView reads for each view: 1 name, 2
		// date, 3 amount, 4 job name.
		HashMap<Integer, Integer> mappings = new HashMap<Integer, Integer>();
		mappings.put(1, R.id.sales_receipt_item_name);
		mappings.put(2, R.id.sales_receipt_item_date);
		mappings.put(3, R.id.sales_receipt_item_amount);
		mappings.put(4, R.id.sales_receipt_item_job_name);

		listConfigs.add(new QueryListConfig(this, this, mappings, contentUri));
		
		sortOptionsResId = R.array.salesreceipt_edit_sorting_options;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sales_receipt_list_menu, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case R.id.new_salesreceipts:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.addFromMenu");
			openAddForm();
			break;

		case R.id.search_salesreceipts:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.searchFromMenu");
			toggleSearch();
			break;
			
		case R.id.refresh_salesreceipts:
			Utils.debugLog("SBAIndia", "ListSRActivity : Performance Testing - START");
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.endSession();

			// Refresh needs either an initialized configuration or a network; with neither, the
			// failure is tracked, an error dialog is shown, and no reload or sync starts.
			if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
				String message = getString(R.string.login_network_error);		
				
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "salesReceipt.list.dataSync", "failure|" + message);
				
				new ErrorDialog(this, message);
				break;
			}

			reloadData();
			startDataSync();
			break;			
		case R.id.home_salesreceipts:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.homeFromMenu");
			startLoginActivity();
			break;

		case R.id.sort_salesreceipts:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.sortFromMenu");
			showSortDialog();
			break;

		default:
			// Unhandled ids go to the parent, whose answer is returned; every handled case returns
			// true.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void setupTitleBar(final ActionIconManager iconManager) {
		iconManager.addActionIcon(2, R.drawable.ic_add);
		iconManager.addActionIcon(3, R.drawable.ic_search);
		iconManager.addActionIcon(4, R.drawable.ic_sort);		
	}

	@Override
	public final void handleAction(final int id) {
		// The parent handles the id first; ids 2, 3 and 4 match the add, search and sort menu
		// items, and id 1 is only tracked.
		super.handleAction(id);

		switch (id) {

		case 2:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.addFromTop");
			openAddForm();
			break;

		case 3:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.searchFromTop");
			toggleSearch();
			break;
			
		case 4:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.sortFromTop");
			showSortDialog();
			break;

		case 1:
			AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "salesReceipts.homeFromTop");
			break;
			
		default:
			break;
		}
	}

	private void openAddForm(){
		AnalyticsTracker2.create(getApplication()).trackLink("listSalesReceipt", "add");

		Intent intent;
		if(Utils.isQuickBooksMobile()){
			intent = new Intent(this, EditSRActivity.class).setAction(Intent.ACTION_EDIT);
			// When the list was opened with a data URI, its trailing id is passed as the contact
			// extra; a URI ending in /17 passes 17.
			if(getIntent().getData() != null)
			{
				intent.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", ContentUris.parseId(getIntent().getData()));
			}
		}
		else{
			intent = new Intent(this, QBOEditSRActivity.class).setAction(Intent.ACTION_EDIT);
			if(getIntent().getData() != null)
				intent.putExtra("com.intuit.android.qbo.extra.EXTRA_CONTACT", ContentUris.parseId(getIntent().getData()));
		}

		startActivityForResult(intent, 1);
		// Set when the editor opens; a later view result under request code 2 can clear it again.
		firstLoad = true;
	}


	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		case 1:
			// Only an editor result carrying a URI opens the new receipt; a cancelled or empty
			// result does nothing.
			if (intent != null && intent.getData()!=null) {
				if(Utils.isQuickBooksMobile()){
					// Only the mobile viewer is started for a result (code 2), so only it can
					// change firstLoad afterwards.
					startActivityForResult(new Intent(this, ViewSRActivity.class)
					.setData(intent.getData()), 2);
				}
				else{
					startActivity(new Intent(this, QBOViewSRActivity.class)
					.setData(intent.getData()));
				}
			}	

			break;
		case 2:
			// Result codes 200 and 150 set firstLoad; any other code, including a cancel, clears
			// it.
			if (resultCode == 200 || 150 == resultCode) {
				firstLoad = true;
			}else{
				firstLoad = false;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(Utils.isQuickBooksMobile()){
			// The row id is appended to the receipts URI, so id 42 gives a URI ending in /42; both
			// branches use the same URI.
			startActivityForResult(new Intent(this, ViewSRActivity.class)
			.setData(ContentUris.withAppendedId(SalesReceiptContract.salesReceiptsUri, id)),
					2);
		}
		else{
			startActivityForResult(new Intent(this, QBOViewSRActivity.class)
			.setData(ContentUris.withAppendedId(SalesReceiptContract.salesReceiptsUri, id)),
					2);	
		}
		overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
	}
	
	@Override
	protected void clearAdapters() {
	    
		// Null and empty search text both take the unfiltered branch.
		if (searchText != null && !"".equals(searchText)) { 
			// Wrapping the text in % matches it anywhere, so "abc" binds as "%abc%".
			StringBuilder search = new StringBuilder();
			search.append("%");
			search.append(searchText);
			search.append("%");
			
			if(Utils.isQuickBooksMobile()){
				selections.add(0, "name LIKE ? AND sales_receipt.draft = ?");
				selectionArgs.add(0, new String[] { search.toString(), "false" });	
			}else{
				contentUri = SalesReceiptContract.customerNameSalesReceiptsUri;
				// The online search matches either the receipt name or the parent customer name
				// against the same pattern.
				selections.add(0, "(name LIKE ? OR parent_customer_name LIKE ? ) AND draft = ?");
				selectionArgs.add(0, new String[] { search.toString(), search.toString(), "false" });
			}

		} else {
			if(Utils.isQuickBooksMobile()){
				selections.add(0, "sales_receipt.draft = ?");
				selectionArgs.add(0, new String[] { "false" });	
			}else{
				contentUri = SalesReceiptContract.customerNameSalesReceiptsUri;
				selections.add(0, "draft = ?");
				selectionArgs.add(0, new String[] { "false" });
			}
		}
	}
	
	@Override
	public final void bindRowView(final View lastView, final Cursor cursor, final View[] mappedViews) {
        // Column indexes follow the projection: name, then the date as epoch milliseconds for new
        // Date, then the amount.
        String name = cursor.getString(1);
        long dateRaw = cursor.getLong(2);
        double amountRaw = cursor.getDouble(3);
        
        String jobName  = null;
        if(Utils.isQuickBooksOnline()){
        	jobName =   cursor.getString(4);	
        }
        
        String date = null;

		for (View v : mappedViews) {
			switch (v.getId()) {
			case R.id.sales_receipt_item_name:
				// A non-empty online job name takes the main line; otherwise the name is shown, or
				// a no-contact placeholder when the name is null.
				if(Utils.isQuickBooksOnline() && !TextUtils.isEmpty(jobName))
				{
					((TextView) v).setText(jobName);
				}else if (name != null) {
					((TextView) v).setText(name);
				} else {
					((TextView) v).setText(R.string.invoice_list_no_contact);
				}
				break;
				
			case R.id.sales_receipt_item_job_name:
				// The second line shows the name only under a job name, and it gets the ellipsis
				// prefix unless column 6 is non-empty and equals column 5.
				if(Utils.isQuickBooksOnline() && !TextUtils.isEmpty(jobName)){
					if(!TextUtils.isEmpty(name)){
						String jobParentName = cursor.getString(6);
						String parentJobName = cursor.getString(5);
						
						if(TextUtils.isEmpty(jobParentName) || !jobParentName.equals(parentJobName)){
							((TextView) v).setText(ellipsisText + name);
						}
						else{
							((TextView) v).setText(name);
						}
						
						((TextView) v).setVisibility(View.VISIBLE);
					} else {
						((TextView) v).setVisibility(View.GONE);
					}
				}
				else{
					((TextView) v).setVisibility(View.GONE);
				}
				break;
            case R.id.sales_receipt_item_date:
            	try {
 		            // If formatting fails, the error is logged and the view keeps its previous
 		            // text.
 		            Date d = new Date(dateRaw);
 		            date = Utils.formatDate(d, 2);   
 		            ((TextView) v).setText(date);
            	} catch (Exception e) {
		    		ErrorLogger.getInstance();
	            	ErrorLogger.logError(e, "SBAIndia", "ListSRActivity :  Error parsing date in list bind");
            	}
            	break;
            case R.id.sales_receipt_item_amount:
            	((TextView) v).setText(Utils.formatCurrency(amountRaw));
		        break;
			}
		}
	}
	
	@Override
	public final View newRowView(final ViewGroup parent) {
		// attachToRoot false lets the parent supply layout params, while the list attaches the row
		// itself.
		return getLayoutInflater().inflate(R.layout.list_sales_receipt_item, parent, false);
	}
}
