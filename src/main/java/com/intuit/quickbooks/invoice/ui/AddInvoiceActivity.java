/*
 * Drives an Android screen that creates a new invoice or edits an existing one, using an
 * InvoiceManager2 held in pendingState as the working copy. onCreate picks mode 32 (modify) or 3
 * (add), loads or seeds that state, and fills the views from it. Taps launch pickers with request
 * codes 0–7, and onActivityResult rebuilds the state from the intent URI before applying each
 * pick. setBusy(true) validates, builds the invoice URI, stores it in the intent and starts
 * EntityDataSyncService, whose outcome code is handled in processMessage. The static accessors at
 * the bottom let separate listener classes read and change this activity's private fields.
 */
package com.intuit.quickbooks.invoice.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.salestax.ui.AddSalesTaxActivity;
import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.smba.offline.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerContract;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.InvoiceManager2;
import unnamed.ItemSearchAdapter;
import unnamed.SalesTaxTable;
import unnamed.TaxInfo;
import unnamed.TemplateTable;
import unnamed.TermsTable;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.TxnDateListener;
import unnamed.DiscardConfirmListener;
import unnamed.KeepEditingListener;
import unnamed.AddInvoiceDueDateListener;
import unnamed.AddInvoiceFocusTouchListener;
import unnamed.AddInvoiceAutoCompleteTouchListener;
import unnamed.AddInvoiceSaveYesListener;
import unnamed.AddInvoiceSaveNoListener;
import unnamed.AddInvoiceSaveCancelListener;
import unnamed.AddInvoiceLongClickListener;
import unnamed.AddInvoiceCancelDialogListener;
import unnamed.Utils;

