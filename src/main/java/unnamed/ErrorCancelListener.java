/*
 * On cancelling the sync error dialog, dismisses it, deletes the saved invoice at the activity's
 * intent URI and closes the activity.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorCancelListener implements DialogInterface.OnCancelListener {

	private InvoiceSyncHandler owner;

	ErrorCancelListener(InvoiceSyncHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		InvoiceManager.deleteSavedInvoice(owner.activity.getIntent().getData(), false);
		owner.activity.finish();
	}
}
