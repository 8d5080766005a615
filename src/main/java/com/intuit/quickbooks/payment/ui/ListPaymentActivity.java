/*
 * Shows the payments list as a ListTransactionActivity subclass, which supplies the query fields
 * (URIs, projection, sort orders) before super.onCreate and then a QueryListConfig whose rows are
 * built by newRowView and filled by bindRowView. Menu items and title-bar icons lead to the same
 * actions: add, search, sort, refresh and home. Adding uses request code 1 and viewing uses
 * request code 2, and onActivityResult reacts to each. clearAdapters puts the search filter at the
 * front of the selection lists shared with the superclass.
 */
package com.intuit.quickbooks.payment.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;
import com.intuit.qbo.payment.ui.QBOViewPaymentActivity;
import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import java.util.Date;
import java.util.HashMap;

import unnamed.ActionIconManager;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.PaymentsContract;
import unnamed.QueryListConfig;
import unnamed.RowViewBinder;
import unnamed.Utils;

public class ListPaymentActivity extends ListTransactionActivity implements RowViewBinder {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        observedUri = PaymentsContract.paymentsUri;
        titleResId = R.string.title_payments_list;
        layoutResId = R.layout.layout_list;
        screenName = getString(R.string.title_payments_screenname);
        // These values are set only when Utils.isQuickBooksMobile() is false. Projection order
        // fixes the cursor indexes used in bindRowView: 1 customer name, 2 date, 3 amount, 4
        // parent customer name, 5 parent job id, 6 parent customer id.
        if (!Utils.isQuickBooksMobile()) {
            projection = new String[]{"payment._id",
            		"customer.name",
            		"payment.txn_date",
            		"payment.total_amount",
                    "customer.parent_customer_name",
                    "customer.parent_job_id",
                    "customer.parent_customer_id"
            };

            // Three orders: newest date first, largest amount first, then customer name ignoring
            // case.
            sortOrders = new String[]{
                    "txn_date desc",
                    "total_amount desc",
                    "customer.name COLLATE NOCASE"
            };
            contentUri = PaymentsContract.qbCustomerPaymentsUri;
        }
        super.onCreate(savedInstanceState);
        setupListViews();
    }

    @Override
    public final void setupListViews() {
        // The list view is added before super.setupListViews so the superclass setup sees it.
        listViews.add((ListView) findViewById(R.id.list));
        super.setupListViews();
        // Maps cursor column indexes to row view ids, e.g. column 3 (total_amount) goes to
        // payment_item_amount; this class is passed as the binder that fills those views.
        HashMap<Integer, Integer> colMap = new HashMap<Integer, Integer>();
        colMap.put(1, R.id.payment_item_name);
        colMap.put(2, R.id.payment_item_date);
        colMap.put(3, R.id.payment_item_amount);
        colMap.put(4, R.id.payment_item_job_name);
        listConfigs.add(new QueryListConfig(this, this, colMap, contentUri));
        sortOptionsResId = R.array.payment_edit_sorting_options;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.payment_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        case R.id.home_payments:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "list.homeFromMenu");
            startLoginActivity();
            handled = true;
            break;
        case R.id.new_payments:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "list.addFromMenu");
            startAddPayment();
            handled = true;
            break;
        case R.id.sort_payments:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "list.sortFromMenu");
            showSortDialog();
            handled = true;
            break;
        case R.id.search_payments:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "list.searchFromMenu");
            showSearch();
            handled = true;
            break;
        case R.id.refresh_payments:
            Utils.debugLog("SBAIndia", "QBOListPaymentActivity : Performance Testing - START");
            AnalyticsTracker2.create(getApplication());
            new StringBuilder(String.valueOf(screenName)).append(".list.dataSync").toString();
            new StringBuilder(String.valueOf(screenName)).append("list").toString();
            new StringBuilder(String.valueOf(screenName)).append("refresh").toString();
         	AnalyticsTracker2.endSession();
            // The sync is refused only when AppConfig is uninitialised and there is no network;
            // the failure is sent to analytics and shown in an ErrorDialog. Otherwise the list is
            // reloaded and a data sync started.
            if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
                String error = getString(R.string.login_network_error);
                AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, screenName + ".list.dataSync",
                        "failure|" + error);
                new ErrorDialog(this, error);
            } else {
                reloadData();
                startDataSync();
            }
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    public final void setupTitleBar(ActionIconManager iconManager) {
        // Icon ids 2, 3 and 4 match the add, search and sort cases in handleAction.
        iconManager.addActionIcon(2, R.drawable.ic_add);
        iconManager.addActionIcon(3, R.drawable.ic_search);
        iconManager.addActionIcon(4, R.drawable.ic_sort);
    }

    @Override
    public final void handleAction(int type) {
        // The superclass handles the action first; type 1 only records analytics here.
        super.handleAction(type);
        switch (type) {
        case 1:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "list.homeFromTop");
            break;
        case 2:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", "list.addFromTop");
            startAddPayment();
            break;
        case 3:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", "list.searchFromTop");
            showSearch();
            break;
        case 4:
        	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "list.sortFromTop");
            showSortDialog();
            break;
        default:
            break;
        }
    }

    private void startAddPayment() {
    	AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list", screenName + "add");
        Intent intent = null;
        if (!Utils.isQuickBooksMobile()) {
            intent = new Intent(ListPaymentActivity.this, QBOAddPaymentActivity.class).setAction(Intent.ACTION_EDIT);
            // When this screen was opened with a data URI, its last path segment is parsed as a
            // long id and passed to the add screen under a null extra key.
            if (getIntent().getData() != null) {
                intent.putExtra(null, ContentUris.parseId(getIntent().getData()));
            }
        }
        // Request code 1 is handled in onActivityResult by opening the new payment. Only the
        // online company has an add screen.
        if (intent != null) {
            startActivityForResult(intent, 1);
        }
        // Set even when no add screen was started.
        firstLoad = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            // The returned URI names the saved payment, and the view screen is opened with it.
            if (data != null && data.getData() != null) {
                if (!Utils.isQuickBooksMobile()) {
                    Intent intent = new Intent(ListPaymentActivity.this, QBOViewPaymentActivity.class).setData(data.getData());
                    startActivity(intent);
                }
            }
            break;
        case 2:
            // A view screen result of 200 sets firstLoad; any other result clears it.
            if (resultCode == 200) {
                firstLoad = true;
            } else {
                firstLoad = false;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent intent = null;
        if (!Utils.isQuickBooksMobile()) {
            // The adapter row id is appended to paymentsUri to address that payment for the view
            // screen, whose result returns under request code 2.
            Uri paymentUri = ContentUris.withAppendedId(PaymentsContract.paymentsUri, id);
            intent = new Intent(ListPaymentActivity.this, QBOViewPaymentActivity.class).setData(paymentUri);
            startActivityForResult(intent, 2);
        }
        // The slide transition is applied even when no activity was started.
        overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
    }

	@Override
	public final void bindRowView(View view, Cursor cursor, final View[] bindViews) {
		final String name = cursor.getString(1);
		final long paymentDate = cursor.getLong(2);
		final double paymentTotal = cursor.getDouble(3);
        // Column 4 (parent customer name) is read only when Utils.isQuickBooksOnline() is true, so
        // jobName stays null otherwise.
        String jobName = null;
        if (Utils.isQuickBooksOnline()) {
            jobName = cursor.getString(4);
        }
		for (View sView : bindViews) {
			switch (sView.getId()) {
			case R.id.payment_item_name:
			    // Name slot priority: non-empty jobName, then customer name, then the no-contact
			    // string.
			    if (Utils.isQuickBooksOnline() && (!TextUtils.isEmpty(jobName))) {
                    ((TextView) sView).setText(jobName);
	            }
                else if(name != null) {
                    ((TextView) sView).setText(name);
                }
                else {
                    ((TextView) sView).setText(R.string.payments_list_no_contact);
                }
				break;
			case R.id.payment_item_date:
				// Column 2 is read as epoch milliseconds; a formatting failure is logged and
				// leaves the view's previous text.
				try {
					Date date = new Date(paymentDate);
					((TextView) sView).setText(Utils.formatDate(date, 2));
				} catch (Exception e) {
			        ErrorLogger.getInstance();
		            ErrorLogger.logError(e, "SBAIndia", "ListPaymentActivity :  Error parsing date in list bind");
				}
				break;
			case R.id.payment_item_amount:
		        ((TextView) sView).setText(Utils.formatCurrency(paymentTotal));
				break;
            case R.id.payment_item_job_name:
                // This second line appears only when a job name filled the name slot: it then
                // shows the customer name. The "..." prefix is added when column 5 is empty or
                // differs from column 6, e.g. name "Acme" with 12 and 15 shows "...Acme", while
                // equal values show "Acme".
                if (Utils.isQuickBooksOnline() && (!TextUtils.isEmpty(jobName))) {
                    if (name != null) {
                        String custId = cursor.getString(6);
                        String parentCustId = cursor.getString(5);
                        if (TextUtils.isEmpty(parentCustId) || !parentCustId.equals(custId)) {
                            ((TextView) sView).setText("..." + name);
                        }
                        else {
                            ((TextView) sView).setText(name);
                        }
                        ((TextView) sView).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) sView).setVisibility(View.GONE);
                    }
                }
                else {
                    ((TextView) sView).setVisibility(View.GONE);
                }
                break;
			default:
				break;
			}
		}
	}

	@Override
    public final View newRowView(ViewGroup parent) {
	    return getLayoutInflater().inflate(R.layout.list_payment_item, parent, false);
    }

	@Override
	protected final void clearAdapters() {
		// Search text is wrapped as "%text%" so LIKE matches it anywhere, e.g. "ac" becomes "%ac%"
		// and matches "Acme" or "Bac".
		if (searchText != null && !"".equals(searchText)) {
			StringBuilder sBuilder = new StringBuilder().append("%").append(searchText).append("%");
            if (!Utils.isQuickBooksMobile()) {
                // The clause and its two arguments go in at index 0 of both lists, so each
                // selection stays paired with its arguments.
                selections.add(0, "(name LIKE ? OR parent_customer_name LIKE ? )");
                selectionArgs.add(0, new String[] { sBuilder.toString(), sBuilder.toString() });
            }
		} else {
			// With no search text a null selection and null arguments are placed at index 0.
			selections.add(0, null);
			selectionArgs.add(0, null);
		}
	}
}
