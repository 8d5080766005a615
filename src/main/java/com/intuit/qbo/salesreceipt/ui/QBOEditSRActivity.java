/*
 * Drives the screen that creates, copies or edits a sales receipt on top of the shared
 * add-transaction activity. onCreate picks a mode from the intent action: MODIFY and COPY load a
 * SalesReceiptManager session from the intent's data URI, and a plain add starts an empty session
 * dated today. Child screens for customer, line items, payment method, discount and tax are
 * started with request codes. onActivityResult rebuilds the session from the intent URI and then
 * refreshes the views that belong to that code. Saving goes through setLoading: it validates the
 * customer and session status, copies the form into the session, makes the built URI the intent's
 * data and starts the sync service with it.
 */
package com.intuit.qbo.salesreceipt.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.intuit.quickbooks.transaction.ui.TransactionListCustomerActivity;
import com.smba.offline.R;

import java.util.Calendar;

import unnamed.AmountRecord;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerManager;
import unnamed.DisplayFlags;
import unnamed.EditSalesReceiptCallback;
import unnamed.ErrorDialog;
import unnamed.QBOEditSRLongClickListener;
import unnamed.LineItemData;
import unnamed.PaymentMethodColumns;
import unnamed.SalesReceiptDateSetListener;
import unnamed.SalesReceiptManager;
import unnamed.SalesReceiptRefreshTask;
import unnamed.SaveCancelListener;
import unnamed.SaveNoListener;
import unnamed.SaveYesListener;
import unnamed.TransactionManager;
import unnamed.Utils;

/**
 * Fields such as transactionSession, mode, memoField, amountField, taxableBox,
 * customerSearchField, itemViews, progressDialog and changed are not declared here and come from
 * the superclass chain.
 */
public class QBOEditSRActivity extends QBOAddTransactionActivity {
	
	private EditText discountField;
	private TextView discountTitle;
	private EditText checkNoField;
	private TextView totalText;
	private TextView subtotalText;
	/**
	 * Line sequence id of the row whose options list was last opened by onRowAction; it is read
	 * back through accessPendingItemIndex.
	 */
	private int pendingItemIndex;
	private EditText paymentField;
	private TextView taxBeforeDiscountTitle;
	private TextView taxTitle;
	private EditText taxField;
	/**
	 * Working date for the picker. onCreateDialog copies the session's year, month and day into
	 * it, and loadFromTransaction replaces it with the Calendar returned by the session.
	 */
	private Calendar dateCalendar;

	private EditText createdDateField;

	/**
	 * Built with this activity as its argument; onCreateDialog hands it to the DatePickerDialog.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new SalesReceiptDateSetListener(this);
	/**
	 * Constructed with this activity and returned by getUiHandler.
	 */
	private Handler uiHandler = new EditSalesReceiptCallback(this);

	
	
	/**
	 * Created in onCreate and read in this class only through accessAlertBuilder.
	 */
	private AlertDialog.Builder alertBuilder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step in onCreate reads transactionSession, so it is created right after
		// super.onCreate and before any view setup.
		transactionSession = new SalesReceiptManager();
		finishPending = false;
		alertBuilder = new AlertDialog.Builder(this);
		
		// Only the MODIFY action gets the edit title; a COPY is titled as an add.
		if("ACTION.MODIFY".equals(getIntent().getAction())){
		
			setTitle(R.string.title_salesreceipt_edit);
			
		}else{
			
			setTitle(R.string.title_salesreceipt_add);
			
		}
		
		setContentView(R.layout.layout_qbo_salesreceipt_edit);
		// Defaults to now. In the add branch applyDate writes this value into the session, so a
		// new receipt carries today's date.
		dateCalendar = Calendar.getInstance();

