/*
 * Runs the screen for adding, editing or copying an invoice, kept in an InvoiceManager session
 * held in the inherited transactionSession field. onCreate picks a path from the intent action,
 * fills the session, and then pushes its terms, dates, tax, discount, deposit, payment and totals
 * into the form views through the update methods. Those methods read transactionSession, so it
 * must be set before any of them run. Customer, terms, tax, discount and line items are edited in
 * child activities started for results; each result causes the session to be rebuilt from the
 * intent's data URI. Saving goes through setLoading(true), which validates, stores the built URI
 * as the intent data and starts the sync service; static bridge methods let helper listener
 * classes reach private members.
 */
package com.intuit.qbo.invoice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.intuit.quickbooks.transaction.ui.TransactionListCustomerActivity;
import com.smba.offline.R;

import java.util.Calendar;

import unnamed.Utils;
import unnamed.AppConfig;
import unnamed.SaveYesClickListener;
import unnamed.SaveNoClickListener;
import unnamed.SaveCancelClickListener;
import unnamed.LongClickMenuListener;
import unnamed.InvoiceManager;
import unnamed.InvoiceDateListener;
import unnamed.DueDateListener;
import unnamed.InvoiceSyncHandler;
import unnamed.TaxRecalcRunnable;
import unnamed.DisplayFlags;
import unnamed.LineItemData;
import unnamed.AmountRecord;
import unnamed.TransactionManager;
import unnamed.TermsTable;
import unnamed.CustomerManager;
import unnamed.ErrorDialog;
import unnamed.AnalyticsTracker2;

/**
 * Registered as the item-click listener of the customer search field. The static methods that take
 * the activity as their first argument give outside classes access to private fields and methods.
 */
public class QBOAddInvoiceActivity extends QBOAddTransactionActivity implements AdapterView.OnItemClickListener {
	/**
	 * Set to the current time in onCreate. In edit and copy modes, restoreState replaces it with
	 * the session's date. onCreateDialog copies the session date into it before opening the
	 * picker. The terms picker also receives its milliseconds.
	 */
	private Calendar 			invoiceCalendar;
	/**
	 * Set and used like invoiceCalendar, but for the due date, through bindDueDate and dialog id
	 * 1.
	 */
	private Calendar 			dueCalendar;
	private TextView 			createdDate;
	private TextView 			terms;
	private TextView 			dueDate;
	private TextView 			subtotal;
	private EditText 			taxEdit;
	private EditText			discountEdit;
	private TextView 			taxTitle;
	private TextView 			balance;
	private TextView 			total;
	private TextView  			deposit;
	private TextView            payment;
	/**
	 * Set only when the intent carries the estimate-convert extra. setLoading parses its id for
	 * the sync intent, and closeEstimateConvert updates the row it points to.
	 */
	private Uri 				estimateUri 	= null;
	/**
	 * Passed to setManualDate each time onResume, onActivityResult or removeLineItemAt builds a
	 * new session. It stays false until markKeepDates runs.
	 */
	private boolean 			keepDates 		= false;
	private TextView            discountTitle;
	private TextView            taxBeforeDiscountTitle;
	private AlertDialog.Builder alertBuilder;
	/**
	 * Extra key under which the converted estimate's id is put on the sync intent.
	 */
	public static String        estimateIdKey 	= "EstimateId";

	private DatePickerDialog.OnDateSetListener invoiceDateListener = new InvoiceDateListener(this);

	private DatePickerDialog.OnDateSetListener dueDateListener = new DueDateListener(this);

	/**
	 * Returned by getUiHandler and built with this activity so it can call back into it.
	 */
	private Handler refreshHandler = new InvoiceSyncHandler(this);

	public static void applyTermsSelection(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final int termsIndex) {
		qboAddInvoiceActivity.showErrorDialog(termsIndex);
	}

	public static void handleItemResult(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final int requestCode, final int resultCode) {
		qboAddInvoiceActivity.showOptionsDialog(requestCode, resultCode);
	}

	public static void reloadInvoice(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		qboAddInvoiceActivity.disconnectService();
	}

	public static TransactionManager getInvoiceModel(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.transactionSession;
	}

	/**
	 * Sets the inherited changed flag that isDirty reads back.
	 */
	public static void markChanged(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final boolean changed) {
		qboAddInvoiceActivity.changed = true;
	}

	public static boolean isDirty(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.changed;
	}

	public static ProgressDialog getProgressDialog(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.progressDialog;
	}

	public static Calendar getInvoiceCalendar(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.invoiceCalendar;
	}

	public static Calendar getDueCalendar(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.dueCalendar;
	}

	public static AlertDialog.Builder getAlertBuilder(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.alertBuilder;
	}

	/**
	 * Once set, every later session rebuild passes true to setManualDate.
	 */
	public static void markKeepDates(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final boolean keepDates) {
		qboAddInvoiceActivity.keepDates = true;
	}

