/*
 * Shows one estimate named by the intent's data URI, filling header fields and item rows from an
 * EstimateManager2 held in the inherited transaction field. Fresh data is pulled by binding and
 * starting EntityDataSyncService; its result comes back through handleMessage, which on code 0
 * reveals the tax rows, repopulates and collapses the item list, and on any other code shows an
 * error state and unbinds. The defaultCount field is the item-list state shared by the show*
 * helpers and onClick: 3 loading, 2 error, 1 expanded, 0 collapsed. Menu and top-bar actions start
 * email, preview, edit, copy, delete or conversion to an invoice, with email and preview results
 * routed through two Handlers to callbacks that call the static helpers here.
 */
package com.intuit.quickbooks.estimate.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.email.EmailService;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;
import com.smba.offline.R;

import java.io.File;
import java.util.Date;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.EstimateManager2;
import unnamed.PercentDiscountLine;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;
import unnamed.ViewEstimateEmailCallback;
import unnamed.ViewEstimatePreviewCallback;

/**
 * Relies on the parent class for transaction, itemViews, defaultCount, the service connections and
 * progressDialog; this class only sets and reads them.
 */
public class ViewEstimateActivity extends ViewTransactionActivity {

	private TextView customerView;
	private TextView numberView;
	private TextView dateView;
	private TextView termsView;
	private TextView taxView;
	private TextView totalView;
	private TextView balanceView;
	private TextView memoView;
	private ImageView callButton;
	
	private TextView serviceTaxView;
	private TextView eduTaxTitleView;
	/**
	 * True only after handleMessage gets code 0 with the layout present; refreshData resets it,
	 * and conversion to an invoice is refused while it is false.
	 */
	private boolean loaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tracking page view
		unnamed.AnalyticsTracker2.create(getApplication()).trackPage("viewEstimate");
		
		Utils.debugLog("SBAIndia", "ViewEstimateActivity : Performance Testing - START");
		setTitle(R.string.title_estimate_view);
		
		setContentView(R.layout.layout_estimate_view);

		// The manager must exist before loadFromUri and refreshData, since both call methods on
		// transaction.
		transaction = new EstimateManager2();
		loadFromUri(this.getIntent().getData());
		// Starts the sync before the views are looked up; the result is handled later in
		// handleMessage.
		refreshData();
		
		AnalyticsTracker2.create(getApplication()).trackEvent((short) 0, "estimate.view", null);
		
        RelativeLayout header = (RelativeLayout) findViewById(R.id.estimate_details_item_list_header);
        header.setOnClickListener(this);
        
        customerView = (TextView) findViewById(R.id.estimate_edit_customer_text_view);
        numberView = (TextView) findViewById(R.id.estimate_edit_details_estimate_number);
        dateView = (TextView) findViewById(R.id.estimate_edit_details_date);
        termsView = (TextView) findViewById(R.id.estimate_edit_details_terms);
        taxView = (TextView) findViewById(R.id.estimate_edit_tax);
        totalView = (TextView) findViewById(R.id.estimate_edit_total);
        balanceView = (TextView) findViewById(R.id.estimate_edit_balance);
        memoView = (TextView) findViewById(R.id.estimate_view_memo);
        callButton = (ImageView) findViewById(R.id.estimate_call);
        callButton.setOnClickListener(this);

        serviceTaxView = (TextView)findViewById(R.id.estimate_edit_service_tax);
        eduTaxTitleView = (TextView)findViewById(R.id.estimate_edit_edu_higher_edu_tax_title);
        // The label resource gets the two fixed rate strings "2.0%" and "1.0%" filled into its
        // placeholders.
        String educesLabel = String.format(getString(R.string.estimate_edit_edu_higher_edu_tax_label), "2.0%", "1.0%");
        eduTaxTitleView.setText(educesLabel);
		
