/*
 * Connects the transaction view activity to a bound service. On connect, the binder is wrapped as
 * a ServiceCallback and given the activity's sync callback, so results can reach that activity.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

/**
 * When the service binds, passes it the activity's sync callback through the binder.
 */
public final class QBOViewTransactionPreviewServiceConnection implements ServiceConnection
{

    public QBOViewTransactionPreviewServiceConnection(QBOViewTransactionActivity transactionActivity)
    {
        activity = transactionActivity;
    }

    private QBOViewTransactionActivity activity;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        ServiceCallback callback = ServiceCallbackStub.asInterface(binder);
        try
        {
            callback.setActivityCallback(QBOViewTransactionActivity.getSyncCallback(activity));
        }
        catch(RemoteException e)
        {
            // A failed remote call is only logged here and is not rethrown to the caller.
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "QBOViewTransactionActivity : Error with IPC");
        }
    }


    /**
     * Nothing is cleared on disconnect, and the activity reference is kept.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
    }
}
