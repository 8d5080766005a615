/*
 * Shows one saved payment in read-only form: its customer, date, method, memo, totals and the
 * invoice lines it was applied to. onCreate builds the views, deletes stored lines for the
 * payment, then starts and binds the sync service for the intent's payment URI. It fills the
 * fields through populateDetails and marks the line panel as loading. The public static trigger
 * and mark methods let code holding the activity drive refreshes, dialogs, the failure state and
 * collapsing. The inherited type field holds the panel state that onClick and the panel methods
 * share, and tapping a line opens its invoice.
 */
package com.intuit.qbo.payment.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.smba.offline.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerContract;
import unnamed.ErrorLogger;
import unnamed.InvoiceQueries2;
import unnamed.ItemContainer;
import unnamed.ItemContainerCallback;
import unnamed.LineItem;
import unnamed.NonEditableItemContainer;
import unnamed.PaymentLinesContract;
import unnamed.PaymentManager;
import unnamed.Utils;
import unnamed.ViewPaymentListener;

public class QBOViewPaymentActivity extends QBOViewTransactionActivity implements ItemContainerCallback {

    /**
     * Hands out the single ViewPaymentListener built with this activity when the instance is
     * created, so every caller gets the same handler object.
     */
    @Override
    public final Handler getHandler() {
        return itemHandler;
    }

    private TextView customerNameView;

    private TextView paymentDateView;

    private TextView paymentTypeView;

    private TextView paymentDetailView;

    private TextView amountView;

    private TextView memoView;

    /**
     * Created in onCreate before populateDetails runs, because populateDetails reads payment
     * fields from it straight away.
     */
    private PaymentManager paymentModel = null;

    public boolean pendingFlag = false;
    
    private ItemContainer itemsAdapter;
    
    private ImageView callIcon;

    /**
     * Maps each bound line view to its invoice externalId; onItemBound fills it and onItemClicked
     * reads it back, so an entry only exists for views bound since the last clear.
     */
    private Map viewIdMap = new HashMap();

    private Handler itemHandler = new ViewPaymentListener(this);

    /**
     * Forwards to disconnectService on the given activity.
     */
    public static void triggerRefresh(QBOViewPaymentActivity activity) {
        activity.disconnectService();
    }

    /**
     * Forwards the code unchanged to createMessageDialog on the given activity.
     */
    public static void triggerRefreshWithCode(
            QBOViewPaymentActivity activity, int code) {
        activity.createMessageDialog(code);
    }

    /**
     * Passes both numbers unchanged to showChoiceDialog on the given activity.
     */
    public static void triggerProgressUpdate(QBOViewPaymentActivity activity,
            int j, int of) {
        activity.showChoiceDialog(j, of);
    }
    
