/*
 * Shows one customer or job in two tabs, details and transactions, under a header with its name,
 * company and total balance. onCreate loads the customer through CustomerManager and ends the
 * activity if none is found; the tab views are built by createTabContent, which this activity
 * supplies as the TabContentFactory. onResume reloads the customer, rebuilds the add-transaction
 * choices and recomputes the balance, so the header reflects edits made on other screens. Results
 * for request codes 1, 2 and 3 open an invoice, estimate or sales receipt viewer, and an edit
 * result is passed back to the caller through resultCode when the user presses back.
 */
package com.intuit.quickbooks.contacts.ui;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;
import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.estimate.ui.ViewEstimateActivity;
import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.intuit.quickbooks.salesreceipt.ui.ViewSRActivity;
import com.smba.offline.R;

import java.util.ArrayList;

import unnamed.Utils;
import unnamed.ActionIconManager;
import unnamed.TabHostStyler;
import unnamed.ContactData;
import unnamed.CustomerInfoView;
import unnamed.CustomerManager;
import unnamed.CustomerSummaryView;
import unnamed.ErrorDialog;
import unnamed.ContactListHelper;
import unnamed.AddTransactionClickListener;
import unnamed.AppException;
import unnamed.AnalyticsTracker2;

/**
 * Activity class to display customer information 
 */
