/*
 * Runs the screen that creates or edits a sales receipt. The working receipt lives in
 * pendingState, a SalesReceiptManager2, and its customer, date, tax, payment method, template,
 * memo and line items are copied into views. onCreate loads that state from the intent's data URI
 * in modify or copy mode, then pushes the date and refreshes the screen. Field rows open pickers
 * with startActivityForResult, and onActivityResult reloads pendingState from the intent URI
 * before it applies each result by request code. Saving goes through setBusy(true), which
 * validates, builds a composite URI and starts EntityDataSyncService; processMessage then handles
 * the service's result code.
 */
package com.intuit.quickbooks.salesreceipt.ui;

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

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerContract;
import unnamed.EditSRCancelListener;
import unnamed.EditSRDateSetListener;
import unnamed.EditSRExitConfirmListener;
import unnamed.EditSRFocusTouchListener;
import unnamed.EditSRLongClickListener;
import unnamed.EditSRSaveCancelListener;
import unnamed.EditSRSaveDialogListener;
import unnamed.EditSRSaveNoListener;
import unnamed.EditSRSaveYesListener;
import unnamed.EditSRSecondFocusTouchListener;
import unnamed.EditSRThresholdFocusTouchListener;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.ItemSearchAdapter;
import unnamed.PaymentMethodColumns;
import unnamed.SalesReceiptManager2;
import unnamed.SalesTaxTable;
import unnamed.TaxInfo;
import unnamed.TemplateTable;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;

/**
 * An Activity that allows a Sales Receipt to be created or edited.
 */
