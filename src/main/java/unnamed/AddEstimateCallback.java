/*
 * Reacts to the outcome of the add-estimate data service for a QBOAddEstimateActivity by
 * overriding hooks of TransactionResponseHandler, which decides which hook runs. Success records
 * an analytics event, hands back RESULT_OK with the base class's data intent and closes the
 * screen. Failures record analytics, show a message, or open dialogs whose listeners in this
 * package read the activity field back to delete the estimate, retry or exit.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;
import com.smba.offline.R;

public final class AddEstimateCallback extends TransactionResponseHandler {

	/**
	 * Package-private so the dialog listeners created below can reach the activity through this
	 * callback.
	 */
	QBOAddEstimateActivity activity;

	public AddEstimateCallback(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreHandle(final Message msg) {
		// msg.obj must be a String here; any other type makes this cast throw.
		dataUri = (String) msg.obj;
		final String message = "QBOAddEstimateActivity : "
				+ String.format(
						" Data Service for Add Estimate finished with code %s - %s",
						msg.arg1, msg.obj);
		Utils.debugLog("SBAIndia", message);
		QBOAddEstimateActivity.reloadEstimate(activity);
	}

	@Override
	protected final void onSuccess() {
		AnalyticsTracker2.create(activity.getApplication()).trackEvent(
				(short) 1,
				QBOAddEstimateActivity.getAnalyticsNameFor(activity, "txnEventEnd"),
				"success");
		// The toast is skipped for an edited estimate, including one flagged by onSessionExpired.
		if (!QBOAddEstimateActivity.isEstimateEdited(activity)) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.successful_add_estimate_toast, Toast.LENGTH_LONG)
					.show();
		}

		activity.setResult(Activity.RESULT_OK, getDataIntent());
		Utils.debugLog("SBAIndia",
				"QBOAddEstimateActivity : Performance Testing - STOP");

		activity.finish();
	}

	@Override
	protected final void onErrorWithCode(final int faultCode, final int errorCode) {
		// Both codes are ignored, so every coded error shows the same expired-key message.
		QBOAddEstimateActivity.handleTwoIntEvent(activity,
				R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
	}

	@Override
	protected final void showErrorMessage(final int messageId) {
		QBOAddEstimateActivity.handleIntEvent(activity, messageId);
	}

	@Override
	protected final void onErrorResponse(final Message msg) {
		// Label example: arg1 500 and obj timeout give failure|500|timeout.
		AnalyticsTracker2.create(activity.getApplication()).trackEvent(
				(short) 1,
				QBOAddEstimateActivity.getAnalyticsNameFor(activity, "txnEventEnd"),
				"failure|" + msg.arg1 + "|" + msg.obj);
	}

	@Override
	protected final void onSessionExpired() {
		// The edited flag is set before the dialog opens, so later isEstimateEdited checks see it.
		QBOAddEstimateActivity.setEstimateEdited(activity, true);
		QBOAddEstimateActivity.getAlertBuilder(activity)
				.setTitle(R.string.new_info_exists)
				.setMessage(R.string.error_estimate_invalid_object_version)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.ok, new ExitOnClickListener(this))
				.setOnCancelListener(new ExitOnCancelListener(this)).show();
	}

	@Override
	protected final void onUnhandledError() {
		// The progress dialog is closed before the discard-or-retry choice is offered.
		QBOAddEstimateActivity.getProgressDialog(activity).dismiss();
		QBOAddEstimateActivity.getAlertBuilder(activity).setTitle("Error")
				.setMessage(R.string.estimate_edit_sync_error)
				.setOnCancelListener(new DiscardOnCancelListener(this))
				.setNegativeButton(R.string.cancel, new DiscardOnClickListener(this))
				.setPositiveButton(R.string.retry, new RetryOnClickListener(this)).show();
	}
}
