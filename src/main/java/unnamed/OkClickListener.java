/*
 * The OK button of the version-conflict dialog dismisses it and finishes the add-payment screen
 * with RESULT_OK, leaving the local payment in place.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {

	private AddPaymentListener owner;

	OkClickListener(AddPaymentListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}
}
