/*
 * Retry button of the sync-error dialog opened by AddEstimateCallback.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

final class RetryOnClickListener implements DialogInterface.OnClickListener {
	private AddEstimateCallback callback;
	RetryOnClickListener(AddEstimateCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
			// An edited estimate is deleted and the activity closed instead of retrying; otherwise
			// the activity is put back into its loading state.
			if(QBOAddEstimateActivity.isEstimateEdited(callback.activity)) {
				dialog.dismiss();
				EstimateManager.deleteEstimate(callback.activity.getIntent().getData(), false);
				callback.activity.finish();
			}else {
				callback.activity.setLoading(true);
			}
	}			
}