	/**
	 * Builds the session before any view is updated, because every update method reads it. It then
	 * branches on the action: MODIFY loads the URI and keeps its data, COPY loads the URI and
	 * resets it to today's date, and any other action binds today's calendars into a fresh
	 * session. After that it applies an optional preselected customer and an optional estimate
	 * conversion, renders items once and records analytics.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a convert request uses the intent data as an estimate source; otherwise convertUri
		// stays null and the conversion block at the end is skipped.
		Uri convertUri = null;
		if (getIntent().hasExtra(
				"com.intuit.quickbooks.invoice.extra.ESTIMATE_CONVERT")) {
			convertUri = getIntent().getData();
		}
		transactionSession = new InvoiceManager();
		finishPending = false;
		alertBuilder = new AlertDialog.Builder(QBOAddInvoiceActivity.this);

		// The same action test is repeated below to choose the load path; only MODIFY sets edit
		// mode, which changes the analytics names.
		if ("ACTION.MODIFY".equals(getIntent().getAction())) {
			setTitle(R.string.title_invoice_edit);
		} else {
			setTitle(R.string.title_invoice_add);
		}

		setContentView(R.layout.layout_qbo_invoice_edit);

		invoiceCalendar = Calendar.getInstance();
		dueCalendar = Calendar.getInstance();

		// Each date and terms field registers both its container and its inner view, and onClick
		// treats each pair as the same case.
		findViewById(R.id.invoice_add_customer_name_container)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_date_container)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_created_date)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_invoice_terms_container)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_terms).setOnClickListener(this);
		findViewById(R.id.invoice_add_due_date_container)
				.setOnClickListener(this);
		findViewById(R.id.invoice_add_due_date)
				.setOnClickListener(this);
		taxEdit = (EditText) findViewById(R.id.invoice_edit_tax);
		discountEdit = (EditText) findViewById(R.id.invoice_discount);
		findViewById(R.id.invoice_add_item_container)
				.setOnClickListener(this);

		createdDate = (TextView) findViewById(R.id.invoice_add_created_date);
		terms = (TextView) findViewById(R.id.invoice_add_terms);
		dueDate = (TextView) findViewById(R.id.invoice_add_due_date);
		subtotal = (TextView) findViewById(R.id.invoice_edit_subtotal);
		discountTitle = (TextView) findViewById(R.id.invoice_qbo_discount_title);
		taxBeforeDiscountTitle = (TextView) findViewById(R.id.invoice_taxbeforediscount_title);
		taxTitle = (TextView) findViewById(R.id.invoice_edit_tax_title);
		balance = (TextView) findViewById(R.id.invoice_edit_balance);
		total = (TextView) findViewById(R.id.invoice_edit_total);

		memoField = (EditText) findViewById(R.id.invoice_add_memo);
		amountField = (EditText) findViewById(R.id.invoice_edit_shippingfees);
		deposit = (TextView) findViewById(R.id.invoice_edit_deposit);
		payment = (TextView) findViewById(R.id.invoice_edit_payment);
		taxableBox = (CheckBox) findViewById(R.id.qbo_edit_transaction_taxable_check);

		setupFieldTouch(memoField);
		setupAmountField();
		initCustomerField();
		customerSearchField.setOnItemClickListener(this);

		if ("ACTION.MODIFY".equals(getIntent().getAction())) {
			// Setting edit mode here makes resolveAnalyticsName return the edit names for the rest
			// of the activity's life.
			mode = modeEdit;

			Uri loadUri = getIntent().getData();
			transactionSession.onUriLoaded(loadUri);
			// The display name is rebuilt from fullyQualifiedId right after loading, before
			// restoreState shows it in the customer field.
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(
							transactionSession.getCustomer().fullyQualifiedId,
							true);
			selectedName = transactionSession.getData().customerName;
			// Runs before restoreState, so the labels and totals it fills reflect the session
			// after this call.
			transactionSession.resetAndRecalculate();
			restoreState();
			updateItemSection();
		} else if("ACTION.COPY".equals(getIntent().getAction())) {
			Uri loadUri = getIntent().getData();
			transactionSession.onUriLoaded(loadUri);
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(
					transactionSession.getCustomer().fullyQualifiedId,
					true);
			transactionSession.resetAll();
			transactionSession.setManualDate(false);
			transactionSession.setDate(Calendar.getInstance());
			restoreState();
			updateItemSection();
		} else {
			// A new invoice takes both calendars, still at the current time, as its dates. false
			// skips refreshItems because refreshItems runs once at the end of onCreate.
			bindInvoiceDate(false);
			bindDueDate(false);

			updateVisibility();
			updateTermsLabel();
			updateTaxSection();
			updateDiscountSection();
			updateDepositSection();
			updatePaymentSection();
		}

		if (getIntent().hasExtra(
				"com.intuit.android.quickbooks.extra.EXTRA_CONTACT")) {
			// The default of -1 marks the extra as missing, so only ids of zero or more select a
			// customer.
			long customerId = getIntent().getLongExtra(
					"com.intuit.android.quickbooks.extra.EXTRA_CONTACT", -1L);
			if (customerId > -1) {
				selectTransaction(customerId);
				setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
			}
		}

		if (convertUri != null) {
			// This is the same intent data as convertUri, kept in a field for setLoading and
			// closeEstimateConvert.
			estimateUri = getIntent().getData();

			// A failed reload only shows a toast; the form is still refreshed from whatever the
			// session holds.
			if (!((InvoiceManager) transactionSession)
					.reloadInvoice(convertUri)) {
				Toast.makeText(this, R.string.error_contact_invoice,
						Toast.LENGTH_SHORT).show();
			}

			refreshAll();

			updateTermsLabel();
			updateTaxSection();
			refreshAmountDisplay();
			memoField.setText(transactionSession.getNote());
			setCustomerName(transactionSession.getCustomer().fullyQualifiedName);

			updateItemSection();
		}

		// Refresh items first time the form is rendered
		refreshItems(false);

		// Resolves the page and start event names for the current mode; the returned strings are
		// not used here.
		AnalyticsTracker2.create(getApplication());
		resolveAnalyticsName("txnPageName");
		resolveAnalyticsName("txn12PEvent");
		AnalyticsTracker2.endSession();
	}

	/**
	 * Rebuilds the session before super.onResume, but only when the intent has data and no session
	 * exists. After that it re-renders parts of the form: everything when the customer has no
	 * externalId, the saved customer text always, and the item section only when the session has
	 * no lines.
	 */
	@Override
	protected void onResume() {
		Uri loadUri = getIntent().getData();

		if(loadUri != null && transactionSession == null) {
			transactionSession = new InvoiceManager();
			transactionSession.setManualDate(keepDates);
			transactionSession.onUriLoaded(loadUri);
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(
					transactionSession.getCustomer().fullyQualifiedId,
					true);
			selectedName = transactionSession.getData().customerName;
			transactionSession.setUri(loadUri);
		}

		super.onResume();

		if (TextUtils.isEmpty(transactionSession.getCustomer().externalId))
			refreshAll();

		setCustomerName(savedCustomerText);

		// The empty statement makes a non-empty line list do nothing; only a null or empty list
		// re-renders the item section.
		if (transactionSession.data.lines != null
				&& transactionSession.data.lines.size() != 0)
			;
		else
			updateItemSection();
	}

