/*
 * Turns each result callback into a handler message, with type as what, status as arg1, 0 as arg2
 * and the text as obj, so the activity handles it on the handler's thread.
 */
package unnamed;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;

public final class AddTransactionMessageCallback extends ActivityCallbackStub {

	private AddTransactionActivity activity = null;
	
	public AddTransactionMessageCallback(AddTransactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int type, int status, String message) {
		AddTransactionActivity.getHandler(activity).sendMessage(AddTransactionActivity.getHandler(activity).obtainMessage(type,
				status, 0, message));
	}
}
