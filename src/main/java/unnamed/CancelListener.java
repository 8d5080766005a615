/*
 * Backing out of the version-conflict dialog dismisses it and finishes the add-payment screen with
 * RESULT_OK, the same as its OK button.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	private AddPaymentListener owner;

	CancelListener(AddPaymentListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}
}
