/*
 * Drives the screen for creating, editing or copying an estimate: it builds an EstimateManager
 * session, fills the form from it, and writes the user's changes back into it. The intent action
 * picks the mode. ACTION.MODIFY loads an estimate and edits it, ACTION.COPY loads one then resets
 * it with today's dates, and any other action starts empty. The intent's data URI is the shared
 * handle: the customer, item, tax and discount screens receive it, and every result rebuilds the
 * session from it before the form is redrawn. Saving validates in setLoading, stores the session
 * under the URI from buildUri, and then binds and starts EntityDataSyncService on that URI.
 */
package com.intuit.qbo.estimate.ui;

import android.app.Activity;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.transaction.ui.TransactionListCustomerActivity;
import com.smba.offline.R;

import java.util.Calendar;

import unnamed.AmountRecord;
import unnamed.AddEstimateCallback;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerManager;
import unnamed.DisplayFlags;
import unnamed.ErrorDialog;
import unnamed.EstimateDateListener;
import unnamed.QBOAddEstimateDueDateListener;
import unnamed.EstimateManager;
import unnamed.ItemLongClickListener;
import unnamed.LineItemData;
import unnamed.QBOAddEstimateSaveCancelListener;
import unnamed.QBOAddEstimateSaveNoListener;
import unnamed.QBOAddEstimateSaveYesListener;
import unnamed.TaxUpdateRunnable;
import unnamed.TransactionManager;
import unnamed.Utils;

public class QBOAddEstimateActivity extends QBOAddTransactionActivity {

    /**
     * Returned by getUiHandler; built with this activity so messages posted to it can act on the
     * screen.
     */
    private Handler updateHandler = new AddEstimateCallback(this);
    private EditText createdDateInput;
    private TextView subtotalView;
    private EditText taxInput;
    private EditText discountInput;
    private TextView discountTitleView;
    private TextView taxTitleView;
    private TextView totalView;
    /**
     * Staging calendar for the created-date picker; onCreateDialog copies the session date into it
     * before the dialog opens.
     */
    private Calendar createdDate;
    /**
     * Staging calendar for the due-date picker; isDateUnset tests this field, not the session
     * value.
     */
    private Calendar dueDate;
    /**
     * Starts as add mode; only the ACTION.MODIFY branch of onCreate switches it to edit, so copies
     * are reported to analytics as adds.
     */
    private int editMode = modeAdd;
    /**
     * Dialog id handed to showDialog and routed back to onCreateDialog.
     */
    public static final int DATE_DIALOG_ID = 0;
    public static final int DUE_DATE_DIALOG_ID = 1;
    private EditText dueDateInput;
    /**
     * Picker callbacks are separate objects built with this activity, so they must reach its dates
     * through the static accessors below.
     */
    private DatePickerDialog.OnDateSetListener createdDateListener = new EstimateDateListener(this);
    private DatePickerDialog.OnDateSetListener dueDateListener = new QBOAddEstimateDueDateListener(this);
    private AlertDialog.Builder alertBuilder;
    private TextView taxBeforeDiscountTitle;
    /**
     * Row index remembered by onRowAction while its options dialog is open.
     */
    private int itemPosition;

    /**
     * Static accessors take the activity as a parameter so code holding only an activity
     * reference, like the listener objects constructed with this, can reach private members.
     */
    public static void handleIntEvent(QBOAddEstimateActivity qboAddEstimateActivity, int i) {
        qboAddEstimateActivity.showErrorDialog(i);
    }

    public static void handleTwoIntEvent(QBOAddEstimateActivity qboAddEstimateActivity, int i, int j) {
        qboAddEstimateActivity.showOptionsDialog(i, j);
    }

    /**
     * Despite its name, this only calls disconnectService.
     */
    public static void reloadEstimate(QBOAddEstimateActivity qboAddEstimateActivity) {
        qboAddEstimateActivity.disconnectService();
    }

    public static TransactionManager getEstimateController(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.transactionSession;
    }

    /**
     * Sets changed to true whatever flag is passed.
     */
    public static void setEstimateEdited(QBOAddEstimateActivity qboAddEstimateActivity, boolean flag) {
        qboAddEstimateActivity.changed = true;
    }

    public static boolean isEstimateEdited(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.changed;
    }

