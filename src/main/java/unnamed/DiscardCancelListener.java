/*
 * Backing out of the unhandled-error dialog discards the payment: it deletes the row at the
 * activity's intent uri, with no draft filter, along with its lines, then finishes the screen
 * without setting a result.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

final class DiscardCancelListener implements DialogInterface.OnCancelListener {

	private AddPaymentListener owner;
	DiscardCancelListener(AddPaymentListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		QBOAddPaymentActivity.getPaymentManager(owner.activity).deletePayment(owner.activity.getIntent().getData(),false);
		owner.activity.finish();
	}
}
