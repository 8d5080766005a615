/*
 * Connection to the OAuth service for the settings screen. On connect it wraps the binder as a
 * ServiceCallback, registers the activity's sync listener and writes a debug line. A
 * RemoteException from the registration is only logged, so no listener is registered in that case.
 * A disconnect only writes a debug line and makes no attempt to bind again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class PreferencesOAuthServiceConnection implements ServiceConnection
{
	private PreferencesActivity activity;
	public PreferencesOAuthServiceConnection(PreferencesActivity preferencesActivity) 
	{
		activity = preferencesActivity;				
	}
	
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) 
	{	
		ServiceCallback mService = ServiceCallbackStub.asInterface(binder);
		try 
		{
			mService.setActivityCallback(PreferencesActivity.getSyncListener(activity));
			Utils.debugLog("SBAIndia", "PreferenceActivity : OAuthService connected.");
		} 
		catch (RemoteException e) 
		{
			ErrorLogger.getInstance().logError(e, "SBAIndia", "PreferenceActivity : Error with IPC");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) 
	{
		Utils.debugLog("SBAIndia", "PreferenceActivity : OAuthService disconnected."); 
	}
}
