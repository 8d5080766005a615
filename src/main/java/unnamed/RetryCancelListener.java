/*
 * Cancelling the stale-version dialog dismisses it and finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryCancelListener implements DialogInterface.OnCancelListener {
	
	private InvoiceSyncHandler owner;
	RetryCancelListener(InvoiceSyncHandler owner) {
		this.owner = owner;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}
}
