/*
 * Shows a single invoice that is read only, identified by the URI in the launching Intent. It
 * fills header, totals, tax, discount, memo and line-item views from an InvoiceManager held in the
 * inherited transaction field. The data sync service is started and bound to fetch full details.
 * Three Handlers take messages produced by status callbacks, and public static helpers let outside
 * code reload details, toggle the item list, dismiss dialogs and share or open the downloaded PDF.
 * The inherited type field tracks the item-list state: 3 while loading, 2 after a load error, 0
 * collapsed and 1 expanded. Header clicks use it to decide between ignoring, retrying and
 * toggling.
 */
package com.intuit.qbo.invoice.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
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

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.email.EmailService;
import com.smba.offline.R;

import java.io.File;
import java.util.Date;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorLogger;
import unnamed.EmailInvoiceListener;
import unnamed.InvoiceManager;
import unnamed.LineItemData;
import unnamed.PreviewInvoiceListener;
import unnamed.PullSalesReceiptLinesTask;
import unnamed.Utils;
import unnamed.ViewInvoiceDataListener;

/**
 * Activity for viewing details for an Invoice. This activity links to the {@link QBOAddInvoiceActivity}
 * activity for entering and editing invoice details.
 */
public class QBOViewInvoiceActivity extends QBOViewTransactionActivity {

    /**
     * Cached references to the value views, looked up once in onCreate and refilled each time
     * bindInvoiceDetails runs.
     */
    private TextView invoiceNumberView;
    private TextView termsView;
    private TextView taxView;
    private TextView dueDateView;
    private TextView balanceView;
    private TextView totalView;
    private TextView customerView;
    private TextView memoView;
    private TextView shippingFeesView;
    private TextView subtotalView;
    private TextView discountView;
    private TextView depositView;
    private TextView paymentView;
    /**
     * Hidden by bindInvoiceDetails when the customer has neither a phone nor a mobile number, so
     * the dial action is only offered when there is something to dial.
     */
    private ImageView callIcon ;
    /**
     * Returned by getHandler for the base activity and outside code to post messages to.
     */
    private Handler mainHandler = new ViewInvoiceDataListener(this );
    /**
     * Receives every onStatusUpdate callback, repackaged as a Message.
     */
    private Handler progressHandler = new EmailInvoiceListener(this, this);

    /**
     * Receives every onStatusError callback, repackaged the same way as progress updates.
     */
    private Handler resultHandler = new PreviewInvoiceListener(this, this);

    /**
     * The order matters here: transaction must exist before startDataSync, because fetchInvoice
     * may call onUriSet on it. The views must be looked up before bindInvoiceDetails writes to
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Performance Testing - START");
        AnalyticsTracker2 analytics = AnalyticsTracker2.create(getApplication());
        analytics.trackPage("viewInvoice");

		/*
         * Change the title bar and set the layout
		 */
        setTitle(R.string.title_invoice_view);
        setContentView(R.layout.layout_qbo_invoice_view);

		/*
         * Initiate the transaction
		 */
        transaction = new InvoiceManager();

        // Resets hasChanges to false, so Edit stays locked until setEditAllowed unlocks it.
        startDataSync();


        AnalyticsTracker2.create(getApplication()).trackEvent((short) 0,
                "invoice.view", null);

        ((RelativeLayout) findViewById(R.id.invoice_details_item_list_header)).setOnClickListener(
                this);

