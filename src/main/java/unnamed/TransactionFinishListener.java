/*
 * Closes the transaction activity when a dialog reports progress, and relaunches login first when
 * j is 7000 and i is 1.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class TransactionFinishListener extends DialogCallbackStub
{
    private QBOViewTransactionActivity activity;

    public TransactionFinishListener(QBOViewTransactionActivity transactionActivity)
    {
        activity = transactionActivity;
    }

    @Override
    public final void onProgress(int i, int j)
    {
        if(j == 7000 && i == 2)
            activity.finish();
        else
        if(j == 7000 && i == 1)
            QBOViewTransactionActivity.relaunchLogin(activity);
        // This finish call runs in every case, after whichever branch above was taken.
        activity.finish();
    }
}
