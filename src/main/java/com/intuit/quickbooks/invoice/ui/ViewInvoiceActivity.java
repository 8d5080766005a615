/*
 * Shows one invoice, identified by the data URI of the launching intent, and lists its line items
 * in a panel that can be collapsed. onCreate, a saved edit and marking the invoice paid all follow
 * the same path: startInvoiceSync builds a fresh manager and starts and binds the entity sync
 * service, then bindInvoiceDetails fills the views and showItemsLoading puts up a loading notice.
 * handleMessage switches on the result code in arg1. Code 0 reveals the tax rows and collapses the
 * items, any other code shows a load error, and each branch releases the service binding. The
 * defaultCount field holds the panel state that onClick reads (0 collapsed, 1 expanded, 2 load
 * failed, 3 loading). Menu and top-bar actions delete, edit, mark paid, email, copy and preview
 * the invoice, and static helpers expose dialogs and connections to the callback handlers.
 */
package com.intuit.quickbooks.invoice.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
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
import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;
import com.smba.offline.R;

import java.io.File;
import java.util.Date;

import unnamed.Utils;
import unnamed.AppConfig;
import unnamed.ViewInvoiceEmailCallback;
import unnamed.ViewInvoicePreviewCallback;
import unnamed.ErrorLogger;
import unnamed.InvoiceManager2;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.AnalyticsTracker2;

/**
 * This activity displays the invoice details. From this view, a user can mark the invoice as
 * paid, edit the invoice and navigate to other activities.
 */
public class ViewInvoiceActivity extends ViewTransactionActivity {

	// Handlers for data service results and updates
	private Handler dataHandler = new ViewInvoiceEmailCallback(this, this);
	/**
	 * Both handlers are built in field initializers, so they exist before onCreate. handleResult
	 * posts to dataHandler and handleUpdate posts to this one, each passing source as what,
	 * errorCode as arg1, 0 as arg2 and errorMessage as obj.
	 */
	private Handler itemHandler = new ViewInvoicePreviewCallback(this, this);

	// Views
	private TextView invoiceNumberView;
	/**
	 * These views stay null until onCreate looks them up, so bindInvoiceDetails must not run
	 * before setContentView and those lookups.
	 */
	private TextView termsView;
	private TextView taxView;
	private TextView dueDateView;
	private TextView balanceView;
	private TextView totalView;
	private TextView customerView;
	private TextView memoView;
	/**
	 * bindInvoiceDetails hides this button when the customer's lastUpdated and displayName are
	 * both empty, and nothing here shows it again.
	 */
	private ImageView callButton;
	private TextView serviceTaxView;
	private TextView eduTaxTitleView;


