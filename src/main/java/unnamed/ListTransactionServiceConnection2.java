package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

/**
 * Registers the activity's callback with the service as soon as the binding connects.
 */
public final class ListTransactionServiceConnection2 implements ServiceConnection {
    private ListTransactionActivity activity;

    public ListTransactionServiceConnection2(final ListTransactionActivity activity2) {
        activity = activity2;
    }

    /**
     * Called when the connection to the service has been lost.
     */
    @Override
    public void onServiceDisconnected(final ComponentName classname) {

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
            serviceCallback.setActivityCallback(ListTransactionActivity.getSyncListener(activity));

        } catch (final RemoteException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "Error with IPC");
        }
        
    }
}