    /**
     * Sets hasChanges to true whatever value of b is passed.
     */
    public static void markSyncPending(QBOViewPaymentActivity activity,
            boolean b) {
        activity.hasChanges = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.intuit.qbo.transaction.ui.QBOViewTransactionActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the title of the activity
        this.setTitle(R.string.title_payments_view);
        
        // The layout must be set before any findViewById call below, or every lookup returns null.
        this.setContentView(R.layout.layout_qbo_payment_view);
                
        // Built before populateDetails, which sets footer totals, the item count and item views on
        // this container.
        itemsAdapter = new NonEditableItemContainer(this,
                (ViewGroup) findViewById(R.id.qbo_payment_items_container), this);

        paymentModel = new PaymentManager();

        // Starts the screen with no recorded changes; markSyncPending is the shown way it becomes
        // true.
        this.hasChanges = false;

        // Delete lines if it is possible to delete them before the sync
        deleteLinesForPayment(this.getIntent().getData());
        
        // Get the work specified by the incoming intent.
        Intent serviceIntent = new Intent(this, EntityDataSyncService.class)
        .setData(this.getIntent().getData());
        
        // The service reads this extra to choose its pull work; the same value is sent again when
        // a failed load is retried from the header.
        serviceIntent.putExtra("com.intuit.quickbooks.util.pull_data", 27);
        
        // The service is both bound, so transactionConnection can receive it, and started, so the
        // pull keeps running on its own.
        this.bindService(serviceIntent, transactionConnection,
                Context.BIND_AUTO_CREATE);
        this.startService(serviceIntent);

        ((RelativeLayout) findViewById(R.id.qbo_payment_details_item_list_header))
                .setOnClickListener(this);

        customerNameView = (TextView) findViewById(R.id.qbo_payment_view_customer_text_view);

        paymentDateView = (TextView) findViewById(R.id.qbo_payment_view_details_paymentdate);
        
        paymentTypeView = (TextView) findViewById(R.id.qbo_payment_view_details_payment_type);
        
        paymentDetailView = (TextView) findViewById(R.id.qbo_payment_view_details_payment_detail);
        
        memoView = (TextView) findViewById(R.id.qbo_payment_view_memo);
        
        // Looked up before populateDetails, which may hide it when the customer has no phone or
        // mobile number.
        callIcon = (ImageView) findViewById(R.id.payment_qbo_call);
        callIcon.setOnClickListener(this);

        amountView = (TextView) findViewById(R.id.qbo_payment_view_details_amount);

        // Populate all the payment fields.
        populateDetails();

        // We must be loading items to start with
        showItemsLoading();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Builds and loads a new model only when the intent carries a URI and no model exists yet;
        // onCreate normally creates the model before this runs.
        if (getIntent().getData() != null && paymentModel == null) {
            Uri uri = getIntent().getData();
            paymentModel = new PaymentManager();
            paymentModel.setPaymentUri(uri);
            paymentModel.loadPayment(this.getApplicationContext(),
                    uri);
        }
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
        inflater.inflate(R.menu.payment_details_menu, menu);
        
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the home item; for every other item the superclass decides the return
        // value.
        boolean retval = true;
        switch (item.getItemId()) {
            case R.id.payment_menu_home:
                AnalyticsTracker2.create(getApplication())
                        .trackLink("viewPayment" ,"paymentview.homeFromMenu");
                // The analytics event is recorded before leaving for the login screen.
                startLoginActivity();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }

    @Override
    public final void handleAction(int actionId) {
        // The superclass handles the action first; here action 1 only adds an analytics event and
        // every other id is ignored.
        super.handleAction(actionId);
        
        // Handle item selection
        switch (actionId) {
            // Home action
            case 1:
                AnalyticsTracker2.create(getApplication())
                        .trackLink("viewPayment", "paymentview.homeFromTop");
                break;
            default:
                // Do nothing
                break;
        }
    }
    
    /**
     * Re-reads the payment and refills every field and line view on the given activity.
     */
    public static void triggerPopulate(QBOViewPaymentActivity activity) {
        activity.populateDetails();
    }
    
    /**
     * Updates the display with the payment details.
     */
    private void populateDetails() {
        // With no URI nothing is loaded or shown and only an error is logged, so every field keeps
        // its layout default.
        Uri uri = getIntent().getData();

        if (uri != null) {
            // The fields below are read right after loadPayment, so the model's payment must
            // already hold the loaded values when this call returns.
            paymentModel.setPaymentUri(uri);
            paymentModel.loadPayment(this.getApplicationContext(),
                    uri);

            // The call icon is hidden only when both numbers are empty; if either one is present
            // it stays visible.
            if(TextUtils.isEmpty(paymentModel.payment.customer.phone) && TextUtils.isEmpty(paymentModel.payment.customer.mobile))
            	callIcon.setVisibility(View.GONE);
            
            String customerName = paymentModel.payment.customer.name;

            // Set customer name field
            customerNameView
                    .setTextAppearance(this, R.style.ItemTextAppearance);

            // An empty or null name falls back to a placeholder string instead of leaving the view
            // blank.
            if (!TextUtils.isEmpty(customerName))
                customerNameView.setText(customerName);
            else {
                customerNameView.setText(R.string.salesreceipts_list_no_contact);
            }

            long paymentDate = paymentModel.payment.date
                    .getTimeInMillis();

            // A date of zero or less leaves the date view unchanged, so an unset date never shows
            // as a real one.
            if (paymentDate > 0)
                paymentDateView.setText(Utils.formatDate(
                        new Date(paymentDate), 2));

            // Set payment amount.
            float totalAmount = paymentModel.payment.total;

            // Format it nicely including the currency symbol
            amountView.setText(Utils.formatCurrency(totalAmount));

            // Set payment type.
            String paymentType = paymentModel.payment.paymentMethod.subtitle;

            // With no method subtitle, neither the type nor the detail container is touched, so
            // both keep their earlier state.
            if (!TextUtils.isEmpty(paymentType)) {
                paymentTypeView
                        .setText(paymentType);

                String checkNumber = paymentModel.payment.customerEmail;
                // The detail row is shown only when the method's extra is exactly "Check" and the
                // value is non-empty; any other method hides the row.
                if ("Check".equals(paymentModel.payment.paymentMethod.extra)
                        && !TextUtils.isEmpty(checkNumber)) {
                	 findViewById(R.id.qbo_payment_view_payment_details_container)
                     .setVisibility(View.VISIBLE);
                    paymentDetailView.setText(checkNumber);
                }
                else {
                	findViewById(R.id.qbo_payment_view_payment_details_container)
                    .setVisibility(View.GONE);
                }
            }
                        
            String memoString = paymentModel.payment.memo;
            
            // The memo row and its spacer are shown or hidden together, so an empty memo leaves no
            // gap behind.
            if(!TextUtils.isEmpty(memoString)) {
                findViewById(R.id.qbo_payment_view_memo_layout)
                .setVisibility(View.VISIBLE);
                findViewById(R.id.qbo_payment_view_memo_spacer)
                .setVisibility(View.VISIBLE);
                memoView.setText(memoString);
            }
            else {
                findViewById(R.id.qbo_payment_view_memo_spacer)
                .setVisibility(View.GONE);
                findViewById(R.id.qbo_payment_view_memo_layout)
                .setVisibility(View.GONE);
            }
            
            float discountAmount = paymentModel.payment.discount;

            // The second footer total shows the discount and the third shows the payment total;
            // both are formatted as currency.
            itemsAdapter
                    .setFooterSecondTotal(Utils.formatCurrency(
                    		discountAmount));

            float payment = paymentModel.payment.total;

            itemsAdapter
                    .setFooterThirdTotal(Utils.formatCurrency(
                    		payment));

            // Reset the mapping of list item views
            viewIdMap.clear();
            
            // Set the number of items to be displayed
            itemsAdapter.setItemCount(paymentModel.getItemCount());
            
            // Populate the container
            itemsAdapter.addItemViews();            
        } else {
            // Log error if the URI for the payment to be displayed is null.
            ErrorLogger.getInstance();
        	// ErrorLogger.getInstance is called on the line above, before this static logging
        	// call.
        	ErrorLogger.logError(null, "SBAIndia", "QBOViewPaymentActivity : Payment URI is null");
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View clickedView) {
        // Get the ID of the view that was clicked
        int clickedViewId = clickedView.getId();

        // The call icon opens the dial choice for the customer's phone, mobile and name, and
        // returns at once so the switch ends there.
        switch (clickedViewId) {
        case R.id.payment_qbo_call:
        	String logString = "QBOViewPaymentActivity :Clicked on Call Icon in payment QBO  : ... " + clickedView.toString();
			Utils.debugLog("SBAIndia", logString);
			AnalyticsTracker2.create(getApplication())
            .trackLink("viewPayment" ,"payment.view.call");
        	
			showDialNumbers(paymentModel.payment.customer.phone, paymentModel.payment.customer.mobile, paymentModel.payment.customer.name);
			return;
            
        
        case R.id.qbo_payment_details_item_list_header:
            // Item panel states: 3 = loading, 2 = load failed, 1 = shown, 0 = hidden.
            // Nothing to toggle while the items are still loading.
            if (type != 3) {
                // State 2 retries: it clears the stored lines, sends the same pull request as
                // onCreate and returns the panel to loading, so taps are ignored until a result
                // arrives.
                if (type == 2) {
                    // The payment load failed; re-attempt it
                	Utils.debugLog("SBAIndia", "QBOViewPaymentActivity : Deleting the payment line items...");
                	deleteLinesForPayment(this.getIntent().getData());
                    // Get the work specified by the incoming intent.
                    Intent serviceIntent = new Intent(this,
                            EntityDataSyncService.class).setData(this.getIntent().getData());
                    
                    serviceIntent.putExtra("com.intuit.quickbooks.util.pull_data", 27);
                    

                    this.bindService(serviceIntent, transactionConnection,
                            Context.BIND_AUTO_CREATE);
                    this.startService(serviceIntent);
                    
                    // Set panel status to show the items panel as loading
                    showItemsLoading();
                }
                else {
                    // Toggle items based on current show/hide items state
                    if (type == 1)
                        type = 0;
                    else if (type == 0)
                        type = 1;

                    if (type == 1) {
                        // Switch from collapsed list to display list
                        if (paymentModel.getItemCount() > 0) {
                            findViewById(R.id.qbo_payment_empty_list_container)
                                    .setVisibility(View.GONE);

                            Animation anim = AnimationUtils.loadAnimation(
                                    this, R.anim.alpha_in);
                            // The animation is reset and any running animation on the container is
                            // cleared so that the fade always starts from the beginning.
                            anim.reset();

                            findViewById(R.id.qbo_payment_items_container)
                                    .setVisibility(View.VISIBLE);

                            // Get the container for the payment items
                            View itemsContainer = itemsAdapter
                                    .getItemsContainer();
                            itemsContainer.clearAnimation();
                            itemsContainer.startAnimation(anim);
                        } else {
                            findViewById(
                                    R.id.qbo_payment_empty_list_container)
                                    .setVisibility(View.VISIBLE);
                            findViewById(R.id.qbo_payment_items_container)
                                    .setVisibility(View.GONE);
                        }

                        type = 1;

                        ((ImageView) findViewById(R.id.qbo_payment_item_list_top_spacer))
                                .setVisibility(View.VISIBLE);

                        ((TextView) findViewById(R.id.qbo_payment_view_details_loading_items))
                                .setText(R.string.hide_items);

                        findViewById(
                                R.id.qbo_payment_item_list_expander_maximized)
                                .setVisibility(View.VISIBLE);

                        findViewById(
                                R.id.qbo_payment_item_list_expander_minimized)
                                .setVisibility(View.GONE);

                        findViewById(R.id.qbo_payment_item_list_expander)
                                .setVisibility(View.VISIBLE);
                    } else {
                        collapseItemList();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true at the first line whose invoice externalId is null or empty, and false when
     * every line has one or there are no lines.
     */
    public static boolean hasEmptyInvoiceIds(QBOViewPaymentActivity activity) {
        QBOViewPaymentActivity localActivity = activity;
        // Bounded by getItemCount, so it relies on that count not being larger than lineItems.
        for(int i = 0; i < localActivity.paymentModel.getItemCount(); ++i){
            String invoiceId = localActivity.paymentModel.payment.lineItems.get(i).item.externalId;
            String logString = "QBOViewPaymentActivity : invoiceExtId :: " + invoiceId;
			Utils.debugLog("SBAIndia", logString);
            if(TextUtils.isEmpty(invoiceId)) {
                return true;
            }
        }
        
        return false;
    }

    public static void startFetchingMissingInvoices(
            QBOViewPaymentActivity activity) {
        // Asks the service for a different pull than the payment load, scoped to the payment's
        // customer.
        Intent serviceIntent = new Intent(activity, EntityDataSyncService.class);
        serviceIntent.putExtra("com.intuit.quickbooks.util.pull_data", 23);
        // ContentUris.withAppendedId adds the customer id as the last path segment, so id 42 gives
        // the customers URI ending in "/42"; that URI is sent as a string extra.
        Uri uri = ContentUris.withAppendedId(
        		CustomerContract.customersUri,
                activity.paymentModel.payment.customer.id);
        String logString = "QBOViewPaymentActivity :startFetchingMissingInvoices() : custUri :: " + uri;
        Utils.debugLog("SBAIndia", logString);
        serviceIntent.putExtra("CustomerId", uri.toString());

        // The service is bound through the same connection as the payment load, so replies arrive
        // in the same place.
        activity.bindService(serviceIntent, activity.transactionConnection,
                Context.BIND_AUTO_CREATE);
        activity.startService(serviceIntent);
    }
    
    /**
     * Forwards to clearLineItems on the given activity.
     */
    public static void triggerClearItems(QBOViewPaymentActivity activity) {
        activity.clearLineItems();
    }
    
    /**
     * Empties both the container's views and the model's lines and sets balance and total to zero,
     * so a later populate starts from nothing.
     */
    private void clearLineItems() {
        itemsAdapter.clearItems();
        paymentModel.payment.lineItems.clear();
        paymentModel.setBalance(0.0f);
        paymentModel.setTotalAmount(0.0f);
    }
    
    private void deleteLinesForPayment(Uri data) {
    	// Lines are deleted only when AppConfig.isInitialized() returns false; otherwise this does
    	// nothing.
    	if(!(AppConfig.isInitialized())) {
            // ContentUris.parseId reads the trailing numeric segment, so a URI ending in "/15"
            // deletes every payment line with payment_id 15; data must be non-null when this
            // branch runs.
            String[] selectionArgs = {String.valueOf(ContentUris.parseId(data))};
	        AppConfig.appContext.getContentResolver().delete(PaymentLinesContract.paymentLinesUri,
	                "payment_id=?", selectionArgs);
    	}
    }
    
    /**
     * Setting state 2 makes the next header tap retry the load rather than toggle the list.
     */
    public static void markItemsLoadFailed(QBOViewPaymentActivity activity) {
        activity.type = 2;

        // Show an error message
        ((TextView) activity
                .findViewById(R.id.qbo_payment_view_details_loading_items))
                .setText(R.string.invoice_view_unable_to_load_items);

        // The expander is hidden so the failure message stands alone in the header.
        activity.findViewById(
                R.id.qbo_payment_item_list_expander)
                .setVisibility(View.GONE);
    }
    
    /**
     * Sets the view in its "loading" state with just a message in the items title.
     */
    private void showItemsLoading() {
        // State 3 makes onClick ignore header taps until another state is set.
        type = 3;
        // Set caption
        ((TextView) findViewById(R.id.qbo_payment_view_details_loading_items))
                .setText(R.string.invoice_view_loading_items);

        // Clear top spacer
        ((ImageView) findViewById(R.id.qbo_payment_item_list_top_spacer))
                .setVisibility(View.GONE);

        // Show panel expander
        findViewById(R.id.qbo_payment_item_list_expander).setVisibility(
                View.VISIBLE);

        // While loading, the minimized expander is shown and the maximized one is hidden.
        findViewById(R.id.qbo_payment_item_list_expander_maximized)
                .setVisibility(View.GONE);
        findViewById(R.id.qbo_payment_item_list_expander_minimized)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Forwards to collapseItemList on the given activity.
     */
    public static void triggerCollapse(QBOViewPaymentActivity activity) {
        activity.collapseItemList();
    }
    
    private void collapseItemList() {
        // State 0 makes the next header tap expand the list again.
        type = 0;
        // Clear the items container and empty list view
        findViewById(R.id.qbo_payment_items_container).setVisibility(View.GONE);
        findViewById(R.id.qbo_payment_empty_list_container).setVisibility(
                View.GONE);

        // Clear top spacer
        ((ImageView) findViewById(R.id.qbo_payment_item_list_top_spacer))
                .setVisibility(View.GONE);

        // Set hide/show items message control to indicate that hidden items are
        // available
        ((TextView) findViewById(R.id.qbo_payment_view_details_loading_items))
                .setText(R.string.show_items);

        // Set panel status to Collapsed
        findViewById(R.id.qbo_payment_item_list_expander_maximized)
                .setVisibility(View.GONE);
        // Shows the minimized expander, and the expander row itself, so the user can tap to
        // expand.
        findViewById(R.id.qbo_payment_item_list_expander_minimized)
                .setVisibility(View.VISIBLE);

        findViewById(R.id.qbo_payment_item_list_expander).setVisibility(
                View.VISIBLE);
    }
    

    /**
     * Status updates from the service do nothing on this screen.
     */
    @Override
    public final void onStatusUpdate(int state, int code, String message) {
        
    }

    /**
     * Status errors from the service do nothing here; the failure state is set through
     * markItemsLoadFailed instead.
     */
    @Override
    public final void onStatusError(int state, int code, String message) {
        
    }

    /**
     * There is no pending work to stop on this read-only screen.
     */
    @Override
    protected final void stopPendingWork() {
        
    }

    /**
     * Lines cannot be checked on this screen, so check events are ignored.
     */
    @Override
    public final void onItemChecked(ViewParent container, boolean checked,
            Object tag) {
        // dummy
        
    }

    @Override
    public final void onHeaderBound(TextView col1, TextView col2, TextView col3) {
        // The headers name the columns that onItemBound fills: invoice, its balance and the amount
        // paid.
        col1.setText(R.string.invoice_display_string);
        col2.setText(R.string.payments_list_item_header_balance);
        col3.setText(R.string.payments_list_item_header_payment);
        
    }

    /**
     * Lines are not edited here, so focus changes need no handling.
     */
    @Override
    public final void onItemFocusLost(View itemView, ViewParent parent, Object lineIdent) {
        // dummy
        
    }

    @Override
    public final void onItemBound(View itemView, int position) {
        // The position indexes payment.lineItems directly, so the item count given to the container
        // must match the size of lines.
        LineItem line = paymentModel.payment.lineItems.get(position);
        // Stores the externalId under this view so that a later tap can find which invoice to
        // open.
        viewIdMap.put(itemView, line.item.externalId);
        String transactionNumber = "";                
        
        transactionNumber = line.item.note;
        
        // The transaction number is set only when the line's note is non-empty; otherwise the view
        // keeps whatever it already shows.
        if (!TextUtils.isEmpty(transactionNumber)) {
            ItemContainer.setTransactionNumber(itemView,
                    transactionNumber);
        }

        ItemContainer.setColumn2Value(itemView, Utils
                .formatCurrency(line.item.balance));

        // The line's quantity field holds the amount paid against that invoice and is shown as
        // currency in the third column.
        float payment = line.quantity;

        itemsAdapter
                .setColumn3Value(itemView, Utils.formatCurrency(payment));

        ItemContainer.setTransactionDateTitle(itemView, 
                getString(R.string.label_DueDate));

        long dateMillis = line.item.dueDate
                .getTimeInMillis();
        // The due date is set only when it is later than zero; the due-date title is always set.
        if (dateMillis > 0)
            ItemContainer.setTransactionDate(itemView, dateMillis);        
        
    }

    @Override
    public final void onItemClicked(View itemView) {
        // The id comes from viewIdMap, filled by onItemBound for this view.
        String invoiceId = (String) viewIdMap.get(itemView);
        String logString = "QBOViewPaymentActivity :onViewClicked:transactionId: ... " + invoiceId;
		Utils.debugLog("SBAIndia", logString);
        long invoiceIdLong = 0;
        
        // The id is passed through Utils.stripBeforeBang before parsing; Long.valueOf throws
        // NumberFormatException if the result is not a decimal long.
        invoiceId = Utils.stripBeforeBang(invoiceId);
        invoiceIdLong = Long.valueOf(invoiceId);
		Intent intent = new Intent(this,
                QBOViewInvoiceActivity.class);
        Uri uri = ContentUris.withAppendedId(
        		InvoiceQueries2.invoicesUri, invoiceIdLong);
        intent.setData(uri);
        // Request code 1 is matched in onActivityResult to refresh this payment once the invoice
        // view returns.
        startActivityForResult(intent, 1);
        overridePendingTransition(
                R.anim.move_in_from_right, R.anim.move_out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Returning from the invoice view
            case 1:
                // Any result other than cancel clears the lines and reloads the payment, since the
                // invoice view may have changed what this payment shows.
                if(resultCode != Activity.RESULT_CANCELED) {
                    clearLineItems();
                    populateDetails();
                }
                break;
            default:
                // Every other request code is left to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
        
}