    public static ProgressDialog getProgressDialog(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.progressDialog;
    }

    public static Calendar getCreatedDate(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.createdDate;
    }

    public static Calendar getDueDate(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.dueDate;
    }

    public static AlertDialog.Builder getAlertBuilder(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.alertBuilder;
    }

    /**
     * Order matters: the content view must be set before any findViewById, and the session must
     * exist before any branch reads it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finishPending = false;
        alertBuilder = new AlertDialog.Builder(this);
        // The title is chosen from the same action string that later selects the load branch.
        if ("ACTION.MODIFY".equals(getIntent().getAction())) {
            setTitle(R.string.title_estimate_edit);
        } else {
            setTitle(R.string.title_estimate_add);
        }
        setContentView(R.layout.layout_qbo_estimate_edit);
        // A new session is made on every create; in the edit and copy branches it is replaced by
        // what onUriLoaded reads from the intent URI.
        transactionSession = new EstimateManager(true);
        // Both dates default to now; the add branch pushes these into the session through
        // refreshCreatedDate and refreshDueDate.
        createdDate = Calendar.getInstance();
        dueDate = Calendar.getInstance();
        findViewById(R.id.estimate_add_customer_name_container).setOnClickListener(this);
        findViewById(R.id.estimate_add_date_container).setOnClickListener(this);
        findViewById(R.id.estimate_add_created_date).setOnClickListener(this);
        findViewById(R.id.estimate_add_due_date_container).setOnClickListener(this);
        findViewById(R.id.estimate_add_due_date).setOnClickListener(this);
        taxInput = (EditText) findViewById(R.id.estimate_edit_tax);
        discountInput = (EditText) findViewById(R.id.estimate_discount);
        findViewById(R.id.estimate_add_item_container).setOnClickListener(this);
        createdDateInput = (EditText) findViewById(R.id.estimate_add_created_date);
        dueDateInput = (EditText) findViewById(R.id.estimate_add_due_date);
        subtotalView = (TextView) findViewById(R.id.estimate_edit_subtotal);
        discountTitleView = (TextView) findViewById(R.id.estimate_qbo_discount_title);
        taxBeforeDiscountTitle = (TextView) findViewById(R.id.estimate_taxbeforediscount_title);
        taxTitleView = (TextView) findViewById(R.id.estimate_edit_tax_title);
        totalView = (TextView) findViewById(R.id.estimate_edit_total);
        memoField = (EditText) findViewById(R.id.estimate_add_memo);
        amountField = (EditText) findViewById(R.id.estimate_edit_shippingfees);
        taxableBox = (CheckBox) findViewById(R.id.qbo_edit_transaction_taxable_check);
        // Wiring of the memo, amount and customer fields is done by the base class helpers and
        // must follow the findViewById calls that assign those fields.
        setupFieldTouch(memoField);
        setupAmountField();
        initCustomerField();
        customerSearchField.setOnItemClickListener(this);
        if ("ACTION.MODIFY".equals(getIntent().getAction())) {
            // Edit path: the session is loaded from the intent URI, its customer's qualified name
            // is rebuilt, totals are recalculated, and only then are the form fields filled.
            editMode = modeEdit;
            Uri estimateUri = getIntent().getData();
            transactionSession.onUriLoaded(estimateUri);
            // selectedName is later written back into the session's customer name by setLoading.
            selectedName = transactionSession.getData().customerName;
            transactionSession.getCustomer().fullyQualifiedName =
                    CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
            transactionSession.resetAndRecalculate();
            loadEstimateFields();
            updateDateFields();
            // A due date stored as the epoch is shown as an empty field rather than a 1970 date.
            if (isDateUnset()) {
                dueDateInput.setText("");
            }
            refreshLineItems();
        } else if ("ACTION.COPY".equals(getIntent().getAction())) {
            Uri estimateUri = getIntent().getData();
            transactionSession.onUriLoaded(estimateUri);
            transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
            transactionSession.resetAll();
            transactionSession.setDate(Calendar.getInstance());
            transactionSession.setDueDate(Calendar.getInstance());
            loadEstimateFields();
            updateDateFields();
            if (isDateUnset()) {
                dueDateInput.setText("");
            }
            refreshLineItems();
        } else {
            // New-estimate path: passing false writes the dates into the session and fields
            // without calling refreshItems, which runs once at the end of onCreate.
            refreshCreatedDate(false);
            refreshDueDate(false);
            updateDiscountVisibility();
            updateTaxFields();
            updateDiscountFields();
        }
        // A caller may preselect a customer by local id; the -1 default and any negative id skip
        // the selection.
        if (getIntent().hasExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT")) {
            long contactLocalId = getIntent().getLongExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", -1);
            if (contactLocalId > -1) {
                selectTransaction(contactLocalId);
                setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
            }
        }
        AnalyticsTracker2.create(getApplication());
        AnalyticsTracker2.endSession();
        // Runs last so the item area reflects whichever branch filled the session.
        refreshItems(false);
    }

    /**
     * Android calls onActivityResult before onResume, so after a child screen returns, the session
     * has already been rebuilt and the null check below is false.
     */
    @Override
    protected void onResume() {
        Uri estimateUri = getIntent().getData();
        // The session is rebuilt only when a URI exists and no session is held.
        if (estimateUri != null && transactionSession == null) {
            transactionSession = new EstimateManager(true);
            transactionSession.onUriLoaded(estimateUri);
            transactionSession.setUri(estimateUri);
            selectedName = transactionSession.getData().customerName;
            transactionSession.getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
        }
        super.onResume();
        // A customer without an external id still gets its discount and tax views redrawn.
        if (TextUtils.isEmpty(transactionSession.getCustomer().externalId)) {
            refreshFromContact();
        }
        // Restores the customer text from savedCustomerText.
        setCustomerName(savedCustomerText);
        // Lines are redrawn only when the session holds none (null or empty list).
        if (transactionSession.data.lines == null || transactionSession.data.lines.size() == 0) {
            refreshLineItems();
        }
    }

