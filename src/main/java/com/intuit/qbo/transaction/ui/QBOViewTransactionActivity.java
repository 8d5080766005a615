/*
 * Base screen for viewing one transaction: subclasses supply status callbacks, a handler and a way
 * to stop pending work, while this class builds line-item rows, adds the email and preview action
 * icons, shows progress and choice dialogs and sets the back-navigation result. Email and preview
 * each start and bind a service that gets the current intent's data and pull_data extra, and they
 * set serviceStarted so that onDestroy later calls stopPendingWork. The callback and connection
 * objects are created per instance and reach helper classes through the static getters.
 * addTransactionItem records each row in itemViews by line id and remembers the newest row for
 * hideItemSpacer.
 */
package com.intuit.qbo.transaction.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.email.EmailService;
import com.intuit.quickbooks.preview.PreviewService;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DialogCallbackStub;
import unnamed.ActionIconManager;
import unnamed.Utils;
import unnamed.ErrorDialog;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.LineItemData;
import unnamed.ActivityCallbackStub;
import unnamed.PhoneNumberClickListener;
import unnamed.QBOViewTransactionPreviewServiceConnection;
import unnamed.OAuthUtils;
import unnamed.TransactionCallback;
import unnamed.TransactionFinishListener;
import unnamed.TransactionManager;
import unnamed.UnbindOnCancelListener;
import unnamed.ViewTransactionCancelListener;
import unnamed.ViewTransactionDetailsServiceConnection;
import unnamed.ViewTransactionMessageForwarder;
import unnamed.ViewTransactionMessageHandler;
import unnamed.ViewTransactionServiceConnection;

public abstract class QBOViewTransactionActivity extends QuickBooksActivity implements View.OnClickListener {

    protected int type = 3;

    /**
     * Set by startEmail and startPreview and reset in onCreate; onDestroy calls stopPendingWork
     * only while it is true.
     */
    private boolean serviceStarted = false;

    /**
     * Newest row from addTransactionItem; hideItemSpacer does nothing while it is null.
     */
    private View lastItemView = null;
    protected TransactionManager transaction = null;

    protected boolean hasChanges = false;
    /**
     * Passed to setResult in onBackPressed, so the caller sees 201 unless a subclass changes it
     * first.
     */
    protected int resultCode = 201;

    /**
     * Maps a line item's id to its inflated row; a repeated id replaces the earlier map entry
     * while both rows stay in the layout.
     */
    protected Map itemViews = new HashMap();

    /**
     * Holds the dialog from the latest showProgressDialog or showCancelableProgress call.
     */
    public ProgressDialog progressDialog;

    /**
     * Unbound in onDestroy and disconnectService; unbindService throws when the connection is not
     * bound, so both calls sit in try blocks.
     */
    protected ServiceConnection transactionConnection = new ViewTransactionServiceConnection(this);

    private ActivityCallbackStub emailCallback = new ViewTransactionMessageHandler(this);
    /**
     * Bound by startEmail.
     */
    public ServiceConnection emailConnection = new ViewTransactionDetailsServiceConnection(this);

    private ActivityCallbackStub previewCallback = new ViewTransactionMessageForwarder(this);
    /**
     * Bound by startPreview.
     */
    public ServiceConnection previewConnection = new QBOViewTransactionPreviewServiceConnection(this);

    private ActivityCallbackStub syncCallback = new TransactionCallback(this);

    /**
     * Shared by every choice dialog; showChoiceDialog pairs it with that dialog's request code.
     */
    private DialogCallbackStub dialogCallback = new TransactionFinishListener(this);

    public abstract void onStatusUpdate(final int requestCode, final int resultCode, final String error);

    public abstract void onStatusError(final int requestCode, final int resultCode, final String error);

    public abstract Handler getHandler();

