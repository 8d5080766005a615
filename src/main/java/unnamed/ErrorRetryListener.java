/*
 * Retry button of the sync error dialog: if the activity reports dirty, it deletes the saved
 * invoice and finishes; otherwise it only switches the activity back to loading.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

final class ErrorRetryListener implements DialogInterface.OnClickListener {

	private InvoiceSyncHandler owner;
	

	ErrorRetryListener(InvoiceSyncHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (QBOAddInvoiceActivity.isDirty(owner.activity)) {
			dialog.dismiss();
			InvoiceManager.deleteSavedInvoice(owner.activity.getIntent().getData(), false);
			owner.activity.finish();
		} else {
			owner.activity.setLoading(true);
		}
	}
}