    @Override
    protected final TransactionManager getSession() {
        return transactionSession;
    }

    /**
     * Each date dialog is seeded from the session's current value, copied into the staging
     * calendar by year, month and day.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID: {
                Calendar c = transactionSession.getDate();
                createdDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog = new DatePickerDialog(this, createdDateListener, createdDate.get(Calendar.YEAR),
                        createdDate.get(Calendar.MONTH), createdDate.get(Calendar.DAY_OF_MONTH));
            }
            break;
            case DUE_DATE_DIALOG_ID: {
                Calendar c = transactionSession.getDueDate();
                // With an unset (epoch) due date the picker opens on today instead of 1970.
                if (isDateUnset()) {
                    dueDate = Calendar.getInstance();
                } else {
                    dueDate.set((c.get(Calendar.YEAR)), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                }
                dialog = new DatePickerDialog(this, dueDateListener, dueDate.get(Calendar.YEAR),
                        dueDate.get(Calendar.MONTH), dueDate.get(Calendar.DAY_OF_MONTH));
            }
            break;
            // Any other id is left to the base class.
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Always refreshes with changed set to true, whatever flag is passed.
     */
    public static void refreshCreatedDate(QBOAddEstimateActivity qboAddEstimateActivity, boolean flag) {
        qboAddEstimateActivity.refreshCreatedDate(true);
    }

    /**
     * Writes the staging created date into the session and the field; with changed true it also
     * redraws the items.
     */
    private void refreshCreatedDate(boolean changed) {
        transactionSession.setDate(createdDate);
        updateDateFields();
        if (changed) {
            refreshItems(false);
        }
    }

    /**
     * Always refreshes with changed set to true, whatever flag is passed.
     */
    public static void setDueDateChanged(QBOAddEstimateActivity qboAddEstimateActivity, boolean flag) {
        qboAddEstimateActivity.refreshDueDate(true);
    }

    /**
     * Same as refreshCreatedDate but for the due date.
     */
    private void refreshDueDate(boolean changed) {
        transactionSession.setDueDate(dueDate);
        updateDateFields();
        if (changed) {
            refreshItems(false);
        }
    }

    /**
     * Both fields are formatted from the session rather than the staging calendars, so they show
     * what the session holds; style 2 is the format code passed to Utils.formatDate.
     */
    private void updateDateFields() {
        createdDateInput.setText(Utils.formatDate(transactionSession.getDate().getTime(), 2));
        dueDateInput.setText(Utils.formatDate(transactionSession.getDueDate().getTime(), 2));
    }

