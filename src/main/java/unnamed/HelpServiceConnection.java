/*
 * Connection for the help log service. On connect it wraps the binder as a ServiceCallback and
 * registers the activity's log listener with it, which gives the service a way to report results
 * back. A disconnect is ignored.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.prefs.PreferencesHelpActivity;

public final class HelpServiceConnection implements ServiceConnection
{	
	private PreferencesHelpActivity activity;
	public HelpServiceConnection(PreferencesHelpActivity preferencesHelpActivity) 
	{
		activity = preferencesHelpActivity;		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ServiceCallback mService = ServiceCallbackStub.asInterface(service);
		try 
		{
			// A RemoteException from registering the listener is only logged, and no retry is
			// made.
			mService.setActivityCallback(PreferencesHelpActivity.getLogListener(activity));
		} 
		catch (RemoteException e) 
		{
			ErrorLogger.getInstance().logError(e, "SBAIndia", "ViewTransactionActivity : Error with IPC");
		}
		
	}
}