	@Override
	protected final TransactionManager getSession() {
		return transactionSession;
	}

	/**
	 * Dialog id 0 opens the invoice date picker and id 1 opens the due date picker, matching the
	 * showDialog calls in onClick. The session date is first copied into the calendar field so the
	 * picker opens on the stored day. Activity.showDialog calls this only the first time for each
	 * id and reuses that dialog afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			Calendar tempCalendar = transactionSession.getDate();
			invoiceCalendar.set(tempCalendar.get(Calendar.YEAR),
					tempCalendar.get(Calendar.MONTH),
					tempCalendar.get(Calendar.DAY_OF_MONTH));
			return new DatePickerDialog(QBOAddInvoiceActivity.this,
					invoiceDateListener, invoiceCalendar.get(Calendar.YEAR),
					invoiceCalendar.get(Calendar.MONTH),
					invoiceCalendar.get(Calendar.DAY_OF_MONTH));
		case 1:
			Calendar tempCalendar2 = transactionSession.getDueDate();
			dueCalendar.set(tempCalendar2.get(Calendar.YEAR),
					tempCalendar2.get(Calendar.MONTH),
					tempCalendar2.get(Calendar.DAY_OF_MONTH));
			return new DatePickerDialog(QBOAddInvoiceActivity.this,
					dueDateListener, dueCalendar.get(Calendar.YEAR),
					dueCalendar.get(Calendar.MONTH),
					dueCalendar.get(Calendar.DAY_OF_MONTH));

		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Bridge that stores invoiceCalendar as the session date and re-renders items.
	 */
	public static void saveChanges(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final boolean dateChanged) {
		qboAddInvoiceActivity.bindInvoiceDate(true);
	}

	/**
	 * reset=true also re-renders items; onCreate passes false because it renders items once at its
	 * end.
	 */
	private void bindInvoiceDate(boolean reset) {
		transactionSession.setDate(invoiceCalendar);

		updateDateLabels();

		if (reset) {
			refreshItems(false);
		}
	}

	public static void prepareDateState(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final boolean dateChanged) {
		qboAddInvoiceActivity.bindDueDate(true);
	}

