/*
 * Finishes the transaction activity on every progress callback, and when resultCode is 7000 with
 * clicked equal to 1 it first calls returnToLogin on it.
 */
package unnamed;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

public final class ActivityFinishCallback extends DialogCallbackStub {

    private ViewTransactionActivity activity;
    public ActivityFinishCallback(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onProgress(final int clicked, final int resultCode) {
	    if (resultCode == 7000 && clicked == 2) {
	    	// no extra action here; the activity is just finished
	    } else if (resultCode == 7000 && clicked == 1) {
		    ViewTransactionActivity.returnToLogin(this.activity);
	    }
	    // Runs after every branch, so any other code or click value also closes the activity.
	    this.activity.finish();

    }
}
