/*
 * Once the data service binds, hands it the activity's callback from getActivityCallback; a
 * failure of that remote call is only logged, and disconnection is ignored.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerSyncServiceConnection implements ServiceConnection
{
    private AddCustomerActivity activity;

    public AddCustomerSyncServiceConnection(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // asInterface wraps the raw binder in the service's callback interface. The registration
        // that follows is a remote call and can throw RemoteException.
        ServiceCallback callback = ServiceCallbackStub.asInterface(service);
        try
        {
            callback.setActivityCallback(AddCustomerActivity.getActivityCallback(activity));
            return;
        }
        catch(RemoteException e)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "AddCustomerActivity: Error with IPC");
            return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
    }
}
