/*
 * Receives sync results and posts each one as a Message to the activity's sync handler, where
 * ListTransactionHandler passes it to onSyncMessage.
 */
package unnamed;

import android.os.Message;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionCallback extends ActivityCallbackStub {
    private ListTransactionActivity activity = null;

    public ListTransactionCallback(final ListTransactionActivity pActivity) {
        activity = pActivity;
    }

    /**
     * Forwards results to the activity's handler so they are processed on its thread.
     */
    @Override
    public void onResult(final int id, final int count, final String syncTime) {
        // The id goes into what, count into arg1 and syncTime into obj; arg2 is always 0.
        Message msgObj = ListTransactionActivity.getSyncHandler(activity).obtainMessage(id, count, 0,
                syncTime);
        ListTransactionActivity.getSyncHandler(activity).sendMessage(msgObj);
    }
}
