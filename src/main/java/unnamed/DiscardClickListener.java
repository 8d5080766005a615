/*
 * The Cancel button of the unhandled-error dialog discards the payment: it deletes the row at the
 * activity's intent uri, with no draft filter, along with its line rows, then finishes the screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

final class DiscardClickListener implements DialogInterface.OnClickListener {
	private AddPaymentListener owner;
	DiscardClickListener(AddPaymentListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		QBOAddPaymentActivity.getPaymentManager(owner.activity).deletePayment(owner.activity.getIntent().getData(),false);
		owner.activity.finish();
	}
}
