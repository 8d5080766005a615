/*
 * Confirms logout from the settings screen. It records a "logout" link event under "settingsHome"
 * before calling the activity's logout, so the event is recorded even if logout throws.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class LogoutListener implements DialogInterface.OnClickListener 
{
	private PreferencesActivity activity;
	public LogoutListener(PreferencesActivity preferencesActivity) 
	{
		activity = preferencesActivity;		
	}

    public void onClick(DialogInterface parentDialog, int which) 
    {
		AnalyticsTracker2.getInstance(activity.getApplication()).trackLink("settingsHome", "logout");
    	activity.logout();
    }
}
