package unnamed;

import android.content.DialogInterface;

final class QBOEditSRDiscardCancelListener implements DialogInterface.OnCancelListener {
	QBOEditSRDiscardCancelListener(EditSalesReceiptCallback callback) {
		super();
		this.owner = callback;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// Deletes the entry at the launching intent's data URI before closing, the same steps as
		// QBOEditSRDiscardClickListener.
		SalesReceiptManager.deleteSavedEntry(this.owner.activity.getIntent().getData(),
				false);
		this.owner.activity.finish();
	}

	private EditSalesReceiptCallback owner;
}
