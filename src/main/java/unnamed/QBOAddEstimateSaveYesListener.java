/*
 * The "yes" button of the save prompt hands the estimate over to the activity's save path.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

/**
 * Save-prompt "yes": records the choice, then saves the estimate as final.
 */
public final class QBOAddEstimateSaveYesListener implements DialogInterface.OnClickListener {
	private QBOAddEstimateActivity activity;

	public QBOAddEstimateSaveYesListener(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.dismiss();
		AnalyticsTracker2.create(activity.getApplication()).trackLink(
				"addEstimate", "saveYes");
		// Nothing here finishes the screen; what happens next is left to the activity's
		// setLoading(true).
		activity.setLoading(true);
	}

}