	private void bindDueDate(boolean reset) {
		transactionSession.setDueDate(dueCalendar);

		updateDateLabels();

		if (reset) {
			refreshItems(false);
		}
	}

	/**
	 * Both dates are formatted with the same style argument, 2, read from the session rather than
	 * from the calendar fields.
	 */
	private void updateDateLabels() {
		createdDate.setText(Utils.formatDate(
				transactionSession.getDate().getTime(), 2));
		dueDate.setText(Utils.formatDate(
				transactionSession.getDueDate().getTime(),
				2));
	}

	/**
	 * Shows the terms docNumber, or a "no terms" text when it is empty. It also re-renders both
	 * dates so they match the session after terms are loaded.
	 */
	private void updateTermsLabel() {
		terms.setTextAppearance(this, R.style.ItemTextAppearance);
		if (TextUtils.isEmpty(transactionSession.getTerms().docNumber)) {
			terms.setText(R.string.invoice_edit_no_terms_set);
		} else {
			terms.setText(transactionSession.getTerms().docNumber);
		}

		updateDateLabels();
	}

	/**
	 * The tax row is shown and clickable only when the session is taxable. The title shows a
	 * percentage when the tax details are flagged taxable, otherwise an absolute-tax text. The
	 * label written into taxEdit here is replaced with the formatted tax amount by the
	 * refreshTotals call at the end.
	 */
	private void updateTaxSection() {
		if (transactionSession.isTaxable()) {
			findViewById(R.id.invoice_edit_tax_hit_area).setVisibility(View.VISIBLE);
			findViewById(R.id.invoice_edit_tax_hit_area)
					.setOnClickListener(this);
			findViewById(R.id.invoice_edit_tax)
					.setOnClickListener(this);
			taxEdit.setOnClickListener(this);
			AmountRecord taxDetails = transactionSession.getTaxDetails();
			if (taxDetails.taxable) {
				taxTitle.setText(Html.fromHtml(String.format(
						getString(R.string.invoice_edit_tax_base_qbo),
						Utils.formatPercent(taxDetails.amount))));
			} else {
				taxTitle.setText(R.string.invoice_edit_tax_default_absolute_tax);
			}
			taxEdit.setText(taxDetails.label);
		} else {
			findViewById(R.id.invoice_edit_tax_hit_area).setVisibility(View.GONE);
		}

		refreshTotals();
	}

	/**
	 * The discount row is filled only when the session has a discount, otherwise its area is
	 * hidden. The title shows a percentage when the details are enabled. The
	 * tax-before/after-discount line appears only when the taxable flag is set, and its text
	 * depends on the discount's selected flag.
	 */
	private void updateDiscountSection() {
		if (transactionSession.hasDiscount()) {
			DisplayFlags discountDetails = transactionSession.getDiscountDetails();
			if (discountDetails.enabled) {
				String percentage = String.format(
						getString(R.string.invoice_qbo_discount_base),
						Utils.formatPercent(discountDetails.scale));
				discountTitle.setText(Html.fromHtml(percentage));
			} else {
				discountTitle.setText(Html.fromHtml(getString(R.string.invoice_qbo_discount_title_default_absolute)));
			}

			float discount = transactionSession.getDiscountAmount();
			// A positive amount gets a leading minus, so a discount of 5 shows as "-" plus the
			// formatted 5; zero or a negative amount is shown unchanged.
			if (discount <= 0)
				discountEdit.setText(Utils.formatCurrency(discount));
			else
				discountEdit.setText("-" + Utils.formatCurrency(discount));
			if (transactionSession.isTaxableFlag()) {
				taxBeforeDiscountTitle.setVisibility(View.VISIBLE);
				if (transactionSession.getDiscountDetails().selected) {
					taxBeforeDiscountTitle
							.setText(R.string.invoice_tax_beforediscount);
				} else {
					taxBeforeDiscountTitle
							.setText(R.string.invoice_tax_afterdiscount);
				}
			} else
				taxBeforeDiscountTitle.setVisibility(View.GONE);

		} else {
			findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(
					View.GONE);
		}
		refreshTotals();
	}

	/**
	 * The deposit row is made visible only for a non-zero deposit; this method never hides it.
	 */
	private void updateDepositSection() {
		if (transactionSession.getDeposit() != 0) {
			findViewById(R.id.invoice_edit_deposit_item_container).setVisibility(
					View.VISIBLE);
			float depositValue = transactionSession.getDeposit();
			deposit.setText(Utils.formatCurrency(depositValue));
		}
	}

	/**
	 * The payment row shows the value of calculateTax and is made visible only when that value is
	 * non-zero; the method calls it twice and never hides the row.
	 */
	private void updatePaymentSection() {
		if (((InvoiceManager) transactionSession).calculateTax() != 0) {
			findViewById(R.id.invoice_edit_payment_item_container)
					.setVisibility(View.VISIBLE);
			float paymentvalue = ((InvoiceManager) transactionSession)
					.calculateTax();
			payment.setText(Utils.formatCurrency(paymentvalue));
		}
	}

