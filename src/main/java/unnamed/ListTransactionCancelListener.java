/*
 * When the progress dialog is cancelled, unbinds the activity from its sync service connection and
 * logs the back press.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionCancelListener
        implements DialogInterface.OnCancelListener {
    private ListTransactionActivity activity = null;

    public ListTransactionCancelListener(final ListTransactionActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Any exception from unbinding, such as a connection that was never bound, is logged and
        // swallowed, so the debug line below still runs.
        try {
            activity.unbindService(activity.syncConnection);
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "ListTransactionActivity: Error unbinding service");
        }

        Utils.debugLog("SBAIndia", "ListTransactionActivity: Back key pressed on Progress Bar");
    }
}
