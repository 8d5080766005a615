/*
 * Once the sync service is bound, it tells the service it is finished, unbinds the activity's
 * logout sync connection and starts the OAuth revoke-token action. All three steps run in order
 * inside one try block, so an exception at any step skips the later ones and is only logged. A
 * disconnect only writes a debug line.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class RevokeTokenServiceConnection implements ServiceConnection 
{
	private PreferencesActivity activity;

	public RevokeTokenServiceConnection(PreferencesActivity preferencesActivity) 
	{
		activity = preferencesActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		ServiceCallback mService = ServiceCallbackStub.asInterface(service);
		try 
		{
			mService.notifyFinished();
			activity.unbindService(PreferencesActivity.getLogoutSyncConnection(activity));      
			PreferencesActivity.startOAuthAction(activity, "com.intuit.oauth.action.revoketoken");		
		} 
		catch (Exception e) 
		{
			ErrorLogger.getInstance().logError(e, "SBAIndia", "QBDataSyncService : Error with IPC");
		}      
	}

	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		Utils.debugLog("SBAIndia", "PreferenceActivity : QBDataSyncService disconnected.");
	}
}
