package com.intuit.qbo.payment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.intuit.quickbooks.transaction.ui.TransactionListCustomerActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityCallbackStub;
import unnamed.AddPaymentListener;
import unnamed.AppConfig;
import unnamed.AppException;
import unnamed.AutoCompleteTouchListener;
import unnamed.ActionIconManager;
import unnamed.DataHelper;
import unnamed.DateSetListener;
import unnamed.DialogCallbackStub;
import unnamed.EditableItemContainer;
import unnamed.EditTextTouchListener;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.Customer;
import unnamed.TimestampedRecord;
import unnamed.TransactionData;
import unnamed.ItemContainer;
import unnamed.ItemContainerCallback;
import unnamed.ItemSearchAdapter;
import unnamed.InvoiceQueries;
import unnamed.LineItem;
import unnamed.OAuthUtils;
import unnamed.PaymentCallback;
import unnamed.PaymentManager;
import unnamed.PaymentMethodColumns;
import unnamed.PaymentServiceConnection;
import unnamed.ResultCodeListener;
import unnamed.Utils;

/**
 * QBOAddPaymentActivity is an activity class which creates a payment for a
 * customer and applies it to the customer's payable transactions.
 */
public class QBOAddPaymentActivity extends QuickBooksActivity implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		ItemContainerCallback {

	private PaymentManager paymentManager = null;
	private EditText amountField = null;
	private EditText createdDateField = null;
	private EditText paymentTypeField = null;
	private EditText memoField = null;
	private EditText referenceField = null;

	public AutoCompleteTextView customerAutoComplete;

	private ProgressDialog progressDialog;
	private AlertDialog.Builder dialogBuilder;

	/**
	 * Holds null.
	 */
	public static final String NO_VALUE = null;

	public  boolean objectVersionConflict = false;

	private ItemContainer itemAdapter;

	private Map itemAmounts = new HashMap();

	/**
	 * ItemSearchAdapter provides the customer list to show up in the
	 * AutoCompleteTextView.
	 */
	private ItemSearchAdapter customerSuggestionAdapter;

	/**
	 * Receives the sync service connection that save() binds and unbindSyncService releases.
	 */
	private ServiceConnection syncConnection = new PaymentServiceConnection(
			this);

	/**
	 * True while syncConnection is bound.
	 */
	private boolean syncBound = false;

	/**
	 * saveListener - Object that receives interactions from dialogs that were
	 * initiated from this activity.
	 * 
	 * @see ActivityCallbackStub
	 */
	private ActivityCallbackStub saveListener = new PaymentCallback(this);

	/**
	 * uiHandler - allows background threads to affect the user interface by
	 * passing messages to the Handler.
	 * 
	 * @see AddPaymentListener
	 */
	private Handler uiHandler = new AddPaymentListener(this);

	/**
	 * dateSetListener - a listener to handle callbacks from the date picker.
	 * 
	 * @see DateSetListener
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
			this);

	/**
	 * errorListener - Object that receives interactions from error dialogs that were
	 * initiated from this activity.
	 * 
	 * @see DialogCallbackStub
	 * @see ResultCodeListener
	 */
	private DialogCallbackStub errorListener = new ResultCodeListener(this);

	/**
	 * getPaymentManager() - Returns PaymentManager
	 * 
	 * @return paramPaymentManager
	 * @see QBOAddPaymentActivity
	 */
	public static PaymentManager getPaymentManager(
			QBOAddPaymentActivity activity) {
		return activity.paymentManager;
	}

	/**
	 * getCreatedDateField() - Returns EditText
	 * 
	 * @return paramEditText
	 * @see QBOAddPaymentActivity
	 */
	public static EditText getCreatedDateField(QBOAddPaymentActivity activity) {
		return activity.createdDateField;
	}

