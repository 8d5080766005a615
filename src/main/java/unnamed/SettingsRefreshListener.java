package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class SettingsRefreshListener implements DialogInterface.OnClickListener 
{
	private PreferencesActivity activity;
	public SettingsRefreshListener(PreferencesActivity preferencesActivity) 
	{
		activity = preferencesActivity;		
	}

    /**
     * The refresh click is tracked first, so it is recorded even if refresh throws.
     */
    public void onClick(DialogInterface parentDialog, int which) 
    {
		AnalyticsTracker2.getInstance(activity.getApplication()).trackLink("settingsHome", "refresh");
    	activity.refresh();
    }
}