	/**
	 * Delete, edit and the default branch return directly, and every other branch breaks to the
	 * final return true. Delete and receive payment both report result code 150 to the caller, and
	 * only delete also closes the screen.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.invoice_menu_delete:
                ((InvoiceManager2) transaction).deleteCurrentInvoice(getApplicationContext());
                Toast.makeText(getApplicationContext(), R.string.invoice_view_delete,
                        Toast.LENGTH_LONG).show();
                // The result must be set before finish so that it reaches the caller.
                setResult(150);
                finish();
                return true;
            case R.id.invoice_menu_edit:
                Intent intent = new Intent(this, AddInvoiceActivity.class);
                intent.setAction("ACTION.MODIFY");
                intent.setData(getIntent().getData());
                // onActivityResult handles request code 2 and rebuilds the screen unless the edit
                // was cancelled.
                startActivityForResult(intent, 2);
                break;
            case R.id.invoice_menu_receive_payment:
            	// A balance exactly equal to 0 counts as already paid: the toast is shown, nothing
            	// is written, and the method still returns true.
            	if (transaction.getBalance() == 0) {
            		Toast.makeText(getApplicationContext(), R.string.view_invoice_already_paid,
                        Toast.LENGTH_LONG).show();
            		break;
            	}
                // The invoice is marked paid by updating its row at the intent URI: balance 0,
                // status "Paid", and paid_date as the current time in milliseconds.
                ContentValues cv = new ContentValues();
                cv.put("balance", 0f);
                cv.put("status", "Paid");
                cv.put("paid_date", System.currentTimeMillis());

                getContentResolver().update(getIntent().getData(), cv, null, null);
                
                Toast.makeText(getApplicationContext(), R.string.view_invoice_paid,
                        Toast.LENGTH_LONG).show();
                // The old item views and container rows are cleared first, because
                // bindInvoiceDetails calls populateLineItems, which adds rows again.
                itemViews.clear();
                // startInvoiceSync replaces transaction with a new manager, so the following bind
                // reads the values that were just written.
                startInvoiceSync();
                ViewGroup container = (ViewGroup) findViewById(R.id.invoice_items);
                if (container != null) {
                    container.removeAllViews();
                }
                bindInvoiceDetails();
                // State 3 makes header clicks do nothing until a sync result arrives.
                showItemsLoading();
                setResult(150);
                break;
                
            case R.id.invoice_menu_email:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.emailFromMenu");
                emailInvoice();
                break;
                
            case R.id.copy_invoice:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.copyMenu");
                startCopy(AddInvoiceActivity.class);
                break;
                
            case R.id.invoice_menu_home:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.homeFromMenu");
                startLoginActivity();
                break;
                
            default:
                // Any menu item not listed here is left to the superclass.
                return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

	/**
	 * The order matters: setContentView must come before any findViewById, and startInvoiceSync
	 * must come before bindInvoiceDetails, because it creates the transaction that
	 * bindInvoiceDetails reads.
	 */
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Marks the start of the performance measurement
        Utils.debugLog("SBAIndia", "ViewInvoiceActivity : Performance Testing - START");
		AnalyticsTracker2.create(getApplication()).trackPage("viewInvoice");
		setTitle(R.string.title_invoice_view);
		setContentView(R.layout.layout_invoice_view);

		startInvoiceSync();
		
		AnalyticsTracker2.create(getApplication()).trackEvent((short) 0,
                "invoice.view", null);
		
