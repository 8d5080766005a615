/*
 * OK on the stale-version dialog dismisses it and finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryOkListener implements DialogInterface.OnClickListener {
	
	private InvoiceSyncHandler owner;

	RetryOkListener(InvoiceSyncHandler owner) {
		this.owner = owner;
	}
	@Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
    }
}
