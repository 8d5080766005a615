/*
 * Handles the outcome of the invoice save for the invoice activity. onPreHandle stores the result
 * URI and reloads the invoice. Success records analytics, closes the estimate conversion, shows a
 * toast unless the activity is dirty, and finishes with RESULT_OK. A stale-version response shows
 * a dialog whose listeners also finish with RESULT_OK. Unhandled errors show a cancel and retry
 * dialog whose listeners reach the activity through this handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.smba.offline.R;

public final class InvoiceSyncHandler extends TransactionResponseHandler {

	/**
	 * Package-visible so the dialog listeners can reach the activity through owner.activity.
	 */
	QBOAddInvoiceActivity activity;
	public InvoiceSyncHandler(QBOAddInvoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreHandle(Message msg) {
		// msg.obj must be a String, or this cast throws ClassCastException.
		dataUri = (String) msg.obj;
		Utils.debugLog(
				"SBAIndia",
				"QBOAddInvoiceActivity : "
						+ String.format(
								" Data Service for Add Invoice finished with code %s - %s",
								msg.arg1, msg.obj));
		QBOAddInvoiceActivity.reloadInvoice(activity);
	}
	
	@Override
	protected void onSuccess() {
		AnalyticsTracker2.create(activity.getApplication()).trackEvent(
				(short) 1,
				QBOAddInvoiceActivity.getAnalyticsName(activity, "txnEventEnd"),
				"success");
		QBOAddInvoiceActivity.closeEstimateConvert(activity);
		//Show confirmation only if navigation towards previous screen is not pending
		if(!QBOAddInvoiceActivity.isDirty(activity)) {
			int message = R.string.successful_add_invoice_toast;
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
		activity.setResult(Activity.RESULT_OK, getDataIntent());
		Utils.debugLog("SBAIndia", "QBOAddInvoiceActivity : Performance Testing - STOP");
		activity.finish();
	}

	@Override
	protected void onSessionExpired() {
		QBOAddInvoiceActivity.markChanged(activity, true);
		QBOAddInvoiceActivity.getAlertBuilder(activity).setTitle(R.string.new_info_exists)
				.setMessage(R.string.error_invoice_invalid_object_version)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.ok, new RetryOkListener(this))			
				.setOnCancelListener(new RetryCancelListener(this))
				.show();
	}
	
	@Override
	protected void onErrorWithCode(int responseCode, int errorCode) {
		QBOAddInvoiceActivity.handleItemResult(activity, R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
	}
	
	@Override
	protected void showErrorMessage(int errorMessage) {
		QBOAddInvoiceActivity.applyTermsSelection(activity, errorMessage);
	}

	@Override
	protected void onErrorResponse(Message msg) {
		// The label joins code and object, so arg1 500 with obj "timeout" gives
		// "failure|500|timeout".
		AnalyticsTracker2.create(activity.getApplication()).trackEvent(
				(short) 1,
				QBOAddInvoiceActivity.getAnalyticsName(activity, "txnEventEnd"),
				"failure" + "|" +msg.arg1 + "|" +msg.obj);
	}
	
	@Override
	protected void onUnhandledError() {
		QBOAddInvoiceActivity.getProgressDialog(activity).dismiss();
		// Progress is dismissed first so the dialog is not shown behind it; cancel, close and
		// retry each get their own listener.
		QBOAddInvoiceActivity.getAlertBuilder(activity).setTitle("Error")
		.setMessage(R.string.invoice_edit_sync_error)
		.setOnCancelListener(new ErrorCancelListener(this))
		.setNegativeButton(R.string.cancel, new ErrorCloseListener(this)).setPositiveButton(R.string.retry, new ErrorRetryListener(this)).show();
	}
}
