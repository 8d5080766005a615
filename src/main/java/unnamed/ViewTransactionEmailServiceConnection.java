/*
 * Wires a bound service to the activity's change listener. Once binding completes, the binder is
 * wrapped as a ServiceCallback, and the callback that getChangeListener returns is registered on
 * it so the service can report results back.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * A class to handle binding and connection tasks for ViewTransaction update
 * results.
 */
public final class ViewTransactionEmailServiceConnection implements ServiceConnection {

    private ViewTransactionActivity activity;
    public ViewTransactionEmailServiceConnection(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    /**
     * The callback is not cleared on disconnect.
     */
    @Override
    public final void onServiceDisconnected(final ComponentName name) {
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Wraps the raw binder in the ServiceCallback interface, local or remote.
        ServiceCallback aService = ServiceCallbackStub.asInterface(service);
        try {
			aService.setActivityCallback(ViewTransactionActivity.getChangeListener(this.activity));
		} catch (RemoteException e) {
			// A RemoteException here means the call to the service failed; it is logged and not
			// retried, so no results will arrive.
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "ViewTransactionActivity : Error with IPC");;
		}
    }
}
