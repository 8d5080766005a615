/*
 * Handles the sync service's reply to an add-payment request on behalf of QBOAddPaymentActivity.
 * onPreHandle keeps the reply data and unbinds the service. On success the activity finishes with
 * RESULT_OK. A session-expired reply is treated as a version conflict and shows a dialog that
 * closes the screen. An unhandled error offers retry or discard through the listener classes that
 * hold this object as owner.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;
import com.smba.offline.R;

public final class AddPaymentListener extends TransactionResponseHandler
{
	/**
	 * Package-visible so that the dialog listeners can reach the activity through their owner
	 * field.
	 */
	QBOAddPaymentActivity activity;

	public AddPaymentListener(QBOAddPaymentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final void onPreHandle(Message msg)
	{
		dataUri = (String) msg.obj;

		Utils.debugLog("SBAIndia", "QBOAddPaymentActivity : " + String.format(" Data Service for Add payment  finished with code %s - %s", msg.arg1, msg.obj));
		activity.unbindSyncService();
	}

	@Override
	protected final void onSuccess()
	{
		// Once a version conflict has been flagged, the success toast is skipped, but the screen
		// still finishes with RESULT_OK.
		if (!activity.objectVersionConflict)
		{
			Toast.makeText(activity.getApplicationContext(), R.string.successful_add_payment_toast, Toast.LENGTH_LONG).show();

		}

		activity.setResult(Activity.RESULT_OK,getDataIntent());
		Utils.debugLog("SBAIndia", "QBOAddPaymentActivity : Performance Testing - STOP");
		activity.finish();

	}

	@Override
	protected final void onSessionExpired()
	{
		// This flag makes RetryClickListener discard the payment rather than save it again, and it
		// also suppresses the success toast.
		activity.objectVersionConflict = true;
		QBOAddPaymentActivity.getDialogBuilder(activity).setTitle(R.string.new_info_exists).setMessage(R.string.error_payment_invalid_object_version)
				.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok, new OkClickListener(this)).setOnCancelListener(new CancelListener(this))
				.show();
	}

	@Override
	protected final void showErrorMessage(int errorMsgId)
	{
		activity.showErrorMessage(errorMsgId);
	}

	@Override
	protected final void onErrorWithCode(int errorMsgId, int toastFlag)
	{
		QBOAddPaymentActivity.showErrorDialog(activity, errorMsgId, toastFlag);
	}

	@Override
	protected final void onErrorResponse(Message msg)
	{
	}

	@Override
	protected final void onUnhandledError()
	{
		QBOAddPaymentActivity.getProgressDialog(activity).dismiss();
		// Retry saves again, unless a conflict was flagged. Cancel, or backing out of the dialog,
		// deletes the local payment and its lines and then finishes the screen.
		QBOAddPaymentActivity.getDialogBuilder(activity).setTitle("Error").setMessage(R.string.payment_add_sync_error).setOnCancelListener(new DiscardCancelListener(this))
				.setNegativeButton(R.string.cancel, new DiscardClickListener(this)).setPositiveButton(R.string.retry, new RetryClickListener(this)).show();
	}


}
