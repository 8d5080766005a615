/*
 * Shows a list of estimates whose projection, sort orders and content URI are picked in onCreate
 * for one of two editions by Utils checks. setupListViews then registers a QueryListConfig that
 * receives this activity twice, and newRowView and bindRowView build and fill each row from cursor
 * columns 1 to 6. Menu items and title bar icons lead to the same add, search and sort actions,
 * each logging an analytics link first. clearAdapters puts the draft filter, with an optional LIKE
 * search clause, at the front of selections and selectionArgs. Add and view screens use request
 * codes 1 and 2, and onActivityResult reads those codes to open a new estimate and set firstLoad.
 */
package com.intuit.quickbooks.estimate.ui;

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

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;
import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;
import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import java.util.Date;
import java.util.HashMap;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ActionIconManager;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.EstimateContract;
import unnamed.QueryListConfig;
import unnamed.RowViewBinder;
import unnamed.Utils;

public class ListEstimateActivity extends ListTransactionActivity implements RowViewBinder {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are all assigned before the super.onCreate call below, so they already hold
        // this screen's values while the superclass runs.
        observedUri = EstimateContract.ESTIMATES_URI;
        titleResId = R.string.title_estimate_list;
        layoutResId = R.layout.layout_list;
        screenName = getString(R.string.title_estimate_screenname);
        progressMessage = getString(R.string.list_refresh_estimates);

        // The first branch asks for four named columns from ESTIMATES_URI. The other branch passes
        // a null projection and reads from CUSTOMER_NAME_ESTIMATES_URI instead.
        if (Utils.isQuickBooksMobile()) {
            projection = new String[] { "_id",
                    "name", "txn_date",
                    "balance",
            };

            // Adding 0 to total_amount makes SQLite compare it as a number, so an amount stored as
            // text such as '100' sorts above '20' in this descending order rather than below it.
            sortOrders = new String[] {
                    "txn_date desc",
                    "total_amount + 0 desc, status desc, date_due asc",
                    "name COLLATE NOCASE"
            };
            contentUri = EstimateContract.ESTIMATES_URI;
        } else {
            projection = null;

            sortOrders = new String[] {
                    "txn_date desc",
                    "total_amount + 0 desc, status desc, date_due asc",
                    "NAMES COLLATE NOCASE"
            };
            contentUri = EstimateContract.CUSTOMER_NAME_ESTIMATES_URI;

        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate returns, so the QueryListConfig built there captures the
        // contentUri chosen above.
        setupListViews();
    }

    @Override
    public final void setupListViews() {
        listViews.add((ListView) findViewById(R.id.list));
        super.setupListViews();

        // Keys are cursor column indexes and values are row view ids: column 1 fills the name, 2
        // the date, 3 the amount and 4 the job name.
        HashMap<Integer, Integer> bindingMap = new HashMap<>();
        bindingMap.put(1, R.id.estimate_item_name);
        bindingMap.put(2, R.id.estimate_item_date);
        bindingMap.put(3, R.id.estimate_item_amount);
        bindingMap.put(4, R.id.estimate_item_job_name);
        listConfigs.add(new QueryListConfig(this, this, bindingMap, contentUri));

        sortOptionsResId = R.array.estimate_edit_sorting_options;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.estimate_list_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handled stays true for every item matched below, and only the default case asks the
		// superclass.
		boolean handled = true;
		
		switch (item.getItemId()) {
		case R.id.home_estimate:
            AnalyticsTracker2.create(getApplication())
            .trackLink(screenName + "list", screenName + "list." + "homeFromMenu");
			startLoginActivity();
			break;
		case R.id.new_estimate:
            AnalyticsTracker2.create(getApplication())
            .trackLink(screenName + "list", screenName + "list." + "addFromMenu");
			openAddEstimate();
			break;
		case R.id.search_estimate:
            AnalyticsTracker2.create(getApplication())
	            .trackLink(screenName + "list", screenName + "list." + "searchFromMenu");
			toggleSearch();
			break;
		case R.id.sort_estimate:
            AnalyticsTracker2.create(getApplication())
            .trackLink(screenName + "list", screenName + "list." + "sortFromMenu");
			showSortDialog();
			break;
		case R.id.refresh_estimates:
            Utils.debugLog("SBAIndia", "ListEstimateActivity : Performance Testing - START");
            AnalyticsTracker2.create(getApplication());
            new StringBuilder(String.valueOf(screenName)).append(".list.dataSync").toString();
            new StringBuilder(String.valueOf(screenName)).append("list").toString();
            new StringBuilder(String.valueOf(screenName)).append("refresh").toString();
            AnalyticsTracker2.endSession();
            // The sync is refused only when both checks fail. With AppConfig initialized it goes
            // ahead even offline, and with a network it goes ahead even when AppConfig is not
            // initialized. On refusal a failure event is tracked and an ErrorDialog shows the
            // login network error.
            if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
                String noNetworkErrorMessage = getString(R.string.login_network_error);
                        AnalyticsTracker2.create(getApplication())
                                .trackEvent((short) 1, screenName + ".list.dataSync",
                                "failure|" + noNetworkErrorMessage);
                new ErrorDialog(this, noNetworkErrorMessage);
            } else {
                reloadData();
                startDataSync();
            }
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

        return handled;
	}

