/*
 * Retry button of the unhandled-error dialog. After a version conflict it deletes the local
 * payment and its lines and closes the screen; otherwise it calls the activity's save with true so
 * the payment is sent again.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

final class RetryClickListener implements DialogInterface.OnClickListener {

	private AddPaymentListener owner;
	RetryClickListener(AddPaymentListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (owner.activity.objectVersionConflict)
		{
			dialog.dismiss();
			QBOAddPaymentActivity.getPaymentManager(owner.activity).deletePayment(owner.activity.getIntent().getData(),false);
			owner.activity.finish();
		}
		else
		{

			QBOAddPaymentActivity.save(owner.activity, true);
		}
	}
}