public class EditSRActivity extends AddTransactionActivity implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Suggestion adapter for the customer auto-complete box. It starts with no cursor, and
     * closeCustomerCursor closes whatever cursor it holds after a pick and in onDestroy.
     */
    private ItemSearchAdapter customerAdapter;

    // Custom Views
    private TextView taxValueView;
    private TextView serviceTaxValueView;
    private TextView totalWithoutTaxView;
    private TextView totalValueView;
    private TextView paymentTypeField = null;
    private EditText templateNameField;
    private EditText checkNumberField = null;
    private EditText taxNameField;
    private EditText createdDateField;
    private EditText memoField;
    private TextView eduTaxTitleView;
    /**
     * Index of the line item last clicked in onItemViewClick. It is stored before the options
     * dialog opens so the long-click listener can read it later through getSelectedItemIndex.
     */
    private int selectedItemIndex;

    /**
     * Built once in onCreate and reused by processMessage's default branch for the retry dialog,
     * so each show carries the title and buttons set on that builder.
     */
    private AlertDialog.Builder alertBuilder;

    /**
     * Working calendar for the receipt date. onCreate seeds it and onCreateDialog overwrites its
     * year, month and day. The date listener reaches it through getTransactionDate, and
     * applyTransactionDate copies it into pendingState.
     */
    private Calendar transactionDate;
    /**
     * Id handed to showDialog from onClick; its value 0 matches the only case onCreateDialog
     * builds itself.
     */
    private int dateDialogId = 0;

    /**
     * Sets up a DatePickerDialog.OnDateSetListener for the date picker dialog
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new EditSRDateSetListener(this);

    // / Activity Lifecycle

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The state must exist before any view setup below, because later steps read taxEnabled,
        // the customer and the transaction date from it. getState hands this same object to the
        // base class.
        pendingState = new SalesReceiptManager2();

        finishRequested = false;

        alertBuilder = new AlertDialog.Builder(this);

        AnalyticsTracker2.create(getApplication());
        AnalyticsTracker2.endSession();

        // used for entity data service mode and title
        if ("ACTION.MODIFY".equals(getIntent().getAction())) {
            // The mode value chooses the load path in this method and is also sent to the sync
            // service as the pull_data extra in setBusy. 34 is used for the ACTION.MODIFY action
            // and 20 for everything else.
            mode = 34;
            setTitle(R.string.title_salesreceipt_edit);
        } else {
            mode = 20;
            setTitle(R.string.title_salesreceipt_add);
        }

        setContentView(R.layout.layout_salesreceipt_edit);

        // register listeners for default onClick behaviors
        findViewById(R.id.salesreceipt_edit_customer_name_container).setOnClickListener(this);
        findViewById(R.id.salesreceipt_edit_date_container).setOnClickListener(this);
        taxNameField = (EditText)findViewById(R.id.salesreceipt_edit_tax_name);

        // The tax row is hidden in both branches. taxEnabled only decides whether click handlers
        // are attached and whether the tax summary container is shown.
        if (pendingState.taxEnabled) {
            findViewById(R.id.salesreceipt_edit_tax_container).setOnClickListener(this);
            taxNameField.setOnClickListener(this);
            findViewById(R.id.salesreceipt_edit_tax_container).setVisibility(View.GONE);
            findViewById(R.id.salesreceipt_edit_tax_summary_with_spacer_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.salesreceipt_edit_tax_container).setVisibility(View.GONE);
            findViewById(R.id.salesreceipt_edit_tax_summary_with_spacer_container).setVisibility(View.GONE);
        }
        findViewById(R.id.salesreceipt_edit_item_container).setOnClickListener(this);
        findViewById(R.id.salesreceipt_edit_template_container).setOnClickListener(this);

        createdDateField = (EditText)findViewById(R.id.salesreceipt_edit_created_date);
        createdDateField.setOnClickListener(this);
        totalWithoutTaxView = (TextView)findViewById(R.id.salesreceipt_edit_total_without_tax_value);
        totalValueView = (TextView)findViewById(R.id.salesreceipt_edit_total_value);
        taxValueView = (TextView)findViewById(R.id.salesreceipt_edit_tax_value);
        memoField = (EditText)findViewById(R.id.salesreceipt_edit_memo);
        templateNameField = (EditText)findViewById(R.id.salesreceipt_edit_template_name);
        templateNameField.setOnClickListener(this);
        serviceTaxValueView = (TextView)findViewById(R.id.salesreceipt_edit_service_tax_value);
        eduTaxTitleView = (TextView)findViewById(R.id.salesreceipt_edit_edu_higher_edu_tax_title);
        // The label's two placeholders are filled with fixed percentage strings, not values read
        // from the state.
        eduTaxTitleView.setText(String.format(getString(R.string.salesreceipt_edit_edu_higher_edu_tax_label), "2.0%",
                "1.0%"));
        paymentTypeField = (EditText)findViewById(R.id.salesreceipt_edit_payment_type);
        paymentTypeField.setOnClickListener(this);
        findViewById(R.id.salesreceipt_edit_payment_type_container).setOnClickListener(this);
        checkNumberField = (EditText)findViewById(R.id.salesreceipt_edit_check_number);

        // Touch handling for memo and check number is delegated to listener classes that hold this
        // activity. onResume turns off focusability for these fields on every resume.
        memoField.setOnTouchListener(new EditSRFocusTouchListener(this));
        checkNumberField.setOnTouchListener(new EditSRSecondFocusTouchListener(this));

        // Setting the adapter
        customerAdapter = new ItemSearchAdapter(this, null);
        entryInput = (AutoCompleteTextView)this.findViewById(R.id.customer_add_autoComplete);
        entryInput.setAdapter(customerAdapter);
        entryInput.setOnItemClickListener(this);
        // A threshold of 1 makes suggestions appear after one typed character. setCustomerName
        // later raises it to 1000, which in practice stops suggestions once a customer name is
        // filled in.
        entryInput.setThreshold(1);
        entryInput.setOnTouchListener(new EditSRThresholdFocusTouchListener(this));


        // Retrieving the data URI
        if (mode == 34) {
            final Intent intent = getIntent();
            final Uri data = intent.getData();

            if (data != null) {
                // Get the Sales Receipt from the data URI to Local Object

                pendingState.setTransactionUri(data);
                // The transaction URI is recorded before update loads the receipt from the same
                // URI, so the state knows where it came from.
                pendingState.update(data);
                // The customer's syncToken is what the name box shows. lastEntry keeps the raw
                // value, even when it is empty, so onResume restores it through setCustomerName.
                String customer = pendingState.getCustomer().syncToken;
                entryInput.setTextAppearance(this, R.style.ItemTextAppearance);
                lastEntry = customer;
                if (customer == null || TextUtils.isEmpty(customer)) {
                    entryInput.setText(R.string.salesreceipts_list_no_contact);
                } else {
                    entryInput.setText(customer);
                }
                long createdDate = pendingState.getTransactionDate().getTimeInMillis();

                // The date text is only set here for a positive timestamp. updateCreatedDateText
                // later overwrites it from the state on every path anyway.
                if (createdDate > 0) {
                    createdDateField.setText(Utils.formatDate(new Date(createdDate), 2));
                }

                float rate = pendingState.getTaxInfo().rate;
                String amount = null;

                // When AppConfig is initialized, a fixed VAT label is used. Otherwise the tax base
                // label carries the rate as a percentage, formatted by Utils.formatPercent.
                if (AppConfig.isInitialized()) {
                    amount = String.format(getString(R.string.salesreceipt_edit_total_vat_label));
                } else {
                    amount = String.format(getString(R.string.invoice_edit_tax_base), Utils.formatPercent(rate));
                }
                TextView text = (TextView)findViewById(R.id.salesreceipt_edit_tax_name_label);
                text.setText(amount);

                // Three separate figures are shown: the item tax total, the overall tax total in
                // the service-tax view, and the grand total.
                float taxAmount = pendingState.getItemTaxTotal();
                taxValueView.setText(Utils.formatCurrency(taxAmount));

                float serviceTaxAmount = pendingState.getTaxTotal();
                serviceTaxValueView.setText(Utils.formatCurrency(serviceTaxAmount));

                float totalAmount = pendingState.getTotal();
                totalValueView.setText(Utils.formatCurrency(totalAmount));
                String paymentType = ((SalesReceiptManager2)pendingState).getPaymentMethod().value;

                // The check number row is shown only when the payment type is Check or ECheck
                // (ignoring case) and the method's label holds a number. When the payment type is
                // empty, the row keeps its layout default.
                if (!TextUtils.isEmpty(paymentType)) {
                    paymentTypeField.setText(paymentType);
                    String checkNumber = ((SalesReceiptManager2)pendingState).getPaymentMethod().label;
                    String type = ((SalesReceiptManager2)pendingState).getPaymentMethod().type;
                    if (("Check".equalsIgnoreCase(type) || "ECheck".equalsIgnoreCase(type))
                            && !TextUtils.isEmpty(checkNumber)) {
                        findViewById(R.id.salesreceipt_check_number_container).setVisibility(View.VISIBLE);
                        checkNumberField.setText(checkNumber);
                    } else {
                        findViewById(R.id.salesreceipt_check_number_container).setVisibility(View.GONE);
                    }
                }

                String memo = pendingState.getMemo();
                memoField.setText(memo);
                refreshLineItems();
            } else {
                // A missing URI in modify mode is only logged. The screen goes on with the fresh,
                // empty state created above.
                ErrorLogger.getInstance();
                ErrorLogger.logError(null, "SBAIndia", "ViewSRActivity " + ": Sales Receipt URI is null");
            }

            // Runs whether or not the URI was present. It replaces any check number set from the
            // payment method label above with the manager's own check number.
            checkNumberField.setText(((SalesReceiptManager2)pendingState).getCheckNumber());

        } else if (getIntent().hasExtra("com.intuit.quickbooks.txn.extra.COPY")) {

            // Copy mode builds the new receipt from the URI of the receipt being copied. The full
            // refresh for this mode runs further down, after the date and any contact have been
            // applied.
            Uri origInvoiceUri = getIntent().getData();
            ((SalesReceiptManager2)pendingState).initialize(getApplicationContext(), origInvoiceUri);
            memoField.setText(pendingState.getMemo());
            checkNumberField.setText(((SalesReceiptManager2)pendingState).getCheckNumber());

        }

        // transactionDate starts at the current time, or at the loaded date when modifying, and is
        // pushed into the state on every path, after any load or copy above.
        transactionDate = Calendar.getInstance();
        // A modify intent with no URI keeps the current time, since nothing was loaded to copy a
        // date from.
        if (mode == 34 && getIntent().getData() != null) {
            transactionDate.setTimeInMillis(pendingState.getTransactionDate().getTimeInMillis());
        }
        applyTransactionDate();

        updateCreatedDateText();

        // check if we were provided with a contact ID, and default the customer
        // if we were

        if (getIntent().hasExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT")) {
            // A default of -1 means a missing or negative id is skipped, while an id of 0 is still
            // passed to selectCustomer.
            long contactId = getIntent().getLongExtra(
                    "com.intuit.android.quickbooks.extra.EXTRA_CONTACT", -1L);
            if (contactId > -1) {
                selectCustomer(contactId);
                setCustomerName(pendingState.getCustomer().syncToken);
            }
        }

        if (getIntent().hasExtra("com.intuit.quickbooks.txn.extra.COPY")) {
            // recalculate runs first so the tax summary, payment fields and line item views below
            // read recalculated figures from the copied state.
            pendingState.recalculate();
            updateTaxSummary();
            updatePaymentFields();
            updateTemplateField();
            setCustomerName(pendingState.getCustomer().syncToken);
            refreshLineItems();
        }
        refreshSequence(false);

    }

    /**
     * Checks the adapter, its cursor and the cursor's closed flag, so repeated calls, such as
     * after a pick and again in onDestroy, do nothing once the cursor is closed.
     */
    private void closeCustomerCursor() {

        if (customerAdapter != null && customerAdapter.getCursor() != null
                && !customerAdapter.getCursor().isClosed()) {
            customerAdapter.getCursor().close();
        }

    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int pos, long id) {

        // The adapter row id is used directly as the customer id. The customer is loaded before
        // its name is read back for the text box, and the cursor is closed once the pick is done.
        selectCustomer(id);

        setCustomerName(pendingState.getCustomer().syncToken);

        closeCustomerCursor();
        refreshSequence(false);
    }

    /**
     * Keeps the box text and lastEntry in step so onResume restores the same name. The raised
     * threshold stops the suggestion list from popping up over a chosen name.
     */
    private void setCustomerName(String customerName) {
        entryInput.setText(customerName);
        lastEntry = customerName;
        entryInput.setThreshold(1000);
    }

    @Override
    protected void onResume() {

        super.onResume();

        final Uri data = getIntent().getData();

        // The state is rebuilt here only when it is missing and a URI exists. An existing state,
        // including one reloaded in onActivityResult, is left as it is.
        if (data != null && pendingState == null) {

            pendingState = new SalesReceiptManager2();
            pendingState.update(data);
            pendingState.setTransactionUri(data);

        }

        // Memo, customer and check number fields lose focusability on every resume, so the soft
        // keyboard does not take focus until the touch listeners act.
        memoField.setFocusable(false);
        memoField.setFocusableInTouchMode(false);

        entryInput.setFocusable(false);
        entryInput.setFocusableInTouchMode(false);

        checkNumberField.setFocusable(false);
        checkNumberField.setFocusableInTouchMode(false);

        // With no customer identity in the state (remoteId and syncToken both empty), the date
        // text and tax summary are redrawn from the state's defaults.
        if (TextUtils.isEmpty(pendingState.getCustomer().remoteId) && TextUtils.isEmpty(pendingState.getCustomer().syncToken)) {

            updateCreatedDateText();
            updateTaxSummary();

        }

        setCustomerName(lastEntry);

        // Line item views are rebuilt only when the state has no items. A non-empty list keeps the
        // views built earlier by refreshLineItems.
        if (pendingState.getItems() == null || pendingState.getItems().size() == 0) {
            // Rebuild the line item views
            refreshLineItems();
        }
    }

    @Override
    protected void onPause() {
        // An empty customer box runs saveEntry, which clears the state's customer by loading id 0.
        // lastEntry then becomes the empty string that onResume restores.
        if (entryInput != null && TextUtils.isEmpty(entryInput.getText().toString())) {
            saveEntry();
            lastEntry = entryInput.getText().toString();
        }
        super.onPause();
    }

    @Override
    protected final TransactionManager2 getState() {
        return pendingState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Copies only year, month and day from the state's date into transactionDate, keeping
            // its time of day. Activity-managed dialogs are created once per id, so later openings
            // reuse the dialog built the first time.
            case 0: // Transaction date
                final Calendar calendar = pendingState.getTransactionDate();
                transactionDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog = new DatePickerDialog(this, dateSetListener, transactionDate.get(Calendar.YEAR),
                        transactionDate.get(Calendar.MONTH), transactionDate.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    /**
     * Every date change goes through here: the state gets the calendar, the visible text is
     * redrawn from the state, and refreshSequence runs. onCreate calls it directly and the date
     * listener reaches it through onTransactionDateSet.
     */
    private void applyTransactionDate() {
        pendingState.setTransactionDate(transactionDate);
        updateCreatedDateText();
        refreshSequence(false);
    }

    /**
     * Reads the date from pendingState, not from transactionDate, so the text always matches what
     * will be saved. Format style 2 is the same one used in onCreate.
     */
    private void updateCreatedDateText() {
        final EditText editText = (EditText)findViewById(R.id.salesreceipt_edit_created_date);
        editText.setText(Utils.formatDate(pendingState.getTransactionDate().getTime(), 2));
    }

    /**
     * For any payment type other than Check or ECheck, the check number field is cleared as well
     * as hidden. setBusy reads that field into the state, so a stale number is not carried into a
     * save.
     */
    private void updatePaymentFields() {

        if (((SalesReceiptManager2)pendingState).getPaymentMethod() != null) {
            if ("Check".equalsIgnoreCase(((SalesReceiptManager2)pendingState).getPaymentMethod().type)
                    || "ECheck".equalsIgnoreCase(((SalesReceiptManager2)pendingState).getPaymentMethod().type)) {

                findViewById(R.id.salesreceipt_check_number_container).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.salesreceipt_check_number_container).setVisibility(View.GONE);
                checkNumberField.setText("");
            }

            paymentTypeField.setTextAppearance(this, R.style.ItemTextAppearance);
            paymentTypeField.setText(((SalesReceiptManager2)pendingState).getPaymentMethod().value);

        } else {
            findViewById(R.id.salesreceipt_check_number_container).setVisibility(View.GONE);
            checkNumberField.setText("");

            paymentTypeField.setTextAppearance(this, R.style.ItemTextAppearance);
        }
    }

    /**
     * The template text is only replaced when the state has a template; otherwise the field keeps
     * its current text and only its style changes.
     */
    private void updateTemplateField() {

        templateNameField.setTextAppearance(this, R.style.ItemTextAppearance);
        if (pendingState.getTemplate() != null) {
            templateNameField.setText(pendingState.getTemplate().name);
        }
    }

    /**
     * Updates the view for the selected tax
     */
    private void updateTaxSummary() {

        final TaxInfo taxInfo = pendingState.getTaxInfo();

        // If AppConfig is Initialized we use a static Resource value; else
        // we create it
        String amount = null;
        if (AppConfig.isInitialized()) {
            amount = String.format(getString(R.string.salesreceipt_edit_total_vat_label));
        } else {

            amount = String.format(getString(R.string.invoice_edit_tax_base), Utils.formatPercent(taxInfo.rate));
        }

        TextView text = (TextView)findViewById(R.id.salesreceipt_edit_tax_summary_title);
        text.setText(amount);

        // This block runs only when a tax is loaded and AppConfig is not initialized. It rewrites
        // the same title, shows the tax key or the none label, and refreshes totals through
        // updateView. With AppConfig initialized, totals are not refreshed here.
        if (taxInfo != null && !AppConfig.isInitialized()) {

            String amounttemp = String.format(getString(R.string.invoice_edit_tax_base),
                    Utils.formatPercent(taxInfo.rate));
            text = (TextView)findViewById(R.id.salesreceipt_edit_tax_summary_title);
            text.setText(amounttemp);

            if (TextUtils.isEmpty(taxInfo.key)) {
                taxNameField.setText(getString(R.string.label_none));
            } else {

                taxNameField.setText(taxInfo.key);
            }
            updateView();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Delete the draft stored under the intent's URI
        SalesReceiptManager2.deleteDraft(getIntent().getData(), /* fromActivity */true);
        // After the draft is deleted, the customer cursor is closed before super.onDestroy. A
        // success analytics event is sent on every destroy.
        closeCustomerCursor();
        super.onDestroy();
        final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
        analyticsTracker.trackSuccess("salesReceipt.add | success");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the sales receipt from the intent's URI
        pendingState = null;
        pendingState = new SalesReceiptManager2();
        final Uri value = getIntent().getData();

        if (value != null) {

            pendingState.update(value);
            pendingState.setTransactionUri(value);
            pendingState.getTerms().state = 0;
        }

        switch (requestCode) {

            case 0:
                if (resultCode == RESULT_OK) {
                    // The customer picker returns a URI whose last path segment is the customer
                    // id; ContentUris.parseId extracts it as a long.
                    final long custId = ContentUris.parseId(data.getData());
                    selectCustomer(custId);

                    setCustomerName(pendingState.getCustomer().syncToken);
                    refreshSequence(false);
                }
                break;

            // Request 1 comes from the item container row. RESULT_OK rebuilds the line views, and
            // result code 4 removes the line whose sequence id comes back in sequenceIdExtra
            // (default -1).
            case 1: {
                if (resultCode == RESULT_OK) {
                    refreshLineItems();
                    break;
                }
                if (resultCode == 4) {
                    // The user deleted the item on the item details page
                    removeLineItem(data.getIntExtra(sequenceIdExtra, -1));
                    final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                    analyticsTracker.trackLink("addSalesReceipt", "editItemDeleted");
                }
                break;
            }

            case 2:
                if (resultCode == RESULT_OK) {
                    // The tax picker returns the chosen tax's URI. The tax is loaded into state,
                    // the summary and totals are redrawn, and refreshSequence runs.
                    final Uri taxSummaryUri = data.getData();
                    pendingState.loadTax(taxSummaryUri);
                    updateTaxSummary();
                    refreshSequence(false);
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    // The payment method is loaded from the returned URI. updatePaymentFields then
                    // shows or clears the check number row to match the new type.
                    final Uri paymentTypeUri = data.getData();
                    ((SalesReceiptManager2)pendingState).loadPaymentMethod(paymentTypeUri);
                    updatePaymentFields();
                    refreshSequence(false);
                }
                break;

            case 4:
                if (resultCode == RESULT_OK) {
                    refreshLineItems();
                }
                break;

            // Request 5 comes from openItemEditor. A save rebuilds the line views and a result
            // code of 4 removes the edited line, just as request 1 does, with different analytics
            // labels.
            case 5: {
                if (resultCode == RESULT_OK) {
                    final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                    analyticsTracker.trackLink("addSalesReceipt", "editItemSaved");
                    refreshLineItems();
                    break;
                }
                if (resultCode == 4) {
                    // The user deleted the item on the item details page
                    removeLineItem(data.getIntExtra(sequenceIdExtra, -1));
                    final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                    analyticsTracker.trackLink("addSalesReceipt", "editItemDeleted");
                }
                break;
            }

            case 6:
                if (resultCode == RESULT_OK) {
                    final Uri templateUri = data.getData();
                    // The template is loaded from the returned URI, and only the template field is
                    // redrawn.
                    pendingState.loadTemplate(templateUri);
                    updateTemplateField();
                    refreshSequence(false);
                }
                break;

            default:
                break;
        }
    }

    private void refreshLineItems() {
        // Delegates to the base class to rebuild line item views into the salesreceipt_items
        // container from the current state.
        populateItems((ViewGroup)findViewById(R.id.salesreceipt_items));
    }

    /**
     * Removes the line item with the given sequence ID and reloads the receipt.
     *
     * @param sequenceId sequence ID of the line item
     */
    private void removeLineItem(int sequenceId) {
        // The line is looked up by sequence id, and the same id keys its view in itemViews. The
        // view and line are only removed when the state has a line with that id.
        TransactionLine lineItem = pendingState.getItem(sequenceId);

        if (lineItem != null) {
            View itemToRemove = itemViews.get(sequenceId);

            ViewGroup parentView = (ViewGroup)itemToRemove.getParent();
            parentView.removeView(itemToRemove);
            pendingState.removeItem(lineItem);
            itemViews.remove(Integer.valueOf(sequenceId));
        }
        refreshSequence(false);

        // After the view and line are removed, the state is thrown away and reloaded from the
        // intent's URI. The line list shown afterwards therefore follows what is stored under that
        // URI, not the in-memory removal above. Term days (state) are reset to 0, as in onActivityResult.
        pendingState = null;
        pendingState = new SalesReceiptManager2();

        final Uri value = getIntent().getData();

        if (value != null) {

            pendingState.update(value);
            pendingState.setTransactionUri(value);
            pendingState.getTerms().state = 0;

        }
        refreshLineItems();
    }

    /**
     * Selects the customer with the provided ID.
     *
     * @param customerId ID of the customer to load
     * @return always true
     */
    private boolean selectCustomer(long customerId) {

        // The customer is loaded first, then the tax summary is redrawn from the state so its
        // labels and totals follow the newly loaded customer.
        pendingState.loadCustomer(customerId);
        updateTaxSummary();
        updateTaxSummary();

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setBusy(boolean isBusy) {
        // With isBusy true, the method checks the network, unless AppConfig is initialized, and
        // then validates the customer and the state's status code. Only status 0 goes on to save;
        // 3 and 4 show line-item and total-amount errors, and every other code stops without a
        // message.
        if (isBusy) {
            Utils.debugLog("SBAIndia", "AddSalesReceiptActivity " + ": Performance Testing - START");
            if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
                // Indicate error here.
                final ErrorDialog errorDialog = new ErrorDialog(this, this.getString(R.string.login_network_error));
                return;
            }

            boolean validRequest = false;
            if (!saveEntry()) {
                final ErrorDialog errorDialog = new ErrorDialog(this,
                        this.getString(R.string.error_no_customer_found));
                validRequest = false;
            } else {
                switch (pendingState.getStatusCode()) {
                    case 0:
                        validRequest = true;
                        break;
                    case 3:
                        // show a dialog warning that items are required
                        final ErrorDialog errorDialog = new ErrorDialog(this, this
                                .getString(R.string.error_line_items));
                        break;
                    case 4:
                        // show a dialog warning that amount missing

                        final ErrorDialog errorDialog1 = new ErrorDialog(this, this
                                .getString(R.string.error_salesreceipt_total_amount));
                        break;
                    default:
                        break;
                }
            }

            if (!validRequest) {
                return;
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.invoice_edit_sync_progress));
            progressDialog.show();
        }
        // These steps run for both true and false. The memo and check number text are always
        // copied into the state before the URI is built.
        final EditText memoFieldEditText = (EditText)findViewById(R.id.salesreceipt_edit_memo);
        pendingState.setMemo(memoFieldEditText.getText().toString());

        final EditText paymentCheckNumberText = (EditText)findViewById(R.id.salesreceipt_edit_check_number);
        ((SalesReceiptManager2)pendingState).setCheckNumber(paymentCheckNumberText.getText().toString());

        // The built URI replaces the intent's data and the state's URI. Later reloads in
        // onActivityResult and removeLineItem, and the draft delete in onDestroy, all read this
        // new URI.
        final Uri compositeUri = pendingState.buildUri(isBusy);
        getIntent().setData(compositeUri);
        pendingState.setTransactionUri(compositeUri);

        if (isBusy) {
            Utils.debugLog("SBAIndia", "AddSalesReceiptActivity " + ": " + "Starting Data Service for Add Sales Receipt"
                    + " - " + compositeUri);

            AnalyticsTracker2.create(getApplication());
            AnalyticsTracker2.endSession();

            // The service gets the composite URI and the mode extra, and is both bound and
            // started. Its result comes back through the inherited service connection to
            // processMessage.
            final Intent serviceIntent = new Intent(this, EntityDataSyncService.class).setData(compositeUri);
            serviceIntent.putExtra("com.intuit.quickbooks.util.pull_data", mode);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
        }
    }

    @Override
    protected final boolean saveEntry() {

        // If the box text matches the current customer name ignoring case (for example "acme" and
        // "ACME"), nothing reloads and the result is true. Empty text clears the customer with id
        // 0. Any other text is looked up by name, and that lookup's result is returned.
        boolean returnVal = true;

        String currentContent = entryInput.getText().toString();
        final String customerName = pendingState.getCustomer().syncToken;

        if (TextUtils.isEmpty(currentContent) || TextUtils.isEmpty(customerName)
                || !currentContent.equalsIgnoreCase(customerName)) {

            if (TextUtils.isEmpty(currentContent)) {
                pendingState.loadCustomer(0L);
            } else {
                returnVal = pendingState.loadCustomerAndTerms(null, currentContent);
            }

        }

        return returnVal;

    }

    @Override
    protected final void updateView() {

        // All four totals are read from pendingState, so callers must load or recalculate the
        // state before calling this.
        final float subTotalAmount = pendingState.getSubtotal();

        taxValueView.setText(Utils.formatCurrency(pendingState.getItemTaxTotal()));
        serviceTaxValueView.setText(Utils.formatCurrency(pendingState.getTaxTotal()));
        totalWithoutTaxView.setText(Utils.formatCurrency(subTotalAmount));
        totalValueView.setText(Utils.formatCurrency(pendingState.getTotal()));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Each picker row starts TransactionDataActivity on a content URI. The request codes match
        // the cases in onActivityResult: customer 0, payment 3, tax 2, template 6.
        final Context context = v.getContext();
        switch (v.getId()) {
            case R.id.salesreceipt_edit_customer_name_container:
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackLink("addSalesReceipt",
                        "customer");
                startActivityForResult(
                        new Intent(context, TransactionDataActivity.class).setData(CustomerContract.customersUri),
                        0);
                break;
            case R.id.salesreceipt_edit_date_container:
            case R.id.salesreceipt_edit_created_date:
                showDialog(dateDialogId);
                final AnalyticsTracker2 analyticsTracker1 = AnalyticsTracker2.create(getApplication());
                analyticsTracker1.trackLink("addSalesReceipt", "txnDate");
                break;

            case R.id.salesreceipt_edit_payment_type_container:
            case R.id.salesreceipt_edit_payment_type:
                final AnalyticsTracker2 analyticsTracker2 = AnalyticsTracker2.create(getApplication());
                analyticsTracker2.trackLink("addSalesReceipt",
                        "paymentMethod");
                startActivityForResult(
                        new Intent(context, TransactionDataActivity.class)
                                .setData(PaymentMethodColumns.paymentMethodsUri),
                        3);
                break;

            case R.id.salesreceipt_edit_tax_container:
            case R.id.salesreceipt_edit_tax_name:
                final AnalyticsTracker2 analyticsTracker3 = AnalyticsTracker2.create(getApplication());
                analyticsTracker3.trackLink("addSalesReceipt",
                        "tax");
                startActivityForResult(
                        new Intent(context, TransactionDataActivity.class).setData(SalesTaxTable.CONTENT_URI)
                                .putExtra("com.intuit.android.extras.TOTAL", 0),
                        2);
                break;

            case R.id.salesreceipt_edit_item_container:
                // The new line's sequence id is the current item count; with three lines the
                // picker receives id 3. The intent also carries the receipt URI so the picker can
                // work on the same stored receipt.
                int sequenceId = pendingState.getItemCount();
                final Intent intent = new Intent(context, SRCategorizedItemActivity.class);
                intent.putExtra(sequenceIdExtra, sequenceId);
                Utils.debugLog("SBAIndia", "AddActivity " + ": " + "SR_LINE_SEQUENCE_ID" + " ->"
                        + sequenceId);
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(getIntent().getData());
                startActivityForResult(intent,
                        1);
                overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
                break;

            case R.id.salesreceipt_edit_template_container:
            case R.id.salesreceipt_edit_template_name:
                final AnalyticsTracker2 analyticsTracker4 = AnalyticsTracker2.create(getApplication());
                analyticsTracker4.trackLink("addSalesReceipt",
                        "template");
                startActivityForResult(
                        new Intent(context, TransactionDataActivity.class).setData(TemplateTable.CONTENT_URI)
                                .putExtra(templateTypeExtra, "sales_receipt"),
                        6);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        final int EVENT_KEY_CODE = event.getKeyCode();

        switch (EVENT_KEY_CODE) {
            // Back with unsaved changes shows the abandon dialog and consumes the key. Without
            // changes, execution falls through to default and the base class handles it.
            case KeyEvent.KEYCODE_BACK:
                if (hasUnsavedChanges()) {
                    startSaving();
                    return true;
                }
            default:

                return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * The three buttons each get a listener that holds this activity, so their actions can call
     * back into it.
     */
    @Override
    public final void startSaving() {
        // A dialog to ask if you are sure you want to exit without saving
        new AlertDialog.Builder(this)
                .setMessage(R.string.salesreceipt_edit_abandon)
                .setPositiveButton(R.string.yes, new EditSRSaveYesListener(this))
                .setNeutralButton(R.string.no, new EditSRSaveNoListener(this))
                .setNegativeButton(R.string.cancel, new EditSRSaveCancelListener(this)).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sales_receipt_add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home and save from the menu record their own analytics labels, then use the same
            // requestFinish and triggerSave paths as handleAction.
            case R.id.salesreceiptadd_menu_home: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackLink("addSalesReceipt",
                        "salesReceiptadd.homeFromMenu");
                requestFinish();
                break;
            }
            case R.id.salesreceiptadd_menu_save: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackLink("addSalesReceipt",
                        "salesReceiptadd.saveFromMenu");
                triggerSave();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void handleAction(int id) {
        switch (id) {
            case 1:

                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackLink("addSalesReceipt",
                        "salesReceiptadd.homeFromTop");
                requestFinish();

                break;
            case 2:
                final AnalyticsTracker2 analyticsTracker1 = AnalyticsTracker2.create(getApplication());
                analyticsTracker1.trackLink("addSalesReceipt",
                        "salesReceiptadd.saveFromTop");
                triggerSave();
                break;
            default:
                break;
        }
    }

    /**
     * This method triggers the save Event
     */
    public final void triggerSave() {
        final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
        analyticsTracker.trackLink("addSalesReceipt", "save");
        // Start an asynchronous save process.
        setBusy(true);
    }

    /**
     * Checks if the current entity has unsaved changes in the UI
     *
     * @return true if there are unsaved changes
     */
    @Override
    protected final boolean hasUnsavedChanges() {
        // go through each of the controls, and check whether they have changed
        // from their default
        boolean changed = true;
        if (pendingState.getItems().size() <= 0 && pendingState.getTaxInfo().key == null) {
            String sbaIndiaText = checkNumberField.getText().toString();

            if ((sbaIndiaText == null) || ("".equals(sbaIndiaText))) {
                sbaIndiaText = paymentTypeField.getText().toString();
                if ((sbaIndiaText == null) || (getString(R.string.salesreceipt_edit_none).equals(sbaIndiaText))) {
                    changed = false;
                }
            }

        }
        return changed;
    }

    /**
     * Opens the detail screen in edit mode for an existing line, passing its sequence id and the
     * receipt URI. Request code 5 routes its result to the matching case in onActivityResult.
     */
    private void openItemEditor(int sequenceId) {

        final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
        analyticsTracker.trackLink("addSalesReceipt",
                "editItem");

        final Intent intent = new Intent(AppConfig.appContext, SRItemDetailsActivity.class);
        intent.putExtra(sequenceIdExtra, sequenceId);

        // This is an existing item we've chosen to edit, so set the Edit action
        intent.setAction(Intent.ACTION_EDIT);

        // This passes the receipt's data URI to the next activity
        intent.setData(getIntent().getData());

        startActivityForResult(intent, 5);
    }

    @Override
    public final void onItemSelected(int index) {

        openItemEditor(index);
    }

    /**
     * Listener to handle click actions on a List item. This click allows removal
     * or editing of a LineItem
     *
     * @param index index of the selected item
     * @param v View selected
     */

    @Override
    public final void onItemViewClick(int index, View v) {
        // The index is saved before the dialog opens because EditSRLongClickListener reads it back
        // later through getSelectedItemIndex.
        selectedItemIndex = index;

        new AlertDialog.Builder(v.getContext()).setItems(R.array.invoice_edit_item_options,
                new EditSRLongClickListener(this)).setTitle(R.string.invoice_edit_item_options_title).show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void processMessage(Message msg) {
        // msg.arg1 carries the service's result code and msg.obj its detail. Code 0 returns a
        // result intent built from the obj string, unbinds and finishes. Every other code records
        // a failure event that includes both values.
        Utils.debugLog("SBAIndia", "AddSalesReceiptActivity " + ": "
                + String.format(" Data Service for Add " + " finished with code %s - %s", msg.arg1, msg.obj));
        switch (msg.arg1) {
            case 0: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", "success");
                Toast.makeText(getApplicationContext(), R.string.successful_add_salesreceipt_toast,
                        Toast.LENGTH_LONG).show();
                setResult(RESULT_OK, intentForUri((String)msg.obj));
                unbindServiceSafely();
                finish();

                Utils.debugLog("SBAIndia", "AddSalesReceiptActivity " + ": Performance Testing - STOP");

                break;
            }
            case 112: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                final String eventFailure = "failure";
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", eventFailure + "|" + msg.arg1 + "|" + msg.obj);

                showErrorMessage(R.string.request_timed_out);

                unbindServiceSafely();
                break;
            }
            // Code 124 only records the failure and unbinds; no message is shown.
            case 124: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", "failure|" + msg.arg1 + "|" + msg.obj);
                unbindServiceSafely();
                break;
            }
            case 127:
            case 128:
            case 130: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                final String eventFailure = "failure";
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", eventFailure + "|" + msg.arg1 + "|" + msg.obj);
                unbindServiceSafely();

                showMessageDialog(R.string.error_consumer_key_expired, 1);
                break;
            }
            case 151: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", "failure|" + msg.arg1 + "|" + msg.obj);
                unbindServiceSafely();

                showMessageDialog(R.string.error_account_expired, 1);
                break;
            }
            case 3101: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", "failure|" + msg.arg1 + "|" + msg.obj);

                showErrorMessage(R.string.error_customer_mandatory);
                unbindServiceSafely();
                break;
            }
            case 3102: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", "failure|" + msg.arg1 + "|" + msg.obj);

                showErrorMessage(R.string.error_customer_invalid);
                unbindServiceSafely();
                break;
            }
            case 5000:
            case 6001:
            case 999999: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                final String eventFailure = "failure";
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", eventFailure + "|" + msg.arg1 + "|" + msg.obj);

                showErrorMessage(R.string.general_server_error);
                unbindServiceSafely();
                break;

            }

            // Unlisted codes dismiss the progress dialog and show the reused alertBuilder with
            // cancel and retry listeners. This branch does not unbind the service itself.
            default: {
                final AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
                analyticsTracker.trackEvent((short)1,
                        "salesReceipt.add.save", "failure|" + msg.arg1 + "|" + msg.obj);

                progressDialog.dismiss();
                alertBuilder.setTitle("Error").setMessage(R.string.salesreceipt_edit_sync_error)
                        .setOnCancelListener(new EditSRCancelListener(this))
                        .setNegativeButton(R.string.cancel, new EditSRExitConfirmListener(this))
                        .setPositiveButton(R.string.retry, new EditSRSaveDialogListener(this)).show();

            }
            break;
        }
    }

    /**
     * These static accessors take the activity instance, so the listener classes built in this
     * class can reach its private fields and methods.
     */
    public static void unbindServiceOf(EditSRActivity s) {
        s.unbindServiceSafely();
    }

    public static AutoCompleteTextView getEntryInput(EditSRActivity s) {
        return s.entryInput;
    }

    public static TransactionManager2 getPendingState(EditSRActivity s) {
        return s.pendingState;
    }

    public static Calendar getTransactionDate(EditSRActivity s) {
        return s.transactionDate;
    }

    public static EditText getMemoField(EditSRActivity s) {
        return s.memoField;
    }

    public static EditText getCheckNumberField(EditSRActivity s) {
        return s.checkNumberField;
    }

    /**
     * Lets the date-set listener built with this activity run applyTransactionDate after it has
     * changed transactionDate.
     */
    public static void onTransactionDateSet(EditSRActivity s) {
        s.applyTransactionDate();
    }

    public static int getSelectedItemIndex(EditSRActivity s) {
        return s.selectedItemIndex;
    }

    /**
     * Delete and edit from the long-click options use the same removal and editor paths as the
     * other line item actions.
     */
    public static void deleteLineItem(EditSRActivity s, int i) {
        s.removeLineItem(i);
    }

    public static void editLineItem(EditSRActivity s, int i) {
        s.openItemEditor(i);

    }


}
