/*
 * When the dialog is cancelled, unbinds the transaction activity's email service connection and
 * writes a debug log line about the cancel.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class UnbindOnCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public UnbindOnCancelListener(QBOViewTransactionActivity transactionActivity)
    {
        activity = transactionActivity;
    }

    private QBOViewTransactionActivity activity;

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        try
        {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // and the catch logs it so the debug log line below still runs.
            activity.unbindService(activity.emailConnection);
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "QBOViewTransactionActivity : Error unbinding service");
        }
        String s = "QBOViewTransactionActivity : Back key pressed on email Progress Bar";
        Utils.debugLog("SBAIndia", s);
    }
}