	/**
	 * Deletes the saved invoice for the current intent data before releasing the cursor, then
	 * records the end-of-session event under the current mode's name.
	 */
	@Override
	protected void onDestroy() {
		InvoiceManager.deleteSavedInvoice(getIntent().getData(), true);
		closeCursor();
		super.onDestroy();
		AnalyticsTracker2 tracker2 = AnalyticsTracker2.create(getApplication());
		tracker2.trackSuccess(resolveAnalyticsName("txn12PEventEnd"));
	}

	public static String getAnalyticsName(
			final QBOAddInvoiceActivity qboAddInvoiceActivity,
			final String name) {
		return qboAddInvoiceActivity.resolveAnalyticsName(name);
	}

	/**
	 * Maps a logical event name, ignoring case, to an analytics string for add or edit mode. For
	 * example, txn12PEvent gives "invoice.add | start" in add mode and "invoice.edit | start" in
	 * edit mode. Any name it does not know gives "Invalid".
	 */
	private String resolveAnalyticsName(String name) {
		return (modeEdit != mode) ? (name.equalsIgnoreCase("txnPageName") ? "addInvoice"
				: (name.equalsIgnoreCase("txnEvent") ? "invoice.add.save"
						: (name.equalsIgnoreCase("txnEventEnd") ? "invoice.add | success"
								: (name.equalsIgnoreCase("txn12PEvent") ? "invoice.add | start"
										: (name.equalsIgnoreCase("txn12PEventEnd") ? "invoice.add | success"
												: "Invalid")))))
				: (name.equalsIgnoreCase("txnPageName") ? "editInvoice"
						: (name.equalsIgnoreCase("txnEvent") ? "invoice.edit.save"
								: (name.equalsIgnoreCase("txnEventEnd") ? "invoice.edit | success"
										: (name.equalsIgnoreCase("txn12PEvent") ? "invoice.edit | start"
												: (name.equalsIgnoreCase("txn12PEventEnd") ? "invoice.edit | success"
														: "Invalid")))));
	}

	/**
	 * Every result, cancelled ones included, first throws away the session and reloads it from the
	 * intent's data URI. Only then is the request code handled, so each case renders the reloaded
	 * data. The codes match the startActivityForResult calls in onClick (0, 1, 2, 3, 6) and
	 * openItemDetails (5). In the item cases, result code 4 deletes the line whose position comes
	 * back in the sequenceIdKey extra, which defaults to -1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		transactionSession = null;
		transactionSession = new InvoiceManager();
		transactionSession.setManualDate(keepDates);
		Uri loadUri = getIntent().getData();

		if (loadUri != null) {
			transactionSession.onUriLoaded(loadUri);
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(
							transactionSession.getCustomer().fullyQualifiedId,
							true);
			selectedName = transactionSession.getData().customerName;
			transactionSession.setUri(loadUri);
		}

		switch (requestCode) {
		case 0: // customer picked
			if (resultCode == Activity.RESULT_OK) {
				selectTransaction(ContentUris.parseId(data.getData()));
				setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
				refreshItems(false);
			}
			break;
		case 1: // line item added
			if (resultCode == Activity.RESULT_OK) {
				updateItemSection();
			} else if (resultCode == 4) {
				removeLineItemAt(data.getIntExtra(
						sequenceIdKey, -1));
				AnalyticsTracker2.create(getApplication()).trackLink(
						"addInvoice", "editItemDeleted");
			}
			break;
		case 2: // tax selected
			if (resultCode == Activity.RESULT_OK) {
				updateTaxSection();
				refreshItems(false);
			}
			break;
		case 3: // terms selected
			if (resultCode == Activity.RESULT_OK) {
				// loadUri is reused here to hold the URI of the terms row that was picked, not the
				// invoice URI.
				loadUri = data.getData();
				transactionSession.loadTerms(loadUri);
				updateTermsLabel();
				refreshItems(false);
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				updateItemSection();
			}
			break;
		case 5: // line item edited
			if (resultCode == Activity.RESULT_OK) {
				AnalyticsTracker2.create(getApplication()).trackLink(
						"addInvoice", "editItemSaved");
				updateItemSection();
			} else if (resultCode == 4) {
				removeLineItemAt(data.getIntExtra(
						sequenceIdKey, -1));
				AnalyticsTracker2.create(getApplication()).trackLink(
						"addInvoice", "editItemDeleted");
			}
			break;
		case 6: // discount set
			if (resultCode == Activity.RESULT_OK) {
				updateDiscountSection();
				refreshItems(false);
			}
			break;
		}
	}

	/**
	 * Re-renders the item rows into the item container. The tax and discount updates that follow
	 * each end by refreshing the totals.
	 */
	private void updateItemSection() {
		renderItems((ViewGroup) findViewById(R.id.invoice_items));

		updateTaxSection();
		updateDiscountSection();
	}

