/*
 * Positive button of the new-info dialog from onSessionExpired: dismisses it and finishes with
 * RESULT_OK, carrying no data intent.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	private AddEstimateCallback callback;
	ExitOnClickListener(AddEstimateCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.activity.setResult(Activity.RESULT_OK);
		callback.activity.finish();
	}			
}
