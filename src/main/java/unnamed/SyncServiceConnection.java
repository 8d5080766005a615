/*
 * On connecting to the sync service, it tells the service it is finished, unbinds the activity's
 * refresh sync connection and launches the sync activity. All three steps run in one try block, so
 * a failure at any step skips the later ones and is only logged. A disconnect only writes a debug
 * line.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class SyncServiceConnection implements ServiceConnection 
{
	private PreferencesActivity activity;
	public SyncServiceConnection(PreferencesActivity preferencesActivity) 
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
			// Unbinding inside onServiceConnected releases the binding right after the
			// notification, so each bind through this connection delivers one notification and one
			// launch.
			activity.unbindService(PreferencesActivity.getRefreshSyncConnection(activity));
			PreferencesActivity.launchSyncActivity(activity);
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