	/**
	 * getProgressDialog() - Returns ProgressDialog
	 * 
	 * @return paramProgressDialog
	 * @see QBOAddPaymentActivity
	 */
	public static ProgressDialog getProgressDialog(QBOAddPaymentActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * getDialogBuilder() - Returns AlertDialog Builder
	 * 
	 * @return paramAlertDialog.Builder
	 * @see QBOAddPaymentActivity
	 * @see AlertDialog
	 */
	public static AlertDialog.Builder getDialogBuilder(QBOAddPaymentActivity activity) {
		return activity.dialogBuilder;
	}

	/**
	 * onCreate - Called when the activity is first created. This initializes
	 * the elements in the layout.
	 * 
	 * @param savedInstanceState
	 *            Object contains the information most recently supplied
	 * @see Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_payments_add);
		setContentView(R.layout.layout_qbo_payment_edit);

		// Line-item rows are drawn into this container, and row events come back to this activity
		// as the ItemContainerCallback.
		itemAdapter =  new EditableItemContainer(this, (ViewGroup) findViewById(R.id.qbo_payment_items_container), this);
		findViewById(R.id.qbo_payment_items_container).setVisibility(
				View.VISIBLE);

		findViewById(R.id.payment_add_customer_name_container)
				.setOnClickListener(this);

		createdDateField = (EditText) findViewById(R.id.qbo_payment_add_created_date);
		createdDateField.setOnClickListener(this);

		findViewById(R.id.qbo_payment_add_details_payment_type)
				.setOnClickListener(this);

		amountField = (EditText) findViewById(R.id.qbo_payment_add_amount_value);
		amountField.setOnFocusChangeListener(this);
		attachTouchHandler(amountField);

		memoField = (EditText) findViewById(R.id.qbo_payment_add_memo);
		memoField.setOnFocusChangeListener(this);
		attachTouchHandler(memoField);
		
		referenceField = (EditText) findViewById(R.id.qbo_payment_add_reference_value);
		referenceField.setOnFocusChangeListener(this);
		attachTouchHandler(referenceField);

		/**
		 * Setting up the customer text box with adapter for autocompletetextview
		 */

		customerSuggestionAdapter = new ItemSearchAdapter(this, null);

		customerAutoComplete = (AutoCompleteTextView) findViewById(R.id.customer_add_autoComplete);
		// Suggestions appear after the first typed character.
		customerAutoComplete.setThreshold(1);
		customerAutoComplete.setAdapter(customerSuggestionAdapter);
		customerAutoComplete
				.setOnTouchListener(new AutoCompleteTouchListener(this));
		customerAutoComplete.setOnItemClickListener(this);

		/*
		 * This instantiates the payment manager and sets the system date on the
		 * payment object
		 */
		paymentManager = new PaymentManager();
		// New payments default to the current date and time.
		paymentManager.setTxnDate(Calendar.getInstance());
		createdDateField.setText(Utils.formatDate(
				paymentManager.payment.date.getTime(),
				2));

		paymentTypeField = (EditText) findViewById(R.id.qbo_payment_add_details_payment_type);
		paymentTypeField.setOnClickListener(this);
		paymentTypeField.setHint(getString(R.string.label_none));

		dialogBuilder = new AlertDialog.Builder(this);

	}

	/**
	 * onResume () - call when the application resumes from being killed or
	 * stopped.
	 * 
	 * @see QuickBooksActivity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume makes these fields non-focusable, so none of them takes focus on its own.
		// Editing then depends on the touch listeners attached in onCreate.
		memoField.setFocusable(false);
		memoField.setFocusableInTouchMode(false);
		
		customerAutoComplete.setFocusable(false);
		customerAutoComplete.setFocusableInTouchMode(false);
		
		referenceField.setFocusable(false);
		referenceField.setFocusableInTouchMode(false);
		
		amountField.setFocusable(false);
		amountField.setFocusableInTouchMode(false);
	}
	
	/**
	 * setupTitleBar() - Adds the save icon to the title bar.
	 * 
	 * @see ActionIconManager
	 */
	@Override
	public final void setupTitleBar(ActionIconManager iconManager) {
		super.setupTitleBar(iconManager);
		// Action id 2 is handled as save in handleAction.
		iconManager.addActionIcon(2,
				R.drawable.ic_save);
	}

