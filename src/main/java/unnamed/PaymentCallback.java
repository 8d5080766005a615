/*
 * Passes each service result to the activity's UI handler as a Message with what and arg1 set and
 * data as obj, so handling moves onto that handler's thread.
 */
package unnamed;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

public final class PaymentCallback extends ActivityCallbackStub {

	private QBOAddPaymentActivity activity;

	public PaymentCallback(QBOAddPaymentActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onResult(int what, int arg1, String data) {
		QBOAddPaymentActivity.getUiHandler(activity).sendMessage(QBOAddPaymentActivity.getUiHandler(activity).obtainMessage(what, arg1, 0, data));
	}

}
