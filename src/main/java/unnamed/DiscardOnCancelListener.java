/*
 * Cancelling the sync-error dialog dismisses it, deletes the estimate at the activity's intent
 * data URI and finishes the activity without setting a result.
 */
package unnamed;

import android.content.DialogInterface;

final class DiscardOnCancelListener implements DialogInterface.OnCancelListener {
	private AddEstimateCallback callback;
	DiscardOnCancelListener(AddEstimateCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		EstimateManager.deleteEstimate(callback.activity.getIntent().getData(), false);
		callback.activity.finish();
	}			
}
