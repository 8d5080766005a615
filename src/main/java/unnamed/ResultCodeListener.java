/*
 * Handles dialog results: result code 7000 opens login and finishes the activity, while every
 * other code and every requestCode is ignored.
 */
package unnamed;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

public final class ResultCodeListener extends DialogCallbackStub {

	private QBOAddPaymentActivity activity;

	public ResultCodeListener(QBOAddPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(int requestCode, int resultCode) {
		switch (resultCode) {
			case 7000:

				activity.openLogin();
				activity.finish();
				break;

			default:
				break;
		}
	}
}
