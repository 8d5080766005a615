/*
 * Handles sync replies for the payment view screen through static trigger methods on
 * QBOViewPaymentActivity. onPreHandle triggers a refresh. Success marks sync as pending, then
 * either fetches missing invoices or collapses the view. Error responses record an analytics
 * failure event and mark the item load as failed, and unhandled errors also mark it failed.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.intuit.qbo.payment.ui.QBOViewPaymentActivity;
import com.smba.offline.R;

public final class ViewPaymentListener extends TransactionResponseHandler
{
	private QBOViewPaymentActivity activity;

	public ViewPaymentListener(QBOViewPaymentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final void onPreHandle(Message msg)
	{
		Utils.debugLog("SBAIndia", "QBOViewPaymentActivity : " + String.format("Data Service for payment finished with code %s - %s", msg.arg1, msg.obj));
		QBOViewPaymentActivity.triggerRefresh(activity);
	}

	@Override
	protected final void onSuccess()
	{
		QBOViewPaymentActivity.markSyncPending(activity, true);

		if (!AppConfig.isInitialized())
		{
			QBOViewPaymentActivity.triggerPopulate(activity);
		}

		// pendingFlag stops a loop: the first success with missing invoice ids clears the items,
		// fetches them and sets the flag; the next success takes the else branch, collapses the
		// view and resets the flag.
		if (QBOViewPaymentActivity.hasEmptyInvoiceIds(activity)&&!activity.pendingFlag)
		{
			QBOViewPaymentActivity.triggerClearItems(activity);
			QBOViewPaymentActivity.startFetchingMissingInvoices(activity);
			activity.pendingFlag=true;
		}
		else
		{
			QBOViewPaymentActivity.triggerCollapse(activity);
			activity.pendingFlag=false;
		}
		AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "payment.view", "success");
		Utils.debugLog("SBAIndia", "QBOViewPaymentActivity : Performance Testing - STOP");
	}

	@Override
	protected final void onErrorWithCode(int errorMsgId, int toastFlag)
	{
		// Both arguments are ignored; it always shows the expired consumer key message with the
		// long duration.
		QBOViewPaymentActivity.triggerProgressUpdate(activity, R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
	}

	@Override
	protected final void showErrorMessage(int errorMsgId)
	{
		QBOViewPaymentActivity.triggerRefreshWithCode(activity, errorMsgId);
	}

	@Override
	protected final void onErrorResponse(Message msg)
	{
		// The label joins the reply code and data, so arg1 500 with obj "x" records
		// "failure|500|x".
		AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "payment.view", "failure|" + msg.arg1 + "|" + msg.obj);
		QBOViewPaymentActivity.markItemsLoadFailed(activity);
	}

	@Override
	protected final void onUnhandledError()
	{
		QBOViewPaymentActivity.markItemsLoadFailed(activity);
	}
}