    /**
     * Called from onDestroy only after startEmail or startPreview has run on this instance.
     */
    protected abstract void stopPendingWork();

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        serviceStarted = false;
        lastItemView = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exception from an unbound connection is swallowed here so destruction still reaches
        // the stopPendingWork check.
        try{
          this.unbindService(this.transactionConnection);
        }catch(Exception ex){
      }
        if(serviceStarted){
            stopPendingWork();
        }
    }

    /**
     * Displays a dialog listing the contact's phone numbers to dial.
     * @param phone1 - number to dial
     * @param phone2 - number to dial
     * @param name - name of the contact being dialed
     */
    protected final void showDialNumbers(String phone1, String phone2, String name) {
        // Null or empty numbers are skipped, so the list holds zero, one or two formatted entries;
        // with both empty the dialog shows only its title.
        ArrayList allPhones = new ArrayList();
        if (!TextUtils.isEmpty(phone1))
            allPhones.add(PhoneNumberUtils.formatNumber(phone1));
        if (!TextUtils.isEmpty(phone2))
            allPhones.add(PhoneNumberUtils.formatNumber(phone2));

        String[] phones = (String[]) allPhones.toArray(new String[allPhones.size()]);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The title is the dial_title string, a space, then the name; a null name is printed as
        // "null" by string concatenation.
        dialog.setTitle(getString(R.string.dial_title) + " " + name);

        // The listener gets the same array the dialog lists, so a clicked index refers to that
        // entry.
        dialog.setItems(phones, new PhoneNumberClickListener(this, phones));
        dialog.show();
    }

    public static ActivityCallbackStub getEmailCallback(QBOViewTransactionActivity activity)
    {
        return activity.emailCallback;
    }

    /**
     * Unlike onDestroy, a failed unbind here is written to ErrorLogger rather than ignored.
     */
    protected final void disconnectService() {
        try{
            this.unbindService(this.transactionConnection);
        } catch(Exception ex){
           ErrorLogger.getInstance();
           ErrorLogger.logError(ex, "SBAIndia", "QBOViewTransactionActivity : Error unbinding service");
        }
    }

    /**
     * Adds a View to the layout to represent the given LineItemData object
     * @param cache - line item to show
     * @param output - layout to add the item to (appended to the end)
     * @return always 1
     */
   protected final int addTransactionItem(LineItemData cache, ViewGroup output) {
       // Inflated without a parent, then appended to the end of output.
       View vItem = View.inflate(this, R.layout.transaction_item, null);

       // retrieve the view for a item and its name
       itemViews.put(cache.id, vItem);
       output.addView(vItem);
       String item = cache.name;
       TextView tv_name = ((TextView) vItem.findViewById(R.id.transaction_item_name));
       // A null name shows the item_name_blank text; an empty name is shown as is.
       if (item != null) {
           tv_name.setText(item);
       } else {
           tv_name.setText(R.string.item_name_blank);
       }
       //set the Description of the item
       final String description = cache.unit;
       TextView tv_desc = ((TextView) vItem.findViewById(R.id.transaction_item_details));
       // Only null hides the details view; an empty description keeps it visible.
       if (description == null) {
           tv_desc.setVisibility(View.GONE);
       } else {
           tv_desc.setVisibility(View.VISIBLE);
           tv_desc.setText(description);
       }
       Utils.debugLog("SBAIndia","showSimpleInvoiceItems itemName :: " +item + " description :: " +description + " cache.itemId :: " +cache.description);
       // retrieve the view for the item's quantity and set the text
       final float quantity = cache.quantity;
       // Only position 1 counts as taxable; any other value shows the non-taxable text.
       final boolean taxable = (cache.position == 1) ;

       final float price = cache.rate;
       // The value read from the discount field is what appears as the row's price.
       final float lineamount = cache.discount;
       // set Line Amount/price and if line amount is zero, then dont display price
       if (cache.type == 9) {
           if (lineamount == 0.0F) {
               if (description == null) {
            	   ((TextView)vItem.findViewById(R.id.transaction_item_details)).setVisibility(View.VISIBLE);
            	   ((TextView)vItem.findViewById(R.id.transaction_item_details)).setText(R.string.invoice_qbo_emptydescription);
               }
               ((TextView) vItem.findViewById(R.id.transaction_item_taxable)).setVisibility(View.GONE);
               ((TextView) vItem.findViewById(R.id.transaction_item_price)).setVisibility(View.GONE);
               ((TextView) vItem.findViewById(R.id.transaction_item_name)).setVisibility(View.GONE);
           }
           ((TextView) vItem.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
       } else {
       // A zero quantity with a nonzero amount, for example 0 and 50.0, hides the quantity; zero
       // quantity with zero amount still gets a quantity line built from price and quantity.
       if (quantity == 0.0F && lineamount != 0.0F) {
               ((TextView) vItem.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
       } else {
           String q = Utils.buildQuantityString(this, price, quantity);
           ((TextView) vItem.findViewById(R.id.transaction_item_quantity)).setText(q);
       }
       }

       ((TextView) vItem.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(lineamount));

       ((TextView) vItem.findViewById(R.id.transaction_item_taxable)).setText(taxable ? R.string.invoice_edit_taxable : R.string.invoice_edit_non_taxable);

       // Each call overwrites this, so hideItemSpacer only affects the row added last.
       lastItemView = vItem;
       return 1;
    }

    @Override
    public final void setupTitleBar(final ActionIconManager actionIcons) {
        super.setupTitleBar(actionIcons);
        // The email and preview icons are added after the superclass has set up its own title bar
        // icons.
        actionIcons.addActionIcon(2, R.drawable.ic_email);
        actionIcons.addActionIcon(4, R.drawable.ic_preview);
    }

    protected final void showProgressDialog(final int message) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(message));
        this.progressDialog.setCancelable(true);
        // Differs from showCancelableProgress only in its cancel listener, which is
        // UnbindOnCancelListener.
        this.progressDialog.setOnCancelListener(new UnbindOnCancelListener(this));
        this.progressDialog.show();
    }

    protected final void startEmail() {
        Utils.debugLog("SBAIndia",  "QBOViewTransactionActivity : sendEmail() started");
        this.serviceStarted = true;
        Intent intent = new Intent(this, EmailService.class);
        intent.setData(this.getIntent().getData());
        // The pull_data extra is copied from the launching intent, defaulting to 5 when absent.
        intent.putExtra("com.intuit.quickbooks.util.pull_data", this.getIntent().getIntExtra("com.intuit.quickbooks.util.pull_data", 5));
        // Flag 1 is Context.BIND_AUTO_CREATE; the service is also started, so it keeps running
        // after the connection is unbound until it stops itself.
        this.bindService(intent, emailConnection, 1);
        this.startService(intent);
    }

    public static ActivityCallbackStub getPreviewCallback(QBOViewTransactionActivity activity)
    {
        return activity.previewCallback;
    }

    /**
     * Same sequence as startEmail, but with PreviewService and previewConnection.
     */
    protected final void startPreview() {
        Utils.debugLog("SBAIndia",  "QBOViewTransactionActivity : preview() started");
        this.serviceStarted = true;
        Intent intent = new Intent(this, PreviewService.class);
        intent.setData(this.getIntent().getData());
        intent.putExtra("com.intuit.quickbooks.util.pull_data", this.getIntent().getIntExtra("com.intuit.quickbooks.util.pull_data", 5));
        this.bindService(intent, previewConnection, 1);
        this.startService(intent);
    }

    protected final void showCancelableProgress(final int message) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(message));
        this.progressDialog.setCancelable(true);
        // Cancelling this dialog goes to ViewTransactionCancelListener instead of the unbinding
        // listener.
        this.progressDialog.setOnCancelListener(new ViewTransactionCancelListener(this));
        this.progressDialog.show();
    }

    public static ActivityCallbackStub getSyncCallback(QBOViewTransactionActivity activity)
    {
        return activity.syncCallback;
    }

    protected final void createMessageDialog(final int message) {
        new ErrorDialog(this, getString(message));
    }

    protected final void showChoiceDialog(final int message, final int requestCode) {
    	ErrorAlertDialog dialog = new ErrorAlertDialog(this, this.getString(message));
    	// requestCode travels with the shared dialogCallback, so one listener serves every choice
    	// dialog.
    	dialog.setListener(dialogCallback, requestCode);
    	dialog.show();
    }

    public static void relaunchLogin(QBOViewTransactionActivity activity) {
        // The session is reset before login starts; CLEAR_TOP removes activities above an existing
        // login screen in the task.
        OAuthUtils.resetSession(activity);
        Intent myIntent = new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives resultCode.
        setResult(resultCode);
        finish();
        overridePendingTransition(R.anim.move_in_from_left, R.anim.move_out_to_right);
        super.onBackPressed();
    }

    /**
     * Hides the spacer below the last added item view
     */
    protected final void hideItemSpacer() {
        if (lastItemView != null)
            lastItemView.findViewById(R.id.transaction_item_spacer).setVisibility(View.GONE);
    }

    /**
     * Starts the given copy activity for the current transaction, or shows a toast if there is nothing to copy
     * @param copyActivity - activity to start
     */
    protected final void startCopyActivity(Class copyActivity) {
       // transaction must be non-null here; with no items a toast is shown, otherwise the copy
       // activity gets this screen's data URI, the ACTION.COPY action and request code 1.
       if(this.transaction.getItemCountOrZero() == 0){
            Toast.makeText(this, getString(R.string.copy_check), Toast.LENGTH_LONG).show();
        }
        else{
            Intent copy = new Intent(this, copyActivity);
            copy.setData(getIntent().getData());
            copy.setAction("ACTION.COPY");
            startActivityForResult(copy, 1);
    }
    }

}
