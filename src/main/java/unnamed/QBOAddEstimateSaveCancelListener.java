/*
 * Dialog button handler that records an addEstimate saveCancel analytics link and dismisses the
 * dialog; the estimate and the activity are left as they are.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

public final class QBOAddEstimateSaveCancelListener implements DialogInterface.OnClickListener {
	private QBOAddEstimateActivity activity;

	public QBOAddEstimateSaveCancelListener(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		AnalyticsTracker2.create(activity.getApplication()).trackLink(
				"addEstimate", "saveCancel");
		dialog.dismiss();
	}
}
