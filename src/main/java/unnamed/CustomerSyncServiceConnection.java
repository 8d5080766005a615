/*
 * When the sync service binds, turns its binder into the service interface and registers the
 * customer list's sync callback, so the service reports back to that activity. A RemoteException
 * from that registration is logged and swallowed. Disconnection does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Once QBDataSyncService binds, hands it the customer list's callback so the refresh result comes
 * back to the list.
 */
public final class CustomerSyncServiceConnection implements ServiceConnection
{
    private CustomerListActivity activity;

    public CustomerSyncServiceConnection(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        try
        {
            ServiceCallbackStub.asInterface(service).setActivityCallback(CustomerListActivity.getSyncCallback(activity));
        }
        catch (RemoteException e)
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "CustomerListActivity: Error with IPC");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
    }
}
