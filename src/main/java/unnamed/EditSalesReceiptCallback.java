/*
 * Reacts to the transaction service's reply to saving an edited sales receipt, driving
 * QBOEditSRActivity through its static access helpers. On success it logs the end event, may show
 * a toast, returns RESULT_OK with the data intent and closes the screen. Failures either show a
 * status message, log a failure event, or open dialogs whose listeners decide whether the screen
 * closes, deletes the saved entry or reloads. The activity field is package-visible so those
 * listener classes can reach it through their owner reference.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;
import com.smba.offline.R;

/**
 * Transaction service callback - edit sales receipt
 */
public final class EditSalesReceiptCallback extends TransactionResponseHandler {

    QBOEditSRActivity activity;

    public EditSalesReceiptCallback(QBOEditSRActivity ctx) {
        this.activity = ctx;
    }

    @Override
    protected final void onPreHandle(Message msg) {

        // msg.obj is cast to String, so a reply whose obj is another type throws
        // ClassCastException before logging or marking the save complete.
        dataUri = (String) msg.obj;

        Utils.debugLog("SBAIndia", "QBOEditSRActivity : " + String.format(" Data Service for Add salesreceipt finished with code %s - %s", new Object[]{Integer.valueOf(msg.arg1), msg.obj}));

        QBOEditSRActivity.accessSaveComplete(this.activity);
    }

    @Override
    protected final void onSuccess() {
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, QBOEditSRActivity.accessTrackingName(this.activity, "txnEventEnd"), "success");

        // The toast appears only while the save-completed flag is false; onSessionExpired sets
        // that flag to true.
        if (!QBOEditSRActivity.accessIsSaveCompleted(this.activity)) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.successful_add_salesreceipt_toast, Toast.LENGTH_LONG).show();
        }

        // The result must be set before finish() or the calling activity does not receive
        // RESULT_OK and getDataIntent().
        this.activity.setResult(Activity.RESULT_OK, getDataIntent());

        Utils.debugLog("SBAIndia", "QBOEditSRActivity : Performance Testing - STOP");

        this.activity.finish();
    }

    @Override
    protected final void onErrorWithCode(int code, int statusCode) {
        // Shows the same error_consumer_key_expired status whatever code and statusCode are.
        QBOEditSRActivity.accessHandleStatusUpdate(this.activity, R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
    }

    @Override
    protected final void showErrorMessage(int code) {
        QBOEditSRActivity.accessHandleStatus(this.activity, code);
    }

    @Override
    protected final void onErrorResponse(Message msg) {
        // The label is built as failure|arg1|obj, so a reply with arg1 5 and a null obj logs
        // failure|5|null.
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, QBOEditSRActivity.accessTrackingName(this.activity, "txnEventEnd"), "failure|" + msg.arg1 + "|" + msg.obj);
    }

    @Override
    protected final void onSessionExpired() {
        // Sets the save-completed flag that onSuccess and QBOEditSRRetryClickListener read; both
        // the OK button and cancelling this dialog return RESULT_OK and finish.
        QBOEditSRActivity.accessSetSaveCompleted(this.activity, true);

        QBOEditSRActivity.accessAlertBuilder(this.activity).setTitle(R.string.new_info_exists).
                setMessage(R.string.error_salesreceipt_invalid_object_version).
                setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok, new ResultOkClickListener(this)).
                setOnCancelListener(new ResultCancelListener(this)).show();
    }

    @Override
    protected final void onUnhandledError() {
        // The progress dialog is closed first so it does not stay over the error dialog.
        QBOEditSRActivity.accessProgressDialog(this.activity).dismiss();
        // Cancel and the negative button both discard the saved entry and close; retry is handled
        // by QBOEditSRRetryClickListener.
        QBOEditSRActivity.accessAlertBuilder(this.activity).setTitle("Error").setMessage(R.string.salesreceipt_edit_sync_error).setOnCancelListener(new QBOEditSRDiscardCancelListener(this)).setNegativeButton(R.string.cancel, new QBOEditSRDiscardClickListener(this)).setPositiveButton(R.string.retry, new QBOEditSRRetryClickListener(this)).show();
    }
}
