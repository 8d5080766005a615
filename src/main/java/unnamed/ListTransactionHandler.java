/*
 * Passes every message to the activity's onSyncMessage. The no-argument Handler constructor binds
 * to the current thread's looper, so building it on a thread fixes which thread handles the sync
 * results posted by ListTransactionCallback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionHandler extends Handler {
    private ListTransactionActivity activity = null;

    public ListTransactionHandler(final ListTransactionActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        activity.onSyncMessage(msg);
    }
}