    /**
     * Shows the tax row only when the session is taxable, then labels it either as a percentage of
     * the stored rate or as an absolute tax.
     */
    private void updateTaxFields() {
        if (transactionSession.isTaxable()) {
            findViewById(R.id.estimate_edit_tax_hit_area).setVisibility(View.VISIBLE);
            findViewById(R.id.estimate_edit_tax_hit_area).setOnClickListener(this);
            taxInput.setOnClickListener(this);
            AmountRecord recProps = transactionSession.getTaxDetails();
            if (recProps.taxable) {
                // The formatted percentage is inserted into an HTML string resource, which
                // Html.fromHtml turns into styled text.
                String taxBase = String.format(getString(R.string.invoice_edit_tax_base_qbo), Utils.formatPercent(recProps.amount));
                taxTitleView.setText(Html.fromHtml(taxBase));
            } else {
                taxTitleView.setText(R.string.invoice_edit_tax_default_absolute_tax);
            }
            taxInput.setText(recProps.label);
        } else {
            findViewById(R.id.estimate_edit_tax_hit_area).setVisibility(View.GONE);
        }
        // refreshTotals runs last and overwrites taxInput with the formatted session tax amount,
        // replacing the label set above.
        refreshTotals();
    }

    /**
     * Shows the discount row and its before- or after-tax label, or hides the whole discount area
     * when the session has no discount.
     */
    private void updateDiscountFields() {
        if (transactionSession.hasDiscount()) {
            DisplayFlags discountFlags = transactionSession.getDiscountDetails();
            if (discountFlags.enabled) {
                String discountBase = String.format(getString(R.string.invoice_qbo_discount_base), Utils.formatPercent(discountFlags.scale));
                discountTitleView.setText(Html.fromHtml(discountBase));
            } else {
                discountTitleView.setText(Html.fromHtml(getString(R.string.invoice_qbo_discount_title_default_absolute)));
            }
            float discountAmount = transactionSession.getDiscountAmount();
            // A positive amount is shown with a leading minus, so 5.0 appears as "-" plus the
            // formatted 5.0; zero or a negative amount is shown as formatted.
            if (discountAmount <= 0) {
                discountInput.setText(Utils.formatCurrency(discountAmount));
            } else {
                discountInput.setText("-" + Utils.formatCurrency(discountAmount));
            }
            // The before- or after-discount label appears only when the taxable flag is set; the
            // discount details' selected value picks which text is used.
            if (transactionSession.isTaxableFlag()) {
                taxBeforeDiscountTitle.setVisibility(View.VISIBLE);
                if (transactionSession.getDiscountDetails().selected) {
                    taxBeforeDiscountTitle.setText(R.string.invoice_tax_beforediscount);
                } else {
                    taxBeforeDiscountTitle.setText(R.string.invoice_tax_afterdiscount);
                }
            } else {
                taxBeforeDiscountTitle.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.estimate_qbo_discount_area_with_spacer).setVisibility(View.GONE);
        }
        refreshTotals();
    }

    /**
     * Reads the intent URI, the one setLoading last stored, and passes it to
     * EstimateManager.deleteEstimate before the cursor is closed and the base class is torn down;
     * the end event is logged afterward.
     */
    @Override
    protected void onDestroy() {
        Uri estimateUri = getIntent().getData();
        EstimateManager.deleteEstimate(estimateUri, true);
        closeCursor();
        super.onDestroy();
        AnalyticsTracker2.create(getApplication()).trackSuccess(getAnalyticsName("txn12PEventEnd"));
    }

    public static String getAnalyticsNameFor(QBOAddEstimateActivity qboAddEstimateActivity, String string) {
        return qboAddEstimateActivity.getAnalyticsName(string);
    }