	/**
	 * onOptionsItemSelected - Called whenever an item in the options menu is
	 * selected.
	 * 
	 * @param item
	 *            MenuItem selected by the user
	 * @see MenuItem
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bTransactionSuccess = true;
		switch (item.getItemId()) {
		case R.id.paymentadd_menu_home:
			startLoginActivity();
			break;
		case R.id.paymentadd_menu_save:
			save(true);
			break;
		default:
			bTransactionSuccess = super.onOptionsItemSelected(item);
			break;
		}

		return bTransactionSuccess;
	}

	/**
	 * onCreateOptionsMenu - Called when the options menu is opened the first
	 * time.
	 * 
	 * @param menu
	 *            ContextMenu
	 * @see QuickBooksActivity and payment_add_menu.xml
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.payment_add_menu, menu);
		return true;
	}

	/**
	 * handleAction - called when a title bar action item has been selected
	 * 
	 * @param action
	 */
	@Override
	public final void handleAction(int action) {
		switch (action) {
		case 1:
			super.handleAction(action);
			break;
		case 2:
			save(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The flag is ignored, and the save always runs the full validated path.
	 */
	public static void save(QBOAddPaymentActivity activity, boolean paramBoolean) {
		activity.save(true);
	}

	/**
	 * Called when the save is selected from the menu. This will perform the
	 * following functions 1) Display error if the application is offline and
	 * no network is available 2) Display error if the selected customer
	 * details are not typed properly 3) Display error if the payment amount is
	 * zero 4) Display error if the payment is an overpayment 5) Create a
	 * payment if all conditions are passed.
	 */
	private void save(boolean paramBoolean) {

		boolean isValidSave = false;
		// Only the true path validates, shows progress and starts the sync service. Every caller
		// passes true.
		if (paramBoolean == true) {
			Utils.debugLog("SBAIndia", "QBOAddPaymentActivity : Performance Testing - START" );	

			if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
				new ErrorDialog(this,
						getString(R.string.login_network_error));
				return;
			} else if (TextUtils.isEmpty(customerAutoComplete.getText())
						|| TextUtils.isEmpty(paymentManager.payment.customer.name)
						|| customerAutoComplete.getText().toString()
								.compareToIgnoreCase(paymentManager.payment.customer.name) != 0) {
				/*
				 * the typed text has to match the selected customer's name
				 */
				new ErrorDialog(this,
						getString(R.string.add_payment_error_invalid_customer));
			} else if (paymentManager.payment.total <= 0) {
				/*
				 * if there zero amount in payment, show error
				 */
				new ErrorDialog(this,
						getString(R.string.add_payment_error_zero_payment));
			} else if (paymentManager.payment.subtotal>0) {
				/*
				 * if there Over payment amount/ positive unassigned amount show error
				 */
				new ErrorDialog(this,
						getString(R.string.add_payment_overpayment_not_allowed));
			} else{
				isValidSave = true;
			}

			/**
			 * Show progress dialog if there no error.
			 */
			if (isValidSave){
				// Memo and reference are copied again here because the focus-loss handler may not
				// have run for the field being edited.
				applyMemo();
				applyReference();
				progressDialog = new ProgressDialog(this);
				progressDialog
						.setMessage(getString(R.string.contact_edit_sync_progress));
				progressDialog.show();
			} else
				return;
			
		}

		/**
		 * Stores the payment and obtains its entity Uri.
		 */
		Uri paymentUri = null;

		try {
			// Only error codes 3102 and 8003 show a message. Any other code returns without one.
			paymentUri = paymentManager.save(this, paramBoolean);
		} catch (AppException e) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (e.getErrorCode()) {
			case 3102:
				new ErrorDialog(this,
						getString(R.string.add_payment_error_invalid_customer));
				break;

			case 8003:
				new ErrorDialog(this,
						getString(R.string.add_payment_overpayment_not_allowed));
				break;

			default:
				break;
			}
			return;
		}

		// onDestroy passes the intent's data to PaymentManager.deletePayment, so the saved
		// payment's Uri is stored here.
		getIntent().setData(paymentUri);

		paymentManager.setPaymentUri(paymentUri);

		/**
		 * call entity sync service only during <save> option.
		 */
		if (paramBoolean == true) {
			// Binding with BIND_AUTO_CREATE creates the service and lets the connection report
			// back. Starting it as well keeps it running after unbindSyncService unbinds.
			Intent startEntitySyncService = new Intent(this,
					EntityDataSyncService.class).setData(paymentUri);
			startEntitySyncService.putExtra(
					"com.intuit.quickbooks.util.pull_data",
					28);
			syncBound = bindService(startEntitySyncService, syncConnection,
					Context.BIND_AUTO_CREATE);
			startService(startEntitySyncService);
		}

	}

	public static ActivityCallbackStub getSaveListener(
			QBOAddPaymentActivity activity) {
		return activity.saveListener;
	}

	public static Handler getUiHandler(QBOAddPaymentActivity activity) {
		return activity.uiHandler;
	}

	/**
	 * onDestroy - called when the activity is destroyed.
	 * 
	 * This does following 1) clean up the cache record if not saved 2) Closes
	 * Customer Suggestion adapter cursor.
	 */
	@Override
	protected void onDestroy() {
		// Before any save the intent's data may still be the launch data or null.
		PaymentManager.deletePayment(getIntent().getData(), true);

		if (syncBound) {
			unbindSyncService();
		}

		/*
		 * Close the customer cursor
		 */
		closeCustomerCursor();
		super.onDestroy();
	}

	/**
	 * applyReference - stores the reference text in the payment object which is going to
	 * be used in building the payment object.
	 */
	private void applyReference() {
		PaymentManager manager = paymentManager;
		String reference = referenceField.getText().toString();
		manager.payment.customerEmail = reference;
	}

	/**
	 * applyMemo - stores the memo text in the payment object which is going to
	 * be used in building the payment object.
	 */
	private void applyMemo() {
		paymentManager.setMemo(memoField.getText().toString());
	}

	/**
	 * unbindSyncService() - Unbinds/Disconnects the service from activity and
	 * dismisses the progress dialog.
	 */
	public final void unbindSyncService() {
		// Any exception from unbinding or dismissing is logged and not rethrown.
		try {
			unbindService(syncConnection);
			syncBound = false;
			progressDialog.dismiss();

		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "AddPaymentActivity : Error unbinding service");
		}
	}