    @Override
    public void setupTitleBar(ActionIconManager manager) {
        // Icon ids 2 to 4 must match the cases in handleAction, which map them to add, search
        // and sort.
        manager.addActionIcon(2, R.drawable.ic_add);
        manager.addActionIcon(3, R.drawable.ic_search);
        manager.addActionIcon(4, R.drawable.ic_sort);
    }

    @Override
    public final void handleAction(final int taskIconId) {
			// The superclass sees the id first. The switch then adds analytics and, for ids 2 to
			// 4, the matching action, while id 1 only records a link here.
			super.handleAction(taskIconId);

			switch (taskIconId){
			case 1:
				AnalyticsTracker2.create(getApplication())
	            .trackLink(screenName + "list", screenName + "list." + "homeFromTop");
				break;
			case 2:
                AnalyticsTracker2.create(getApplication())
                .trackLink(screenName + "list", "list." + "addFromTop");
				openAddEstimate();
				break;
			case 3:
                AnalyticsTracker2.create(getApplication())
                .trackLink(screenName + "list", "list." + "searchFromTop");
				toggleSearch();
				break;
			case 4:
                AnalyticsTracker2.create(getApplication())
                .trackLink(screenName + "list", screenName + "list." + "sortFromTop");
			showSortDialog();
			break;
			}
    	
    }
    