    /**
     * Maps an event key, case-insensitively, to an analytics name by mode; for example, in edit
     * mode "txn12PEventEnd" gives "estimate.edit | success", and any unmatched key gives
     * "Invalid".
     */
    private String getAnalyticsName(String analyName) {
        if (modeEdit == editMode) {
            if (analyName.equalsIgnoreCase("txnPageName")) {
                return "editEstimate";
            } else if (analyName.equalsIgnoreCase("txnEvent")) {
                return "estimate.edit.save";
            } else if (analyName.equalsIgnoreCase("txnEventEnd")) {
                return "estimate.edit | success";
            } else if (analyName.equalsIgnoreCase("txn12PEvent")) {
                return "estimate.edit | start";
            } else if (analyName.equalsIgnoreCase("txn12PEventEnd")) {
                return "estimate.edit | success";
            } else {
                return "Invalid";
            }
        } else {
            if (analyName.equalsIgnoreCase("txnPageName")) {
                return "addEstimate";
            } else if (analyName.equalsIgnoreCase("txnEvent")) {
                return "estimate.add.save";
            } else if (analyName.equalsIgnoreCase("txnEventEnd")) {
                return "estimate.add | success";
            } else if (analyName.equalsIgnoreCase("txn12PEvent")) {
                return "estimate.add | start";
            } else if (analyName.equalsIgnoreCase("txn12PEventEnd")) {
                return "estimate.add | success";
            } else {
                return "Invalid";
            }
        }
    }

    /**
     * The session is always rebuilt from the intent URI before the result is handled, because the
     * child screens were given that URI; with no URI the session starts empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        transactionSession = null;
        transactionSession = new EstimateManager(true);
        Uri estimateUri = getIntent().getData();
        if (estimateUri != null) {
            transactionSession.onUriLoaded(estimateUri);
            transactionSession.setUri(estimateUri);
            selectedName = transactionSession.getData().customerName;
            transactionSession.getCustomer().fullyQualifiedName =
                    CustomerManager.buildFullyQualifiedName(transactionSession.getCustomer().fullyQualifiedId, true);
        }
        // Request codes follow onClick and openItemEditor: 0 customer pick, 1 new item, 2 tax, 4
        // item edit, 5 discount.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked customer's local id is parsed from the returned content URI, so
                    // data must be present on an OK result.
                    selectTransaction(ContentUris.parseId(data.getData()));
                    setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
                    refreshItems(false);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLineItems();
                } else if (resultCode == 4) {
                    removeLineItem(data.getIntExtra(sequenceIdKey, -1));
                    AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "editItemDeleted");
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    updateTaxFields();
                    refreshItems(false);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLineItems();
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "editItemSaved");
                    refreshLineItems();
                } else if (resultCode == 4) {
                    removeLineItem(data.getIntExtra(sequenceIdKey, -1));
                    AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "editItemDeleted");
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    updateDiscountFields();
                    refreshItems(false);
                }
                break;
        }
    }

    /**
     * Redraws the item rows, then the tax and discount sections, each of which ends by refreshing
     * the totals.
     */
    private void refreshLineItems() {
        renderItems((ViewGroup) findViewById(R.id.estimate_items));
        updateTaxFields();
        updateDiscountFields();
    }

    public static void removeLineItemAt(QBOAddEstimateActivity qboAddEstimateActivity, int i) {
        qboAddEstimateActivity.removeLineItem(i);
    }

    /**
     * Removes the row view and the session item, then rebuilds the session from the intent URI,
     * starts a tax update on a background thread, and redraws the lines.
     */
    private void removeLineItem(int position) {
        LineItemData data = transactionSession.getItem(position);
        // An index with no item still runs the refresh and reload below.
        if (data != null) {
            View child = itemViews.get(position);
            ((ViewGroup) child.getParent()).removeView(child);
            transactionSession.removeItem(data);
            itemViews.remove(Integer.valueOf(position));
        }
        refreshItems(false);
        // The session is replaced after the removal, so the lines drawn next come from what
        // onUriLoaded reads, not from the in-memory session.
        transactionSession = null;
        transactionSession = new EstimateManager(true);
        Uri estimateUri = getIntent().getData();
        if (estimateUri != null) {
            transactionSession.onUriLoaded(estimateUri);
            // TaxUpdateRunnable is started only when a URI exists, on a thread named esWkTh.
            new Thread(new TaxUpdateRunnable(this), "esWkTh").start();
            selectedName = transactionSession.getData().customerName;
            transactionSession.setUri(estimateUri);
        }
        refreshLineItems();
    }

    @Override
    protected final boolean selectTransaction(long localId) {
        transactionSession.loadCustomer(localId);
        return refreshFromContact();
    }

