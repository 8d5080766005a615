/*
 * Cancelling the new-info dialog from onSessionExpired dismisses it and finishes the activity with
 * RESULT_OK and no data intent, unlike onSuccess.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	private AddEstimateCallback callback;
	ExitOnCancelListener(AddEstimateCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		callback.activity.setResult(Activity.RESULT_OK);
		callback.activity.finish();
	}			
}
