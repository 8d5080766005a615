package unnamed;

import android.content.DialogInterface;

final class DiscardCancelListener2 implements DialogInterface.OnCancelListener {
	DiscardCancelListener2(EditSalesReceiptCallback callback) {
		super();
		this.owner = callback;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// Deletes the entry at the launching intent's data URI before closing, the same steps as
		// DiscardClickListener2.
		SalesReceiptManager.deleteSavedEntry(this.owner.activity.getIntent().getData(),
				false);
		this.owner.activity.finish();
	}

	private EditSalesReceiptCallback owner;
}