    /**
     * Redraws in a fixed order: visibility and listeners first, then the tax values, then the
     * discount values. It always returns true.
     */
    private boolean refreshFromContact() {
        updateDiscountVisibility();
        updateTaxFields();
        updateDiscountFields();
        return true;
    }

    /**
     * With loading true this is the save path: it validates, shows a progress dialog, stores the
     * estimate and starts the sync service. With false it only writes the form into the session
     * and stores it under the rebuilt URI.
     */
    @Override
    public final void setLoading(boolean loading) {
        if (loading) {
            Utils.debugLog("SBAIndia","QBOAddEstimateActivity : Performance Testing - START");
            // Saving is blocked only when the app config is not initialized and no network is
            // available.
            if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
                new ErrorDialog(this, getString(R.string.login_network_error));
                return;
            }
            boolean errorOccured = false;
            // The checks stop at the first failure: empty customer text, then an unresolved
            // customer, then the session status, where 0 passes and each listed nonzero status
            // shows its own message.
            if (TextUtils.isEmpty(customerSearchField.getText().toString())) {
                new ErrorDialog(this, getString(R.string.error_contact_estimate));
                errorOccured = true;
            } else if (!resolveCustomer()) {
                new ErrorDialog(this, getString(R.string.error_no_customer_found));
                errorOccured = true;
            } else {
                switch (transactionSession.getStatus()) {
                    case 0:
                        break;
                    case 2:
                        new ErrorDialog(this, getString(R.string.error_contact_estimate));
                        errorOccured = true;
                        break;
                    case 3:
                        new ErrorDialog(this, getString(R.string.error_line_items));
                        errorOccured = true;
                        break;
                    case 6:
                        new ErrorDialog(this, getString(R.string.error_invalid_line_item));
                        errorOccured = true;
                        break;
                    case 1:
                        new ErrorDialog(this, getString(R.string.error_terms));
                        errorOccured = true;
                        break;
                    case 4:
                        new ErrorDialog(this, getString(R.string.error_estimate_total_amount));
                        errorOccured = true;
                        break;
                    case 5:
                        new ErrorDialog(this, getString(R.string.error_estimate_subtotal_discount));
                        errorOccured = true;
                        break;
                    default:
                        // unknown status: abort the save without a message
                        errorOccured = true;
                        break;
                }
            }
            // Any failure returns before the memo, amount or URI are written, so nothing is
            // stored.
            if (errorOccured) {
                return;
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.invoice_edit_sync_progress));
            progressDialog.show();
        }
        // The memo, customer name and amount must be in the session before buildUri, because the
        // URI is built from the session's contents.
        transactionSession.setNote(memoField.getText().toString());
        transactionSession.getData().customerName = selectedName;
        saveAmount();
        Uri estimateUri = transactionSession.buildUri(loading);
        // The new URI replaces the intent data, so later child screens, reloads and onDestroy all
        // use the stored estimate.
        getIntent().setData(estimateUri);
        transactionSession.setUri(estimateUri);
        if (loading) {
            String message = "QBOAddEstimateActivity : Starting Data Service for Add Estimate - " + estimateUri;
            Utils.debugLog("SBAIndia", message);
            String job = (Utils.countStars(transactionSession.getCustomer().name) > 0) ? "job" : "parent";
            AnalyticsTracker2.create(getApplication());
            AnalyticsTracker2.endSession();
            AnalyticsTracker2.create(getApplication());
            AnalyticsTracker2.startSession();
            // The same intent is both bound, so the activity can receive the service connection
            // callbacks, and started, with pull_data set to 13.
            Intent syncIntent = new Intent(this, EntityDataSyncService.class).setData(estimateUri);
            syncIntent.putExtra("com.intuit.quickbooks.util.pull_data", 13);
            bindService(syncIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(syncIntent);
        }
    }

    /**
     * Shows the subtotal, tax and total from the session; it overwrites whatever label was in the
     * tax input.
     */
    @Override
    protected final void refreshTotals() {
        subtotalView.setText(Utils.formatCurrency(transactionSession.getSubtotal()));
        taxInput.setText(Utils.formatCurrency(transactionSession.getTaxAmount()));
        totalView.setText(Utils.formatCurrency(transactionSession.getTotal()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.estimate_add_customer_name_container:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "customer");
                Intent customerIntent = new Intent(view.getContext(), TransactionListCustomerActivity.class);
                customerIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(customerIntent, 0);
                break;
            case R.id.estimate_add_date_container:
            case R.id.estimate_add_created_date:
                showDialog(DATE_DIALOG_ID);
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "txnDate");
                break;
            case R.id.estimate_add_due_date_container:
            case R.id.estimate_add_due_date:
                showDialog(DUE_DATE_DIALOG_ID);
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "dueDate");
                break;
            case R.id.estimate_add_item_container:
                // The new line's sequence id is the current item count, so with 3 items the next
                // one gets 3.
                int currentItemSequenceId = transactionSession.getItemCount();
                Intent lineItemIntent = new Intent(view.getContext(), QBOEstimateCategorizedItemActivity.class);
                lineItemIntent.putExtra(sequenceIdKey, currentItemSequenceId);
                String sequenceMessage = "QBOAddEstimateActivity : ESTIMATE_LINE_SEQUENCE_ID ->" + currentItemSequenceId;
                Utils.debugLog("SBAIndia", sequenceMessage);
                lineItemIntent.setAction(Intent.ACTION_PICK);
                // The item picker receives the intent URI so it works on the same stored estimate;
                // its result arrives as request 1.
                lineItemIntent.setData(getIntent().getData());
                startActivityForResult(lineItemIntent, 1);
                overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
                break;
            case R.id.estimate_edit_tax_hit_area:
            case R.id.estimate_edit_tax:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "tax");
                Intent taxIntent = new Intent(view.getContext(), QBOEstimateTaxActivity.class);
                taxIntent.setData(getIntent().getData());
                startActivityForResult(taxIntent, 2);
                break;
            case R.id.estimate_qbo_discount_area_with_spacer:
            case R.id.estimate_discount:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "discount");
                Intent discountIntent = new Intent(view.getContext(), QBOEstimateDiscountActivity.class);
                discountIntent.setData(getIntent().getData());
                startActivityForResult(discountIntent, 5);
                break;
            case R.id.qbo_edit_transaction_taxable_check:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "transactionTaxFlag");
                // The session is recalculated with the new flag before the tax and discount views
                // and the items are redrawn, so they show the updated amounts.
                boolean ischeckboxChecked = taxableBox.isChecked();
                transactionSession.setTaxable(ischeckboxChecked);
                transactionSession.recalculate();
                updateTaxFields();
                updateDiscountFields();
                refreshItems(false);
                break;
        }
    }

    /**
     * Back with unsaved changes opens the abandon dialog and consumes the key; otherwise the
     * customer field's threshold is reset to 1 and the key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hasChanges()) {
            proceedToSave();
        } else {
            customerSearchField.setThreshold(1);
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Asks whether to save before leaving; the yes, no and dismiss choices each go to a separate
     * listener built with this activity.
     */
    @Override
    public final void proceedToSave() {
        new AlertDialog.Builder(this).setMessage(R.string.estimate_edit_abandon)
                .setPositiveButton(R.string.yes, new QBOAddEstimateSaveYesListener(this))
                .setNeutralButton(R.string.no, new QBOAddEstimateSaveNoListener(this))
                .setNegativeButton(R.string.dismiss, new QBOAddEstimateSaveCancelListener(this)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.estimate_add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.estimateadd_menu_home:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "estimateadd.homeFromMenu");
                requestFinish();
                break;
            case R.id.estimateadd_menu_save:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "estimateadd.saveFromMenu");
                triggerSave();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Action 1 (home) and action 2 (save) mirror the two menu items, so both paths reach
     * requestFinish or triggerSave.
     */
    @Override
    public final void handleAction(int action) {
        switch (action) {
            case 1:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "estimateadd.homeFromTop");
                requestFinish();
                break;
            case 2:
                AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "estimateadd.saveFromTop");
                triggerSave();
                break;
        }
    }

    /**
     * Every save entry point goes through here, so validation and sync start in setLoading(true).
     */
    private void triggerSave() {
        AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "save");
        setLoading(true);
    }

    public static void editLineItemAt(QBOAddEstimateActivity qboAddEstimateActivity, int i) {
        qboAddEstimateActivity.openItemEditor(i);
    }

    /**
     * Opens the item details screen in edit mode on the same estimate URI; its result comes back
     * as request 4, where result code 4 deletes the row.
     */
    private void openItemEditor(int itemId) {
        AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "editItem");
        Intent editItemIntent = new Intent(AppConfig.appContext, QBOEstimateItemDetailsActivity.class);
        editItemIntent.putExtra(sequenceIdKey, itemId);
        editItemIntent.setAction(Intent.ACTION_EDIT);
        editItemIntent.setData(getIntent().getData());
        startActivityForResult(editItemIntent, 4);
    }

    /**
     * The error number is used as the item index, so the item editor opens on that row.
     */
    @Override
    public final void onErrorResponse(int errorNumber) {
        openItemEditor(errorNumber);
    }

    public static int getItemPosition(QBOAddEstimateActivity qboAddEstimateActivity) {
        return qboAddEstimateActivity.itemPosition;
    }

    /**
     * The position is stored before the dialog opens because the choice arrives later, and
     * getItemPosition is the way to read it from outside the instance.
     */
    @Override
    public final void onRowAction(int position, View view) {
        itemPosition = position;
        new AlertDialog.Builder(view.getContext()).setItems(R.array.invoice_edit_item_options,
                new ItemLongClickListener(this))
                .setTitle(R.string.invoice_edit_item_options_title).show();
    }

    @Override
    public final Handler getUiHandler() {
        return updateHandler;
    }

    /**
     * The staging calendars take the session's date objects, so the pickers start from the loaded
     * dates; the customer, tax, amount, memo and customer name fields then follow.
     */
    private void loadEstimateFields() {
        createdDate = transactionSession.getDate();
        dueDate = transactionSession.getDueDate();
        refreshFromContact();
        updateTaxFields();
        refreshAmountDisplay();
        memoField.setText(transactionSession.getNote());
        setCustomerName(transactionSession.getCustomer().fullyQualifiedName);
    }

    @Override
    protected final void onAmountChanged() {
        AnalyticsTracker2.create(getApplication()).trackLink("addEstimate", "shippingFees");
    }

    /**
     * Sets visibility and click listeners from the session: the discount area follows hasDiscount,
     * the before/after label needs both the taxable flag and a discount, and the tax row and
     * taxable checkbox follow isTaxable.
     */
    private void updateDiscountVisibility() {
        if (transactionSession.hasDiscount()) {
            findViewById(R.id.estimate_qbo_discount_area_with_spacer).setVisibility(View.VISIBLE);
            findViewById(R.id.estimate_qbo_discount_area_with_spacer).setOnClickListener(this);
            discountInput.setOnClickListener(this);
        } else {
            findViewById(R.id.estimate_qbo_discount_area_with_spacer).setVisibility(View.GONE);
        }
        if (transactionSession.isTaxableFlag() && transactionSession.hasDiscount()) {
            taxBeforeDiscountTitle.setVisibility(View.VISIBLE);
        } else {
            taxBeforeDiscountTitle.setVisibility(View.GONE);
        }
        if (transactionSession.isTaxable()) {
            findViewById(R.id.estimate_edit_tax_hit_area).setVisibility(View.VISIBLE);
            findViewById(R.id.estimate_edit_tax_hit_area).setOnClickListener(this);
            findViewById(R.id.estimate_edit_tax).setOnClickListener(this);
            taxInput.setOnClickListener(this);
            findViewById(R.id.qbo_edit_transaction_taxable_hit_area).setVisibility(View.VISIBLE);
            taxableBox.setOnClickListener(this);
            // The checkbox mirrors the session's taxable flag, so a click in onClick starts from
            // the stored state.
            taxableBox.setChecked(transactionSession.isTaxableFlag());
        } else {
            findViewById(R.id.estimate_edit_tax_hit_area).setVisibility(View.GONE);
            findViewById(R.id.qbo_edit_transaction_taxable_hit_area).setVisibility(View.GONE);
        }
    }

    // a due date equal to the epoch counts as not set
    private boolean isDateUnset() {
        // Calendar.equals compares both the instant and the calendar's settings, so only a default
        // Calendar set to millisecond 0 matches.
        Calendar unset = Calendar.getInstance();
        unset.setTimeInMillis(0);
        return dueDate.equals(unset);
    }
}
