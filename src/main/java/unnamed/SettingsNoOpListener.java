package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class SettingsNoOpListener implements DialogInterface.OnClickListener 
{
	/**
	 * The activity argument is ignored; a click only dismisses the dialog.
	 */
	public SettingsNoOpListener(PreferencesActivity preferencesActivity) 
	{		
	}

    public void onClick(DialogInterface parentDialog, int which) 
    {
    	parentDialog.dismiss();
    	
    }
}
