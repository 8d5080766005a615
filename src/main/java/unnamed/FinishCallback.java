package unnamed;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;

/**
 * Reacts only to value 7000 and ignores id.
 */
public final class FinishCallback extends DialogCallbackStub {

	private AddTransactionActivity activity = null;
	
	public FinishCallback(AddTransactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int id, int value) {
		// value 7000 closes the activity
		if (value == 7000) {
			// logout runs before finish so it still sees a live activity.
			activity.logout();
			activity.finish();
		}
	}
}