		// The tax rows stay hidden until the sync succeeds; handleMessage code 0 makes all three
		// visible again.
		findViewById(R.id.estimate_edit_tax_hit_area).setVisibility(View.GONE);
        findViewById(R.id.estimate_edit_tax_hit_area_spacer_above).setVisibility(View.GONE);
        findViewById(R.id.estimate_edit_service_tax_hit_area).setVisibility(View.GONE);
        
        // Fills the screen from data already held locally, then showItemsLoading sets defaultCount
        // to 3 so header taps do nothing until the service answers.
        populateViews();
        showItemsLoading();
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		
        // Rebuilds the manager only when it is null and a URI is present; an existing manager is
        // kept as is.
        if (this.getIntent().getData() != null && transaction == null) {

        	Uri uri = this.getIntent().getData();
        	transaction = new EstimateManager2();
        	transaction.setTransactionUri(uri);
        	transaction.update(uri);
        }
	}
	
	/**
	 * Points the manager at the intent URI, updates it, then copies its customer, number, date,
	 * terms, tax, totals and memo into the views before rebuilding the item rows.
	 */
	private void populateViews() {
        Uri uri = this.getIntent().getData();

        // With no URI only an error is logged; every view keeps whatever the layout or an earlier
        // fill gave it.
        if (uri != null) {
        	transaction.setTransactionUri(uri);
        	transaction.update(uri);
        	
        	// The call button is hidden only when both lastUpdated and displayName are empty;
        	// these are two of the three values onClick hands to showPhoneDialog.
        	if (TextUtils.isEmpty(transaction.getCustomer().lastUpdated) && TextUtils.isEmpty(transaction.getCustomer().displayName)) {
        		callButton.setVisibility(View.GONE);
        	}
        	
        	// The customer text shown is the customer's syncToken value.
        	String name = transaction.getCustomer().syncToken;
        	customerView.setTextAppearance(this, com.smba.offline.R.style.ItemTextAppearance);
        	customerView.setText(name);
        	String number = transaction.getNumber();
        	if (number != null) {
        		numberView.setText(number);
        	}
        	
        	long time = transaction.getTransactionDate().getTimeInMillis();
        	// A time of zero or less leaves the date view untouched rather than showing the epoch.
        	if (time > 0) {
        		dateView.setText(Utils.formatDate(new Date(time), 2));
        	}

        	String terms = transaction.getTerms().syncToken;
        	if (terms != null) {
        		termsView.setTextAppearance(this, com.smba.offline.R.style.ItemTextAppearance);
        		termsView.setText(terms);
        	}

        	float taxRate = transaction.getTaxInfo().rate;
        	// When AppConfig is initialized the VAT label is used with no arguments; otherwise the
        	// rate, for example 5.0 formatted by Utils.formatPercent, is placed into the invoice
        	// tax template.
        	String taxText = AppConfig.isInitialized() ? String.format(getString(R.string.estimate_add_total_vat_label)) : String.format(getString(R.string.invoice_edit_tax_base), Utils.formatPercent(taxRate));
        	((TextView)findViewById(R.id.estimate_edit_tax_title)).setText(taxText);
        	
        	// The tax view shows the item tax total, while the service tax view below shows
        	// getTaxTotal.
        	float tax = transaction.getItemTaxTotal();
        	taxView.setText(Utils.formatCurrency(tax));
        	
        	float serviceTax = transaction.getTaxTotal();
        	serviceTaxView.setText(Utils.formatCurrency(serviceTax));
        	
        	float total = transaction.getTotal();
        	totalView.setText(Utils.formatCurrency(total));
        	
        	float balance = transaction.getBalance();
        	balanceView.setText(Utils.formatCurrency(balance));
        	
        	String memo = transaction.getMemo();
        	// The memo layout and its spacer are always shown or hidden together; a null or empty
        	// memo hides both.
        	if (!TextUtils.isEmpty(memo)) {
        		findViewById(R.id.estimate_view_memo_layout).setVisibility(View.VISIBLE);
        		findViewById(R.id.estimate_view_memo_spacer).setVisibility(View.VISIBLE);
            	memoView.setText(memo);
        	}
        	else {
        		findViewById(R.id.estimate_view_memo_spacer).setVisibility(View.GONE);
				findViewById(R.id.estimate_view_memo_layout).setVisibility(View.GONE);
        	}
        	
        	populateItems();
        }
        else {
            ErrorLogger.getInstance();
			ErrorLogger.logError(null, "SBAIndia", "ViewEstimateActivity : Estimate URI is null");
        }
	}
	
	/**
	 * Clears the row container and itemViews first, so repeated calls from handleMessage or an
	 * edit result never duplicate rows.
	 */
	private void populateItems() {
        ViewGroup group = (ViewGroup) findViewById(R.id.estimate_items);
        group.removeAllViews();
        itemViews.clear();
    	
    	int j = 0;
    	int c = transaction.getItems().size();
    	
    	// The row builders return how many lines they consumed
    	for (int i = 0; i < c; ) {
    		
    		TransactionLine item = (TransactionLine) transaction.getItems().get(i);
    		// Line type 2 is built as a group row; every other type goes to addItemView.
    		if (item.lineType == 2) {
    			i += addGroupItemView(item, group);
    		}
    		else {
    			i += addItemView(item, group);
    		}
    		
    		j++;
    	}
    	
    	// The last spacer is hidden only when at least one row was built; an empty list leaves the
    	// container empty.
    	if (j > 0) {
    		hideLastItemSpacer();
    	}
		
	}
	
	/**
	 * Calls save on the manager with the URI only when AppConfig is not initialized; otherwise it
	 * does nothing.
	 */
	private void loadFromUri(Uri input) {
        
        if (!AppConfig.isInitialized()) {
        	this.transaction.save(input);
        }
	}

	@Override
	protected final TransactionManager2 getTransaction() {
		return this.transaction;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// arg1 carries the service result code and obj an accompanying value, both logged and
		// reused in the analytics labels below.
		Utils.debugLog("SBAIndia", "ViewEstimateActivity : Data Service for  Estimate finished with code " + msg.arg1 + " - " + msg.obj);
		
		switch (msg.arg1) {
			case 0: {
				// If the header view is not found nothing happens: loaded stays false and the
				// service stays bound.
				if (findViewById(R.id.estimate_details_item_list_header) != null) {
					findViewById(R.id.estimate_edit_tax_hit_area).setVisibility(View.VISIBLE);
			        findViewById(R.id.estimate_edit_tax_hit_area_spacer_above).setVisibility(View.VISIBLE);
			        findViewById(R.id.estimate_edit_service_tax_hit_area).setVisibility(View.VISIBLE);
					
			        // The views are refilled only when AppConfig is not initialized, matching the
			        // same check in loadFromUri.
			        if (!AppConfig.isInitialized()) {
				        populateViews();	
			        }
					
					// Sets defaultCount to 0, so the first header tap after success expands the
					// items.
					showItemsCollapsed();
					
					AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "estimate.view", "success");
					loaded = true;
					// Unregister for the transaction service
					unbindTransactionService();
					Utils.debugLog("SBAIndia", "ViewEstimateActivity : Performance Testing - STOP");
				}
				
				break;
			}
			// These codes unbind before showing the error state; the failure label joins code and
			// value, so code 113 with value "x" gives "failure|113|x".
			case 112:
			case 113:
			case 132:
			case 4001: {
				unbindTransactionService();
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "estimate.view", "failure"+"|"+msg.arg1+"|"+msg.obj);
				showItemsError();
				break;
			}
			// Besides the item error state, these codes show the consumer-key-expired action
			// dialog with type 1.
			case 127:
			case 128:
			case 130: {
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "estimate.view", "failure"+"|"+msg.arg1+"|"+msg.obj);
				showItemsError();
				unbindTransactionService();
				showActionDialog(R.string.error_consumer_key_expired, 1);
				break;
			}
			// Unlike the other failures this path does not call showItemsError, so defaultCount
			// stays 3 and header taps keep being ignored.
			case 151: {
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "estimate.view", "failure"+"|"+msg.arg1+"|"+msg.obj);
				unbindTransactionService();
				showActionDialog(R.string.error_account_expired, 1);
				break;
			}
			case 5000:
			case 6001:
			case 999999: {
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "estimate.view", "failure"+"|"+msg.arg1+"|"+msg.obj);
				showItemsError();
				unbindTransactionService();
				break;
			}
			// Unknown codes are treated like the listed failures: error state and unbind.
			default: {
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "estimate.view", "failure"+"|"+msg.arg1+"|"+msg.obj);
				showItemsError();
				unbindTransactionService();
			}
		}
	}
	
	/**
	 * Setting defaultCount to 2 makes the next header tap retry the sync; the expander is hidden
	 * because there is nothing to expand.
	 */
	private void showItemsError() {
		defaultCount = 2;
		TextView loading = (TextView) findViewById(R.id.estimate_edit_details_loading_items);
        loading.setText(R.string.invoice_view_unable_to_load_items);
        
        findViewById(R.id.estimate_details_item_list_expander).setVisibility(View.GONE);
	}
	
	/**
	 * Setting defaultCount to 3 makes onClick ignore header taps while loading; the minimized
	 * expander icon is shown.
	 */
	private void showItemsLoading() {
		defaultCount = 3;
        TextView loading = (TextView) findViewById(R.id.estimate_edit_details_loading_items);
        loading.setText(R.string.invoice_view_loading_items);
        
        findViewById(R.id.estimate_details_item_list_expander).setVisibility(View.VISIBLE);
        findViewById(R.id.estimate_details_item_list_expander_maximized).setVisibility(View.GONE);
        findViewById(R.id.estimate_details_item_list_expander_minimized).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Setting defaultCount to 0 marks the items as collapsed; the rows and top spacer are hidden
	 * and the header offers to show items.
	 */
	private void showItemsCollapsed() {
		defaultCount = 0;
		LinearLayout items = (LinearLayout) findViewById(R.id.estimate_items);
        items.setVisibility(View.GONE);

        ImageView spacer = (ImageView) findViewById(R.id.estimate_item_list_top_spacer);
        spacer.setVisibility(View.GONE);

        TextView loading = (TextView) findViewById(R.id.estimate_edit_details_loading_items);
        loading.setText(R.string.show_items);

        findViewById(R.id.estimate_details_item_list_expander_maximized).setVisibility(View.GONE);
        findViewById(R.id.estimate_details_item_list_expander_minimized).setVisibility(View.VISIBLE);

        findViewById(R.id.estimate_details_item_list_expander).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
        switch (v.getId()) {
        
    		case R.id.estimate_details_item_list_header:
    		{
    			// State 3 (loading) ignores the tap; state 2 retries the sync; states 1 and 0
    			// toggle each other.
    			if (defaultCount != 3) {
    				if (defaultCount == 2) {
    					Utils.debugLog("SBAIndia", "ViewEstimateActivity : Deleting the Estimate line items...");
    					// Retries with the same steps as refreshData except that loaded is not
    					// reset here, then returns to the loading state.
    					loadFromUri(getIntent().getData());
    					Intent intent = new Intent(this, EntityDataSyncService.class).setData(getIntent().getData());
    					intent.putExtra("com.intuit.quickbooks.util.pull_data", 7);
						bindService(intent, transactionConnection, Context.BIND_AUTO_CREATE);
						this.startService(intent);
    					this.showItemsLoading();
    				}
    				else {
	    				// Flips the state: 0 becomes 1 and expands with the alpha_in fade, 1
	    				// becomes 0 and collapses through showItemsCollapsed.
	    				if (defaultCount == 1) {
	    					defaultCount = 0;
	    				}
	    				else if (defaultCount == 0) {
	    					defaultCount = 1;
	    				}
		    	
				        if (defaultCount == 1) {
				            Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
				            anim.reset();
				            
				            LinearLayout items = (LinearLayout) findViewById(R.id.estimate_items);
				            items.setVisibility(View.VISIBLE);
				            items.clearAnimation();
				            items.startAnimation(anim);
				            defaultCount = 1;
				            items = (LinearLayout) findViewById(R.id.estimate_items);
				            items.setVisibility(View.VISIBLE);
				
				            ImageView spacer = (ImageView) findViewById(R.id.estimate_item_list_top_spacer);
				            spacer.setVisibility(View.VISIBLE);
				
				            TextView loading = (TextView) findViewById(R.id.estimate_edit_details_loading_items);
				            loading.setText(R.string.hide_items);
				
				            findViewById(R.id.estimate_details_item_list_expander_maximized).setVisibility(View.VISIBLE);
				            findViewById(R.id.estimate_details_item_list_expander_minimized).setVisibility(View.GONE);
				
				            findViewById(R.id.estimate_details_item_list_expander).setVisibility(View.VISIBLE);
				            
				        }
				        else {
				        	showItemsCollapsed();
				        }
	    			}
    			}
    			break;
    		}
        	case R.id.estimate_call:
        	{
    			Utils.debugLog("SBAIndia", "Clicked on Call Icon in Est QBM  : ... " + v.toString());
    			unnamed.AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate","estimate.view.call");
    			// Passes the customer's lastUpdated, displayName and syncToken values to the
    			// parent's phone dialog.
    			showPhoneDialog(transaction.getCustomer().lastUpdated, transaction.getCustomer().displayName, transaction.getCustomer().syncToken);       									
        		break;
        	}
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater mi = this.getMenuInflater();
		// Adds the estimate menu after the parent's items; returning true keeps the menu shown.
		mi.inflate(R.menu.estimate_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
	        case R.id.estimate_menu_home:
	        {
	    		unnamed.AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate","estimateview.homeFromMenu");
				startLoginActivity();
	        	break;
	        }
	        case R.id.copy_estimate: {
	        	AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "estimateview.copyMenu");
	        	startCopy(AddEstimateActivity.class);
	        	break;
	        }
	        case R.id.estimate_menu_email: {
	        	AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate","estimateview.emailFromMenu");
				sendEstimateEmail();
				break;
			}
	        case R.id.estimate_menu_edit: {
	        	// Request code 2 is handled in onActivityResult, which reloads this screen after
	        	// any result other than cancel.
	        	Intent intent = new Intent(this, AddEstimateActivity.class);
	        	intent.setAction("ACTION.MODIFY");
	            intent.setData(this.getIntent().getData());
	            startActivityForResult(intent, 2);
	            break;
			}
	        case R.id.estimate_menu_delete: {
	    		((EstimateManager2)transaction).discardDraft(getApplicationContext());		            
	    		Toast.makeText(getApplicationContext(), R.string.estimate_view_delete, Toast.LENGTH_LONG).show();
	        	setResult(150);
	        	this.finish();
	        	return true;
	        }
	        case R.id.convert_estimate: {
	        	// Conversion needs a finished sync, because the line checks below read the freshly
	        	// loaded items.
	        	if(loaded) {
	        		boolean valid = true;
	            	Intent intent = new Intent(this, AddInvoiceActivity.class);
	            	int count = transaction.getItemCountSafe();
	            	// The loop stops at the first line that blocks conversion, so at most one
	            	// error dialog is created. For lines plain, percent discount with usePercent,
	            	// fixed asset, it stops at index 1 and only the discount error shows.
	            	for(int i=0;i<count; i++) {
	            		TransactionLine line = (TransactionLine) transaction.getItems().get(i);
	            		switch (line.lineType) {
	            			case 5: {
	            				// A discount line blocks conversion only when it is percent based;
	            				// a fixed discount passes.
	            				if(((PercentDiscountLine) line).usePercent) {
	            					new ErrorDialog(this,getString(R.string.estimate_convert_discount_error));
	            					AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "convertEstimateError.Disc");
	            					valid = false;
	            				}
	            				break;
	            			}
	            			// Line type 10 always blocks conversion.
	            			case 10: {
	            				new ErrorDialog(this,getString(R.string.estimate_convert_fixed_asset_error));
            					AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "convertEstimateError.FA");
            					valid = false;
	            				break;
	            			}
	            			default: {
	            				break;
	            			}
	            		}
	            		
	            		if(!valid) {
	            			break;
	            		}
	            	}
	            	if(valid) {
	            		AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "convertEstimate");
		            	intent.setData(this.getIntent().getData());
		                // This extra marks the invoice screen as a conversion from this estimate;
		                // request code 10 brings the new invoice URI back to onActivityResult.
		                intent.putExtra("com.intuit.quickbooks.invoice.extra.ESTIMATE_CONVERT", "estimate");
		                startActivityForResult(intent, 10);	            		
	            	}
	        	} else {
	    			Toast.makeText(getApplicationContext(), R.string.estimate_convert_line_not_available_error, Toast.LENGTH_SHORT).show();	
	        	}
	            break;
	        }
            default: {
    			return super.onOptionsItemSelected(item);
    		}
		}
		return true;
	}

	@Override
	public final void handleAction(int action) {
		// The parent handles the action first, then this class adds tracking and the
		// estimate-specific work.
		super.handleAction(action);
		
		switch (action) {
			case 4: {
				Utils.debugLog("SBAIndia", "ViewEstimateActivity : Performance Testing - Preview START");
				unnamed.AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate","estimateview.previewFromTop");
				
				// The analytics session is ended before preview and email start. displayPreview starts a
				// new one.
				AnalyticsTracker2.create(getApplication());
    			AnalyticsTracker2.endSession();
				
				// The progress dialog is dismissed later by the preview callback through
				// dismissProgress or dismissPreviewProgress.
				this.showProgress(R.string.estimate_preview_progress);
				startPreview();
				break;
			}	
			// Only tracked here; any navigation for this action is left to the parent.
			case 1: {
				unnamed.AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "estimateview.homeFromTop");
				break;
			}
			case 2: {
				Utils.debugLog("SBAIndia", "ViewEstimateActivity : Performance Testing - Email START");
				unnamed.AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate","estimateview.emailFromTop");
				sendEstimateEmail();
				break;
			}
		}		
	}
	
	/**
	 * Both email paths, the menu item and top action 2, end the analytics session here before the
	 * send type dialog opens.
	 */
	private void sendEstimateEmail() {
		
		AnalyticsTracker2.create(getApplication());
		AnalyticsTracker2.endSession();

		showSendTypeDialog("Estimate");
	}

	@Override
	public final void handleResult(int code, int type, String message) {
		// Packs code as what, type as arg1 and message as obj, and posts it to the email callback
		// handler.
		Message msg = primaryHandler.obtainMessage(code, type, 0, message);
        primaryHandler.sendMessage(msg);
	}

	private Handler primaryHandler = new ViewEstimateEmailCallback(this, this);
	private Handler secondaryHandler = new ViewEstimatePreviewCallback(this, this);
	
	/**
	 * Wraps the intent returned by EmailService in a chooser titled with the estimate email
	 * string.
	 */
	public static void onEmailSent(ViewEstimateActivity activity) {
		Intent i = EmailService.getResultIntent();
		activity.startActivity(Intent.createChooser(i, activity.getString(R.string.estimate_email_title)));
	}

	@Override
	public final void handleUpdate(int code, int type, String message) {
		// Same packing as handleResult, but posted to the preview callback handler.
		Message msg = secondaryHandler.obtainMessage(code, type, 0, message);
        secondaryHandler.sendMessage(msg);
	}

	/**
	 * Returns the inherited secondaryConnection so a callback can unbind it.
	 */
	public static ServiceConnection getEmailServiceConnection(ViewEstimateActivity activity) {
		return activity.secondaryConnection;
	}
	
	public static ServiceConnection getPreviewServiceConnection(ViewEstimateActivity activity) {
		return activity.previewConnection;
	}
	
	/**
	 * This and dismissPreviewProgress dismiss the same progressDialog shown by the preview action.
	 */
	public static void dismissProgress(ViewEstimateActivity activity) {
		activity.progressDialog.dismiss();
	}
	
	public static void showErrorMessage(ViewEstimateActivity activity, int message) {
		activity.showErrorDialog(message);
	}
	
	public static void showErrorMessageWithArgs(ViewEstimateActivity activity, int message, int type) {
		activity.showActionDialog(message, type);
	}
	
	public static void dismissPreviewProgress(ViewEstimateActivity activity) {
		activity.progressDialog.dismiss();
	}

	/**
	 * Restarts the analytics session ended before the preview, then opens the PDF through the
	 * content provider URI with read permission granted to the viewer.
	 */
	public final void displayPreview() {
		
		AnalyticsTracker2.create(getApplication());
		AnalyticsTracker2.startSession();
		
		Uri uri = Uri.parse("content://com.smba.offline.data.QBContentProvider/pdf/qb_estimate.pdf");
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		try {
			startActivity(intent);
		}
		catch (ActivityNotFoundException error) {
			showErrorDialog(R.string.error_pdf_viewer_not_present);
		}
	}

	@Override
	protected final void stopPreview() {
		
		try {
			// Deletes qb_estimate.pdf from the app files directory, the same file name the preview
			// URI points at; any failure is logged and not rethrown.
			File file = new File(getFileStreamPath("qb_estimate.pdf").getAbsolutePath());
			if (file.exists()) {
				file.delete();
			}
		}
		catch (Exception error) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(error, "SBAIndia", "ViewEstimateActivity : Error deleting pdf");
		}
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			// Ignores resultCode: any returned URI opens a fresh view of the copy and this screen
			// finishes.
			case 1 : { // Copy result
				if (data != null && data.getData() != null) {
					Utils.debugLog("SBAIndia","Estimate Copied and view is getting displayed " + data.getData());
					Intent intent = new Intent(this, ViewEstimateActivity.class).setData(data.getData());
					startActivity(intent);
					finish();
				}
				break;
			}
			case 10: {
				// Opens the new invoice only when conversion ended with RESULT_OK and a URI.
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					Intent intent = new Intent(ViewEstimateActivity.this, ViewInvoiceActivity.class).setData(data.getData());
					startActivity(intent);
				}
				break;
			}
			case 2: { // Modify Result
				// Any result other than cancel rebuilds the manager, clears rows, restarts the
				// sync, refills the views, and sets result 150 so the caller sees a change.
				if (resultCode != Activity.RESULT_CANCELED) {
		            transaction = new EstimateManager2();
		            transaction.setTransactionUri(this.getIntent().getData());
		            itemViews.clear();
		            refreshData();
		            
			        ViewGroup group = (ViewGroup) findViewById(R.id.estimate_items);
			        if (group != null) {
			        	group.removeAllViews();
			        }
			        populateViews();
		            showItemsLoading();
		    		setResult(150);
				}
	            break;
			}
			
		}
	}
	
	private void refreshData() {
		
		// Cleared first so conversion stays blocked until the new sync reports code 0.
		loaded = false;
		
		loadFromUri(this.getIntent().getData());
		
		Intent intent = new Intent(this, EntityDataSyncService.class).setData(getIntent().getData());
		intent.putExtra("com.intuit.quickbooks.util.pull_data", 7);
		// Binding routes the service result through transactionConnection to handleMessage; the
		// service is also started with the same intent.
		bindService(intent, transactionConnection, Context.BIND_AUTO_CREATE);
		this.startService(intent);
	}
	
}