        // Each lookup is cast straight to its view type, so a layout id that points at a different
        // widget class fails here with a ClassCastException.
        invoiceNumberView = (TextView) findViewById(R.id.invoice_edit_details_invoie_number);
        termsView = (TextView) findViewById(R.id.invoice_edit_details_terms);
        taxView = (TextView) findViewById(R.id.invoice_edit_tax);
        dueDateView = (TextView) findViewById(R.id.qbo_invoice_edit_details_due);
        balanceView = (TextView) findViewById(R.id.invoice_edit_balance);
        totalView = (TextView) findViewById(R.id.invoice_edit_total);
        customerView = (TextView) findViewById(R.id.invoice_edit_customer_text_view);
        memoView = (TextView) findViewById(R.id.invoice_view_memo);
        subtotalView = (TextView) findViewById(R.id.invoice_edit_subtotal);
        discountView = (TextView) findViewById(R.id.invoice_discount);
        depositView = (TextView) findViewById(R.id.invoice_qbo_deposit);
        paymentView = (TextView) findViewById(R.id.invoice_qbo_payment);
        shippingFeesView = (TextView) findViewById(R.id.invoice_qbo_shipping_fees);
        callIcon = (ImageView) findViewById(R.id.invoice_qbo_call);
        callIcon.setOnClickListener(this);

        // The tax, discount and shipping sections start hidden. bindInvoiceDetails shows or
        // re-hides the tax and discount sections based on the loaded invoice.
        findViewById(R.id.invoice_tax_area_with_spacer).setVisibility(View.GONE);
        findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(View.GONE);
        findViewById(R.id.invoice_qbo_shipping_fees_with_spacer).setVisibility(View.GONE);