	@Override
	public final void onHeaderBound(TextView columnHeader1,
			TextView columnHeader2, TextView columnHeader3) {		

	}

	@Override
	public final void onItemBound(View item, int position) {
		bindLineItem(paymentManager.payment.lineItems.get(position), item);		
	}

	private void bindLineItem(LineItem txn, View item) {		
		// Each row is tagged with its transaction's transactionId.
		item.setTag(txn.item.transactionId);
		String LineEntryReferenceId =  txn.item.note;
		if (!TextUtils.isEmpty(LineEntryReferenceId))
			itemAdapter.setTransactionNumber(item, LineEntryReferenceId);		
		float Amount = txn.item.balance;
		itemAdapter.setColumn2Value(item, Utils.formatCurrency(Amount));
		
		float amountPaid = txn.quantity;
		itemAdapter.setColumn3Value(item, String.valueOf(amountPaid));
		itemAdapter.setTransactionDateTitle(item,
				getString(R.string.label_DueDate));
		
		long Date = txn.item.dueDate.getTimeInMillis();
		// A due date at or before the epoch is treated as missing and not shown.
		if (Date > 0)
			itemAdapter.setTransactionDate(item, Date);

		// The selection mark always follows the amount, so a row with a zero amount is shown
		// unchecked whatever was set before.
		if (txn.quantity > 0)
		{
			itemAdapter.setItemSelected(item, true);
			txn.taxable = true;
		}
		else
		{
			itemAdapter.setItemSelected(item, false);
			txn.taxable=false;
		}
	}

