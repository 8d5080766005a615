/*
 * Cancel listener for the transaction viewer's preview progress dialog. Cancelling unbinds the
 * activity's preview service connection and writes a debug log line. If unbinding throws, for
 * example because the connection is not bound, the error is logged and the debug line is still
 * written.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class ViewTransactionCancelListener implements
        DialogInterface.OnCancelListener {

    private QBOViewTransactionActivity activity;

    public ViewTransactionCancelListener(final QBOViewTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        try {
            activity.unbindService(activity.previewConnection);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia",
                    "QBOViewTransactionActivity : Error unbinding service");
        }

        Utils.debugLog("SBAIndia",
                "QBOViewTransactionActivity : Back key pressed on preview Progress Bar");
    }

}
