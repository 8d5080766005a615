/*
 * Runs the screen that creates or edits an estimate, keeping the working estimate in pendingState,
 * an EstimateManager2 that every view refresh reads from. Clicks open picker activities for
 * customer, date, terms, tax, template and line items. Their results come back in
 * onActivityResult, which reloads pendingState from the intent's data Uri before applying them.
 * Saving goes through setBusy: it validates, writes the estimate through buildUri, puts that Uri
 * back on the intent and starts EntityDataSyncService, whose outcome arrives in processMessage.
 * The public static methods let separate listener classes reach this activity's private fields and
 * methods.
 */
package com.intuit.quickbooks.estimate.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.smba.offline.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.AddEstimateCancelListener;
import unnamed.AddEstimateDismissListener;
import unnamed.AddEstimateFocusTouchListener;
import unnamed.AddEstimateItemMenuListener;
import unnamed.AddEstimateSaveCancelListener;
import unnamed.AddEstimateSaveNoListener;
import unnamed.AddEstimateSaveYesListener;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerContract;
import unnamed.DatePickerListener;
import unnamed.AddEstimateDiscardClickListener;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.EstimateLineContract;
import unnamed.EstimateManager2;
import unnamed.FocusResetTouchListener;
import unnamed.ItemSearchAdapter;
import unnamed.SalesTaxTable;
import unnamed.SaveClickListener;
import unnamed.TaxInfo;
import unnamed.TemplateTable;
import unnamed.TermsTable;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;

/**
 * Also acts as the item-click listener for the customer auto-complete field, so picking a
 * suggestion loads that customer straight away.
 */
public class AddEstimateActivity extends AddTransactionActivity implements AdapterView.OnItemClickListener {
	private Calendar calendar;
	/**
	 * Set by onItemViewClick before the line-options dialog opens and read back through
	 * getClickedItemPosition, so the dialog's listener knows which line was tapped.
	 */
	private int clickedItemPosition;
	/**
	 * Index that a newly added line will take, set when the item picker opens;
	 * checkItemPaymentSupport checks the line at this index once the picker returns.
	 */
	private int pendingLineSequence = 0;
	private TextView totalWithoutTaxView;
	private TextView totalValueView;
	private TextView serviceTaxValueView;
	private TextView taxValueView;
	private TextView eduTaxTitleView;
	private EditText createdDateInput;
	private EditText termsInput;
	private EditText memoInput;
	private EditText templateNameInput;
	/**
	 * Copied from the terms' lastSyncTime in setBusy and written back each time pendingState is
	 * rebuilt from the Uri, so that value survives the rebuild.
	 */
	private long savedTermsId = 0;
	/**
	 * Built once in onCreate and reused by the default branch of processMessage for the retry
	 * dialog.
	 */
	private AlertDialog.Builder alertBuilder;
    private ItemSearchAdapter suggestionAdapter;