	@Override
	public final void onItemClicked(View itemView) {
		ErrorLogger.getInstance();
		ErrorLogger.logError(null, "SBAIndia", "QBOAddPaymentActivity : onViewClicked called.");
	}

	/**
	 * onItemClick - Sets up the customer selected values.
	 * 
	 * @param parent
	 *            AdapterView containing the customer results
	 * @param view
	 *            View
	 * @param position
	 *            int
	 * @param id
	 *            long The row id of the item that is clicked
	 * @see {@link AdapterView.OnItemClickListener}
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ErrorLogger.getInstance();
		ErrorLogger.logError(null, "SBAIndia", "QBOAddPaymentActivity : onItemClick called.");
		// The suggestion cursor is closed once a customer is chosen.
		loadCustomer(id);
		closeCustomerCursor();
		
	}

	/**
	 * closeCustomerCursor - close the cursor of the AutoCompleteTextView
	 * suggestion adapter.
	 */
	private void closeCustomerCursor() {
		// Checks for null and an already closed cursor, so it can run both after a pick and again
		// in onDestroy.
		if (null != customerSuggestionAdapter
				&& null != customerSuggestionAdapter.getCursor()
				&& !customerSuggestionAdapter.getCursor().isClosed()) {
			customerSuggestionAdapter.getCursor().close();
		}
	}

	@Override
	public final void onItemFocusLost(View view, ViewParent item,
			Object selectedKey) {
		ErrorLogger.getInstance();
		String message = "QBOAddPaymentActivity : onDataEntered called : "
						+ selectedKey;
		ErrorLogger.logError(null, "SBAIndia", message);	 
		LineItem txn =  paymentManager.getChild(String.valueOf(selectedKey));
		String value = ((EditText) view).getText().toString();
		float amount= 0;
		// Empty text counts as an amount of 0.
		if (!TextUtils.isEmpty(value))
			amount = (Float.valueOf(value)).floatValue(); 
		// Totals are recalculated and the row rebound only when the amount actually changed.
		if (txn.quantity != amount)
		{
			txn.taxable = true;
			txn.quantity = amount;
			
			/**
			 * The payment manager recalculates the totals after the amount of
			 * this line item changed.
			 */
			paymentManager.reCalculate();
			bindLineItem(txn, (View)item);
			// The amount field is refreshed from the recalculated payment total.
			amountField.setText(String.valueOf(paymentManager.payment.total));			
		}
	}
	
	@Override
	public final void onItemChecked(ViewParent item, boolean isChecked,
			Object selectedKey) {
		LineItem txn = paymentManager.getChild(String
				.valueOf(selectedKey));
		// openBalance is the amount that is owed.
		if (isChecked)
		{
			txn.taxable = true;
			txn.quantity = txn.item.balance;
		}
		else
		{
			txn.taxable = false;
			txn.quantity = 0;
		}
		
		/**
		 * The payment manager recalculates the totals after the amount of
		 * this line item changed.
		 */
		paymentManager.reCalculate();
		bindLineItem(txn, (View)item);
		// The amount field is refreshed from the recalculated payment total.
		amountField.setText(String.valueOf(paymentManager.payment.total));	
	}

