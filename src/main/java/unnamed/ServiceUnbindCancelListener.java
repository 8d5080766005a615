/*
 * When the activity's progress dialog is cancelled, for instance by the back key, unbinds
 * transactionConnection and logs the event. Any exception from unbinding is logged and not thrown,
 * and the debug log line still runs. An example is the IllegalArgumentException raised when the
 * connection is not bound.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * A listener for handling the canceling of a progress bar and unbinding the
 * service.
 */
public final class ServiceUnbindCancelListener implements DialogInterface.OnCancelListener {

    private ViewTransactionActivity activity;
    public ServiceUnbindCancelListener(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        try {
			activity.unbindService(this.activity.transactionConnection);
		} catch (Exception ex) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(ex, "SBAIndia", "ViewTransactionActivity : Error unbinding service");
		}
		Utils.debugLog("SBAIndia", "ViewTransactionActivity : Back key pressed on preview Progress Bar");
    }

}
