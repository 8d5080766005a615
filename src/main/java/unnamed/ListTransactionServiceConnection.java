/*
 * Service connection for the transaction-list screen. Once the service is bound, it wraps the
 * binder as a ServiceCallback and registers the activity's sync listener on it. A RemoteException
 * from that registration is logged under an IPC error message and not rethrown. Disconnection does
 * nothing, so the registration is not undone here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionServiceConnection implements ServiceConnection {

    private ListTransactionActivity activity;

    public ListTransactionServiceConnection(final ListTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceCallback mCb = ServiceCallbackStub.asInterface(service);
        try {

            mCb.setActivityCallback(ListTransactionActivity.getSyncListener(activity));
        }
        catch (RemoteException re) {
            ErrorLogger.getInstance().logError(re, "SBAIndia",
                    "Error with IPC");
        }
    }

}
