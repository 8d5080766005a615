package unnamed;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * Passes each result's id, code and message straight to handleResult, on whatever thread calls
 * onResult, with no hop through a Handler.
 */
public final class StatusForwardCallback extends ActivityCallbackStub {

    private ViewTransactionActivity activity;
    public StatusForwardCallback(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onResult(final int id, final int resultCode, final String resultMessage) {
	    this.activity.handleResult(id, resultCode, resultMessage);

    }
}