		((RelativeLayout) findViewById(R.id.invoice_details_item_list_header)).setOnClickListener(this);
		invoiceNumberView = (TextView) findViewById(R.id.invoice_edit_details_invoie_number);
		termsView = (TextView) findViewById(R.id.invoice_edit_details_terms);
		taxView = (TextView) findViewById(R.id.invoice_edit_tax);
		dueDateView = (TextView) findViewById(R.id.invoice_edit_details_due);
		balanceView = (TextView) findViewById(R.id.invoice_edit_balance);
		totalView = (TextView) findViewById(R.id.invoice_edit_total);
		customerView = (TextView) findViewById(R.id.invoice_edit_customer_text_view);
		memoView = (TextView) findViewById(R.id.invoice_view_memo);
		callButton = (ImageView) findViewById(R.id.invoice_call);
		callButton.setOnClickListener(this);
		serviceTaxView = (TextView) findViewById(R.id.invoice_edit_service_tax);
		eduTaxTitleView = (TextView) findViewById(R.id.invoice_edit_edu_higher_edu_tax_title);
		// The label is formatted with two fixed percentage strings as its arguments.
		eduTaxTitleView.setText(String.format(getString(R.string.invoice_edit_edu_higher_edu_tax_label),
				"2.0%", "1.0%"));
		// The tax rows stay hidden until handleMessage receives code 0.
		findViewById(R.id.invoice_edit_tax_hit_area).setVisibility(View.GONE);
		findViewById(R.id.invoice_edit_tax_hit_area_spacer_above).setVisibility(View.GONE);
		findViewById(R.id.invoice_edit_service_tax_hit_area).setVisibility(View.GONE);
		
		
		bindInvoiceDetails();
		showItemsLoading();
	}
	
	/**
	 * Will start {@link EntityDataSyncService} to have the invoice's local database representation
	 * updated to the value on the server.
	 */
	private void startInvoiceSync() {
		// transaction is replaced on every call, so earlier state is dropped, and fetchInvoice
		// calls save on it only when AppConfig is not initialized.
		transaction = new InvoiceManager2();
		fetchInvoice(getIntent().getData());

		Intent intent = new Intent(this, EntityDataSyncService.class).setData(
				getIntent().getData());
		intent.putExtra("com.intuit.quickbooks.util.pull_data", 6);
		// The same intent is both bound and started. The binding is released by
		// unbindTransactionService in handleMessage, while a started service keeps running after
		// it is unbound.
		bindService(intent, transactionConnection, Context.BIND_AUTO_CREATE);
		startService(intent);
	}
	
	/**
	 * A new manager is built only when a URI exists and transaction is null. onCreate already sets
	 * transaction, so this does nothing after a normal start, and it neither rebinds the views nor
	 * restarts the sync.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        
        if (getIntent().getData() != null && transaction == null) {
            Uri invoiceUri = getIntent().getData();
        
            transaction = new InvoiceManager2();
            transaction.setTransactionUri(invoiceUri);
            transaction.update(invoiceUri);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.invoice_details_menu, menu);

		// Returning true lets the inflated menu be displayed.
		return true;
	}

	/**
	 * Every branch ends with unbindTransactionService, except the early exit in code 0. Codes 127,
	 * 128, 130 and 151 also show an action dialog with action 1.
	 */
	@Override
	public final void handleMessage(Message message) {
		Utils.debugLog("SBAIndia", String.format(
		        "ViewInvoiceActivity : Data Service for Add Invoice finished with code %s - %s", message.arg1, message.obj));
		switch (message.arg1) {
			case 0:

			    // A missing header view means the layout is gone, so no views are touched.
			    if (findViewById(R.id.invoice_details_item_list_header) == null) {
			        // Prevent creation attempts if the activity has been destroyed
			        break;
			    }
				findViewById(R.id.invoice_edit_tax_hit_area).setVisibility(View.VISIBLE);
				findViewById(R.id.invoice_edit_service_tax_hit_area).setVisibility(View.VISIBLE);
				findViewById(R.id.invoice_edit_tax_hit_area_spacer_above).setVisibility(View.VISIBLE);
				
				// When AppConfig is not initialized, the details are rebound after the sync, and
				// the container is cleared first so that rows are not added twice.
				if (!AppConfig.isInitialized()) {
				    ViewGroup container = (ViewGroup) findViewById(R.id.invoice_items);
				    if (container != null) {
				        container.removeAllViews();
				    }
				    bindInvoiceDetails();
				}
				// Success leaves the panel in state 0, so the next header click expands it.
				showItemsCollapsed();
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1,
		                "invoice.view", "success");
				
				unbindTransactionService();
				Utils.debugLog("SBAIndia", "ViewInvoiceActivity : Performance Testing - STOP");
				break;
			// These codes only log the failure and show the load error, without any dialog.
			case 112:
			case 113:
			case 132:
		    case 4001:
                unbindTransactionService();
                AnalyticsTracker2.create(getApplication()).trackEvent((short) 1,
                        "invoice.view", "failure" + "|" + message.arg1 + "|" + message.obj);

                showItemsLoadError();
                break;
			case 127:
	        case 128:
	        case 130:
	            // These are to identify the special server exceptions when the
	            // consumer key expires.
	            AnalyticsTracker2.create(getApplication()).trackEvent((short) 1,
	                    "invoice.view", "failure" + "|" + message.arg1 + "|" + message.obj);

	            showItemsLoadError();
	            unbindTransactionService();
	            showActionDialog(R.string.error_consumer_key_expired, 1);
	            break;
	        case 151:
	        	// This identifies an expired account
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1,
						"invoice.view", "failure" + "|" + message.arg1 + "|" + message.obj);
				
				showItemsLoadError();
	            unbindTransactionService();
	            showActionDialog(R.string.error_account_expired, 1);
	            break;
			// These codes are handled the same way as the default branch.
			case 5000:
			case 6001:
			case 999999:
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1,
                        "invoice.view", "failure" + "|" + message.arg1 + "|" + message.obj);
				showItemsLoadError();
				unbindTransactionService();
				break;
			default:
				AnalyticsTracker2.create(getApplication()).trackEvent((short) 1,
                        "invoice.view", "failure" + "|" + message.arg1 + "|" + message.obj);

			    showItemsLoadError();
				unbindTransactionService();
				break;
		}
	}

	/**
	 * This will show the items panel with an appropriate notification that items could not be loaded.
	 * This will also hide the expander arrow if its visible.
	 */
	private void showItemsLoadError() {
        // State 2 makes the next header click retry the sync in onClick, and hiding the expander
        // removes the chevron.
        defaultCount = 2;
        ((TextView)findViewById(R.id.invoice_edit_details_loading_items))
        .setText(R.string.invoice_view_unable_to_load_items);
        findViewById(R.id.invoice_details_item_list_expander).setVisibility(View.GONE);
	}

	/**
	 * Shows the loading notice for the line items with the collapsed expand/collapse chevron.
	 */
	private void showItemsLoading() {
		// State 3 shows the loading text with the minimized chevron, and onClick ignores header
		// clicks in this state.
		defaultCount = 3;
		((TextView) findViewById(R.id.invoice_edit_details_loading_items))
				.setText(R.string.invoice_view_loading_items);
		findViewById(R.id.invoice_details_item_list_expander).setVisibility(View.VISIBLE);
		findViewById(R.id.invoice_details_item_list_expander_maximized).setVisibility(View.GONE);
		findViewById(R.id.invoice_details_item_list_expander_minimized).setVisibility(View.VISIBLE);
	}

	/**
	 * This will collapse the line items panel.
	 */
	private void showItemsCollapsed() {
		// State 0 hides the item list and its top spacer, and the next header click switches the
		// panel to state 1.
		defaultCount = 0;
		((LinearLayout) findViewById(R.id.invoice_items)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.invoice_item_list_top_spacer)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.invoice_edit_details_loading_items))
				.setText(R.string.show_items);
		findViewById(R.id.invoice_details_item_list_expander_maximized).setVisibility(View.GONE);
		findViewById(R.id.invoice_details_item_list_expander_minimized).setVisibility(View.VISIBLE);
		findViewById(R.id.invoice_details_item_list_expander).setVisibility(View.VISIBLE);
	}

	/**
	 * Populates the invoice details views with the data of the current invoice.
	 */
	private void bindInvoiceDetails() {
		// This requires transaction to be non-null and the views to be looked up already. Every
		// value is read after update(data), and when the URI is null the method only logs and
		// leaves the views unchanged.
		Uri data = getIntent().getData();
		if (data != null) {

			transaction.setTransactionUri(data);
			transaction.update(data);
			
			if(TextUtils.isEmpty(transaction.getCustomer().lastUpdated) 
					&& TextUtils.isEmpty(transaction.getCustomer().displayName)) {
				callButton.setVisibility(View.GONE);
			}
			
			// A null number leaves whatever text the view already had.
			String invoiceNumber = transaction.getNumber();
			if (invoiceNumber != null) {
				invoiceNumberView.setText(invoiceNumber);
			}

			// The terms text is the syncToken of getTerms(), and the item style is applied only
			// when that text is non-null.
			String termsTitle = (transaction.getTerms()).syncToken;
			if (termsTitle != null) {
				termsView.setTextAppearance(this, R.style.ItemTextAppearance);
				termsView.setText(termsTitle);
			}
			
			float taxRate = transaction.getTaxInfo().rate;
            String taxTitle;
            // When AppConfig is initialized, a fixed VAT label with no argument is used and
            // taxRate is not shown. Otherwise, the base label gets the rate formatted by
            // Utils.formatPercent.
            if (AppConfig.isInitialized()) {
                taxTitle = String.format(getString(R.string.invoice_add_total_vat_label));
            } else {
                taxTitle = String.format(getString(R.string.invoice_edit_tax_base),
                        Utils.formatPercent(taxRate));
            }
            ((TextView) findViewById(R.id.invoice_edit_tax_title)).setText(taxTitle);

			// A due time of zero or less leaves the due date view unchanged. Otherwise, it is
			// formatted with style 2.
			long dueDate = (transaction.getDueDate()).getTimeInMillis();
			if (dueDate > 0) {
				dueDateView.setText(Utils.formatDate(new Date(dueDate), 2));
			}

			// Unlike the terms, the customer text is set even when syncToken is null.
			String customerTitle = (transaction.getCustomer()).syncToken;
			customerView.setTextAppearance(this, R.style.ItemTextAppearance);
			customerView.setText(customerTitle);

			// taxView shows getItemTaxTotal and serviceTaxView shows getTaxTotal, both formatted
			// as currency.
			float taxTotal = transaction.getItemTaxTotal();
			taxView.setText(Utils.formatCurrency(taxTotal));
			
			float taxTotalService = transaction.getTaxTotal();
			serviceTaxView.setText(Utils.formatCurrency(taxTotalService));

			float invoiceTotal = transaction.getTotal();
			totalView.setText(Utils.formatCurrency(invoiceTotal));

			float balanceValue = transaction.getBalance();
			balanceView.setText(Utils.formatCurrency(balanceValue));

			String memo = transaction.getMemo();
			// The memo layout and its spacer are shown only for a non-empty memo, and they are
			// hidden again on a rebind after the memo is cleared.
			if (!TextUtils.isEmpty(memo)) {
				findViewById(R.id.invoice_view_memo_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.invoice_view_memo_spacer).setVisibility(View.VISIBLE);
				memoView.setText(memo);
			} else {
                findViewById(R.id.invoice_view_memo_spacer).setVisibility(View.GONE);
                findViewById(R.id.invoice_view_memo_layout).setVisibility(View.GONE);
            }

			// Rows are added here, so callers that rebind remove the container's existing views
			// first.
			populateLineItems();
		} else {
			// TODO Handle the situation where the invoice no longer exists in the database, perhaps
			// a finish()
			ErrorLogger.getInstance().logError(null, "SBAIndia",
					"ViewInvoiceActivity : Invoice URI is null");
		}
	}
	
	/**
     * Adds a row for each line of the invoice; group lines get a group row.
     */
    private void populateLineItems() {
		// index advances by the value that addGroupItemView or addItemView returns, so each call
		// must return at least 1 for the loop to end. For example, with items [group, child,
		// child, plain], a group call returning 3 and a plain call returning 1 mean two passes and
		// numRealLines equal to 2.
		ViewGroup lineItemsContainer = (ViewGroup) findViewById(R.id.invoice_items);

		itemViews.clear();
		int numRealLines = 0;
		int index = 0;
		while (index < transaction.getItems().size()) {
			TransactionLine line = (TransactionLine) transaction.getItems().get(index);
			// A line with lineType 2 gets a group row, and every other type gets an ordinary item
			// row.
			if (line.lineType == 2) {
				index += addGroupItemView(line, lineItemsContainer);
			} else {
				index += addItemView(line, lineItemsContainer);
			}
			numRealLines++;
		}
		// The last spacer is hidden only when at least one row was added.
		if (numRealLines > 0) {
			hideLastItemSpacer();
		}

	}

	private void fetchInvoice(Uri data) {
		// save is called with the URI only when AppConfig is not initialized.
		if (!AppConfig.isInitialized()) {
            transaction.save(data);
        }
	}

	@Override
	protected final TransactionManager2 getTransaction() {
		// startInvoiceSync and onActivityResult can replace this instance, so callers should not
		// keep the returned value across those calls.
		return transaction;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invoice_details_item_list_header:
			    // The panel is still loading (state 3), so the click is ignored.
			    if (defaultCount == 3) {// Items was never loaded, ignore click.
                    break;
                } else if (defaultCount == 2) {
                    // In state 2 the sync is retried with the existing transaction rather than a
                    // new one, and the panel returns to state 3.
                    Utils.debugLog("SBAIndia", "ViewInvoiceActivity : Deleting the invoice line items...");
                    // When invoice failed to load, clicking the expander will reload the invoice.
                    fetchInvoice(getIntent().getData());
                    Intent intent = new Intent(this, EntityDataSyncService.class).setData(
                            getIntent().getData());
                    intent.putExtra("com.intuit.quickbooks.util.pull_data", 6);
                    bindService(intent, transactionConnection, Context.BIND_AUTO_CREATE);
                    startService(intent);
                    showItemsLoading();
                    break;
                }
			    // States 0 and 1 swap. For example, state 0 becomes 1 and expands with the
			    // alpha_in animation, while state 1 becomes 0 and goes to showItemsCollapsed.
			    if (defaultCount == 1) {
			        defaultCount = 0;
			    } else if (defaultCount == 0) {
			        defaultCount = 1;
			    }
                if (defaultCount == 1) {
                    Animation anims = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
                    anims.reset();
                    final LinearLayout lineItemsLayout = (LinearLayout) findViewById(R.id.invoice_items);
                    lineItemsLayout.setVisibility(View.VISIBLE);
                    lineItemsLayout.clearAnimation();
                    lineItemsLayout.startAnimation(anims);
                    defaultCount = 1;
                    ((ImageView)findViewById(R.id.invoice_item_list_top_spacer)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.invoice_edit_details_loading_items)).setText(R.string.hide_items);
                    findViewById(R.id.invoice_details_item_list_expander_maximized).setVisibility(View.VISIBLE);
    				findViewById(R.id.invoice_details_item_list_expander_minimized).setVisibility(View.GONE);
    				findViewById(R.id.invoice_details_item_list_expander).setVisibility(View.VISIBLE);
                    break;
                }
                showItemsCollapsed();
                break;
			case R.id.invoice_call:
				
				Utils.debugLog("SBAIndia", "Clicked on Call Icon in Invoice QBM  : ... " + v.toString());
								
				AnalyticsTracker2.create(getApplication()).trackLink(
				        "viewInvoice", "invoice.view.call");
				
				// The customer's lastUpdated, displayName and syncToken are passed as they are to
				// showPhoneDialog.
				showPhoneDialog(transaction.getCustomer().lastUpdated, 
						transaction.getCustomer().displayName, 
						transaction.getCustomer().syncToken);

				break;
			default:
				break;
		}
	}

	@Override
	public final void handleAction(int position) {
	    // The superclass handles the action first, and then position 4 previews, 1 only records
	    // analytics, and 2 emails.
	    super.handleAction(position);
        switch (position) {
            case 4:
                Utils.debugLog("SBAIndia", "ViewInvoiceActivity : Performance Testing - Preview START");
                // Analytics
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.previewFromTop");
                // The analytics session is ended here, and displayPreview starts a new one once
                // the PDF is opened.
                AnalyticsTracker2.create(getApplication()).endSession();
                // The progress dialog stays up until dismissProgress or dismissPreviewProgress
                // runs.
                showProgress(R.string.progress_bar_text);
                startPreview();
                break;
            case 1:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.homeFromTop");
                break;
            case 2:
                Utils.debugLog("SBAIndia", "ViewInvoiceActivity : Performance Testing - Email START");
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.emailFromTop");
                emailInvoice();
                break;
        }
    }

	/**
	 * Both the menu and the top bar use this method: it ends the analytics session and then offers
	 * the send types for "Invoice".
	 */
	private void emailInvoice() {
		AnalyticsTracker2.create(getApplication()).endSession();
		showSendTypeDialog("Invoice");
	}

	@Override
	public final void handleResult(int source, int errorCode, String errorMessage) {
		// errorCode is sent as arg1, which is the value that handleMessage switches on.
		dataHandler.sendMessage(dataHandler.obtainMessage(source, errorCode, 0, errorMessage));
	}
	
	/**
	 * Static helpers let the email and preview callbacks reach this activity's dialogs and
	 * service connections.
	 */
	public static void dismissProgress(ViewInvoiceActivity activity) {
		// This requires progressDialog to be non-null when it is called.
		activity.progressDialog.dismiss();
	}

	public static void dismissPreviewProgress(ViewInvoiceActivity activity) {
		activity.progressDialog.dismiss();
	}

	/**
	 * These wrappers give the callback classes access to this activity's dialog methods.
	 */
	public static void showErrorMessage(ViewInvoiceActivity activity, int messageId) {
		activity.showErrorDialog(messageId);
	}

	public static void showErrorMessageWithArgs(ViewInvoiceActivity activity, int messageId, int action) {
		activity.showActionDialog(messageId, action);
	}

	/**
	 * These return the superclass connection fields, so the callbacks can unbind the services they
	 * used.
	 */
	public static ServiceConnection getEmailServiceConnection(ViewInvoiceActivity activity) {
		return activity.secondaryConnection;
	}

	public static ServiceConnection getPreviewServiceConnection(ViewInvoiceActivity activity) {
		return activity.previewConnection;
	}

	public static void onEmailSent(ViewInvoiceActivity activity) {
	    // The chooser wraps the intent returned by EmailService.getResultIntent and is titled with
	    // the invoice email string.
	    Intent chooserIntent = Intent.createChooser(EmailService.getResultIntent(),
	            activity.getString(R.string.invoice_email_title));
	    activity.startActivity(chooserIntent);
	}

	@Override
	public final void handleUpdate(int source, int errorCode, String errorMessage) {
		// This works like handleResult, but the message goes to itemHandler.
		itemHandler.sendMessage(itemHandler.obtainMessage(source, errorCode, 0, errorMessage));
	}

	public final void displayPreview() {
	    // Tracking
	    AnalyticsTracker2.create(getApplication()).startSession();
	    
		Uri path = Uri.parse("content://com.smba.offline.data.QBContentProvider/pdf/qb_invoice.pdf");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");
		// The read-URI grant lets the external viewer open the provider's PDF. When no app can
		// handle the PDF type, ActivityNotFoundException is caught and an error dialog is shown
		// instead.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
		    startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
		    showErrorDialog(R.string.error_pdf_viewer_not_present);
		}
		
	}

	@Override
	protected final void stopPreview() {
		try {
			// getFileStreamPath resolves the name inside the app's private files directory, and
			// any exception during the delete is logged rather than rethrown.
			File f = new File(getFileStreamPath("qb_invoice.pdf").getAbsolutePath());
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"ViewInvoiceActivity : Error deleting pdf");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// For request code 1, when a URI comes back, a new instance is opened for it and this
			// one finishes. Without a URI, nothing happens.
			case 1:
				// Show the invoice that was returned instead of this one
			    if (data != null && data.getData() != null) {
			        Intent intent = new Intent(this, ViewInvoiceActivity.class);
			        intent.setData(data.getData());
    				startActivity(intent);
    				finish();
			    }
				break;
			case 2:
			    // A cancelled edit leaves the screen as it is. Otherwise, the screen is rebuilt as
			    // after marking the invoice paid, and result 150 is passed on to this activity's
			    // caller.
			    if (resultCode != Activity.RESULT_CANCELED) {
			        transaction = new InvoiceManager2();
                    transaction.setTransactionUri(getIntent().getData());
                    itemViews.clear();
                    startInvoiceSync();
                    ViewGroup container = (ViewGroup) findViewById(R.id.invoice_items);
                    if (container != null) {
                        container.removeAllViews();
                    }
                    bindInvoiceDetails();
                    showItemsLoading();
                    setResult(150);
			    }
                break;
		}
	}

}
