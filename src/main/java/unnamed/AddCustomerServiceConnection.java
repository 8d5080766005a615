/*
 * Connects AddCustomerActivity to a remote GPS service. Once bound, the binder is wrapped as a
 * ServiceCallback and given the activity's GPS callback over IPC, and a RemoteException from that
 * call is logged, not rethrown.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerServiceConnection implements ServiceConnection 
{     
	public AddCustomerServiceConnection(AddCustomerActivity activity) {
		this.activity = activity;
	}
    
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        ServiceCallback serviceCall = ServiceCallbackStub.asInterface(ibinder);
        try
        {
            // This IPC call is the only work done on connect, so the service has no activity
            // callback until it succeeds.
            serviceCall.setActivityCallback(AddCustomerActivity.getGpsCallback(activity));
        }
        catch(RemoteException remoteexception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(remoteexception, "SBAIndia", "AddCustomerActivity : Error with IPC");        
        }
    }

    /**
     * No state is reset on disconnect, and the activity field stays set.
     */
    public final void onServiceDisconnected(ComponentName componentname)
    {
    }
    
	private AddCustomerActivity activity;

}
