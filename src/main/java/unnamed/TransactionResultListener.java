/*
 * Only result code 7000 has an effect: it sends the user back to login and finishes the activity;
 * every other code is ignored.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class TransactionResultListener extends DialogCallbackStub {
	private QBOAddTransactionActivity activity;
	public TransactionResultListener(QBOAddTransactionActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onProgress(int requestCode, int resultCode) {
		if (resultCode == 7000) {
			activity.returnToLogin();
			activity.finish();
		}
	}
}
