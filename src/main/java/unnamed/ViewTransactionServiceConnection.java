/*
 * Service connection for the transaction viewer's email path. Once bound, the binder becomes a
 * ServiceCallback, and the activity's email callback is registered with it. A RemoteException from
 * registration is logged rather than rethrown. onServiceDisconnected does nothing, so the
 * registration is not undone here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class ViewTransactionServiceConnection implements ServiceConnection {

    private QBOViewTransactionActivity activity;

    public ViewTransactionServiceConnection(final QBOViewTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceCallback mCb = ServiceCallbackStub.asInterface(service);
        try {
            mCb.setActivityCallback(QBOViewTransactionActivity.getEmailCallback(activity));
        }
        catch (RemoteException re) {
            ErrorLogger.getInstance().logError(re, "SBAIndia",
                    "QBOViewTransactionActivity : Error with IPC");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
