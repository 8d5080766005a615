package unnamed;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * Moves callback results onto the activity's message handler so the handler's thread processes
 * them. Each result becomes a Message with what = id, arg1 = resultCode, arg2 = 0 and obj =
 * resultMessage.
 */
public final class ViewTransactionMessageRelay extends ActivityCallbackStub {

    private ViewTransactionActivity activity;
    public ViewTransactionMessageRelay(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onResult(final int id, final int resultCode, final String resultMessage) {
    	ViewTransactionActivity.getMessageHandler(
    			this.activity).sendMessage(ViewTransactionActivity.getMessageHandler(this.activity).obtainMessage(id, resultCode, 0, resultMessage));

    }
}