	public static void removeLineItemFor(
			final QBOAddInvoiceActivity qboAddInvoiceActivity, int position) {
		qboAddInvoiceActivity.removeLineItemAt(position);
	}

	/**
	 * When an item exists at the position, its row view is detached from its parent and the item
	 * is dropped from the session and from itemViews. An unknown position skips that part but
	 * still runs the rest. The session is then rebuilt from the intent URI, a background thread is
	 * started with TaxRecalcRunnable, and the item section is re-rendered.
	 */
	private void removeLineItemAt(int position) {
		LineItemData itemData = transactionSession.getItem(position);
		if (itemData != null) {
			View v = itemViews.get(position);
			ViewGroup grp = (ViewGroup) v.getParent();
			grp.removeView(v);
			transactionSession.removeItem(itemData);

			itemViews.remove(Integer.valueOf(position));
		}

		refreshItems(false);

		transactionSession = null;
		transactionSession = new InvoiceManager();
		transactionSession.setManualDate(keepDates);
		Uri loadUri = getIntent().getData();

		if (loadUri != null) {
			transactionSession.onUriLoaded(loadUri);
			Thread itemThread = new Thread(new TaxRecalcRunnable(this), "inWkTh");
			itemThread.start();
			selectedName = transactionSession.getData().customerName;
			transactionSession.setUri(loadUri);
		}
		updateItemSection();
	}

	/**
	 * Loads the customer into the session and re-renders the form; the result is always true
	 * because refreshAll always returns true.
	 */
	@Override
	protected final boolean selectTransaction(long id) {
		transactionSession.loadCustomer(id);
		return refreshAll();
	}

	private boolean refreshAll() {
		updateTermsLabel();
		updateVisibility();
		updateTaxSection();
		updateDiscountSection();

		return true;
	}