	/**
	 * Given to the DatePickerDialog that onCreateDialog builds for dialog id 0.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

	// Accessors used by the listener classes
	public static void unbindSyncService(AddEstimateActivity activity) {
		// Lets a listener outside this class unbind the sync service through the inherited helper.
		activity.unbindServiceSafely();
	}

	public static AutoCompleteTextView getEntryInput(AddEstimateActivity activity) {
		return activity.entryInput;
	}

	public static TransactionManager2 getPendingState(AddEstimateActivity activity) {
		return activity.pendingState;
	}

	public static Calendar getCalendar(AddEstimateActivity activity) {
		return activity.calendar;
	}

	public static EditText getMemoInput(AddEstimateActivity activity) {
		return activity.memoInput;
	}

	@SuppressWarnings({"deprecation"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The manager must exist before taxEnabled is read below and before any view is filled
		// from it.
		pendingState = new EstimateManager2();
		finishRequested = false;
		alertBuilder = new AlertDialog.Builder(this);
		AnalyticsTracker2.create(this.getApplication());
		AnalyticsTracker2.endSession();
		// mode is 33 for a modify action and 8 otherwise; setBusy passes it to the sync service as
		// the pull_data extra.
		if ("ACTION.MODIFY".equals(getIntent().getAction())) {
			mode= 33;
			this.setTitle(R.string.title_estimate_edit);
		} else {
			mode = 8;
			this.setTitle(R.string.title_estimate_add);
		}
		setContentView(R.layout.layout_estimate_add);

		calendar = Calendar.getInstance();

		findViewById(R.id.estimate_add_customer_name_container).setOnClickListener(this);
		findViewById(R.id.estimate_add_date_container).setOnClickListener(this);
		findViewById(R.id.estimate_add_estimate_terms_container).setOnClickListener(this);
		// The tax row is hidden in both branches; only the tax summary block's visibility and the
		// row's click listener depend on taxEnabled.
		if (pendingState.taxEnabled) {
			findViewById(R.id.estimate_add_tax_container).setOnClickListener(this);
			findViewById(R.id.estimate_add_tax_container).setVisibility(View.GONE);
			findViewById(R.id.estimate_add_tax_summary_with_spacer_container).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.estimate_add_tax_container).setVisibility(View.GONE);
			findViewById(R.id.estimate_add_tax_summary_with_spacer_container).setVisibility(View.GONE);
		}
		findViewById(R.id.estimate_add_item_container).setOnClickListener(this);
		findViewById(R.id.estimate_add_template_container).setOnClickListener(this);

		createdDateInput = (EditText) findViewById(R.id.estimate_add_created_date);
		createdDateInput.setOnClickListener(this);
		
		termsInput = (EditText) findViewById(R.id.estimate_add_terms);
		termsInput.setOnClickListener(this);
		
		totalWithoutTaxView = (TextView) findViewById(R.id.estimate_add_total_without_tax_value);
		totalValueView = (TextView) findViewById(R.id.estimate_add_total_value);
		taxValueView = (TextView) findViewById(R.id.estimate_add_tax_value);

		
		memoInput = (EditText) findViewById(R.id.estimate_add_memo);
		templateNameInput = (EditText) findViewById(R.id.estimate_add_template_name);
		templateNameInput.setOnClickListener(this);

		findViewById(R.id.estimate_add_tax_name).setOnClickListener(this);
		
		serviceTaxValueView = (TextView) findViewById(R.id.estimate_add_service_tax_value);

		eduTaxTitleView = (TextView) findViewById(R.id.estimate_edit_edu_higher_edu_tax_title);
		// The two rates are fixed strings put into the label's format placeholders, not values
		// read from the estimate.
		eduTaxTitleView.setText(String.format(getString(R.string.estimate_edit_edu_higher_edu_tax_label), "2.0%", "1.0%"));
		
		memoInput.setOnTouchListener(new FocusResetTouchListener(this));

        // A copy request loads the source estimate from the intent Uri here; views are refreshed
        // from it further down, after any contact extra has been applied.
        if (getIntent().hasExtra("com.intuit.quickbooks.txn.extra.COPY")) {
            ((EstimateManager2) pendingState).initialize(getApplicationContext(), getIntent().getData());
			memoInput.setText(pendingState.getMemo());
        }

		suggestionAdapter = new ItemSearchAdapter(this, null);

		entryInput = (AutoCompleteTextView) findViewById(R.id.customer_add_autoComplete);
		// A threshold of 1 shows suggestions after one typed character; setCustomerName raises it
		// to 1000 and onKeyDown lowers it to 1 again.
		entryInput.setThreshold(1);
		entryInput.setAdapter(suggestionAdapter);
		entryInput.setOnItemClickListener(this);
		entryInput.setOnTouchListener(new AddEstimateFocusTouchListener(this));

		// Edit mode fills every field from the existing estimate; a null Uri is only logged, which
		// leaves the form empty.
		if (mode== 33) {
			Uri estimateLink = getIntent().getData();
			if(estimateLink != null) {
				pendingState.setTransactionUri(estimateLink);

                pendingState.update(estimateLink);

				String name = pendingState.getCustomer().syncToken;
				entryInput.setText(name);
				lastEntry = name;

				long createdMilliseconds = pendingState.getTransactionDate().getTimeInMillis();
				// A transaction date at or before the epoch leaves the created-date field blank
				// instead of showing a formatted date.
				if (createdMilliseconds > 0) {
					createdDateInput.setText(Utils.formatDate(new Date(createdMilliseconds), 2));
				}

				String terms = pendingState.getTerms().syncToken;
				if(terms!= null) {
					termsInput.setTextAppearance(this, R.style.ItemTextAppearance);
					termsInput.setText(terms);
				}

				float taxRate = pendingState.getTaxInfo().rate;
				String taxTotal;
			    // When AppConfig is initialized the label is the plain VAT text; otherwise it is
			    // the tax-base format filled with the formatted rate.
			    if (AppConfig.isInitialized()) {
			        taxTotal = String.format(getString(R.string.estimate_add_total_vat_label));
			    } else {
			        taxTotal = String.format(getString(R.string.invoice_edit_tax_base), Utils.formatPercent(taxRate));
			    }
				((TextView) findViewById(R.id.estimate_add_tax_name_label)).setText(taxTotal);

				float itemTaxTotal = pendingState.getItemTaxTotal();
				taxValueView.setText(Utils.formatCurrency(itemTaxTotal));

				float taxValue = pendingState.getTaxTotal();
				serviceTaxValueView.setText(Utils.formatCurrency(taxValue));
				
				float total = pendingState.getTotal();
				totalValueView.setText(Utils.formatCurrency(total));

				String memo = pendingState.getMemo();
				memoInput.setText(memo);

				loadItemViews();
			} else {
				ErrorLogger.getInstance().logError(null, "SBAIndia", "ViewEstimateActivity : Estimate URI is null");
			}
		} else {
			// A new estimate takes the calendar's current date as its transaction date, then shows
			// default terms text.
			applyDateSelection();
			updateTermsView();
		}

		if (getIntent().hasExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT")) {
			// A missing extra reads as -1, so only ids of zero or above are loaded.
			long contactID = getIntent().getLongExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", -1);
			if (contactID > -1) {
				// setContactById always returns true, so the name is always set once the contact
				// loads.
				if (setContactById(contactID)) {
					setCustomerName(pendingState.getCustomer().syncToken);
				}
			}
		}
		 // Refreshes all copied values after any contact extra above, so totals are recalculated
		 // before the views show them.
		 if(getIntent().hasExtra("com.intuit.quickbooks.txn.extra.COPY")){
			 pendingState.recalculate();
			 updateTemplateView();
			 updateTermsView();
			 updateTaxView();
			 memoInput.setText(pendingState.getMemo());
			 setCustomerName(pendingState.getCustomer().syncToken);
			 loadItemViews();
		 }
		refreshSequence(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter row id is used directly as the contact id.
		setContactById(id);

		closeSuggestionCursor();
		refreshSequence(false);
	}

	private void closeSuggestionCursor() {
		// Checks for a missing adapter, a missing cursor and an already closed cursor, so both
		// onItemClick and onDestroy can call this.
		if (suggestionAdapter != null && suggestionAdapter.getCursor()!= null && !suggestionAdapter.getCursor().isClosed()) {
			suggestionAdapter.getCursor().close();
		}
	}

	private void setCustomerName(String name) {
		entryInput.setText(name);
		lastEntry = name;
		// A threshold of 1000 typed characters keeps the text set here from opening the suggestion
		// list.
		entryInput.setThreshold(1000);
	}

	@Override
	protected void onResume() {
		// Rebuilds pendingState from the intent Uri when it has been cleared, so the view code
		// below has a manager to read.
		super.onResume();
		Uri estimateLink = getIntent().getData();
		if ((estimateLink != null) && (pendingState == null)) {
			pendingState = new EstimateManager2();
            pendingState.update(estimateLink);
			pendingState.setTransactionUri(estimateLink);
		}

		memoInput.setFocusable(false);
		memoInput.setFocusableInTouchMode(false);
		entryInput.setFocusable(false);
		entryInput.setFocusableInTouchMode(false);

	    // Refreshes the date field only while no customer is set, meaning both remoteId and
	    // syncToken are empty.
	    if (TextUtils.isEmpty(pendingState.getCustomer().remoteId) && TextUtils.isEmpty(pendingState.getCustomer().syncToken)) {
			updateDateView();
		}

		// Restores the last customer name shown, which raises the suggestion threshold again.
		setCustomerName(lastEntry);

		// Reloads line views when the manager has no items or an empty list.
		if ((pendingState.getItems() == null) || (pendingState.getItems().size() == 0)) {
			loadItemViews();
		}
	}

	@Override
	protected final TransactionManager2 getState() {
		return pendingState;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar pendingDate;
		Dialog dialog;

		// Id 0 is the date picker; it opens on the estimate's current date by copying year, month
		// and day into calendar first. Every other id goes to the superclass.
		switch (id) {
		case 0:
			pendingDate = pendingState.getTransactionDate();
			calendar.set(pendingDate.get(Calendar.YEAR), pendingDate.get(Calendar.MONTH), pendingDate.get(Calendar.DAY_OF_MONTH));
			dialog = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Entry point for the date listener; by then calendar holds the picked date, because
	 * applyDateSelection copies calendar into the estimate.
	 */
	public static void onDateSelected(AddEstimateActivity activity) {
		activity.applyDateSelection();
	}

