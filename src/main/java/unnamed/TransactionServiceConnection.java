/*
 * On binding, wraps the binder as a ServiceCallback and registers the add-transaction activity's
 * listener with it, so the service can call back into that activity.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class TransactionServiceConnection implements ServiceConnection {

    private QBOAddTransactionActivity activity;

    public TransactionServiceConnection(QBOAddTransactionActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        ServiceCallback callback = ServiceCallbackStub.asInterface(binder);
        try {
            callback.setActivityCallback(QBOAddTransactionActivity.getListener(this.activity));
        } catch (RemoteException e) {
            // A RemoteException is only logged; no listener is registered and the binding stays
            // open.
            ErrorLogger.getInstance().logError(e, "SBAIndia", "AddTransactionActivity : Error with IPC");
        }
    }

    /**
     * Disconnection does nothing, so nothing registered in onServiceConnected is cleared here.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
