/*
 * Activity callback that hands each result to the transaction-list activity's sync handler as a
 * Message, with what=res, arg1=ref, arg2=0 and obj=extra, so that handler's thread processes it.
 */
package unnamed;

import android.os.Message;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionMessageHandler extends ActivityCallbackStub {
    private ListTransactionActivity activity;

    public ListTransactionMessageHandler(final ListTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int res, int ref, String extra) {
        Message msg = ListTransactionActivity.getSyncHandler(activity).obtainMessage(res, ref, 0, extra);
        ListTransactionActivity.getSyncHandler(activity).sendMessage(msg);
    }

}
