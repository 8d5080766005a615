/*
 * Bridges result callbacks to the transaction activity: each onResult call goes to onStatusError
 * with its three arguments unchanged and in the same order.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class TransactionCallback extends ActivityCallbackStub
{
    private QBOViewTransactionActivity activity;

    public TransactionCallback(QBOViewTransactionActivity transactionActivity)
    {
        activity = transactionActivity;
    }

    @Override
    public final void onResult(int i, int j, String s)
    {
        activity.onStatusError(i, j, s);
    }
}
