/*
 * Handles the message that ends a settings service call. Whatever the message holds, it unbinds
 * the OAuth connection, clears the stored session, opens the login screen, logs arg1 and obj, and
 * finally finishes the settings activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class PreferencesServiceHandler extends Handler
{
	private PreferencesActivity activity;

	public PreferencesServiceHandler(PreferencesActivity preferencesActivity) 
	{
		activity = preferencesActivity;			
	}

	public void handleMessage(Message message) 
	{
		try
		{
			// Unbinding a connection that is not bound throws, so any failure here is swallowed
			// and the session is still cleared and login still opened.
			activity.unbindService(PreferencesActivity.getOAuthConnection(activity));
		}
		catch (Exception exception)
		{
			// Do nothing. 
		}

		OAuthUtils.clearSession(activity);

		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing login screen in the
		// task instead of stacking a new login screen on top of them.
		Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);

		Utils.debugLog("SBAIndia", "PreferenceActivity : " + String.format("Service completed %s %s", message.arg1, message.obj)); 

		switch(message.what) 
		{   

		case 1:
		{
			int code = message.arg1;
		}
		break;

		default:
			break;  

		}

		activity.finish();
	}
}
