/*
 * Negative button of the sync-error dialog: dismisses it, deletes the estimate at the activity's
 * intent data URI and finishes without setting a result.
 */
package unnamed;

import android.content.DialogInterface;

final class DiscardOnClickListener implements DialogInterface.OnClickListener {
	private AddEstimateCallback callback;
	DiscardOnClickListener(AddEstimateCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EstimateManager.deleteEstimate(callback.activity.getIntent().getData(), false);
		callback.activity.finish();
	}			
}