		findViewById(R.id.sr_edit_customer_container).setOnClickListener(this);
		findViewById(R.id.sr_edit_date_container).setOnClickListener(this);
		findViewById(R.id.sr_edit_payment_container).setOnClickListener(this);
		taxField = (EditText) findViewById(R.id.sr_edit_tax);
		discountField = (EditText) findViewById(R.id.sr_edit_discount);
		findViewById(R.id.sr_edit_item_container).setOnClickListener(this);
		createdDateField = (EditText) findViewById(R.id.sr_edit_created_date);
		createdDateField.setOnClickListener(this);
		subtotalText = (TextView) findViewById(R.id.sr_edit_subtotal);
		discountTitle = (TextView) findViewById(R.id.sr_edit_discount_title);
		taxBeforeDiscountTitle = (TextView) findViewById(R.id.sr_edit_taxbeforediscount_title);
		taxTitle = (TextView) findViewById(R.id.sr_edit_tax_title);
		totalText = (TextView) findViewById(R.id.sr_edit_total);
		memoField = (EditText) findViewById(R.id.sr_edit_memo);
		paymentField = (EditText) findViewById(R.id.sr_edit_payment);
		paymentField.setOnClickListener(this);
		checkNoField = (EditText) findViewById(R.id.sr_edit_check_no);
		amountField = (EditText) findViewById(R.id.sr_edit_shippingfees);
		taxableBox = (CheckBox) findViewById(R.id.qbo_edit_transaction_taxable_check);
		
		
		setupFieldTouch(memoField);
		setupFieldTouch(checkNoField);
		setupAmountField();
		initCustomerField();
		customerSearchField.setOnItemClickListener(this);
		
		// Three modes. MODIFY keeps the loaded receipt's data and sets mode to modeEdit. COPY
		// loads the receipt, then calls resetAll and sets the current date, so it becomes a new
		// receipt. Any other action starts from the empty session.
		if("ACTION.MODIFY".equals(getIntent().getAction())){
			mode = modeEdit;
			getIntent().getData();
			transactionSession.onUriLoaded(getIntent().getData());
			// The loaded customer's display name is rebuilt from its fully qualified id before the
			// form reads it.
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
			selectedName = transactionSession.getData().customerName;
			transactionSession.resetAndRecalculate();
			loadFromTransaction();
			updateCreatedDateText();
			updateCheckAndPayment();
			refreshLineItems();
		} else	if("ACTION.COPY".equals(getIntent().getAction())){
			
			getIntent().getData();
			transactionSession.onUriLoaded(getIntent().getData());
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
			transactionSession.resetAll();
			checkNoField.setText(((SalesReceiptManager)transactionSession).calculateTax());
			// The copy takes the current date instead of the source receipt's date.
			transactionSession.setDate(Calendar.getInstance());
			loadFromTransaction();
			updateCreatedDateText();
			updateCheckAndPayment();
			refreshLineItems();	
		} else {
			
			// New receipt: the rows are set from the empty session, and applyDate(false) stores
			// dateCalendar without refreshing items.
			updateVisibility();
			applyDate(false);
			updateTaxView();
		    updateDiscountView();
		    
		}        

		// A caller can preselect a customer by id. A negative id is ignored, including the -1
		// default that getLongExtra returns when no long is stored under the key.
		if (getIntent().hasExtra("com.intuit.android.qbo.extra.EXTRA_CONTACT")) {
			long customerId = getIntent().getLongExtra("com.intuit.android.qbo.extra.EXTRA_CONTACT", -1);
			if(customerId > -1){
				selectTransaction(customerId);
				setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
			}
		}

		refreshItems(false);
        AnalyticsTracker2.create(getApplication());
        
        resolveTrackingName("txnPageName");
        