	/**
	 * Opens add estimate screen
	 */
	private void openAddEstimate() {
        // Tracked on every call, so both the menu path and the title bar path log their own link
        // and then this add link as well.
        AnalyticsTracker2.create(getApplication())
            .trackLink(screenName + "list", screenName + "add");
        Intent add ;
        if(Utils.isQuickBooksMobile()) {
            add=new Intent(ListEstimateActivity.this,
                    AddEstimateActivity.class)
                    .setAction(Intent.ACTION_EDIT);
            // When this screen was opened with a data URI, its last path segment is parsed as a
            // long and passed as the contact extra, so a URI ending in /42 gives 42. Without data,
            // no extra is set.
            if (getIntent().getData() != null) {
                add.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", ContentUris.parseId(getIntent().getData()));
            }
        }else{
            add=new Intent(ListEstimateActivity.this,
                    QBOAddEstimateActivity.class)
                    .setAction(Intent.ACTION_EDIT);
            if (getIntent().getData() != null) {
                add.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", ContentUris.parseId(getIntent().getData()));
            }
        }
		// Request code 1 routes the result to the first case of onActivityResult. firstLoad is
		// set at launch, whatever the add screen returns.
		startActivityForResult(add, 1);
		firstLoad = true;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 1:
				// Only a result that carries a URI opens the view screen, and a result without
				// data does nothing here. The first branch starts the view screen with request
				// code 2, so its result reaches the case below. The other branch starts it without
				// asking for a result.
				if (data != null && data.getData() != null) {
                    if(Utils.isQuickBooksMobile()) {
                        startActivityForResult(new Intent(ListEstimateActivity.this,
                                ViewEstimateActivity.class)
                                .setData(data.getData()), 2);
                    }else{
                        startActivity(new Intent(ListEstimateActivity.this,
                                QBOViewEstimateActivity.class)
                                .setData(data.getData()));
                    }

				}
				break;
			case 2:
				// Result codes 200 and 150 request a reload. Any other code, including a cancel,
				// clears firstLoad, even after openAddEstimate set it.
				if (resultCode == 200) {
					firstLoad = true;
				}
				else if(resultCode == 150) {
					firstLoad = true;
				}
				else {
					firstLoad = false;
				}
				break;
		}
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both branches build the view URI from ESTIMATES_URI and the row id, so id 42 appends
        // /42. Both use request code 2, so onActivityResult sets firstLoad when the view screen
        // returns. The slide animation is applied after either start.
        if (Utils.isQuickBooksMobile()) {
        startActivityForResult(new Intent(ListEstimateActivity.this, ViewEstimateActivity.class)
                .setData(ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, id)), 2);
        }else {
            startActivityForResult(new Intent(ListEstimateActivity.this, QBOViewEstimateActivity.class)
                    .setData(ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, id)), 2);
        }
        overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
    }

    @Override
    public final void bindRowView(View view, Cursor cursor, View[] rowItems) {
        // Columns are read by position to match the bindingMap keys: 1 is the contact text, 2 a
        // time in epoch milliseconds and 3 the amount. Column 4 is read only when the Utils online
        // check is true, and is null otherwise.
        String contactText = cursor.getString(1);
        long dueDate = cursor.getLong(2);
        double amount = cursor.getDouble(3);
        String parentCustomerName;
        if (Utils.isQuickBooksOnline()) {
            parentCustomerName = cursor.getString(4);
        } else {
            parentCustomerName = null;
        }

        // Each view is matched by its id, and a view whose id is not one of the four cases is left
        // unchanged.
        for (View view2 : rowItems) {
            switch (view2.getId()){
                case R.id.estimate_item_name:
                    // A non-empty parent customer name takes the name slot. Otherwise contactText
                    // is shown, and a null contactText falls back to the invoice_list_no_contact
                    // string; an empty but non-null contactText is shown as empty text.
                    if (Utils.isQuickBooksOnline() && !TextUtils.isEmpty(parentCustomerName)) {
                        ((TextView) view2).setText(parentCustomerName);
                    } else {
                        if (contactText != null) {
                            ((TextView) view2).setText(contactText);
                        } else {
                            ((TextView) view2).setText(R.string.invoice_list_no_contact);
                        }
                    }
                    break;
                case R.id.estimate_item_job_name:
                    // Columns 5 and 6 are read only when a parent customer name exists. With
                    // parent A and contact B, the row shows A as the name and ellipsisText + B as the
                    // job, unless columns 6 and 5 hold the same non-empty value. If contactText is
                    // null here, this view is hidden.
                    if (Utils.isQuickBooksOnline() && !TextUtils.isEmpty(parentCustomerName)) {
                        if (contactText != null) {
                            String customerName = cursor.getString(6);
                            String parentName = cursor.getString(5);
                            if (!TextUtils.isEmpty(customerName) && customerName.equals(parentName)) {
                                ((TextView) view2).setText(contactText);
                            } else {
                                ((TextView) view2).setText(ellipsisText + contactText);
                            }
                            ((TextView) view2).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView) view2).setVisibility(View.GONE);
                        }
                    } else {
                        ((TextView) view2).setVisibility(View.GONE);
                    }
                    break;
                case R.id.estimate_item_date:
                    // dueDate is taken as milliseconds since the epoch. If building or formatting
                    // the date throws, the error is logged and this view's text is not set for the
                    // row.
                    try{
                        Date date = new Date(dueDate);
                        ((TextView) view2).setText(Utils.formatDate(date, 2));
                    }catch (Exception e){
                        ErrorLogger.getInstance();
                        ErrorLogger.logError(e, "SBAIndia", "ListEstimateActivity :  Error parsing date in list bind");
                    }
                    break;
                case R.id.estimate_item_amount:
                    ((TextView) view2).setText(Utils.formatCurrency(amount));
                    break;
            }
        }

    }

    @Override
    public final View newRowView(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the returned row is not
        // added to it here.
        return getLayoutInflater().inflate(R.layout.list_estimate_item, parent, false);
    }


    @Override
    protected void clearAdapters() {
        // A null or empty searchText skips the LIKE clause and keeps only the draft filter.
        if(searchText != null && !"".equals(searchText)) {
            // For searchText ab the pattern becomes %ab%. The second branch binds it twice, so a
            // match in either name or parent_customer_name keeps the row.
            StringBuilder searchQueryClause = new StringBuilder();
            searchQueryClause.append("%").append(searchText).append("%");
            if(Utils.isQuickBooksMobile()) {
                // The clause and its arguments are both inserted at index 0, so selections
                // and selectionArgs stay paired by position. Drafts are left out on every path.
                // The % on each side makes this a substring match, and any % or _ the user types
                // also acts as a wildcard.
                selections.add(0, "name LIKE ? AND estimate.draft = ?");
                selectionArgs.add(0, new String[]{searchQueryClause.toString(), "false"});
            }else{
                selections.add(0, "(name LIKE ? OR parent_customer_name LIKE ? ) AND draft = ?");
                selectionArgs.add(0, new String[]{ searchQueryClause.toString(), searchQueryClause.toString(),"false" });
            }
        } else {
            // Without a search, the draft filter is still inserted at index 0 of both lists, so
            // entries already held at later indexes keep their pairing.
            selections.add(0, "draft = ?");
            selectionArgs.add(0, new String[] { "false" });
        }
    }

}