	private void applyDateSelection() {
		pendingState.setTransactionDate(calendar);
		updateDateView();
		refreshSequence(false);
	}

	private void updateDateView() {
		createdDateInput.setText(Utils.formatDate(pendingState.getTransactionDate().getTime(), 2));
	}

	/**
	 * Displays the Terms field when saving or editing an estimate.
	 */
	private void updateTermsView() {
		termsInput.setTextAppearance(this, R.style.ItemTextAppearance);
		// Falls back to the no-terms text when terms are null or their syncToken is empty.
		if(pendingState.getTerms() != null ) {
			termsInput.setText(pendingState.getTerms().syncToken);
			if (!TextUtils.isEmpty(pendingState.getTerms().syncToken)) {
				termsInput.setText(pendingState.getTerms().syncToken);
			} else {
				termsInput.setText(R.string.invoice_edit_no_terms_set);
			}
		} else {
			termsInput.setText(R.string.invoice_edit_no_terms_set);
		}

		// Ends by refreshing the date field, so changing terms or the customer also redraws the
		// date.
		updateDateView();
	}

	private void updateTemplateView() {
		templateNameInput.setTextAppearance(this, R.style.ItemTextAppearance);
		// With no template the field keeps its previous text; only the text style is reset.
		if(pendingState.getTemplate() != null){
			templateNameInput.setText(pendingState.getTemplate().name);
		}
	}
	private void updateTaxView() {
			TaxInfo taxInfo = pendingState.getTaxInfo();
			pendingState.getTaxes();

		    // The summary title is set from AppConfig first; the block below then overwrites it
		    // with the rate form whenever taxInfo has a non-empty value.
		    if (AppConfig.isInitialized()) {
                ((TextView) findViewById(R.id.estimate_add_tax_summary_title)).setText(String.format(getString(R.string.estimate_add_total_vat_label)));
		    } else {
		        ((TextView) findViewById(R.id.estimate_add_tax_summary_title)).setText(String.format(getString(R.string.invoice_edit_tax_base), Utils.formatPercent(taxInfo.rate)));
		    }

			// Update tax view
			if ((taxInfo != null) && (!TextUtils.isEmpty(taxInfo.value))) {
				((TextView) findViewById(R.id.estimate_add_tax_summary_title)).setText(String.format(getString(R.string.invoice_edit_tax_base), Utils.formatPercent(taxInfo.rate)));
				((TextView) findViewById(R.id.estimate_add_tax_name)).setText(taxInfo.key);
			} else {
				((TextView) findViewById(R.id.estimate_add_tax_name)).setText(R.string.invoice_edit_tax_none);
			}

			// Recomputes the totals shown, since a new tax changes them.
			updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the intent's current data Uri, which setBusy replaces with the built estimate
		// Uri, to deleteEstimate with true.
		EstimateManager2.deleteEstimate(getIntent().getData(), true);
		closeSuggestionCursor();
		AnalyticsTracker2.create(this.getApplication()).trackSuccess("estimate.add | success");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returned result acts on a manager freshly reloaded from the intent Uri, with the
		// saved terms value put back; with no Uri it starts empty.
		pendingState = null;
		pendingState = new EstimateManager2();
		Uri estimateLink = getIntent().getData();
		if (estimateLink != null) {
			pendingState.update(estimateLink);
			pendingState.setTransactionUri(estimateLink);
			pendingState.getTerms().lastSyncTime = savedTermsId;
		}

		// Request codes match those set in onClick: 0 customer, 1 add item, 2 tax, 3 terms, 5 edit
		// item, 6 template.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (setContactById(ContentUris.parseId(data.getData()))) {
					setCustomerName(pendingState.getCustomer().syncToken);
				}
				refreshSequence(false);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				checkItemPaymentSupport();
			} else if (resultCode == 4) {
				removeItemView(data.getIntExtra(sequenceIdExtra, -1));
				AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "editItemDeleted");
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Uri salesTax = data.getData();
				pendingState.loadTax(salesTax);
				updateTaxView();
				refreshSequence(false);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				Uri terms = data.getData();
				pendingState.loadTerms(terms);
				updateTermsView();
				refreshSequence(false);
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				checkItemPaymentSupport();
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "editItemSaved");
				checkItemPaymentSupport();
			} else if (resultCode == 4) {
				removeItemView(data.getIntExtra(sequenceIdExtra, -1));
				AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "editItemDeleted");
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				Uri template = data.getData();
				pendingState.loadTemplate(template);
				updateTemplateView();
				refreshSequence(false);
			}
			break;
		}
	}
	
	/**
	 * Retrieves the item from the individual item table and adds it  to the item list view when editing an estimate.
	 */
	private void loadItemViews() {
		// All line views go into the estimate_items container through the inherited populateItems.
		ViewGroup container = (ViewGroup) findViewById(R.id.estimate_items);
		populateItems(container);
	}

	private void checkItemPaymentSupport() {
		// Inspects the line at pendingLineSequence. Type 3 shows the payment-not-supported
		// warning, deletes that line's record by lineIndex and drops it from the manager. Any
		// other type, or no line, reloads the views.
		TransactionLine line = pendingState.getItem(pendingLineSequence);
		if ((line != null) && (line.lineType == 3)) {
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.warning_payment_not_supported).setPositiveButton(R.string.ok, new AddEstimateDismissListener(this)).show();
			
			TransactionManager2.deleteRecord(ContentUris.withAppendedId(EstimateLineContract.ESTIMATE_LINES_URI, line.lineIndex));
			pendingState.removeItem(line);
		} else {
			loadItemViews();
		}
	}

	public static void removeItem(AddEstimateActivity activity, int position) {
		activity.removeItemView(position);
	}

	private void removeItemView(int position) {
		// Removes the line's view from its parent, from the manager and from itemViews. It then
		// reloads the manager from the Uri, restores the terms value and redraws the lines, so the
		// screen shows stored data after the removal.
		TransactionLine line = pendingState.getItem(position);
		if (line != null) {
			ViewGroup container;
			View view;
			
			view = itemViews.get(position);
			container = (ViewGroup) view.getParent();
			container.removeView(view);

			pendingState.removeItem(line);
			itemViews.remove(Integer.valueOf(position));
		}
		refreshSequence(false);
		pendingState = null;
		pendingState = new EstimateManager2();
		Uri estimateLink = getIntent().getData();
		if (estimateLink != null) {
			pendingState.update(estimateLink);
			pendingState.setTransactionUri(estimateLink);
			pendingState.getTerms().lastSyncTime = savedTermsId;
		}
		loadItemViews();
	}

	private boolean setContactById(long contactId) {
		// Loads the customer, then redraws terms and tax, both of which read from the manager;
		// always returns true.
		pendingState.loadCustomer(contactId);
		updateTermsView();
		updateTaxView();

		return true;
	}

	@Override
	public final void setBusy(boolean saving) {
		// With saving true the estimate is checked and synced. With false only the memo is stored
		// and the Uri rebuilt, and no dialog or service is started.
		if (saving) {
			Utils.debugLog("SBAIndia", "AddEstimateActivity : Performance Testing - START");
			// Without network the save stops unless AppConfig is initialized.
			if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
				new ErrorDialog(this, getString(R.string.login_network_error));
				return;
			}

			boolean valid;
			// An empty customer field, a failed saveEntry, or a non-zero status code each stop the
			// save. Status 1 is the terms error, 2 customer, 3 line items and 4 total amount; any
			// other code fails without a dialog.
			if( TextUtils.isEmpty(entryInput.getText().toString())){
				new ErrorDialog(this, getString(R.string.error_contact_estimate));
				valid = false;
			} else if (!saveEntry()) {
				new ErrorDialog(this, getString(R.string.error_no_customer_found));
				valid = false;
			} else {
				switch (pendingState.getStatusCode()) {
				case 0:
					valid = true;
					break;
				case 3:
					new ErrorDialog(this, getString(R.string.error_line_items));
					valid = false;
					break;
				case 2:
					new ErrorDialog(this, getString(R.string.error_contact_estimate));
					valid = false;
					break;
					
				case 1:
					new ErrorDialog(this, getString(R.string.error_terms));
					valid = false;
					break;
					
				case 4:
					new ErrorDialog(this, getString(R.string.error_estimate_total_amount));
					valid = false;
					break;
				default:
					valid = false;
					break;
				}
			}

			if (!valid) {
				return;
			}
		
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.invoice_edit_sync_progress));
			progressDialog.show();
		}
        // Runs for both true and false, so the memo text is written to the manager before
        // buildUri.
        pendingState.setMemo(memoInput.getText().toString());

		Uri estimateLink = pendingState.buildUri(saving);
		if (pendingState.getTerms() != null) {
			savedTermsId = pendingState.getTerms().lastSyncTime;
		}

		// The intent's data becomes the built estimate Uri; later reloads in onActivityResult,
		// removeItemView and onResume read state from it.
		getIntent().setData(estimateLink);
		pendingState.setTransactionUri(estimateLink);

		if (saving) {
			Utils.debugLog("SBAIndia", "AddEstimateActivity : Starting Data Service for Add estimate - " + estimateLink);
			AnalyticsTracker2.create(this.getApplication());
			AnalyticsTracker2.endSession();
			Intent service = new Intent(this, EntityDataSyncService.class);
			service = service.setData(estimateLink);
			service.putExtra("com.intuit.quickbooks.util.pull_data", mode);
			// The service is both bound and started with the Uri and mode; its result arrives
			// through processMessage.
			bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(service);
		}
	}

	@Override
	protected final void updateView() {

		float totalWithoutTax;
		// Total without tax is the subtotal, and the total field shows the balance, not a sum
		// computed here.
		totalWithoutTax = pendingState.getSubtotal();

        taxValueView.setText(Utils.formatCurrency(pendingState.getItemTaxTotal()));
		serviceTaxValueView.setText(Utils.formatCurrency(pendingState.getTaxTotal())); 

		totalWithoutTaxView.setText(Utils.formatCurrency(totalWithoutTax));
		totalValueView.setText(Utils.formatCurrency(pendingState.getBalance()));
		}
	
	@Override
	public void onClick(View v) {
		// Each picker is started with the request code that onActivityResult handles for it.
		switch (v.getId()) {
		case R.id.estimate_add_customer_name_container:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "customer");
			startActivityForResult(new Intent(v.getContext(), TransactionDataActivity.class).setData(CustomerContract.customersUri), 0);
			break;

		case R.id.estimate_add_date_container:
		case R.id.estimate_add_created_date:
			showDialog(0);
    		AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "txnDate");
    		break;
		case R.id.estimate_add_estimate_terms_container:
		case R.id.estimate_add_terms:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "terms");
			// The terms picker gets the estimate date in milliseconds.
			startActivityForResult(new Intent(v.getContext(), TransactionDataActivity.class).setData(TermsTable.CONTENT_URI).putExtra("com.intuit.quickbooks.terms.milliseconds", pendingState.getTransactionDate().getTimeInMillis()), 3);
			break;

		case R.id.estimate_add_tax_container:
		case R.id.estimate_add_tax_name:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "tax");
			// The tax picker gets a TOTAL extra of 0.
			startActivityForResult(new Intent(v.getContext(), TransactionDataActivity.class).setData(SalesTaxTable.CONTENT_URI).putExtra("com.intuit.android.extras.TOTAL", 0), 2);
			break;
			
		case R.id.estimate_add_item_container:
			// The new line takes the current item count as its index; with three lines the new one
			// gets 3, so it is appended at the end.
			int sequence = pendingState.getItemCount();
			pendingLineSequence = sequence;
       
            Intent editIntent = new Intent(v.getContext(), EstimateCategorizedItemActivity.class);
			editIntent.putExtra(sequenceIdExtra, sequence);
			Utils.debugLog("SBAIndia", "AddEstimateActivity : ESTIMATE_LINE_SEQUENCE_ID ->" + sequence);
            editIntent.setAction(Intent.ACTION_PICK);
			// Item screens get the intent's data Uri, which is set only in edit mode or after
			// setBusy has run.
			editIntent.setData(getIntent().getData());
			startActivityForResult(editIntent, 1);
			overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
			break;
			
		case R.id.estimate_add_template_container:
		case R.id.estimate_add_template_name:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "template");
            startActivityForResult(new Intent(v.getContext(), TransactionDataActivity.class).setData(TemplateTable.CONTENT_URI).putExtra(AddEstimateActivity.templateTypeExtra, "estimate"), 6);
			break;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved changes shows the save prompt and consumes the key. Otherwise the
        // suggestion threshold returns to 1 before the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
        	startSaving();
        } else {
        	entryInput.setThreshold(1);
        	return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public final void startSaving() {
		// Yes, No and Cancel each have their own listener class.
		new AlertDialog.Builder(this).setMessage(R.string.estimate_edit_abandon).setPositiveButton(R.string.yes, new AddEstimateSaveYesListener(this)).setNeutralButton(R.string.no, new AddEstimateSaveNoListener(this)).setNegativeButton(R.string.cancel, new AddEstimateSaveCancelListener(this)).show();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.estimate_add_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save and home from the menu take the same paths as actions 2 and 1 in handleAction;
		// other items go to the superclass.
		switch (item.getItemId()) {
		case R.id.estimateadd_menu_save:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "estimateadd.saveFromMenu");
			onSaveRequested();
			break;

		case R.id.estimateadd_menu_home:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "estimateadd.homeFromMenu");
			requestFinish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public final void handleAction(int actionCode) {
		// 1 finishes the screen through requestFinish, 2 saves; any other code is ignored.
		switch (actionCode) {
		case 1:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "estimateadd.homeFromTop");
			requestFinish();
			break;

		case 2:
			AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "estimateadd.saveFromTop");
			onSaveRequested();
			break;
		}

	}
	
	public final void onSaveRequested() {

		AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "save");
		// Same save path as the top bar and the retry dialog: setBusy(true).
		setBusy(true);
	}

	public static void editItem(AddEstimateActivity activity, int position) {
		activity.startEditItem(position);
	}

	/**
	 * Opens the item details screen to modify the estimate line at the given position.
	 */
	private void startEditItem(int position) {
		AnalyticsTracker2.create(this.getApplication()).trackLink("addEstimate", "editItem");
		
		// Built on the application context from AppConfig rather than this activity; request code
		// 5 routes the result to the edit-item branch.
		Intent modifyIntent = new Intent(AppConfig.appContext, EstimateItemDetailsActivity.class);
		modifyIntent.putExtra(sequenceIdExtra, position);
		modifyIntent.setAction(Intent.ACTION_EDIT);
		modifyIntent.setData(getIntent().getData());
		
		startActivityForResult(modifyIntent, 5);
	}
	
	@Override
	public final void onItemSelected(int position) {
		// Selecting a line opens its detail screen directly, without the options dialog.
		startEditItem(position);
	}

	public static int getClickedItemPosition(AddEstimateActivity activity) {
		return activity.clickedItemPosition;
	}

	/**
	 * Opens the dialog list of options for a line item of the estimate.
	 */
	@Override
	public final void onItemViewClick(int position, View itemView) {
		// Stored before the dialog shows, so its listener can read the position through
		// getClickedItemPosition.
		clickedItemPosition = position;

		new AlertDialog.Builder(itemView.getContext()).setItems(R.array.invoice_edit_item_options, new AddEstimateItemMenuListener(this)).setTitle(R.string.invoice_edit_item_options_title).show();
	}
    
	@Override
	public final void processMessage(Message message) {
		Utils.debugLog("SBAIndia", "AddEstimateActivity : " + String.format(" Data Service for Add Estimate finished with code %s - %s", message.arg1, message.obj));
		
		// arg1 holds the service result code and obj its payload. 0 means success: obj becomes the
		// result intent's Uri string, the toast shows and the screen finishes. Each failure code
		// is tracked with the code and payload.
		switch (message.arg1) {
		case 0:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "success");

		    Intent result = intentForUri((String) message.obj);
		    setResult(RESULT_OK, result);
			Toast.makeText(getApplicationContext(), R.string.successful_add_estimate_toast,   Toast.LENGTH_LONG).show();

			unbindServiceSafely();
			finish();
			Utils.debugLog("SBAIndia", "AddEstimateActivity : Performance Testing - STOP");
			break;

		case 3101:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.error_customer_mandatory);
			unbindServiceSafely();
			break;
		case 3102:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.error_customer_invalid);
			unbindServiceSafely();
			break;
		// 124 only unbinds, with no message shown.
		case 124:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			unbindServiceSafely();
			break;
		case 127:
		// Codes 127, 128 and 130 share the consumer-key message, and 151 the account message; both
		// use showMessageDialog with 1.
		case 128:
		case 130:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			unbindServiceSafely();
			showMessageDialog(R.string.error_consumer_key_expired, 1);
			break;
		case 151:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			unbindServiceSafely();
			showMessageDialog(R.string.error_account_expired, 1);
			break;
		case 5000:
		case 6001:
		case 999999:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.general_server_error);
			unbindServiceSafely();
			break;
		case 112:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.request_timed_out);
			unbindServiceSafely();
			break;
		default:
			AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "estimate.add.save", "failure|" + message.arg1 + "|" + message.obj);
			// An unlisted code dismisses the progress dialog and offers retry, which saves again,
			// or cancel and discard.
			progressDialog.dismiss();
			alertBuilder.setTitle("Error").setMessage(R.string.estimate_edit_sync_error).setOnCancelListener(new AddEstimateCancelListener(this)).setNegativeButton(R.string.cancel, new AddEstimateDiscardClickListener(this)).setPositiveButton(R.string.retry, new SaveClickListener(this)).show();
			break;
		}
	}
}
