/*
 * The "no" button of the save prompt closes the estimate screen without saving.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

/**
 * Save-prompt "no": records the choice and closes without saving.
 */
public final class QBOAddEstimateSaveNoListener implements DialogInterface.OnClickListener {
	private QBOAddEstimateActivity activity;

	public QBOAddEstimateSaveNoListener(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// The dialog is dismissed before finish(), so it does not outlive the activity that owns
		// it.
		dialog.dismiss();
		AnalyticsTracker2.create(activity.getApplication()).trackLink(
				"addEstimate", "saveNo");
		activity.finish();
	}

}