	/**
	 * onClick - called when a view has been clicked. These items can have
	 * click event. 1) Customer Container - Opens the customer list to pick a
	 * customer. 2) created date - Creates a date selection dialog. 3) Payment
	 * Type - Navigates to TransactionDataActivity to pick a payment method.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.payment_add_customer_name_container:
			intent = new Intent(view.getContext(),
					TransactionListCustomerActivity.class);
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(intent, 0);
			break;

		case R.id.qbo_payments_add_payment_type_container:
		case R.id.qbo_payment_add_details_payment_type:
			intent = new Intent(view.getContext(),
					TransactionDataActivity.class)
					.setData(PaymentMethodColumns.paymentMethodsUri);
			startActivityForResult(intent, 1);
			break;

		case R.id.qbo_payment_add_created_date:
			showDialog(0);
			break;
		default:
			break;

		}
	}

	/**
	 * onActivityResult - called with the result of the customer picker or the
	 * payment method picker.
	 * 
	 * @param requestCode
	 *            int
	 * @param resultCode
	 *            int
	 * @param intentData
	 *            Intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// TransactionListCustomerActivity returns the Uri of the
				// picked customer.

				long customerId = ContentUris.parseId(intentData.getData());

				loadCustomer(customerId);
				String intentDataString = paymentManager.payment.customer.name;
				customerAutoComplete.setText(intentDataString);
				// A threshold of 1000 characters keeps suggestions from opening after a customer
				// has come from the picker list.
				customerAutoComplete.setThreshold(1000);
			}
			break;

		case 1:
			if (resultCode == Activity.RESULT_OK) {
				TimestampedRecord paymentMethod = DataHelper
						.getPaymentMethodByUri(intentData.getData());
				paymentManager.payment.paymentMethod = paymentMethod;
				paymentTypeField.setTextAppearance(this,
						R.style.ItemTextAppearance);
				String shotPaymentMethod = paymentManager.payment.paymentMethod.subtitle;
				// A payment method with an empty name leaves the field showing the "none" hint.
				if (TextUtils.isEmpty(shotPaymentMethod)) {
					paymentTypeField.setHint(getString(R.string.label_none));
				} else {
					paymentTypeField.setText(shotPaymentMethod);
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadCustomer(long customerId) {
		// Line items are rebuilt only when a different customer is chosen. Picking the same
		// customer again keeps the amounts already entered.
		if (null == paymentManager.payment.customer || paymentManager.payment.customer.id != customerId) {
			if(paymentManager.payment.lineItems!= null) {
				paymentManager.payment.lineItems.clear();
			}

			/*
			 * Loads the customer and adds a line item for each of its payable
			 * transactions.
			 */
			PaymentManager manager = paymentManager;
			Customer customer = InvoiceQueries.getCustomer(this, customerId);
			if (customer != null) {
				manager.payment.customer = customer;
				List transactions = InvoiceQueries.getTransactions(this, "Payable", customer.externalId);
				if (transactions != null) {
					for (TransactionData transaction : (List<TransactionData>) transactions) {
						LineItem lineItem = new LineItem();
						lineItem.item = transaction;
						if (manager.payment.lineItems == null) {
							manager.payment.lineItems = new ArrayList<>();
						}
						manager.payment.lineItems.add(lineItem);
					}
				}
			}
			// The new line items start with no amounts, so the total, applied amount and balance
			// are reset to match.
			amountField
					.setText("0");
			paymentManager.payment.discount = 0f;
			paymentManager.setBalance(0f);
			paymentManager.setTotalAmount(0f);

			/**
			 * Setting up the relevant fields to the layout after getting the
			 * necessary details of the selected customer
			 */
			
