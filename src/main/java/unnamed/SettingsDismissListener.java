/*
 * Click handler that only dismisses the dialog. The activity passed to the constructor is neither
 * stored nor used.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class SettingsDismissListener implements DialogInterface.OnClickListener 
{
	public SettingsDismissListener(PreferencesActivity preferencesActivity) 
	{		
	}

    public void onClick(DialogInterface parentDialog, int which) 
    {
    	parentDialog.dismiss();    	
    }
}