	/**
	 * With loading=true it checks, in order: network access when the app config is not
	 * initialized, a non-empty customer field, a resolvable customer and a session status of 0.
	 * Statuses 1 to 6 each show their own error, other values fail silently, and any failure
	 * returns before the session is touched. After that, with either flag, it stores the memo,
	 * customer name and amount, builds the URI, and sets it as the intent data and session URI so
	 * later reloads read it.
	 */
	@Override
	public final void setLoading(boolean loading) {
		if (loading) {
			Utils.debugLog("SBAIndia",
					"QBOAddInvoiceActivity : Performance Testing - START");

			if (!AppConfig.isInitialized()
					&& !Utils.isNetworkAvailable(QBOAddInvoiceActivity.this)) {
				new ErrorDialog(QBOAddInvoiceActivity.this,
						getString(R.string.login_network_error));
				return;
			}

			boolean valid;

			if (TextUtils.isEmpty(customerSearchField.getText().toString())) {
				new ErrorDialog(this, getString(R.string.error_contact_invoice));
				valid = false;
			} else if (!resolveCustomer()) {
				new ErrorDialog(this, getString(R.string.error_no_customer_found));
				valid = false;
			} else {
				switch (transactionSession.getStatus()) {
				case 0:
					valid = true;
					break;
				case 1:
					new ErrorDialog(this, getString(R.string.error_terms));
					valid = false;
					break;
				case 2:
					new ErrorDialog(this, getString(R.string.error_contact_invoice));
					valid = false;
					break;
				case 3:
					new ErrorDialog(this, getString(R.string.error_line_items));
					valid = false;
					break;
				case 4:
					new ErrorDialog(this, getString(R.string.error_invoice_total_amount));
					valid = false;
					break;
				case 5:
					new ErrorDialog(this, getString(R.string.error_invoice_subtotal_discount));
					valid = false;
					break;
				case 6:
					new ErrorDialog(this, getString(R.string.error_invalid_line_item));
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

			// The progress dialog is kept in the inherited field, which the static
			// getProgressDialog exposes.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.invoice_edit_sync_progress));
			progressDialog.show();
		}

		transactionSession.setNote(memoField.getText().toString());
		transactionSession.getData().customerName=selectedName;

		saveAmount();

		// Becoming the intent data means onResume, onActivityResult, removeLineItemAt and the
		// child activities all use this URI from now on.
		Uri pending = transactionSession.buildUri(loading);
		getIntent().setData(pending);
		transactionSession.setUri(pending);

		if (loading) {
			String message = "QBOAddInvoiceActivity : Starting Data Service for Add Invoice - " + pending;
			Utils.debugLog("SBAIndia", message);

			String tag = (Utils.countStars(transactionSession.getCustomer().fullyQualifiedId) > 0) ? "job" : "parent";

			// Closes the current analytics session and opens a new one right before the sync
			// begins.
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.endSession();

			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.startSession();

			// The service is both bound and started with the same intent, which carries the
			// pending URI, the pull code 12 and, for a conversion, the estimate id.
			Intent syncIntent = new Intent(this, EntityDataSyncService.class);
			syncIntent.setData(pending);
			if (getIntent().hasExtra(
					"com.intuit.quickbooks.invoice.extra.ESTIMATE_CONVERT")) {
				long estimateId = ContentUris.parseId(estimateUri);
				syncIntent.putExtra(estimateIdKey, estimateId);
			}
			syncIntent.putExtra("com.intuit.quickbooks.util.pull_data",
					12);
			bindService(syncIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			this.startService(syncIntent);
		}
	}

	/**
	 * Reads subtotal, tax, total and balance from the session; taxEdit receives the formatted tax
	 * amount here.
	 */
	@Override
	protected final void refreshTotals() {
		subtotal.setText(Utils.formatCurrency(transactionSession.getSubtotal()));
		taxEdit.setText(Utils.formatCurrency(transactionSession
				.getTaxAmount()));
		total.setText(Utils.formatCurrency(transactionSession.getTotal()));
		balance.setText(Utils.formatCurrency(transactionSession.getBalance()));
	}

	/**
	 * Each branch records an analytics link, then opens a picker or child activity. The request
	 * code it passes picks the case that handles the answer in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_add_customer_name_container:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"customer");

			Intent customerSelIntent = new Intent(v.getContext(), TransactionListCustomerActivity.class);
			customerSelIntent.setAction(Intent.ACTION_PICK);
			startActivityForResult(customerSelIntent, 0);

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
			startActivityForResult(
					new Intent(v.getContext(), TransactionDataActivity.class)
							.setData(TermsTable.CONTENT_URI)
							.putExtra(
									"com.intuit.quickbooks.terms.milliseconds",
									invoiceCalendar.getTimeInMillis()),
					3);

			break;
		case R.id.invoice_add_due_date_container:
		case R.id.invoice_add_due_date:
			showDialog(1);

			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"dueDate");

			break;
		case R.id.invoice_add_item_container:
			// The new item's sequence id is the current item count, so with 3 items the new line
			// gets id 3 and is appended after them.
			int sequenceId = transactionSession.getItemCount();

			Intent intent = new Intent(v.getContext(), QBOInvoiceCategorizedItemActivity.class);
			intent.putExtra(
					sequenceIdKey,
					sequenceId);

			String message = "QBOAddInvoiceActivity : INVOICE_LINE_SEQUENCE_ID ->" + sequenceId;
			Utils.debugLog("SBAIndia", message);

			intent.setAction(Intent.ACTION_PICK);
			intent.setData(getIntent().getData());
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.move_in_from_right,
					R.anim.move_out_to_left);
			break;
		case R.id.invoice_edit_tax_hit_area:
		case R.id.invoice_edit_tax:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"tax");
			startActivityForResult(
					new Intent(v.getContext(), QBOInvoiceTaxActivity.class)
							.setData(getIntent().getData()),
					2);

			break;
		case R.id.invoice_qbo_discount_area_with_spacer:
		case R.id.invoice_discount:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"discount");
			startActivityForResult(
					new Intent(v.getContext(), QBOInvoiceDiscountActivity.class)
							.setData(getIntent().getData()),
					6);

			break;
		case R.id.qbo_edit_transaction_taxable_check:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"transactionTaxFlag");
			// The checkbox state becomes the session's taxable flag; recalculation must run before
			// the tax and discount sections read their amounts.
			boolean checked = taxableBox.isChecked();
			transactionSession.setTaxable(checked);
			transactionSession.recalculate();
			updateTaxSection();
			updateDiscountSection();
			refreshItems(false);

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With unsaved changes, Back asks whether to save and consumes the key; otherwise the
		// default handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hasChanges()) {
			proceedToSave();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Offers three choices; Yes, No and Dismiss each hand this activity to their own listener
	 * class.
	 */
	@Override
	public final void proceedToSave() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.invoice_edit_abandon)
				.setPositiveButton(R.string.yes, new SaveYesClickListener(this))
				.setNeutralButton(R.string.no, new SaveNoClickListener(this))
				.setNegativeButton(R.string.dismiss,
						new SaveCancelClickListener(this)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.invoice_add_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.invoiceadd_menu_home:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"invoiceadd.homeFromMenu");
			requestFinish();
			break;
		case R.id.invoiceadd_menu_save:
			AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
					"invoiceadd.saveFromMenu");
			saveInvoice();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Type 1 leaves the screen and type 2 saves; other types do nothing.
	 */
	@Override
	public final void handleAction(int type) {
		switch (type) {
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
	 * A save is a setLoading(true) call, which runs the validation and starts the sync.
	 */
	private void saveInvoice() {
		AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
				"save");
		setLoading(true);
	}

	public static void openItemDetailsFor(
			final QBOAddInvoiceActivity qboAddInvoiceActivity, int position) {
		qboAddInvoiceActivity.openItemDetails(position);
	}

	/**
	 * Opens the item details screen for the line at this position, with request code 5 and the
	 * intent's data URI. The application context from AppConfig is used to build the intent.
	 */
	private void openItemDetails(int position) {
		AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
				"editItem");

		Intent intent = new Intent(AppConfig.appContext, QBOInvoiceItemDetailsActivity.class);
		intent.putExtra(sequenceIdKey,
				position);
		intent.setAction(Intent.ACTION_EDIT);
		intent.setData(getIntent().getData());
		startActivityForResult(intent, 5);
	}

	/**
	 * The incoming type is used as an item position and opens that line's details.
	 */
	@Override
	public final void onErrorResponse(int type) {
		openItemDetails(type);
	}

	/**
	 * Set by onRowAction before the options list is shown, so the handler of the chosen option can
	 * read it through getClickedItemPosition.
	 */
	private int clickedItemPosition;

	public static int getClickedItemPosition(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		return qboAddInvoiceActivity.clickedItemPosition;
	}

	@Override
	public final void onRowAction(int type, View v) {
		clickedItemPosition = type;
		new AlertDialog.Builder(v.getContext()).setItems(
				R.array.invoice_edit_item_options,
				new LongClickMenuListener(this)).setTitle(
				R.string.invoice_edit_item_options_title).show();
	}

	public static void closeEstimateConvert(
			final QBOAddInvoiceActivity qboAddInvoiceActivity) {
		// Only an estimate conversion has an estimateUri, so the status update to "closed" runs
		// only when the convert extra is present.
		if (qboAddInvoiceActivity
				.getIntent()
				.hasExtra(
						"com.intuit.quickbooks.invoice.extra.ESTIMATE_CONVERT")) {
			ContentValues status = new ContentValues();
			status.put("status", "closed");
			qboAddInvoiceActivity.getContentResolver().update(
					qboAddInvoiceActivity.estimateUri, status, null, null);
		}
	}

	@Override
	public final Handler getUiHandler() {
		return refreshHandler;
	}

	/**
	 * Takes both calendar fields from the session, then refreshes terms, dates, tax, discount,
	 * amount, deposit, payment, memo and customer name from it. onCreate calls it for edit and
	 * copy after the URI has been loaded.
	 */
	private void restoreState() {
		invoiceCalendar = transactionSession.getDate();
		dueCalendar = transactionSession.getDueDate();

		refreshAll();
		updateTermsLabel();
		updateTaxSection();
		refreshAmountDisplay();
		updateDepositSection();
		updatePaymentSection();

		memoField.setText(transactionSession.getNote());
		setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
	}

	@Override
	protected final void onAmountChanged() {
		AnalyticsTracker2.create(getApplication()).trackLink("addInvoice",
				"shippingFees");
	}

	/**
	 * Shows the discount area and makes it clickable only when the session has a discount. The
	 * before/after-discount title needs both the taxable flag and a discount. The tax row and the
	 * taxable checkbox appear together only when the session is taxable, and the checkbox state is
	 * synced from the taxable flag.
	 */
	private void updateVisibility() {
		if (transactionSession.hasDiscount()) {
			findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(
					View.VISIBLE);
			findViewById(R.id.invoice_qbo_discount_area_with_spacer)
					.setOnClickListener(this);
			discountEdit.setOnClickListener(this);
		} else {
			findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(
					View.GONE);
		}
		if (transactionSession.isTaxableFlag() && transactionSession.hasDiscount()) {
			taxBeforeDiscountTitle.setVisibility(View.VISIBLE);
		} else
			taxBeforeDiscountTitle.setVisibility(View.GONE);
		if (transactionSession.isTaxable()) {
			findViewById(R.id.invoice_edit_tax_hit_area).setVisibility(View.VISIBLE);
			findViewById(R.id.invoice_edit_tax_hit_area)
					.setOnClickListener(this);
			findViewById(R.id.invoice_edit_tax).setOnClickListener(this);
			taxEdit.setOnClickListener(this);
			findViewById(R.id.qbo_edit_transaction_taxable_hit_area).setVisibility(
					View.VISIBLE);
			taxableBox.setOnClickListener(this);
			taxableBox.setChecked(transactionSession.isTaxableFlag());
		} else {
			findViewById(R.id.invoice_edit_tax_hit_area).setVisibility(View.GONE);
			findViewById(R.id.qbo_edit_transaction_taxable_hit_area).setVisibility(
					View.GONE);
		}
	}
}