			int cnt_1 = paymentManager.getItemCount();
	        // Views are rebuilt for the new line-item count after the header and footer are reset.
	        this.itemAmounts.clear();
	        itemAdapter.initHeaderFooter();
	        itemAdapter.setItemCount(cnt_1);
	        itemAdapter.addItemViews();						

		}
	}

	/**
	 * onCreateDialog - Create a Dialog for the date picker.
	 * 
	 * @param id
	 *            of the dialog
	 * @see DatePickerDialog.OnDateSetListener
	 * @see Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 0:
			// The picker opens at the payment's current transaction date. showDialog creates a
			// dialog once per id and then reuses it.
			Calendar c = paymentManager.payment.date;
			dialog = new DatePickerDialog(this, dateSetListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public static void showErrorDialog(QBOAddPaymentActivity activity, int errorMessage,
			int errorCode) {
		// Expects save() to have created progressDialog already.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		ErrorAlertDialog dialog = new ErrorAlertDialog(
				activity, activity.getString(errorMessage));

		dialog.setListener(activity.errorListener, errorCode);

		dialog.show();
	}

	public final void openLogin() {
		OAuthUtils.resetSession(this);
		startActivity(new Intent(this, LoginActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * showErrorMessage() - wrapper function to show error message using
	 * ErrorDialog.
	 * 
	 * @param errorString
	 *            int
	 * @see ErrorDialog
	 */
	public final void showErrorMessage(int errorString) {
		// Expects save() to have created progressDialog already.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		new ErrorDialog(this, getString(errorString));
	}

	/**
	 * onFocusChange - This gets called when any of the components on the layout
	 * loses focus .
	 * 
	 * @param view
	 *            View
	 * @param hasFocus
	 *            boolean
	 * @see {@link View.OnFocusChangeListener}
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			if (view == amountField)
			{				
				String value = ((EditText) view).getText().toString();
				float totalAmount = 0;
				// Empty text counts as a total of 0.
				if (!TextUtils.isEmpty(value))
					totalAmount = Float.valueOf(value);
				paymentManager.setTotalAmount(totalAmount);	
				
				PaymentManager payment = paymentManager;
				
				// Distributes the total amount over the line items in order.
			        float remaining = payment.payment.total;
			        // Fills the line items in list order until the typed total runs out. For
			        // example, a total of 150 over open balances of 100 and 80 pays 100 on the
			        // first item (balance 0, 50 left), then 50 on the second (balance 30, nothing
			        // left). A total of 250 pays both in full and leaves 70 over.
			        if (payment.payment.lineItems != null){
			        	int i = payment.payment.lineItems.size();
			        	int j = 0;
			        	while (j < i)
			        	{
			        		LineItem txn = payment.payment.lineItems.get(j);
			        		// Once the total is used up, every later item is cleared and
			        		// unselected, even if it was selected before.
			        		if (remaining != 0.0F)
			        		{
			        			if (remaining <= txn.item.balance)
			        			{
			        				txn.rate = (txn.item.balance - remaining);
			        				txn.quantity = remaining;
			        				txn.taxable = true;
			        				payment.payment.lineItems.set(j, txn);
			        				Utils.debugLog("SBAIndia", "PaymentManager: reCalculateChildTxnsAmount() line item balance " + txn.item.balance);
			        				remaining = 0.0F;
			        			}
			        			else
			        			{
			        				txn.quantity = txn.item.balance;
			        				txn.rate = 0.0F;
			        				remaining -= txn.item.balance;
			        				txn.taxable = true;
			        				payment.payment.lineItems.set(j, txn);
			        				Utils.debugLog("SBAIndia", "PaymentManager: reCalculateChildTxnsAmount() line item balance " + txn.item.balance);
			        			}
			        		}
			        		else
		        			{
			        			txn.taxable = false;
			        			txn.quantity = 0.0F;
			        			txn.rate = txn.item.balance;
			        			payment.payment.lineItems.set(j, txn);
			        			Utils.debugLog("SBAIndia", "PaymentManager: reCalculateChildTxnsAmount() line item balance " + txn.item.balance);
			        		}
			        		j++;
			        	}
			        }
			        payment.payment.subtotal = remaining;
			        
			        /**
			         * Refreshes the line item views after the amounts changed.
			         */
			        itemAdapter.updateItemPositions();
			}
			else if (view == memoField)
				applyMemo();
			else if(view == referenceField)
				applyReference();
		}
	}

	private void attachTouchHandler(EditText edittextView) {
		edittextView.setOnTouchListener(new EditTextTouchListener(this,
				edittextView));
	}
}