        AnalyticsTracker2.endSession();
	}

	@Override
	protected void onResume(){
		
		Uri uri = getIntent().getData();
		
		// onActivityResult and removeItemAt set transactionSession to null before replacing it.
		// This guard rebuilds the session from the intent URI if it is still null here, but only
		// when a URI exists.
		if(uri!=null && transactionSession  ==null){
			transactionSession = new SalesReceiptManager();
			transactionSession.onUriLoaded(uri);
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
			selectedName = transactionSession.getData().customerName;
		    transactionSession.setUri(uri);
		}
		super.onResume();
		// The check number field is made non-focusable on every resume, so it cannot receive focus
		// from typing or touch.
		checkNoField.setFocusable(false);
		checkNoField.setFocusableInTouchMode(false);
		
		// A customer with no external id triggers a reload of the discount, tax and taxable rows.
		if(TextUtils.isEmpty(transactionSession.getCustomer().externalId)){
			reloadViews();
		}
		
		// In this class savedCustomerText is assigned only in onPause, and only when the customer
		// field was empty.
		setCustomerName(savedCustomerText);
		
		// Line item views are re-rendered here only when the session's line list is null or empty.
		if(transactionSession.data.lines == null || transactionSession.data.lines.size() == 0){
			
			refreshLineItems();
			
		}
	}

	@Override
	protected void onPause() {
		// Only when the customer field is empty does resolveCustomer run; it clears the customer
		// with loadCustomer(0). savedCustomerText keeps the empty text for setCustomerName in onResume.
		if(customerSearchField!=null ){
			if(TextUtils.isEmpty(customerSearchField.getText().toString())) {
				resolveCustomer();
				savedCustomerText = customerSearchField.getText().toString();
			}
		}
		super.onPause();
	}
	
	@Override
	protected final TransactionManager getSession() {
		return transactionSession;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0: {
				Calendar time = transactionSession.getDate();
				dateCalendar.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));

				return new DatePickerDialog(this, dateSetListener,
					dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
			}
			
			default:
				return super.onCreateDialog(id);
		}
	}

	/**
	 * Copies dateCalendar into the session and shows it in the date field; with reload true it
	 * also calls refreshItems(false).
	 */
	private void applyDate(boolean reload) {
		transactionSession.setDate(dateCalendar);
		updateCreatedDateText();
		if (reload) {
			refreshItems(false);
		}
	}

	private void updateCreatedDateText() {
		createdDateField.setText(Utils.formatDate(transactionSession.getDate().getTime(), 2));
	}

	/**
	 * Shows the tax row only for a taxable session. When the tax details are flagged taxable, the
	 * title fills the sr_edit_tax_base template with their amount formatted as a percent;
	 * otherwise it shows a fixed absolute-tax title.
	 */
	private void updateTaxView() {

		if(transactionSession.isTaxable()) {
			
			findViewById(R.id.sr_edit_tax_container).setVisibility(View.VISIBLE);
			findViewById(R.id.sr_edit_tax_container).setOnClickListener(this);
			taxField.setOnClickListener(this);
			taxField.setOnClickListener(this);

			AmountRecord taxDetails = transactionSession.getTaxDetails();
			if (taxDetails.taxable) {
				taxTitle.setText(Html.fromHtml(String.format(getString(R.string.sr_edit_tax_base),
						Utils.formatPercent(taxDetails.amount))));
			} else {
				taxTitle.setText(R.string.sr_edit_tax_default_absolute_tax);
			}
			// refreshTotals at the end of this method overwrites taxField with the formatted tax
			// amount, so this label does not stay on screen.
			taxField.setText(taxDetails.label);
		}else {
			findViewById(R.id.sr_edit_tax_container).setVisibility(View.GONE);
		}
		
		refreshTotals();
	}

	/**
	 * When a discount exists, the title shows the percent built from scale if the flags are
	 * enabled, or an absolute-amount title if they are not. The tax before/after discount label
	 * appears only for a taxable session.
	 */
	private void updateDiscountView() {
		if(transactionSession.hasDiscount()) {

			DisplayFlags displayFlags = transactionSession.getDiscountDetails();
			if (displayFlags.enabled) {
				String template = getString(R.string.sr_discount_base);
				String percentDisplay = Utils.formatPercent(displayFlags.scale);
				discountTitle.setText(Html.fromHtml(String.format(template, percentDisplay)));
			} else {
				discountTitle.setText(Html.fromHtml(getString(R.string.sr_discount_title_default_absolute)));
			}

			float discount;
			discount = transactionSession.getDiscountAmount();
			// A positive discount gets a leading minus: 5.0 shows as "-" followed by the formatted
			// 5.0. Zero and negative values are shown as formatted.
			if(discount <=0)
				discountField.setText(Utils.formatCurrency(discount));
			else
				discountField.setText("-"+Utils.formatCurrency(discount));
			
			if(transactionSession.isTaxableFlag()){
				taxBeforeDiscountTitle.setVisibility(View.VISIBLE);
				//this will display either tax beforediscount or tax afterdiscount
				if(transactionSession.getDiscountDetails().selected){
					
					taxBeforeDiscountTitle.setText(R.string.sr_tax_beforediscount);
					
				}else{
					
						taxBeforeDiscountTitle.setText(R.string.sr_tax_afterdiscount);
				}
			}else{
				
				taxBeforeDiscountTitle.setVisibility(View.GONE);
			}
		} else {
			// Hides the whole outer area including its spacer. updateVisibility toggles only the
			// inner discount container.
			findViewById(R.id.sr_edit_discount_area_with_spacer).setVisibility(View.GONE);
		}
		// Totals are refreshed whether or not a discount exists.
		refreshTotals();
	}

	@Override
	protected void onDestroy() {
		// The pending entry named by the intent URI is deleted whenever the screen is destroyed.
		// setLoading points that URI at the latest built entry.
		SalesReceiptManager.deleteSavedEntry(getIntent().getData(), true);
		closeCursor();
		super.onDestroy();
		
        // The end event uses the add or edit name, depending on mode.
        AnalyticsTracker2.create(getApplication())
        .trackSuccess(resolveTrackingName("txn12PEventEnd"));
	}

	/**
	 * Maps a tracking key, compared ignoring case, to an analytics name. Edit names are used when
	 * mode equals modeEdit, add names otherwise, and an unknown key gives "Invalid". Example: in
	 * edit mode both "txnEventEnd" and "txn12PEventEnd" give "salesReceipt.edit | success". In
	 * onCreate only MODIFY sets modeEdit, so a copied receipt reports add names.
	 */
	private String resolveTrackingName(String txnPage){
		
		String response = "Invalid";
		
		if(modeEdit == mode){
			
			if(txnPage.equalsIgnoreCase("txnPageName")){
				
				response = "editSalesReceipt";
				
			} else if(txnPage.equalsIgnoreCase("txnEvent")){
				
				response = "salesReceipt.edit.save";
				
			}else if(txnPage.equalsIgnoreCase("txnEventEnd")){
				
				response = "salesReceipt.edit | success";
				
			}else if(txnPage.equalsIgnoreCase("txn12PEvent")){
				
				response = "salesReceipt.edit | start";
				
			}else if(txnPage.equalsIgnoreCase("txn12PEventEnd")){
				
				response = "salesReceipt.edit | success";
				
			}
			
		}else{
		
		if(txnPage.equalsIgnoreCase("txnPageName")){
			
			response = "addSalesReceipt";
			
		} else if(txnPage.equalsIgnoreCase("txnEvent")){
			
			response = "salesReceipt.add.save";
			
		}else if(txnPage.equalsIgnoreCase("txnEventEnd")){
			
			response = "salesReceipt.add | success";
			
		}else if(txnPage.equalsIgnoreCase("txn12PEvent")){
			
			response = "salesReceipt.add | start";
			
		}else if(txnPage.equalsIgnoreCase("txn12PEventEnd")){
			
			response = "salesReceipt.add | success";
			
		}
	}
		
		return response;
	}
		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		transactionSession=null;
		transactionSession = new SalesReceiptManager();
		
		Uri uri = getIntent().getData();
		if(uri!=null){
			transactionSession.onUriLoaded(uri);
			transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
			selectedName = transactionSession.getData().customerName;
			transactionSession.setUri(uri);
		}
		switch (requestCode) {
			case 0: {
				if (resultCode == RESULT_OK) {
					// Customer picker result: ContentUris.parseId takes the numeric last path
					// segment of the returned URI as the customer id.
					selectTransaction(ContentUris.parseId(data.getData()));
					setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
					refreshItems(false);					
				}
			} break;

			case 1:{
				if(resultCode == RESULT_OK){
					refreshLineItems();
				} else if(resultCode == 4){
					removeItemAt(data.getIntExtra(sequenceIdKey, -1));
					
			        AnalyticsTracker2.create(getApplication())
			        .trackLink("addSalesReceipt", "editItemDeleted");
				}
			} break;
			
			case 5:{
				if(resultCode == RESULT_OK){
					
			        AnalyticsTracker2.create(getApplication())
			            .trackLink("addSalesReceipt", "editItemSaved");
			        
					refreshLineItems();
				} else if(resultCode == 4){
					
					removeItemAt(data.getIntExtra(sequenceIdKey, -1));
					
			        AnalyticsTracker2.create(getApplication())
			        .trackLink("addSalesReceipt", "editItemDeleted");
				}
			} break;
			
			
			case 2: {

				if (resultCode == RESULT_OK) {
					updateTaxView();
					refreshItems(false);
				}
			} break;
			
			case 6: {

				if (resultCode == RESULT_OK) {
					updateDiscountView();
					refreshItems(false);
				}
			} break;

			case 3: {

				if (resultCode == RESULT_OK) {
					// The chosen payment method URI is stored in the session;
					// updateCheckAndPayment then shows or hides the check number row for the new
					// type.
					Uri paymentMethod = data.getData();
					((SalesReceiptManager)transactionSession).onUriSetPaymentMethod(paymentMethod);
					updateCheckAndPayment();
					refreshItems(false);
				}
			} break;
			// Request 4 only re-renders the line items on success; onClick in this class starts no
			// screen with this code.
			case 4 :{
					
					if(resultCode == RESULT_OK){
						
						refreshLineItems();
						
					}
					
			}
		}
	}
	
	
	
	/**
	 * Renders the item rows into sr_items, then redraws the tax and discount rows. Each of those
	 * methods ends in refreshTotals, so the totals are written twice.
	 */
	private void refreshLineItems(){
		
		renderItems((ViewGroup)findViewById(R.id.sr_items));
		updateTaxView();
		updateDiscountView();
		
	}
	
	
	/**
	 * Removes the row view and the session item at the index. It then discards the session and
	 * reloads it from the intent URI, starting SalesReceiptRefreshTask on a thread named srWkTh,
	 * and re-renders. An index with no item, such as -1, skips the view removal but still reloads.
	 */
	private void removeItemAt(int index){
		
		LineItemData itemToRemove = transactionSession.getItem(index);
		
		if(itemToRemove!=null){
			// When an item exists at the index, itemViews must hold a view for it that is attached
			// to a parent, or the removal cannot proceed.
			View child = itemViews.get(index);
			ViewGroup parent = (ViewGroup)child.getParent();
			parent.removeView(child);
			transactionSession.removeItem(itemToRemove);
			itemViews.remove(Integer.valueOf(index));
		}
		
		refreshItems(false);
		
		transactionSession=null;
		transactionSession = new SalesReceiptManager();
		
		Uri uri = getIntent().getData();
		
		if(uri!=null){
			transactionSession.onUriLoaded(uri);
			new Thread(new SalesReceiptRefreshTask(this),"srWkTh").start();
			selectedName = transactionSession.getData().customerName;
		    transactionSession.setUri(uri);
		}
		
		refreshLineItems();
	}
	
	@Override
	protected final boolean selectTransaction(long transactionId) {
		transactionSession.loadCustomer(transactionId);
		return reloadViews();
	}

	private boolean reloadViews() {
		updateVisibility();
		updateTaxView();
		updateDiscountView();
		return true;
	}

	private void updateCheckAndPayment() {
		// The check number row is shown only for payment types "Check" or "ECheck", compared
		// ignoring case. Other types clear the field, because setLoading passes its text to
		// loadTermsByExternalId.
		if("Check".equalsIgnoreCase(((SalesReceiptManager)transactionSession).applyDiscount().extra) 
				|| "ECheck".equalsIgnoreCase(((SalesReceiptManager)transactionSession).applyDiscount().extra)) {
			findViewById(R.id.sr_edit_check_no_container).setVisibility(View.VISIBLE);
			// The stored check number is copied into the field only when editing; add and copy
			// keep the field's current text.
			if("ACTION.MODIFY".equals(getIntent().getAction())){
				checkNoField.setText(((SalesReceiptManager)transactionSession).applyDiscount().detail);
			}
		} else {
			findViewById(R.id.sr_edit_check_no_container).setVisibility(View.GONE);
			checkNoField.setText("");
		}
		// The payment row shows the subtitle of the session's payment info. When that subtitle is
		// empty only the hint is set, so any earlier text stays, and hasChanges compares that text
		// against salesreceipt_edit_none.
		paymentField.setTextAppearance(this, R.style.ItemTextAppearance);
		final String payment = ((SalesReceiptManager)transactionSession).applyDiscount().subtitle;
		if (TextUtils.isEmpty(payment)){
			paymentField.setHint(getString(R.string.label_none));
		} else {
			paymentField.setText(payment);
		}
	}


	@Override
	public final void setLoading(boolean completeAction) {
		
		if(completeAction) {
			
			//ENABLING PERFORMANCE LOGS FOR THIS PAGE
			String performanceDebug = "SBAIndia";
			Utils.debugLog(performanceDebug, "QBOEditSRActivity : Performance Testing - START");
			
			boolean ready = false;
			String errorMessage = null;
			// Stops early only when the app config is not initialized and no network is available.
			if(!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)){
				errorMessage = getString(R.string.login_network_error);
				new ErrorDialog(this, errorMessage);
				return;
			}
		
			// The customer check runs before the status check, so a missing customer hides any
			// status error.
			if (!resolveCustomer()) {
				errorMessage = this.getString(R.string.error_no_customer_found);
			} else {
				// status 0 means the receipt can be saved
				switch (transactionSession.getStatus()) {
					case 0:
						ready = true;
						break;
					case 3:
						errorMessage = getString(R.string.error_line_items);
						break;
					case 4:
						errorMessage = getString(R.string.error_salesreceipt_total_amount);
						break;
					case 5:
						errorMessage = getString(R.string.error_salesreceipt_subtotal_discount);
						break;
					case 6:
						errorMessage = getString(R.string.error_invalid_line_item);
						break;
					// Other status codes set no message and leave ready false, so the method
					// returns without saving or showing anything.
					default:
						break;
				}
			} 
			
			if(errorMessage!=null){
				new ErrorDialog(this, errorMessage);
				return;
			}
			if (!ready) {
				
				return;
			}

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.sr_edit_sync_progress));
			progressDialog.show();
		}
		
		// Form values are copied into the session before buildUri, so the built entry includes the
		// memo, customer name, shipping amount and check number.
		transactionSession.setNote(memoField.getText().toString());
		transactionSession.getData().customerName = selectedName;
		saveAmount();
		((SalesReceiptManager)transactionSession).loadTermsByExternalId(checkNoField.getText().toString());
		Uri pendingUri = transactionSession.buildUri(completeAction);
		getIntent().setData(pendingUri);
		transactionSession.setUri(pendingUri);
		if(completeAction) {


			String startMessage = "QBOEditSRActivity : Starting Data Service for Add sales receipt - " + pendingUri;
			Utils.debugLog("SBAIndia", startMessage);

			// A count above zero from Utils.countStars on the fully qualified id labels the
			// customer a job; zero labels it a parent.
			int customerType = Utils.countStars(transactionSession.getCustomer().fullyQualifiedId);  
			String customerRecordType = customerType > 0 ? "job" : "parent";

			
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.endSession();
			
	        AnalyticsTracker2.create(getApplication());
			
	        AnalyticsTracker2.startSession();
	        
			// The sync service is both bound, through serviceConnection, and started, so it keeps
			// running after it is unbound. The URI and the pull_data extra are passed exactly as
			// shown.
			Intent dataServiceIntent = new Intent(this, EntityDataSyncService.class).setData(pendingUri).putExtra("com.intuit.quickbooks.util.pull_data", 22);
			bindService(dataServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(dataServiceIntent);
		} 
		
	}
	
	@Override
	protected final boolean resolveCustomer() {
		boolean resolved = true;
		
		final String hintCustomer = customerSearchField.getText().toString();
		final String resolvedCustomer = transactionSession.getCustomer().fullyQualifiedName;
		
		if(!TextUtils.isEmpty(hintCustomer)&&!TextUtils.isEmpty(resolvedCustomer)){
			if(!hintCustomer.equalsIgnoreCase(resolvedCustomer)){
				if (TextUtils.isEmpty(hintCustomer)){
					transactionSession.loadCustomer(0);
				}else{
					resolved = transactionSession.loadCustomerByName(getApplicationContext(), hintCustomer);
				}
			}
		}else {
			if (TextUtils.isEmpty(hintCustomer)){
				transactionSession.loadCustomer(0);
			}else{
				resolved = transactionSession.loadCustomerByName(getApplicationContext(), hintCustomer);
			}
		}
		return resolved;
	}

	@Override
	protected final void refreshTotals() {
		subtotalText.setText(Utils.formatCurrency(transactionSession.getSubtotal()));
		taxField.setText(Utils.formatCurrency(transactionSession.getTaxAmount()));
		totalText.setText(Utils.formatCurrency(transactionSession.getTotal()));
	}

	/**
	 * Shows and wires the discount and tax containers from the session flags. The taxable checkbox
	 * hit area appears only with tax, and the checkbox is synced to the session's taxable flag.
	 */
	private void updateVisibility() {
		if(transactionSession.hasDiscount()) {
			findViewById(R.id.sr_edit_discount_container).setVisibility(View.VISIBLE);
			findViewById(R.id.sr_edit_discount_container).setOnClickListener(this);
			discountField.setOnClickListener(this);
		} else {
			findViewById(R.id.sr_edit_discount_container).setVisibility(View.GONE);
		}
		if(transactionSession.isTaxableFlag() && transactionSession.hasDiscount())
			taxBeforeDiscountTitle.setVisibility(View.VISIBLE);
		else
			taxBeforeDiscountTitle.setVisibility(View.GONE);

		if(transactionSession.isTaxable()) {
			findViewById(R.id.sr_edit_tax_container).setVisibility(View.VISIBLE);
			findViewById(R.id.sr_edit_tax_container).setOnClickListener(this);
			findViewById(R.id.sr_edit_tax).setOnClickListener(this);
			taxField.setOnClickListener(this);
			findViewById(R.id.qbo_edit_transaction_taxable_hit_area).setVisibility(View.VISIBLE);
			taxableBox.setOnClickListener(this);
			taxableBox.setChecked(transactionSession.isTaxableFlag());
		}else {
			findViewById(R.id.sr_edit_tax_container).setVisibility(View.GONE);
			findViewById(R.id.qbo_edit_transaction_taxable_hit_area).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sr_edit_customer_container: {
				
		        AnalyticsTracker2.create(getApplication())
		        .trackLink("addSalesReceipt", "customer");
		        
				Intent intent = new Intent(view.getContext(), TransactionListCustomerActivity.class);
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, 0);
			} break;

			case R.id.sr_edit_date_container: 
			case R.id.sr_edit_created_date: {
				showDialog(0);
				
		        AnalyticsTracker2.create(getApplication())
		        .trackLink("addSalesReceipt", "txnDate");
				
			} break;

			case R.id.sr_edit_payment_container: 
			case R.id.sr_edit_payment:{

				
		        AnalyticsTracker2.create(getApplication()).trackLink("addSalesReceipt", "paymentMethod");
		        
				Intent intent = new Intent(view.getContext(), TransactionDataActivity.class);
				intent.setData(PaymentMethodColumns.paymentMethodsUri);
				startActivityForResult(intent, 3);
			} break;

			case R.id.sr_edit_item_container: {

				// The current item count becomes the sequence id for the new line; with 2 items,
				// the new line gets 2.
				int smallest = transactionSession.getItemCount();

				Intent intent = new Intent(view.getContext(), QBOSRCategorizedItemActivity.class);
				intent.putExtra(sequenceIdKey,smallest);
				final String message = "QBOEditSRActivity : SR_LINE_SEQUENCE_ID ->" + smallest;
				final String tag = "SBAIndia";
				Utils.debugLog(tag, message);
				
				// PASSING COUNT OF THE ITEMS IN THE LINE ITEM
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(getIntent().getData());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
			} break;

			case R.id.sr_edit_discount_container:
			case R.id.sr_edit_discount: {
				
		        AnalyticsTracker2.create(getApplication())
		        .trackLink("addSalesReceipt", "discount");
		        
				startActivityForResult(new Intent(view.getContext(), QBOSRDiscountActivity.class).setData(getIntent().getData()), 6);
			} break;

			case R.id.sr_edit_tax_container: 
			case R.id.sr_edit_tax : {
				
		        AnalyticsTracker2.create(getApplication())
		        .trackLink("addSalesReceipt", "tax");
		        
				startActivityForResult(new Intent(view.getContext(), QBOSRTaxActivity.class).setData(getIntent().getData()), 2);
			} break;

			case R.id.qbo_edit_transaction_taxable_check : {
				
		        AnalyticsTracker2.create(getApplication())
		        .trackLink("addSalesReceipt", "transactionTaxFlag");
		        
				// Writes the new checked state to the session, recalculates, and redraws the tax,
				// discount and items rows without opening another screen.
				boolean chk = taxableBox.isChecked();
				transactionSession.setTaxable(chk);
				transactionSession.recalculate();
				updateTaxView();
				updateDiscountView();
				refreshItems(false);
				
			} break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean consumed = false;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (hasChanges()) {
				proceedToSave();
				consumed = true;
			}
        }
		
		if(!consumed) 
		{
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}

	@Override
	public final void proceedToSave() {
		// Three choices, yes, no and dismiss, each handled by a listener built with this activity.
		new AlertDialog.Builder(this).setMessage(R.string.salesreceipt_edit_abandon)
				.setPositiveButton(R.string.yes, new SaveYesListener(this))
				.setNeutralButton(R.string.no, new SaveNoListener(this))
				.setNegativeButton(R.string.dismiss, new SaveCancelListener(this)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.sales_receipt_add_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home asks to finish and save runs save(); both return true, and other items go to the
		// base class.
		switch (item.getItemId()) {
			case R.id.salesreceiptadd_menu_home:
				AnalyticsTracker2.create(getApplication())
				.trackLink("addSalesReceipt", "salesReceiptadd.homeFromMenu");
				requestFinish();
				break;
			case R.id.salesreceiptadd_menu_save:
				AnalyticsTracker2.create(getApplication())
				.trackLink("addSalesReceipt", "salesReceiptadd.saveFromMenu");
				save();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public final void handleAction(int action) {
		switch (action) {
			case 1:
				AnalyticsTracker2.create(getApplication())
				.trackLink("addSalesReceipt", "salesReceiptadd.homeFromTop");
				requestFinish();
				break;
			case 2:
				AnalyticsTracker2.create(getApplication())
				.trackLink("addSalesReceipt", "salesReceiptadd.saveFromTop");
				save();
				break;
			default:
				break;
		}
	}

	/**
	 * Tracks the save tap, then runs the full validating path of setLoading.
	 */
	private void save() {
		AnalyticsTracker2.create(getApplication())
		.trackLink("addSalesReceipt", "save");
		setLoading(true);
	}
	
	@Override
	protected final boolean hasChanges() {
		if (transactionSession.getItems().size() > 0 || transactionSession.getTaxDetails().label != null) {
			return true;
		}
		String checkNo = checkNoField.getText().toString();
		if (checkNo != null && !"".equals(checkNo)) {
			return true;
		}
		checkNo = paymentField.getText().toString();
		if (checkNo != null && !getString(R.string.salesreceipt_edit_none).equals(checkNo)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the item details screen in edit mode for the line's sequence id with request code 5,
	 * passing the intent URI. onActivityResult handles RESULT_OK and result code 4 for that code.
	 */
	private void openItemEditor(int lineSequenceId){
		AnalyticsTracker2.create(getApplication()).
		trackLink("addSalesReceipt", "editItem");
		Intent edit = new Intent(AppConfig.appContext,QBOSRItemDetailsActivity.class);
		edit.putExtra(sequenceIdKey, lineSequenceId);
		edit.setAction(Intent.ACTION_EDIT);
		edit.setData(getIntent().getData());
		startActivityForResult(edit, 5);
	}
	
	@Override
	public final void onErrorResponse(int sequenceID) {

		openItemEditor(sequenceID);
	}
	
	@Override
	public final void onRowAction(int lineSequenceID, View btn) {

		pendingItemIndex = lineSequenceID;
		
		new AlertDialog.Builder(btn.getContext()).setItems(
				R.array.invoice_edit_item_options, new QBOEditSRLongClickListener(this)).setTitle(R.string.salesreceipt_edit_item_options_title).show();
	}

	@Override
	public final Handler getUiHandler() {
		
		return uiHandler;
	}

	/**
	 * Copies the date, rows, amount, memo and customer name from the session into the form.
	 * Because dateCalendar is taken from the session here, a later applyDate writes that date
	 * back.
	 */
	private void loadFromTransaction() {

		dateCalendar = transactionSession.getDate();
		reloadViews();
		updateTaxView();
		refreshAmountDisplay();
		memoField.setText(transactionSession.getNote());
		
		setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
	}
	
	@Override
	protected final void onAmountChanged(){
		
        AnalyticsTracker2.create(getApplication())
        .trackLink("addSalesReceipt", "shippingFees");
		
	}

	/**
	 * These static accessors forward to members of the given activity: dialogs, the service
	 * disconnect, the changed flag, the session and form state, and private helpers.
	 */
	public static void accessHandleStatus(QBOEditSRActivity activity, int status) {
		activity.showErrorDialog(status);
	}

	public static void accessHandleStatusUpdate(QBOEditSRActivity activity, int status, int detail) {
		activity.showOptionsDialog(status, detail);
	}

	public static void accessSaveComplete(QBOEditSRActivity activity) {
		activity.disconnectService();
	}

	public static void accessSetSaveCompleted(QBOEditSRActivity activity, boolean completed) {
		activity.changed = true;
	}

	public static boolean accessIsSaveCompleted(QBOEditSRActivity activity) {
		return activity.changed;
	}

	public static ProgressDialog accessProgressDialog(QBOEditSRActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * Returns the session current at call time; after onActivityResult or removeItemAt it can be a
	 * different object.
	 */
	public static TransactionManager accessSession(QBOEditSRActivity activity) {
		return activity.transactionSession;
	}

	public static Calendar accessDateCalendar(QBOEditSRActivity activity) {
		return activity.dateCalendar;
	}

	public static AlertDialog.Builder accessAlertBuilder(QBOEditSRActivity activity) {
		return activity.alertBuilder;
	}

	public static void accessApplyDate(QBOEditSRActivity activity, boolean reload) {
		activity.applyDate(true);
	}

	public static String accessTrackingName(QBOEditSRActivity activity, String txnPage) {
		return activity.resolveTrackingName(txnPage);
	}

	public static void accessRemoveItemAt(QBOEditSRActivity activity, int index) {
		activity.removeItemAt(index);
	}

	public static void accessOpenItemEditor(QBOEditSRActivity activity, int lineSequenceId) {
		activity.openItemEditor(lineSequenceId);
	}

	public static int accessPendingItemIndex(QBOEditSRActivity activity) {
		return activity.pendingItemIndex;
	}

}
