/*
 * Handles the data service outcome for a QBOViewEstimateActivity through hooks of
 * TransactionResponseHandler. Every response is logged and reported to the activity as a finished
 * sync. Success reveals the tax, discount and shipping areas, rebinds the estimate and marks the
 * line items as loaded. Error responses and unhandled errors both show the items-load error, and
 * only error responses are also tracked in analytics.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;
import com.smba.offline.R;

public final class ViewEstimateCallback extends TransactionResponseHandler {

	private QBOViewEstimateActivity activity;

	public ViewEstimateCallback(final QBOViewEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreHandle(final Message msg) {
		final String message = String.format(
						"QBOViewEstimateActivity : Data Service for  Estimate finished with code %s - %s",
						msg.arg1, msg.obj);
		Utils.debugLog("SBAIndia", message);
		QBOViewEstimateActivity.notifySyncFinished(activity);
	}

	@Override
	protected final void onSuccess() {
    	final android.view.View tf = activity.findViewById(R.id.qbo_estimate_details_item_list_header);
    	// This runs only when the details list header is in the layout; without it, success
    	// changes nothing on screen and the line items are not marked as loaded.
    	if(tf != null) {
			activity.findViewById(R.id.qbo_estimate_tax_area_with_spacer).setVisibility(android.view.View.VISIBLE);
			activity.findViewById(R.id.qbo_estimate_discount_area_with_spacer).setVisibility(android.view.View.VISIBLE);
			activity.findViewById(R.id.qbo_estimate_shipping_fees_with_spacer).setVisibility(android.view.View.VISIBLE);
    		// The item list is collapsed before rebindEstimate when the app config is not set
    		// up yet.
    		if(!AppConfig.isInitialized()) QBOViewEstimateActivity.collapseItemList(activity);
    		QBOViewEstimateActivity.rebindEstimate(activity);
			AnalyticsTracker2.create(activity.getApplication()).trackEvent(
					(short) 1, "estimate.view", "success");
    		QBOViewEstimateActivity.setLineItemsLoaded(activity, true);
    		Utils.debugLog("SBAIndia",
    				"QBOViewEstimateActivity : Performance Testing - STOP");
    	}
    }

	@Override
	protected final void onErrorWithCode(final int faultCode, final int errorCode) {
	    // Fault and error codes are ignored, and the expired-key message is always shown.
	    QBOViewEstimateActivity.showChoice(activity, R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
	}

	@Override
	protected final void showErrorMessage(final int messageId) {
		QBOViewEstimateActivity.showMessageDialog(activity, messageId);
	}

	@Override
	protected final void onErrorResponse(final Message msg) {
		// The failure label joins arg1 and obj, such as failure|401|denied.
		AnalyticsTracker2.create(activity.getApplication()).trackEvent(
				(short) 1, "estimate.view",
				"failure|" + msg.arg1 + "|" + msg.obj);
		QBOViewEstimateActivity.showItemsLoadError(activity);
	}

	@Override
	protected final void onUnhandledError() {
		QBOViewEstimateActivity.showItemsLoadError(activity);
	}
}