public class AddInvoiceActivity extends AddTransactionActivity implements
		AdapterView.OnItemClickListener {
	private TextView totalValue;
	private TextView balanceValue;
	private TextView taxValue;
	private TextView serviceTaxValue;
	private TextView eduTaxLabel;
	/**
	 * Scratch calendar for the transaction-date picker: onCreateDialog loads it from the state,
	 * and updateCreatedDate copies it back into the state.
	 */
	private Calendar createdCalendar;
	/**
	 * Scratch calendar for the due-date picker, used the same way through updateDueDate.
	 */
	private Calendar dueCalendar;
	private EditText templateNameField;
	private EditText createdDateField;
	private EditText termsField;
	private EditText dueDateField;
	private EditText memoField;
	/**
	 * Suggestion adapter for the customer autocomplete box; closeCursor closes the cursor it
	 * holds.
	 */
	private ItemSearchAdapter customerAdapter;
	/**
	 * Shared builder, reused only for the sync-failure prompt in processMessage's default branch.
	 */
	private AlertDialog.Builder dialogBuilder;

	/**
	 * Set from outside through setDueDateChanged and passed to setDateLocked each time
	 * pendingState is rebuilt, so the flag survives every rebuild.
	 */
	private boolean modified = false;
	/**
	 * Holds the terms' lastSyncTime captured in setBusy and written back into the terms of each
	 * rebuilt state in onActivityResult and removeLineItem.
	 */
	private long savedSequence = 0;

	/**
	 * Line-item index remembered by onItemViewClick so the options-list listener can read it back
	 * through getItemId.
	 */
	private int selectedItemIndex;

	/**
	 * Builds the working state and wires the views, then loads data along one of three paths: edit
	 * from the intent URI, copy from a source invoice, or a fresh invoice dated today. Estimate
	 * conversion, a preselected contact and the copy extra are applied afterwards, on top of that
	 * state.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The intent data counts as an estimate to convert only when the ESTIMATE_CONVERT extra is
		// present; otherwise it stays null and the conversion block below is skipped.
		Uri estimate = null;
		if (getIntent().hasExtra("com.intuit.quickbooks.invoice.extra.ESTIMATE_CONVERT")) {
			estimate = getIntent().getData();
		}
		pendingState = new InvoiceManager2();
		finishRequested = false;
		dialogBuilder = new AlertDialog.Builder(this);
		AnalyticsTracker2.create(getApplication());
		AnalyticsTracker2.endSession();
		// The mode chosen here is sent again in setBusy as the pull_data extra, so 32 and 3 must
		// stay matched with that code.
		if ("ACTION.MODIFY".equals(getIntent()
				.getAction())) {
			setTitle(R.string.title_invoice_edit);
			mode = 32;
		} else {
			setTitle(R.string.title_invoice_add);
			mode = 3;
		}

		setContentView(R.layout.layout_invoice_add);

		createdCalendar = Calendar.getInstance();
		dueCalendar = Calendar.getInstance();

		findViewById(R.id.invoice_add_customer_name_container)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_date_container).setOnClickListener(this);
		findViewById(R.id.invoice_add_invoice_terms_container)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_due_date_container).setOnClickListener(
				this);
		// The tax container is hidden on both branches; tax support only decides whether the
		// summary block is shown and whether its name and plus icon react to taps.
		if (pendingState.taxEnabled) {
			findViewById(R.id.invoice_add_tax_container).setOnClickListener(
					this);
			findViewById(R.id.invoice_add_tax_container).setVisibility(
					View.GONE);
			findViewById(R.id.invoice_add_tax_summary_with_spacer_container)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.invoice_add_salestax_plusicon)
					.setOnClickListener(this);
		} else {
			findViewById(R.id.invoice_add_tax_container).setVisibility(
					View.GONE);
			findViewById(R.id.invoice_add_tax_summary_with_spacer_container)
					.setVisibility(View.GONE);
		}

		findViewById(R.id.invoice_add_item_container).setOnClickListener(this);
		findViewById(R.id.invoice_add_template_container).setOnClickListener(
				this);
		createdDateField = (EditText) findViewById(R.id.invoice_add_created_date);
		createdDateField.setOnClickListener(this);
		termsField = (EditText) findViewById(R.id.invoice_add_terms);
		termsField.setOnClickListener(this);
		dueDateField = (EditText) findViewById(R.id.invoice_add_due_date);
		dueDateField.setOnClickListener(this);
		balanceValue = (TextView) findViewById(R.id.invoice_add_balance_value);
		totalValue = (TextView) findViewById(R.id.invoice_add_total_value);
		taxValue = (TextView) findViewById(R.id.invoice_add_tax_value);
		memoField = (EditText) findViewById(R.id.invoice_add_memo);
		templateNameField = (EditText) findViewById(R.id.invoice_add_template_name);
		templateNameField.setOnClickListener(this);
		serviceTaxValue = (TextView) findViewById(R.id.invoice_add_service_tax_value);
		eduTaxLabel = (TextView) findViewById(R.id.invoice_edit_edu_higher_edu_tax_title);
		// The label gets two fixed percentage strings, not values from the state.
		eduTaxLabel.setText(String.format(
				getString(R.string.invoice_edit_edu_higher_edu_tax_label),
				"2.0%", "1.0%"));
		findViewById(R.id.invoice_add_tax_name).setOnClickListener(this);
		memoField.setOnTouchListener(new AddInvoiceFocusTouchListener(this));
		entryInput = (AutoCompleteTextView) findViewById(R.id.customer_add_autoComplete);

		// Edit path: load the stored invoice into the state and copy each value into its view.
		if (mode == 32) {
			final Uri invoiceUri = getIntent().getData();
			if (invoiceUri != null) {
				pendingState.setTransactionUri(invoiceUri);
				((InvoiceManager2) pendingState).update(invoiceUri);
				String terms = pendingState.getTerms().syncToken;
				if (terms != null) {
					termsField.setTextAppearance(this,
							R.style.ItemTextAppearance);
					termsField.setText(terms);
				}

				float rate = pendingState.getTaxInfo().rate;
				// An initialized AppConfig selects the VAT label; otherwise the label shows the
				// tax rate formatted as a percentage.
				String formatRate = AppConfig.isInitialized() ? String
						.format(getString(R.string.invoice_add_total_vat_label))
						: String.format(
								getString(R.string.invoice_edit_tax_base),
								Utils.formatPercent(rate));
				((TextView) findViewById(R.id.invoice_add_tax_name_label))
						.setText(formatRate);
				long date = pendingState.getTransactionDate()
						.getTimeInMillis();
				// A stored time of 0 or below is treated as unset, so the field keeps its empty
				// layout text.
				if (date > 0) {
					createdDateField.setText(Utils.formatDate(
							new Date(date), 2));
				}
				long dueDate = pendingState.getDueDate().getTimeInMillis();
				if (dueDate > 0) {
					dueDateField.setText(Utils.formatDate(
							new Date(dueDate), 2));
				}
				String customerName = pendingState.getCustomer().syncToken;
				entryInput.setText(customerName);
				lastEntry = customerName;
				float tax = pendingState.getItemTaxTotal();
				taxValue.setText(Utils.formatCurrency(tax));
				float serviceTax = pendingState.getTaxTotal();
				serviceTaxValue.setText(Utils.formatCurrency(serviceTax));
				float total = pendingState.getSubtotal();
				totalValue.setText(Utils.formatCurrency(total));
				float balance = pendingState.getBalance();
				balanceValue.setText(Utils.formatCurrency(balance));
				String memo = pendingState.getMemo();
				if (!TextUtils.isEmpty(memo)) {
					memoField.setText(memo);
				}
				// Redraws the line-item rows from the items just loaded.
				refreshItemList();
			} else {
				// With no URI there is nothing to edit, so only an error is logged and every field
				// keeps its default.
				ErrorLogger.getInstance();
				ErrorLogger.logError(
								null,
								"SBAIndia",
								"ViewInvoiceActivity : Invoice URI is null");
			}
		} else {

			// The copy extra seeds the state from the invoice at the intent URI; a plain add
			// writes today's date, from the two calendars built above, into both date fields and
			// shows the default terms text.
			if (getIntent().hasExtra("com.intuit.quickbooks.txn.extra.COPY")) {
				((InvoiceManager2) pendingState).setupForInvoice(
						getApplicationContext(), getIntent().getData());
				memoField.setText(pendingState.getMemo());
			} else {
				updateCreatedDate();
				updateDueDate();
				refreshTerms();
			}
		}

		customerAdapter = new ItemSearchAdapter(this, null);
		// With threshold 1, suggestions appear after a single typed character; setCustomerName
		// raises it to 1000 once a customer is chosen, which keeps the list from reopening.
		entryInput.setThreshold(1);
		entryInput.setAdapter(customerAdapter);
		entryInput.setOnItemClickListener(this);
		entryInput.setOnTouchListener(new AddInvoiceAutoCompleteTouchListener(this));

		// The contact id defaults to -1, so only an id of 0 or more selects a customer.
		if (getIntent().hasExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT")) {
			long id = getIntent().getLongExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT",
					-1);
			if (id > -1) {
				selectCustomer(id);
				setCustomerName(pendingState.getCustomer().syncToken);
			}
		}
		// Handle conversion of an estimate into this invoice
		if (estimate != null) {
			// A failed load only shows a toast; the views are still refreshed from whatever the
			// state holds.
			if (!((InvoiceManager2) pendingState).loadFromSource(estimate)) {
				Toast.makeText(this, R.string.error_contact_invoice,
						Toast.LENGTH_SHORT).show();
			}
			refreshAll();
			refreshTerms();
			refreshTaxSummary();
			memoField.setText(pendingState.getMemo());
			setCustomerName(pendingState.getCustomer().syncToken);
			refreshItemList();
		}

		// A copy keeps the source's values but is re-dated: after recalculation, updateCreatedDate
		// stamps it with today from createdCalendar before the views are redrawn.
		if (getIntent().hasExtra("com.intuit.quickbooks.txn.extra.COPY")) {
			pendingState.recalculate();
			updateCreatedDate();

			refreshAll();
			refreshTerms();
			refreshTaxSummary();
			refreshTemplate();
			setCustomerName(pendingState.getCustomer().syncToken);
			refreshItemList();
		}
		refreshSequence(false);

	}

	/**
	 * Each condition guards one case: no adapter, no cursor yet, or a cursor already closed, so
	 * repeated calls are harmless.
	 */
	private void closeCursor() {
		if (customerAdapter != null && customerAdapter.getCursor() != null
				&& !customerAdapter.getCursor().isClosed()) {
			customerAdapter.getCursor().close();
		}
	}

	/**
	 * The row id from the suggestion list is used directly as the customer id to load.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int aPosition, long id) {
		selectCustomer(id);
		closeCursor();

		refreshSequence(false);
	}

	/**
	 * lastEntry keeps the shown name so onResume can restore it after the activity returns to the
	 * foreground.
	 */
	private void setCustomerName(String customerName) {
		entryInput.setText(customerName);
		lastEntry = customerName;
		entryInput.setThreshold(1000);
	}

	/**
	 * Rebuilds the state from the intent URI if it was dropped, makes the memo and customer fields
	 * non-focusable, and refreshes terms, tax and item rows when the state has no customer or no
	 * items.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Uri invoiceUri = getIntent().getData();

		if (invoiceUri != null && pendingState == null) {
			pendingState = new InvoiceManager2();
			pendingState.setDateLocked(modified);
			pendingState.update(invoiceUri);
			pendingState.setTransactionUri(invoiceUri);
		}
		memoField.setFocusable(false);
		memoField.setFocusableInTouchMode(false);
		entryInput.setFocusable(false);
		entryInput.setFocusableInTouchMode(false);
		// Both the customer's lastUpdated and syncToken must be empty before terms and tax are
		// refreshed here.
		if (TextUtils.isEmpty(pendingState.getCustomer().lastUpdated)
				&& TextUtils.isEmpty(pendingState.getCustomer().syncToken)) {
			refreshAll();
		}
		setCustomerName(lastEntry);
		if (pendingState.getItems() == null
				|| pendingState.getItems().size() == 0) {
			refreshItemList();
		}
	}

	@Override
	protected final TransactionManager2 getState() {
		return pendingState;
	}

	/**
	 * Id 0 opens the transaction-date picker and id 1 the due-date picker; each first copies year,
	 * month and day from the state into its scratch calendar so the picker opens on the stored
	 * date. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		switch (id) {
		case 0:
			Calendar timeCal = pendingState.getTransactionDate();
			createdCalendar.set(timeCal.get(Calendar.YEAR),
					timeCal.get(Calendar.MONTH), timeCal.get(Calendar.DAY_OF_MONTH));
			result = new DatePickerDialog(this, createdDateListener,
					createdCalendar.get(Calendar.YEAR),
					createdCalendar.get(Calendar.MONTH),
					createdCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			timeCal = pendingState.getDueDate();
			dueCalendar.set(timeCal.get(Calendar.YEAR),
					timeCal.get(Calendar.MONTH), timeCal.get(Calendar.DAY_OF_MONTH));
			result = new DatePickerDialog(this, dueDateListener,
					dueCalendar.get(Calendar.YEAR),
					dueCalendar.get(Calendar.MONTH),
					dueCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}

		return result;
	}

	private DatePickerDialog.OnDateSetListener createdDateListener = new TxnDateListener(
			this);

	private DatePickerDialog.OnDateSetListener dueDateListener = new AddInvoiceDueDateListener(
			this);

	/**
	 * Pushes the picked transaction date into the state and redraws both date fields.
	 */
	private void updateCreatedDate() {
		pendingState.setTransactionDate(createdCalendar);
		refreshDateFields();
		refreshSequence(false);
	}

	/**
	 * Pushes the picked due date into the state and redraws both date fields.
	 */
	private void updateDueDate() {
		pendingState.setDueDate(dueCalendar);
		refreshDateFields();
		refreshSequence(false);
	}

	/**
	 * Both fields use format style 2 and always read from the state, not from the scratch
	 * calendars.
	 */
	private void refreshDateFields() {
		createdDateField.setText(Utils.formatDate(pendingState
				.getTransactionDate().getTime(), 2));
		dueDateField.setText(Utils.formatDate(pendingState.getDueDate()
				.getTime(), 2));
	}

	/**
	 * An empty terms name shows the "no terms set" text. The date fields are redrawn as well,
	 * because this runs after the state is reloaded.
	 */
	private void refreshTerms() {
		termsField.setTextAppearance(this, R.style.ItemTextAppearance);
		if (TextUtils.isEmpty(pendingState.getTerms().syncToken)) {
			termsField.setText(R.string.invoice_edit_no_terms_set);
		} else {
			termsField.setText(pendingState.getTerms().syncToken);
		}
		refreshDateFields();
	}

	/**
	 * A null template leaves whatever text the field already shows.
	 */
	private void refreshTemplate() {
		templateNameField.setTextAppearance(this, R.style.ItemTextAppearance);
		if (pendingState.getTemplate() != null) {
			templateNameField.setText(pendingState.getTemplate().name);
		}
	}

	private void refreshTaxSummary() {
		TaxInfo taxInfo = pendingState.getTaxInfo();
		// The title is first set from AppConfig and replaced with the rate-based title whenever
		// a tax is named.
		String formatRate = AppConfig.isInitialized() ? String
				.format(getString(R.string.invoice_add_total_vat_label))
				: String.format(getString(R.string.invoice_edit_tax_base),
						Utils.formatPercent(taxInfo.rate));
		((TextView) findViewById(R.id.invoice_add_tax_summary_title))
				.setText(formatRate);
		// With no tax info or an empty key, the name reads "none". Otherwise the title becomes the
		// rate-based form and the name shows the tax key.
		if (taxInfo == null || TextUtils.isEmpty(taxInfo.key)) {
			((TextView) findViewById(R.id.invoice_add_tax_name))
					.setText(R.string.invoice_edit_tax_none);
		} else {

			String format = String.format(
					getString(R.string.invoice_edit_tax_base),
					Utils.formatPercent(taxInfo.rate));
			((TextView) findViewById(R.id.invoice_add_tax_summary_title))
					.setText(format);
			((TextView) findViewById(R.id.invoice_add_tax_name))
					.setText(taxInfo.key);
		}
		// Redraws the four totals from the state after the tax choice changes.
		updateView();
	}

	/**
	 * Passes the intent's data URI to InvoiceManager2.deleteInvoice with true; after a save, that
	 * is the URI built in setBusy. It then closes the suggestion cursor and records a success
	 * analytics event.
	 */
	@Override
	protected void onDestroy() {
		InvoiceManager2.deleteInvoice(getIntent().getData(), true);
		closeCursor();
		AnalyticsTracker2.create(getApplication()).trackSuccess(
				"invoice.add | success");
		super.onDestroy();
	}

	/**
	 * Every result first replaces pendingState with a fresh InvoiceManager2 reloaded from the
	 * intent URI, with the date lock and terms sync time restored, so each pick is applied to the
	 * latest stored invoice. Codes: 0 customer, 1 new item, 2 tax, 3 terms, 5 edited item, 6
	 * template, 7 newly created sales tax. For codes 1 and 5, result 4 means the line at the
	 * returned index was deleted.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		pendingState = null;
		pendingState = new InvoiceManager2();
		pendingState.setDateLocked(modified);
		Uri invoiceUri = getIntent().getData();
		if (invoiceUri != null) {
			pendingState.update(invoiceUri);
			pendingState.setTransactionUri(invoiceUri);
			pendingState.getTerms().lastSyncTime = savedSequence;
		}
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The picked customer's id is the last path segment of the returned URI.
				long id = ContentUris.parseId(data.getData());
				selectCustomer(id);
				setCustomerName(pendingState.getCustomer().syncToken);
				refreshSequence(false);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				refreshItemList();

			} else if (resultCode == 4) {
				// The index comes back under sequenceIdExtra; -1 when it is missing, in which case
				// removeLineItem finds no item.
				int idx = data.getIntExtra(sequenceIdExtra, -1);
				removeLineItem(idx);
				AnalyticsTracker2.create(getApplication()).trackLink(
						"addInvoice", "editItemDeleted");
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				refreshItemList();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Uri taxcodeUri = data.getData();
				pendingState.loadTax(taxcodeUri);
				refreshTaxSummary();
				refreshSequence(false);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				Uri termUri = data.getData();
				pendingState.loadTerms(termUri);
				refreshTerms();
				refreshSequence(false);
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				AnalyticsTracker2.create(getApplication()).trackLink(
						"addInvoice", "editItemSaved");
				refreshItemList();
			} else if (resultCode == 4) {
				int idx = data.getIntExtra(sequenceIdExtra, -1);
				removeLineItem(idx);
				AnalyticsTracker2.create(getApplication()).trackLink(
						"addInvoice", "editItemDeleted");
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				Uri termUri = data.getData();
				pendingState.loadTemplate(termUri);
				refreshTemplate();
				refreshSequence(false);
			}
			break;
		case 7:
			if (resultCode == RESULT_OK) {
				Uri taxcodeUri = data.getData();
				pendingState.loadTax(taxcodeUri);
				refreshTaxSummary();
				refreshSequence(false);
			}
			break;
		}

	}

	/**
	 * Rebuilds the item rows in the invoice_items container through the inherited populateItems.
	 */
	private void refreshItemList() {
		final ViewGroup container = (ViewGroup) findViewById(R.id.invoice_items);
		populateItems(container);
	}

	/**
	 * Removes the row view and the state's line for seq_id, then rebuilds the state from the
	 * intent URI and redraws all rows. If there is no line at that index, only the rebuild and
	 * redraw run.
	 */
	private void removeLineItem(int seq_id) {
		TransactionLine item = pendingState.getItem(seq_id);
		if (item != null) {
			View view = itemViews.get(seq_id);
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
			pendingState.removeItem(item);
			// Boxing selects remove(Object), so the entry for seq_id is removed rather than an
			// entry at some position.
			itemViews.remove(Integer.valueOf(seq_id));
		}
		refreshSequence(false);

		pendingState = null;
		pendingState = new InvoiceManager2();
		pendingState.setDateLocked(modified);
		Uri invoiceUri = getIntent().getData();
		if (invoiceUri != null) {
			pendingState.update(invoiceUri);
			pendingState.setTransactionUri(invoiceUri);
			pendingState.getTerms().lastSyncTime = savedSequence;
		}
		refreshItemList();
	}

	/**
	 * Loads the customer into the state, then redraws terms, dates and tax; the result is always
	 * true.
	 */
	private boolean selectCustomer(long id) {
		pendingState.loadCustomer(id);
		return refreshAll();
	}

	private boolean refreshAll() {
		refreshTerms();
		refreshTaxSummary();
		return true;
	}

	/**
	 * With true, runs a full user save: validate, show progress, build the URI and start the sync
	 * service. With false, it only stores the memo and rebuilds and records the invoice URI,
	 * without any check or service.
	 */
	@Override
	public final void setBusy(boolean debugLog) {

		if (debugLog) {

			final String logMessage = "AddInvoiceActivity : Performance Testing - START";
			Utils.debugLog(
					"SBAIndia",
					logMessage);
			int validationResult;

			// Only an unconfigured app with no network is stopped here; the user sees the network
			// error and nothing is built.
			if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
				new ErrorDialog(this,
						getString(R.string.login_network_error));
				return;
			}

			// Empty customer text, a saveEntry failure and every nonzero status code stop the
			// save. Status 1–4 show matching errors, and any other code stops with no message; for
			// example status 3 shows the line-items error and returns before the progress dialog.
			if (!TextUtils.isEmpty(entryInput.getText().toString())) {
				if (saveEntry()) {
					switch (pendingState.getStatusCode()) {
					case 0:
						validationResult = 1;
						break;
					case 1:
						new ErrorDialog(this,
								getString(R.string.error_terms));
						validationResult = 0;
						break;
					case 2:
						new ErrorDialog(this,
								getString(R.string.error_contact_invoice));
						validationResult = 0;
						break;
					case 3:
						new ErrorDialog(this,
								getString(R.string.error_line_items));
						validationResult = 0;
						break;
					case 4:
						new ErrorDialog(this,
								getString(R.string.error_invoice_total_amount));
						validationResult = 0;
						break;
					default:
						validationResult = 0;

					}
				} else {
					new ErrorDialog(this,
							getString(R.string.error_no_customer_found));
					validationResult = 0;
				}
			} else {
				new ErrorDialog(this,
						getString(R.string.error_contact_invoice));
				validationResult = 0;
			}

			if (validationResult == 0) {
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.invoice_edit_sync_progress));
			progressDialog.show();
		}

		// The memo is copied from the view only here, so it must happen before the URI is built.
		pendingState.setMemo(memoField.getText().toString());
		Uri invoiceUri = pendingState.buildUri(debugLog);

		if (pendingState.getTerms() != null) {
			savedSequence = pendingState.getTerms().lastSyncTime;
		}

		// Writing the built URI into the intent makes later rebuilds in onResume, onActivityResult
		// and removeLineItem reload this saved version.
		getIntent().setData(invoiceUri);
		pendingState.setTransactionUri(invoiceUri);

		if (debugLog) {
			final String logMessage = "AddInvoiceActivity : Starting Data Service for Add Invoice - "
					+ invoiceUri;
			Utils.debugLog(
					"SBAIndia", logMessage);
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.endSession();
			Intent intent = new Intent(this, EntityDataSyncService.class)
					.setData(invoiceUri);
			
			// The pull_data extra carries the screen mode, 32 for edit and 3 for add.
			if (mode == 32) {
				intent.putExtra("com.intuit.quickbooks.util.pull_data", 32);
			} else {
				intent.putExtra("com.intuit.quickbooks.util.pull_data", 3);
			}

			// Binding as well as starting keeps a connection open until one of processMessage's
			// branches, or the error prompt, unbinds it.
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
			startService(intent);

		}
	}

	/**
	 * Reads the item tax, service tax, subtotal and balance from the state and shows each as
	 * currency.
	 */
	@Override
	protected final void updateView() {
		float itemTaxTotal = pendingState.getItemTaxTotal();
		float taxTotal = pendingState.getTaxTotal();
		float total = pendingState.getSubtotal();
		float balance = pendingState.getBalance();

		taxValue.setText(Utils.formatCurrency(itemTaxTotal));
		serviceTaxValue.setText(Utils.formatCurrency(taxTotal));
		totalValue.setText(Utils.formatCurrency(total));
		balanceValue.setText(Utils.formatCurrency(balance));
	}

	/**
	 * Each picker's request code matches a case in onActivityResult: customer 0, terms 3, tax 2,
	 * new sales tax 7, new item 1, template 6. Date taps open dialogs 0 and 1 instead.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invoice_add_customer_name_container:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"customer");
			startActivityForResult(new Intent(view.getContext(),
					TransactionDataActivity.class).setData(CustomerContract.CONTENT_URI),
					0);
			break;
		case R.id.invoice_add_date_container:
		case R.id.invoice_add_created_date:
			showDialog(0);
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"txnDate");
			break;

		case R.id.invoice_add_invoice_terms_container:
		case R.id.invoice_add_terms:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"terms");
			// The terms picker is given the transaction date in milliseconds along with the terms
			// table.
			startActivityForResult(new Intent(view.getContext(),
					TransactionDataActivity.class).setData(TermsTable.CONTENT_URI)
					.putExtra("com.intuit.quickbooks.terms.milliseconds",
							pendingState.getTransactionDate().getTimeInMillis()),
					3);
			break;
		case R.id.invoice_add_tax_container:
		case R.id.invoice_add_tax_name:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"tax");
			startActivityForResult(new Intent(view.getContext(),
					TransactionDataActivity.class).setData(SalesTaxTable.CONTENT_URI)
					.putExtra("com.intuit.android.extras.TOTAL", 0), 2);
			break;
		case R.id.invoice_add_salestax_plusicon:
			startActivityForResult(new Intent(this, AddSalesTaxActivity.class),
					7);
			break;
		case R.id.invoice_add_due_date_container:
		case R.id.invoice_add_due_date:
			showDialog(1);
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"dueDate");
			break;

		case R.id.invoice_add_item_container:
			// The next sequence id equals the current item count, so with 3 lines the new one gets
			// index 3.
			int sequence = pendingState.getItemCount();

			Intent pickItem = new Intent(view.getContext(),
					InvoiceCategorizedItemActivity.class);

			pickItem.putExtra(sequenceIdExtra, sequence);
			String sequenceLog = "AddInvoiceActivity : INVOICE_LINE_SEQUENCE_ID ->" + sequence;
			Utils.debugLog(
					"SBAIndia",
					sequenceLog);

			pickItem.setAction(Intent.ACTION_PICK);
			pickItem.setData(getIntent().getData());
			startActivityForResult(pickItem, 1);
			overridePendingTransition(R.anim.move_in_from_right,
					R.anim.move_out_to_left);

			break;
		case R.id.invoice_add_template_container:
		case R.id.invoice_add_template_name:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"template");
			startActivityForResult(new Intent(view.getContext(),
					TransactionDataActivity.class).setData(TemplateTable.CONTENT_URI)
					.putExtra(AddTransactionActivity.templateTypeExtra,
							"invoice"), 6);
			break;
		}

	}

	/**
	 * Back with unsaved changes opens the save prompt and consumes the key; every other key, and
	 * Back with nothing unsaved, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
			startSaving();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Yes, No and Cancel each get a listener class that is handed this activity.
	 */
	@Override
	public final void startSaving() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.invoice_edit_abandon)
				.setPositiveButton(R.string.yes, new AddInvoiceSaveYesListener(this))
				.setNeutralButton(R.string.no, new AddInvoiceSaveNoListener(this))
				.setNegativeButton(R.string.cancel,
						new AddInvoiceSaveCancelListener(this)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.invoice_add_menu, menu);
		return true;
	}

	/**
	 * Save runs the full validated save and Home asks to finish; both return true, and other items
	 * go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.invoiceadd_menu_save:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"invoiceadd.saveFromMenu");
			saveInvoice();
			break;
		case R.id.invoiceadd_menu_home:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"invoiceadd.homeFromMenu");
			requestFinish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Command 1 finishes and 2 saves, matching the two menu items; any other command is ignored.
	 */
	@Override
	public final void handleAction(int command) {
		switch (command) {
		case 1:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"invoiceadd.homeFromTop");
			requestFinish();
			break;
		case 2:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"invoiceadd.saveFromTop");
			saveInvoice();
			break;
		}
	}

	/**
	 * Always calls setBusy(true), so every save goes through validation and the sync service.
	 */
	public final void saveInvoice() {
		AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
				"save");
		setBusy(true);
	}

	/**
	 * Opens the editor for the line at idx under request code 5, so its save or delete result is
	 * handled by that case in onActivityResult.
	 */
	private void openItemEditor(int idx) {
		AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
				"editItem");

		Intent intent = new Intent(AppConfig.appContext,
				InvoiceItemDetailsActivity.class);

		intent.putExtra(sequenceIdExtra, idx);
		intent.setAction(Intent.ACTION_EDIT);
		intent.setData(getIntent().getData());
		startActivityForResult(intent, 5);
	}

	@Override
	public final void onItemSelected(int idx) {
		openItemEditor(idx);
	}

	/**
	 * The index is saved before the options list opens, because the list's listener reads it back
	 * through getItemId.
	 */
	@Override
	public final void onItemViewClick(int id, View aView) {
		selectedItemIndex = id;
		new AlertDialog.Builder(aView.getContext())
				.setItems(R.array.invoice_edit_item_options,
						new AddInvoiceLongClickListener(this))
				.setTitle(R.string.invoice_edit_item_options_title).show();
	}

	/**
	 * arg1 is the outcome code from the sync service and obj its text. Code 0 shows a toast,
	 * returns the saved invoice to the caller and finishes. Every other code records a failure
	 * event and either unbinds with a matching message or, for unknown codes, keeps the service
	 * bound and asks the user to retry or cancel.
	 */
	@Override
	public final void processMessage(Message message) {
		final String logMessage = "AddInvoiceActivity : "
		+ String.format(" Data Service for Add Invoice finished with code %s - %s", message.arg1,
				message.obj);
		Utils.debugLog("SBAIndia", logMessage);

		switch (message.arg1) {
		case 0:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"success");
			Toast.makeText(getApplicationContext(),
					R.string.successful_add_invoice_toast, Toast.LENGTH_LONG)
					.show();
			setResult(RESULT_OK, intentForUri((String) message.obj));
			unbindServiceSafely();
			finish();
			Utils.debugLog("SBAIndia",
					"AddInvoiceActivity : Performance Testing - STOP");
			break;
		case 112:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.request_timed_out);
			unbindServiceSafely();
			break;
		case 124:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			unbindServiceSafely();
			break;
		// Codes 127, 128 and 130 share one expired-key message, shown through showMessageDialog
		// with 1; code 151 below uses the same call for an expired account.
		case 127:
		case 128:
		case 130:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			unbindServiceSafely();
			showMessageDialog(R.string.error_consumer_key_expired,
					1);
			break;
		case 151:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			unbindServiceSafely();
			showMessageDialog(R.string.error_account_expired,
					1);
			break;
		case 3101:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.error_customer_mandatory);
			unbindServiceSafely();
			break;
		case 3102:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.error_customer_invalid);
			unbindServiceSafely();
			break;
		case 5000:
		case 6001:
		case 999999:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			showErrorMessage(R.string.general_server_error);
			unbindServiceSafely();
			break;
		// Only this branch dismisses the progress dialog itself before showing the retry or cancel
		// prompt built from the shared dialogBuilder.
		default:
			AnalyticsTracker2.create(getApplication()).trackEvent(
					(short) 1, "invoice.add.save",
					"failure|" + message.arg1 + "|" + message.obj);
			progressDialog.dismiss();
			dialogBuilder
					.setTitle("Error")
					.setMessage(R.string.invoice_edit_sync_error)
					.setOnCancelListener(
							new AddInvoiceCancelDialogListener(this))
					.setNegativeButton(R.string.cancel,
							new DiscardConfirmListener(this))
					.setPositiveButton(R.string.retry,
							new KeepEditingListener(this)).show();
			break;
		}
	}


	/**
	 * Exposes the scratch transaction calendar that refreshTxnDate copies into the state.
	 */
	public static Calendar getTxnCalendar(AddInvoiceActivity a) { return a.createdCalendar; }

	public static void refreshTxnDate(AddInvoiceActivity a) { a.updateCreatedDate(); }

	public static Calendar getDueCalendar(AddInvoiceActivity a) { return a.dueCalendar; }

	/**
	 * Sets the flag that every later state rebuild passes to setDateLocked.
	 */
	public static void setDueDateChanged(AddInvoiceActivity a, boolean changed) { a.modified = changed; }

	public static TransactionManager2 getInvoiceData(AddInvoiceActivity a) { return a.pendingState; }

	public static void refreshDueDate(AddInvoiceActivity a) { a.updateDueDate(); }

	public static EditText getFocusField(AddInvoiceActivity a) { return a.memoField; }

	public static AutoCompleteTextView getAutoCompleteField(AddInvoiceActivity a) { return a.entryInput; }

	/**
	 * The sync error prompt leaves the service bound; closing it unbinds.
	 */
	public static void onPromptClosed(AddInvoiceActivity a) { a.unbindServiceSafely(); }

	/**
	 * Returns the index stored by the most recent onItemViewClick.
	 */
	public static int getItemId(AddInvoiceActivity a) { return a.selectedItemIndex; }

	public static void editItem(AddInvoiceActivity a, int idx) { a.openItemEditor(idx); }

	/**
	 * Deleting goes through removeLineItem, so it also rebuilds the state from the intent URI.
	 */
	public static void deleteItem(AddInvoiceActivity a, int idx) { a.removeLineItem(idx); }
}
