/*
 * Service connection for the transaction viewer's preview. Once the service is bound, the binder
 * is wrapped as a ServiceCallback and the activity's preview callback is registered on it. A
 * RemoteException from that registration is logged and not rethrown. Disconnection does nothing,
 * so the callback is not removed here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class ViewTransactionDetailsServiceConnection implements ServiceConnection {
    private QBOViewTransactionActivity activity;

    public ViewTransactionDetailsServiceConnection(final QBOViewTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceCallback mCb = ServiceCallbackStub.asInterface(service);
        try {
            mCb.setActivityCallback(QBOViewTransactionActivity.getPreviewCallback(activity));
        }
        catch (RemoteException re) {
            ErrorLogger.getInstance().logError(re, "SBAIndia",
                    "QBOViewTransactionActivity : Error with IPC");
        }
    }
}
