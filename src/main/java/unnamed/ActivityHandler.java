/*
 * Passes each message this handler receives, on the thread of the looper it was created on, to the
 * activity's processMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;

public final class ActivityHandler extends Handler {
	
	private AddTransactionActivity activity = null;
	
	public ActivityHandler(AddTransactionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.processMessage(msg);
	}
}