        // Binds whatever the manager already holds, then puts the item list into the loading state
        // (type 3) until items arrive.
        bindInvoiceDetails();
        showItemsLoading();
    }

    /**
     * The reload below runs only when transaction is null at resume time and the Intent carries a
     * URI. In normal use onCreate has already assigned a manager, so this branch is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();

		/*
		 * Load an invoice if we have been started with a URI
		 */
        if (getIntent().getData() != null && transaction == null) {
            Uri invoiceUri = getIntent().getData();

			/*
			 * Create a default invoice for the bindings while we wait
			 * for the invoice load
			 */
            transaction = new InvoiceManager();
            transaction.setUri(invoiceUri);
            ((InvoiceManager) transaction).onUriLoaded(invoiceUri);
        }
    }

    /**
     * The menu is inflated from resources, then an Edit item is added in code with id 100, which
     * onOptionsItemSelected matches directly.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.invoice_details_menu, menu);

        MenuItem menuItem = menu.add(0, 100, 0, R.string.menu_edit);
        menuItem.setIcon(android.R.drawable.ic_menu_edit);

        return true;
    }

    /**
     * Each handled item returns true to consume the event. Unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handle item selection

            case R.id.invoice_menu_home:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.homeFromMenu");

                startLoginActivity();
                return true;

            case 100:
                // Edit is only allowed once hasChanges is true. Until then a toast tells the user
                // to wait for the line items.
                if (hasChanges) {
                    AnalyticsTracker2.create(getApplication()).trackLink(
                            "viewInvoice", "invoiceview.editFromMenu");

                    Intent i = new Intent(this, QBOAddInvoiceActivity.class);
                    i.setAction("ACTION.MODIFY");
                    i.setData(transaction.getUri());
                    // Request code 2 is the one onActivityResult handles to reload this invoice
                    // after the edit screen returns.
                    startActivityForResult(i, 2);
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.invoice_qbo_edit_wait_for_line_items,
                            Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.copy_invoice:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.copyMenu");

                startCopyActivity(QBOAddInvoiceActivity.class);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the edit gate, optionally seeds the transaction from the URI, then asks
     * EntityDataSyncService to pull the invoice details. The service's replies reach this activity
     * through transactionConnection.
     */
    private void startDataSync()
    {
        hasChanges = false;
		/*
		 * Fetch the existing invoice ahead of the service intent.
		 */
        Uri url = getIntent().getData();
        // fetchInvoice patches the transaction only when AppConfig is not initialized. Otherwise
        // this call does nothing.
        fetchInvoice(url);

		/*
		 * Kick off the service to load all of the invoice details, binding so
		 * that we're aware of results
		 */
        Intent i = new Intent(this, EntityDataSyncService.class)
		.setData(getIntent().getData());
        // The pull type is passed as the constant 6 under this extra key. The onClick retry path
        // sends the same value.
        i.putExtra("com.intuit.quickbooks.util.pull_data", 6);
        // Binding attaches transactionConnection so results come back. Starting the service as
        // well means it keeps running independently of the binding, as Android started services
        // do.
        bindService(i, transactionConnection, BIND_AUTO_CREATE);
        startService(i);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A returned URI replaces this screen with a fresh view activity for that URI, and
            // this one finishes. A null Intent or missing URI leaves the screen unchanged.
            case 1:
                if (data != null && data.getData() != null) {
                    Intent i = new Intent(this, QBOViewInvoiceActivity.class)
                            .setData(data.getData());
                    startActivity(i);
                    finish();
                }
                break;

            // Any result other than RESULT_CANCELED from the edit screen rebuilds the manager,
            // restarts the sync and resets the screen to its first-load state.
            case 2:
                if (resultCode != RESULT_CANCELED) {
                    // need to get a new invoice manager with fresh data
                    transaction = new InvoiceManager();
                    transaction.setUri(getIntent().getData());

					/*
					 * Kick off the service to load all of the invoice details,
					 * binding so that we're aware of results
					 */
                    startDataSync();
                    // These sections may have been made visible by the previous bind, so they are
                    // hidden again before rebinding, matching onCreate.
                    findViewById(R.id.invoice_tax_area_with_spacer).setVisibility(View.GONE);
                    findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(View.GONE);
                    findViewById(R.id.invoice_qbo_shipping_fees_with_spacer).setVisibility(View.GONE);
                    // Old line-item views are dropped so that stale items are not shown while the
                    // reload is pending.
                    ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.invoice_items);
                    if (itemsContainer != null) {
                        itemsContainer.removeAllViews();
                    }

                    bindInvoiceDetails();
                    showItemsLoading();
                    // resultCode is set to 200 after a successful edit reload.
                    resultCode = 200;
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gives callers the mainHandler instance, which is never replaced after construction.
     */
    @Override
    public final Handler getHandler(){
        return mainHandler;
    }


    /**
     * Static entry point that takes the activity as a parameter. It sets type 2, so the next
     * header click retries the sync instead of toggling the list. It also swaps the label for an
     * error message and hides the expander arrow.
     */
    public static void showItemsLoadError(QBOViewInvoiceActivity activity){
        activity.type = 2 ;
        ((TextView)activity.findViewById(R.id.invoice_edit_details_loading_items)).setText(R.string.invoice_view_unable_to_load_items);
        activity.findViewById(R.id.invoice_details_item_list_expander).setVisibility(View.GONE);
    }

    /**
     * Sets type 3, which makes header clicks do nothing. It shows the loading label with the
     * expander in its minimized state and hides the top spacer.
     */
    private void showItemsLoading() {
        type = 3 ;
        ((TextView) findViewById(R.id.invoice_edit_details_loading_items))
                .setText(R.string.invoice_view_loading_items);
        findViewById(R.id.invoice_details_item_list_expander).setVisibility(
                View.VISIBLE);

        ((ImageView) findViewById(R.id.invoice_item_list_top_spacer))
                .setVisibility(View.GONE);
        findViewById(R.id.invoice_details_item_list_expander_maximized)
                .setVisibility(View.GONE);
        findViewById(R.id.invoice_details_item_list_expander_minimized)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Collapse the items list to save otherwise empty space on the screen.
     */
    public static void collapseItemsFor(QBOViewInvoiceActivity activity)
    {
        // Forwards to the private collapseItems so code outside the activity can trigger a
        // collapse.
        activity.collapseItems();
    }

    /**
     * Sets type 0 and hides the items container. It restores the "show items" label and the
     * minimized arrow, so the next header click expands the list.
     */
    private void collapseItems() {
        type = 0 ;
        ((LinearLayout) findViewById(R.id.invoice_items)).setVisibility(View.GONE);

		/*
		 * Hide the spacer as it's not necessary when we are in a collapsed
		 * state
		 */
        ((ImageView) findViewById(R.id.invoice_item_list_top_spacer))
                .setVisibility(View.GONE);

        ((TextView) findViewById(R.id.invoice_edit_details_loading_items))
                .setText(R.string.show_items);

        findViewById(R.id.invoice_details_item_list_expander_maximized)
                .setVisibility(View.GONE);
        findViewById(R.id.invoice_details_item_list_expander_minimized)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.invoice_details_item_list_expander).setVisibility(
                View.VISIBLE);
    }

    /**
     * Static entry point that rebinds all invoice fields from the current transaction. It also
     * repopulates the line items.
     */
    public static void reloadDetails(QBOViewInvoiceActivity activity){
        activity.bindInvoiceDetails();
    }

    /*
     * Update details for the transaction
     */
    private void bindInvoiceDetails() {
        // The URI is always read from the launching Intent, not from transaction.getUri(), so an
        // edit reload binds the same invoice that opened the screen.
        Uri uri = getIntent().getData();

        // Without a URI only an error is logged. All views keep whatever text the layout or an
        // earlier bind gave them.
        if (uri == null) {

            ErrorLogger.getInstance();
            ErrorLogger.logError(null, "SBAIndia", "QBOViewInvoiceActivity : Invoice URI is null");

        } else {
            // The URI is applied to the manager before any getter is read, so the values below
            // come from the invoice that URI identifies.
            transaction.setUri(uri);
            ((InvoiceManager) transaction).onUriLoaded(uri);

            // Both numbers empty (null or "") hides the call icon. Once hidden, it is never made
            // visible again by this method.
            if(TextUtils.isEmpty(transaction.getCustomer().phone) && TextUtils.isEmpty(transaction.getCustomer().mobile))
            {
                callIcon.setVisibility(View.GONE);
            }

            String invoiceNum = transaction.getNumber();
            if (invoiceNum != null) {
                invoiceNumberView.setText(invoiceNum);
            }

            // The terms text comes from the docNumber field of getTerms(). A null value leaves the
            // view's previous text and style.
            String terms = transaction.getTerms().docNumber;
            if (terms != null) {
                termsView.setTextAppearance(this, R.style.ItemTextAppearance);
                termsView.setText(terms);
            }


            // A due time of 0 or less counts as no due date and hides the whole due-date row.
            long invoiceDueDate = transaction.getDueDate().getTimeInMillis();

            if(invoiceDueDate > 0)
            {
                dueDateView.setVisibility(View.VISIBLE);
                findViewById(R.id.qbo_invoice_edit_details_due_layout).setVisibility(View.VISIBLE);
                dueDateView.setText(Utils.formatDate(new Date(invoiceDueDate), 2));

                // A due time earlier than today's date counts as overdue. For example, a due date
                // of yesterday shows the overdue icon and red text, while today or later shows
                // black text with no icon.
                if(invoiceDueDate < Utils.getTodayDate().getTime()) {

                    findViewById(R.id.qbo_invoice_edit_expired_icon).setVisibility(View.VISIBLE);
                    // setPadding takes pixels. Overdue gives the date 165 px of left padding
                    // against 150 px otherwise, and the icon sits at 145 px.
                    findViewById(R.id.qbo_invoice_edit_expired_icon).setPadding(145,0 ,0 ,0);
                    int color = Color.parseColor("#DC3C1E");
                    dueDateView.setTextColor(color);
                    dueDateView.setPadding(165, 0, 0, 0);

                }
                else
                {
                    findViewById(R.id.qbo_invoice_edit_expired_icon).setVisibility(View.GONE);
                    int blackColor = getResources().getColor(R.color.black);
                    dueDateView.setTextColor(blackColor);
                    dueDateView.setPadding(150,0,0,0);
                }
            }
            else
            {
                // Only the row is hidden. The date view keeps any text and color from an earlier
                // bind.
                findViewById(R.id.qbo_invoice_edit_details_due_layout).setVisibility(View.GONE);
            }


            String customerName = transaction.getCustomer().name;
            customerView.setTextAppearance(this, R.style.ItemTextAppearance);
            customerView.setText(customerName);

            // A taxable invoice with percentage tax details shows the rate in an HTML-formatted
            // title built from a string resource. Otherwise it shows a fixed title for an absolute
            // tax amount.
            if (transaction.isTaxable()) {


                TextView rateView = (TextView) findViewById(R.id.invoice_edit_tax_title);
                Spanned taxText;
                if (transaction.getTaxDetails().taxable) {
                    float rate = transaction.getTaxDetails().amount;
                    String label = String.format(getString(R.string.invoice_edit_tax_base_qbo), Utils.formatPercent(rate));
                    taxText = Html.fromHtml(label);
                    ((TextView) findViewById(R.id.invoice_edit_tax_title)).setText(taxText);
                } else {
					/*
					 * Show default text for absolute tax values
					 */
                    rateView.setText(R.string.invoice_edit_tax_default_absolute_tax);

                }
            } else {
                // A non-taxable invoice hides the tax section entirely. The tax amount below is
                // still formatted into its hidden view.
                findViewById(R.id.invoice_tax_area_with_spacer).setVisibility(View.GONE);
            }

            float tax = transaction.getTaxAmount();
            taxView.setText(Utils.formatCurrency(tax));

            // The discount title works like the tax title: a percentage label when enabled,
            // otherwise the default absolute-discount text.
            if (transaction.hasDiscount()) {

                if (transaction.getDiscountDetails().enabled) {
                    float rate = transaction.getDiscountDetails().scale;
                    String label = String.format(getString(R.string.invoice_qbo_discount_base_view), Utils.formatPercent(rate));
                    ((TextView) findViewById(R.id.invoice_qbo_discount_title))
                            .setText(Html.fromHtml(label));
                } else {
					/*
					 * Show default text for absolute discount values
					 */
                    ((TextView) findViewById(R.id.invoice_qbo_discount_title))
                            .setText(R.string.invoice_qbo_discount_title_default_absolute_view);
                }

                if (transaction.isTaxable()) {
                    // When the invoice is also taxable, the selected flag picks between the "tax
                    // before discount" and "tax after discount" labels. Without tax the whole row
                    // is hidden.
                    if (transaction.getDiscountDetails().selected) {
                        ((TextView) findViewById(R.id.invoice_taxbeforediscount_title))
                                .setText(R.string.invoice_tax_beforediscount);
                    } else {
                        ((TextView) findViewById(R.id.invoice_taxbeforediscount_title))
                                .setText(R.string.invoice_tax_afterdiscount);
                    }
                } else {
                    findViewById(R.id.invoice_taxbeforediscount_hit_area).setVisibility(View.GONE);
                }
            }
            else {
                // This hides the discount section, but the discount amount is still written to its
                // view below.
                findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(View.GONE);
            }

            float discount = transaction.getDiscountAmount();
            discountView.setText(Utils.formatCurrency(discount));


            float subtotal = transaction.getSubtotal();
            subtotalView.setText(Utils.formatCurrency(subtotal));


            float total = transaction.getTotal();
            totalView.setText(Utils.formatCurrency(total));


            float balance = transaction.getBalance();
            balanceView.setText(Utils.formatCurrency(balance));

            /*
             * Deposit and Payment
             */
            float deposit = transaction.getDeposit();

            // Only an exact zero hides the deposit row. Any non-zero value, including a negative
            // one, is shown formatted as currency.
            if (deposit != 0)
            {
                findViewById(R.id.invoice_qbo_deposit_container).setVisibility(View.VISIBLE);
                depositView.setText(Utils.formatCurrency(deposit));
            }
            else
            {
                findViewById(R.id.invoice_qbo_deposit_container).setVisibility(View.GONE);
            }

            // The payment row shows whatever calculateTax returns on the manager, with the same
            // zero-hides rule as the deposit.
            float payment = ((InvoiceManager) transaction).calculateTax();
            if (payment != 0)
            {
                findViewById(R.id.invoice_qbo_payment_container).setVisibility(View.VISIBLE);
                paymentView.setText(Utils.formatCurrency(payment));
            }
            else
            {
                findViewById(R.id.invoice_qbo_payment_container).setVisibility(View.GONE);
            }

            /*
             * Memo
             */
            String memo = transaction.getNote();
            // An empty or null note hides both the memo layout and its spacer.
            if(!TextUtils.isEmpty(memo))
            {
                findViewById(R.id.invoice_view_memo_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.invoice_view_memo_spacer).setVisibility(View.VISIBLE);
                memoView.setText(memo);
            }
            else
            {
                findViewById(R.id.invoice_view_memo_spacer).setVisibility(View.GONE);
                findViewById(R.id.invoice_view_memo_layout).setVisibility(View.GONE);
            }


            // Line items are rebuilt on every bind, replacing any item views already shown.
            populateLineItems();

            // Shipping is formatted into its view even though onCreate hid its section. Nothing in
            // this method makes that section visible again.
            float shippingFees = transaction.getShipping();
            shippingFeesView.setText(Utils.formatCurrency(shippingFees));

        }
    }

    /*
     * adds the stored line items as view nodes
     */
    private void populateLineItems() {

        // Clears the tracked itemViews and the container, then adds one view group per item from
        // transaction.data.lines.
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.invoice_items);


        int count = transaction.getItemCount();
        itemViews.clear();
        itemsContainer.removeAllViews();

        // each added item reports how many line entries it consumed
        for (int i = 0; i < count; ) {

            // addTransactionItem returns how many line entries it used, so the loop skips by that
            // amount. For example, with count 5 and a first item using 2 entries, the next item
            // read is index 2. Each call must use at least one entry for the loop to advance.
            LineItemData item = transaction.data.lines.get(i);
            int consumedIndices = addTransactionItem(item, itemsContainer);

            i += consumedIndices;
        }

        // With at least one item, the spacer is hidden. An empty invoice leaves the spacer as the
        // layout or the earlier state left it.
        if (count > 0) {
            hideItemSpacer();
        }
    }

    /**
     * Seeds the transaction from the URI through onUriSet, but only when AppConfig has not been
     * initialized. With initialized config it does nothing.
     */
    private void fetchInvoice(Uri uri) {

		/*
		 * Patch the transaction with the details for this account
		 */
        if (!AppConfig.isInitialized()) {
            transaction.onUriSet(uri);
        }
    }

    /*
     * Click Handlers
     */
    @Override
    public void onClick(View v) {
        // Header clicks act on the type state. Clicks on the call icon start dialing, and other
        // views are ignored.
        switch (v.getId()) {
            case R.id.invoice_details_item_list_header:
                // While items are loading (type 3), header taps are ignored so that a second sync
                // cannot start.
                if(type == 3){
                    break ;
                }
                else if(type == 2){
                    // After a load error (type 2), this repeats the sync from startDataSync
                    // without resetting hasChanges, then returns to the loading state.
                    Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Deleting the invoice line items...");

                    fetchInvoice(getIntent().getData());
                    Intent i = new Intent(this, EntityDataSyncService.class).setData(getIntent().getData());
                    i.putExtra("com.intuit.quickbooks.util.pull_data", 6);
                    bindService(i, transactionConnection, BIND_AUTO_CREATE);
                    startService(i);
                    showItemsLoading();
                    break ;
                }
                // Flips between collapsed (0) and expanded (1). A type value outside 0 to 3 skips
                // the flip and falls through to collapse.
                if(type == 1){
                    type = 0 ;
                }
                else if(type == 0){
                    type = 1 ;
                }
                // Expanding fades the items in with the alpha_in animation. It shows the top
                // spacer and changes the label to "hide items" with the maximized arrow.
                if(type == 1){
                    final Animation in = AnimationUtils.loadAnimation(this,  R.anim.alpha_in);
                    in.reset() ;
                    final LinearLayout items = (LinearLayout) findViewById(R.id.invoice_items);
                    items.setVisibility(View.VISIBLE);
                    // Any running animation is cleared first, so quick repeated taps restart the
                    // fade instead of stacking.
                    items.clearAnimation();
                    items.startAnimation(in);
                    type = 1 ;
                    ((ImageView) findViewById(R.id.invoice_item_list_top_spacer)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.invoice_edit_details_loading_items)).setText(R.string.hide_items) ;
                    findViewById(R.id.invoice_details_item_list_expander_maximized).setVisibility(View.VISIBLE);
                    findViewById(R.id.invoice_details_item_list_expander_minimized).setVisibility(View.GONE);
                    findViewById(R.id.invoice_details_item_list_expander).setVisibility(View.VISIBLE);
                }
                else {
                    // Any state other than expanded collapses the list, which sets type back to 0.
                    collapseItems() ;
                }
                break;

            case R.id.invoice_qbo_call:

                // The log text includes the clicked view's toString for debugging.
                String logMessage = "QBOViewInvoiceActivity : Clicked on Call Icon in Inv QBO  : ... " +v.toString();
                Utils.debugLog("SBAIndia", logMessage);


                AnalyticsTracker2.create(getApplication()).trackLink("viewInvoice", "invoice.view.call");
                // Passes the phone, mobile and customer name from the current transaction. The
                // icon was hidden earlier when both numbers were empty.
                showDialNumbers(transaction.getCustomer().phone,
                        transaction.getCustomer().mobile, transaction.getCustomer().name) ;
                break;


            default:
                break;
        }
    }

    /**
     * The superclass handles the action first. These cases then add analytics, a progress
     * indicator and the email or preview work.
     */
    @Override
    public final void handleAction(int type) {
        super.handleAction(type);
        switch (type) {
            // Email (2): the session is ended and a progress dialog is shown before startEmail.
            // Progress and errors then arrive through onStatusUpdate and onStatusError.
            case 2:

                Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Performance Testing - Email START");

                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.emailFromTop");
                AnalyticsTracker2.create(getApplication());
                AnalyticsTracker2.endSession();
                showProgressDialog(R.string.invoice_email_progress) ;
                startEmail() ;
                break;

            // Home (1) only records analytics here. Anything else is left to the superclass call
            // above.
            case 1:
                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.homeFromTop");

                break;

            // Preview (4) uses a cancelable progress indicator, unlike email, before calling
            // startPreview.
            case 4:
                Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Performance Testing - Preview START");

                AnalyticsTracker2.create(getApplication()).trackLink(
                        "viewInvoice", "invoiceview.previewFromTop");
                AnalyticsTracker2.create(getApplication());
                AnalyticsTracker2.endSession();
                showCancelableProgress(R.string.progress_bar_text) ;
                startPreview();
                break;

            default:
                break;
        }
    }

    /**
     * Packs the callback into a Message (what = statusType, arg1 = count, arg2 = 0, obj = message)
     * and queues it on progressHandler. Messages are then handled in order on that handler's
     * thread.
     */
    @Override
    public final void onStatusUpdate(int statusType, int count, String message){
        progressHandler.sendMessage(progressHandler.obtainMessage(statusType, count, 0, message));
    }

    /**
     * Dismisses the shared progressDialog. It expects that a dialog was created first by
     * showProgressDialog or showCancelableProgress.
     */
    public static void dismissLoadDialog(QBOViewInvoiceActivity activity){
        activity.progressDialog.dismiss();
    }

    /**
     * Does the same as dismissLoadDialog. Both close the single shared progressDialog.
     */
    public static void dismissPdfDialog(QBOViewInvoiceActivity activity){
        activity.progressDialog.dismiss();
    }

    /**
     * Builds on the Intent from EmailService.getResultIntent. It attaches the PDF at the shared
     * path as a stream, marks it application/pdf and shows an app chooser with the invoice email
     * title.
     */
    public static void shareByEmail(QBOViewInvoiceActivity activity ){
        Intent response = EmailService.getResultIntent();
        // PullSalesReceiptLinesTask.pullDataKey is used as the file path. The same path is read by
        // openPdf and deleted by stopPendingWork.
        response.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PullSalesReceiptLinesTask.pullDataKey)));
        response.setType("application/pdf");
        String title = activity.getString(R.string.invoice_email_title);
        Intent chooser = Intent.createChooser(response, title);
        activity.startActivity(chooser);
    }

    public static void setEditAllowed(QBOViewInvoiceActivity activity, boolean editAllowed){
        // This sets hasChanges to editAllowed, so the Edit menu item is unlocked only when
        // editing is allowed.
        activity.hasChanges = editAllowed ;
    }

    /**
     * Hands out the inherited emailConnection, not transactionConnection.
     */
    public static ServiceConnection getItemsServiceConnection(QBOViewInvoiceActivity activity){
        return activity.emailConnection ;
    }

    /**
     * Error callbacks take the same Message packing as onStatusUpdate but go to resultHandler.
     */
    @Override
    public final void onStatusError(int statusType, int count, String message){
        resultHandler.sendMessage(resultHandler.obtainMessage(statusType, count, 0, message));
    }


    /**
     * Restarts the analytics session that the email and preview actions ended. It then asks the
     * system to view the PDF at the shared path.
     */
    public final void openPdf(){
        AnalyticsTracker2.create(getApplication());
        AnalyticsTracker2.startSession();
        Uri target = Uri.fromFile(new File(PullSalesReceiptLinesTask.pullDataKey));
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(target, "application/pdf");
        // FLAG_ACTIVITY_CLEAR_TOP is the only flag set on this Intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With no app able to view PDFs, startActivity throws ActivityNotFoundException, which
        // becomes a message dialog instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            createMessageDialog(R.string.error_pdf_viewer_not_present);
        }
    }

    /**
     * Static entry point that shows the base class's choice dialog for the given message and item
     * codes.
     */
    public static void sendProgress(QBOViewInvoiceActivity activity ,int messageCode, int itemCode){
        activity.showChoiceDialog(messageCode, itemCode);
    }

    /**
     * Delete the downloaded PDF file from local storage.
     */
    @Override
    protected final void stopPendingWork(){

        // Removes the PDF at the shared path if it exists. Any exception while checking or
        // deleting is logged, not thrown.
        try{
            File file = new File(PullSalesReceiptLinesTask.pullDataKey);
            if(file.exists()){
                file.delete();
            }
        } catch (Exception e){
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "QBOViewInvoiceActivity : Error deleting pdf");
        }
    }

    /**
     * Static entry point that shows a message dialog for the given string resource code.
     */
    public static void runDeferredLoadWithCode(QBOViewInvoiceActivity activity, int messageCode){
        activity.createMessageDialog(messageCode);
    }

    /**
     * Static entry point that calls the inherited disconnectService.
     */
    public static void runDeferredLoad(QBOViewInvoiceActivity activity){
        activity.disconnectService();
    }

    /**
     * Hands out the inherited previewConnection.
     */
    public static ServiceConnection getDetailsServiceConnection(QBOViewInvoiceActivity activity){
        return activity.previewConnection ;
    }

}
