/*
 * Close button of the sync error dialog: dismisses it, deletes the saved invoice at the intent URI
 * and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorCloseListener implements DialogInterface.OnClickListener {

	private InvoiceSyncHandler owner;

	ErrorCloseListener(InvoiceSyncHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		InvoiceManager.deleteSavedInvoice(owner.activity.getIntent().getData(), false);
		owner.activity.finish();
	}
}
