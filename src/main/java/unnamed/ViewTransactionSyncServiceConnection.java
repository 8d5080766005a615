package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * Registers the activity's item listener with the service once the binding connects.
 */
public final class ViewTransactionSyncServiceConnection implements ServiceConnection {
    private ViewTransactionActivity activity;

    public ViewTransactionSyncServiceConnection(final ViewTransactionActivity pActivity) {
        activity = pActivity;
    }

    /**
     * Called when the connection to the service has been established.
     * <p/>
     * 
     * @param icomp ComponentName of the service that has been connected to.
     * @param binder Binder of the connected service
     */
    @Override
    public void onServiceConnected(final ComponentName icomp, final IBinder binder) {
        // Turns the raw binder into the callback interface that the service exposes.
        ServiceCallback serviceCallback = ServiceCallbackStub.asInterface(binder);
        try {
            // Register the activity callback with the service
            var activityCallback = ViewTransactionActivity.getItemListener(activity);
            // A RemoteException here is only logged. The activity goes on without callbacks from
            // the service.
            serviceCallback.setActivityCallback(activityCallback);
        } catch (final RemoteException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia",
                    "ViewTransactionActivity : Error with IPC");
        }
    }

    /**
     * Called when the connection to the service has been lost.
     */
    @Override
    public void onServiceDisconnected(final ComponentName name) {

    }
}