public class CustomerViewActivity extends QuickBooksActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	private CustomerInfoView infoTab = null;
	private CustomerSummaryView transactionsTab = null;
	/**
	 * Sent back on back press: 101 by default and 100 once the edit screen has returned. The
	 * customer list treats 100 as a signal to requery.
	 */
	private int resultCode = 101;
	/**
	 * Static fields filled in each onResume from the string array and read through the static
	 * getters.
	 */
	private static String addOptionFirst = null;
	private static String addOptionSecond = null;
	private static String addOptionThird = null;
	/**
	 * Rebuilt in each onResume; it holds two or three entries, depending on whether the first
	 * option is included.
	 */
	private String[] addOptions = null;
	private ContactData customerInfo = null;
	private CustomerManager customerModel = null;

	/** Tab host */
	private TabHost tabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_customers_detail_view);

		setContentView(R.layout.layout_customer_view);
		customerModel = new CustomerManager();
		// Must be loaded before the tabs are added, since the transactions tab reads
		// customerInfo.fullyQualifiedId and tab content can be created during addTab.
		customerInfo = customerModel.loadCustomer(getIntent().getData(), false);
		// With no customer for the URI, the activity ends with the reverse slide animation and
		// skips tab setup.
		if (customerInfo == null) {
			finish();
			overridePendingTransition(R.anim.move_in_from_left, R.anim.move_out_to_right);
			return;
		}

		/** Track Jobs or Customer triggered */
		if (customerInfo.isJob()) {

			AnalyticsTracker2.create(getApplication()).trackPage("viewJob");
		} else {

			AnalyticsTracker2.create(getApplication()).trackPage("viewCustomer");
		}

		/** Load tabs */
		tabHost = (TabHost) findViewById(R.id.customer_activity_tabhost);
		// setup is required before addTab on a TabHost looked up by id.
		tabHost.setup();

		// Index 0 is the info tab and 1 the transactions tab; their tags must match the strings
		// checked in createTabContent and onTabChanged.
		addTab(0);
		addTab(1);

		TabHostStyler.styleTabs(tabHost, this);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);

	}

	/**
	 * Adds tab to the tab host
	 * 
	 * @param tabIndex
	 */
	private void addTab(int tabIndex) {
		switch (tabIndex) {
		case 0:
			TabHost.TabSpec infoTabSpec = tabHost.newTabSpec("customer_info").setIndicator(getString(R.string.customer_view_tab_info))
			.setContent(this);
			tabHost.addTab(infoTabSpec);
			break;
		case 1:
			TabHost.TabSpec transTabSpec = tabHost.newTabSpec("customer_transaction")
			.setIndicator(getString(R.string.customer_view_tab_transactions)).setContent(this);
			tabHost.addTab(transTabSpec);
			break;

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.
	 * String)
	 */
	@Override
	public View createTabContent(String tag) {
		View tabContent = null;
		// Builds the view for a tab tag; any other tag yields null.
		if ("customer_info".equals(tag)) {
			infoTab = new CustomerInfoView(this, getIntent().getData(),getApplication());
			tabContent = infoTab.switcher;
		} else if ("customer_transaction".equals(tag)) {
			// Reads customerInfo, which onCreate has loaded and checked for null before the tabs
			// exist.
			transactionsTab = new CustomerSummaryView(this, getIntent().getData(), getApplication(),customerInfo.fullyQualifiedId);
			tabContent = transactionsTab.getView();
		}
		return tabContent;
	}

	@Override
	public void onTabChanged(String tab) {
		if ("customer_info".equals(tab)) {
			/* Track the detail tab in transaction */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "details");

		} else if ("customer_transaction".equals(tab)) {
			/* Track the transaction list tab */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "transactionList");

		}

	}

	@Override
	public final void handleAction(int id) {
		super.handleAction(id);
		switch (id) {
		// Action 1 is only recorded here after the superclass has handled it.
		case 1:
			/* Track the home id from the action bar */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "customerview.homeFromTop");
			break;
		case 2:
			/* Track the add id from action bar */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "customerview.addFromTop");
			showAddTransactionDialog();

			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.edit_customer_view:
			/* Track the edit from menu */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer",
					"customerview.editCustomerFromMenu");
			Intent intent = new Intent(CustomerViewActivity.this, AddCustomerActivity.class);
			intent.setData(getIntent().getData());
			// Request code 4: any result from the edit screen sets resultCode to 100 in
			// onActivityResult.
			startActivityForResult(intent, 4);
			break;

		case R.id.new_customer_view:
			/* Track the add customer / job id from menu */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "customerview.addFromMenu");
			showAddTransactionDialog();
			return true;

		case R.id.home_customer_view:
			/* Track the home id selection from menu */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "customerview.homeFromMenu");
			startLoginActivity();
			return true;
		case R.id.customer_view_add_contactlist:
			/* Track add customer to contact list id from menu */
			AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer",
					"customerview.addCustomerToContactList");

			ContactListHelper helper = new ContactListHelper();
			try {
				// Loads the customer again with the second argument true and saves it into the
				// device contacts; an AppException shows an error dialog instead of the success
				// toast.
				helper.saveCustomer(customerModel.loadCustomer(getIntent().getData(), true), getContentResolver());
				/* Show success toast */
				Toast.makeText(getApplicationContext(), getString(R.string.contact_add_contactlist_success), Toast.LENGTH_LONG)
				.show();
			} catch (AppException exception) {
				/* Show error dialog */
				new ErrorDialog(this, getString(R.string.contact_add_contactlist_error));
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached only from the edit case, which breaks out of the switch instead of returning.
		return true;
	}

	/**
	 * Show add transaction dialog
	 */
	private void showAddTransactionDialog() {
		/* Track the add action from view */
		AnalyticsTracker2.create(getApplication()).trackLink("viewCustomer", "add");
		// Lists the addOptions built by the last onResume; AddTransactionClickListener receives
		// the picked item.
		new AlertDialog.Builder(CustomerViewActivity.this).setTitle(getString(R.string.customer_view_add_transactions_title)).setItems(
				addOptions, new AddTransactionClickListener(this)).show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.customer_view_menu, menu);
		return true;
	}

	@Override
	public final void setupTitleBar(ActionIconManager iconManager) {
		super.setupTitleBar(iconManager);
		// Icon id 2 matches the add case of handleAction.
		iconManager.addActionIcon(2, R.drawable.ic_add);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The result is set before finishing so the list activity receives it with request code 4.
		setResult(resultCode);
		finish();
		overridePendingTransition(R.anim.move_in_from_left, R.anim.move_out_to_right);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The tabs are null until their content has been created; otherwise they refresh on each
		// return to this screen.
		if (infoTab != null)
			infoTab.bindCustomer();

		if (transactionsTab != null)
			transactionsTab.refreshCounts();

		String[] addOptionsArray = getResources().getStringArray(R.array.customer_view_add_transaction_options);
		addOptionFirst = addOptionsArray[0];
		addOptionSecond = addOptionsArray[1];
		addOptionThird = addOptionsArray[2];
		ArrayList<String> optionsList = new ArrayList<String>();

		// The first option appears only for mobile or simple-start-estimate setups. Otherwise
		// addOptions has two entries, so dialog position 0 is the second array entry.
		if (Utils.isQuickBooksMobile() || Utils.isSimpleStartEstimate(getApplicationContext())) {
			optionsList.add(addOptionFirst);
		}
		optionsList.add(addOptionSecond);
		optionsList.add(addOptionThird);

		addOptions = new String[optionsList.size()];
		optionsList.toArray(addOptions);

		// Covers a resume where customerModel has not been created yet: the model is built and
		// given the intent URI.
		if (getIntent().getData() != null  && customerModel==null) {
			Uri customerUri = getIntent().getData();
			customerModel = new CustomerManager();
			customerModel.setCustomerUri(customerUri);
		}
	/** Load customer */
		customerInfo = customerModel.loadCustomer(getIntent().getData(), false);

		// A missing customer or an empty name ends the activity, for example when the record was
		// removed on another screen.
		if (customerInfo == null || TextUtils.isEmpty(customerInfo.name)) {
			finish();
			overridePendingTransition(R.anim.move_in_from_left, R.anim.move_out_to_right);
		} else {

			/** Bind customer summary header information */
			((TextView) findViewById(R.id.customer_activity_contact_name)).setText(customerInfo.name);
			if (!TextUtils.isEmpty(customerInfo.companyName)) {

				findViewById(R.id.customer_activity_company_name).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.customer_activity_company_name)).setText(customerInfo.companyName);
			} else {
				findViewById(R.id.customer_activity_company_name).setVisibility(View.GONE);
			}

			// Online data matches the customer's fully qualified id; otherwise the id is the numeric
			// last path segment of the customer URI.
			String customerId = Utils.isQuickBooksOnline() ? customerInfo.fullyQualifiedId
					: String.valueOf(ContentUris.parseId(customerModel.getCustomerUri()));
			TextView balance = (TextView) findViewById(R.id.customer_activity_balance);

			// Both totals are looked up by customerId, so they follow the online or offline id
			// rule chosen above.
			float invoiceActiveBalance = CustomerManager.getTotalAmount(customerId);

			float overdueInvoiceBalance = CustomerManager.getTotalBalance(customerId);

			// The two float totals are added and widened to double for formatting, for example
			// 120.5 plus 30.0 shows 150.5 in currency form.
			double totalBalance = invoiceActiveBalance + overdueInvoiceBalance;

			balance.setText(Utils.formatCurrency(totalBalance));
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent i = null;
		switch (requestCode) {

		// Codes 1, 2 and 3 open the created invoice, estimate or sales receipt, choosing the
		// mobile or online viewer; nothing opens when no URI comes back.
		case 1:
			if (data != null && data.getData() != null) {
				if (Utils.isQuickBooksMobile())
					i = new Intent(CustomerViewActivity.this, ViewInvoiceActivity.class);
				else
					i = new Intent(CustomerViewActivity.this, QBOViewInvoiceActivity.class);

				i.setData(data.getData());
				startActivity(i);
			}
			break;

		case 2:
			if (data != null && data.getData() != null) {
				if (Utils.isQuickBooksMobile())
					i = new Intent(CustomerViewActivity.this, ViewEstimateActivity.class);
				else
					i = new Intent(CustomerViewActivity.this, QBOViewEstimateActivity.class);

				i.setData(data.getData());
				startActivity(i);
			}

			break;

		case 3:
			if (data != null && data.getData() != null) {
				if (Utils.isQuickBooksMobile())
					i = new Intent(CustomerViewActivity.this, ViewSRActivity.class);
				else
					i = new Intent(CustomerViewActivity.this, QBOViewSRActivity.class);
				i.setData(data.getData());
				startActivity(i);
			}
			break;

		case 4:
			// Set whatever the edit screen returned, so onBackPressed reports 100.
			this.resultCode = 100;
			break;

		default:
			// Only unhandled request codes reach the superclass.
			super.onActivityResult(requestCode, resultCode, data);
			break;

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Tab views are cleared after the superclass teardown; either tab may be null if its
		// content was never created.
		super.onDestroy();
		if (infoTab != null) {
			infoTab.clearSections();
			infoTab.switcher.removeAllViews();
		}
		if (transactionsTab != null) {
			transactionsTab.clearTransactions();
		}
	}

	/**
	 * @return Returns the addOptionFirst.
	 */
	public static String getAddOptionFirst() {
		return addOptionFirst;
	}

	/**
	 * @return Returns the addOptionSecond.
	 */
	public static String getAddOptionSecond() {
		return addOptionSecond;
	}

	/**
	 * @return Returns the addOptionThird.
	 */
	public static String getAddOptionThird() {
		return addOptionThird;
	}

	/**
	 * @return Returns the addOptions.
	 */
	public static String[] getAddOptions(CustomerViewActivity instance) {
		// Reads the per-instance array built in onResume.
		return instance.addOptions;
	}

}
