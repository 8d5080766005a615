/*
 * Shows a short toast telling the user there is no log data. Any exception raised while building
 * or showing the toast is logged rather than passed on to the thread that runs this runnable.
 */
package unnamed;

import android.widget.Toast;

import com.intuit.quickbooks.prefs.PreferencesHelpActivity;
import com.smba.offline.R;

public final class NoLogDataRunnable implements Runnable
{
	private PreferencesHelpActivity activity;
	public NoLogDataRunnable(PreferencesHelpActivity preferencesHelpActivity) 
	{
		activity = preferencesHelpActivity;		
	}
	
	@Override
	public void run() 
	{
		try
		{
			Toast.makeText(activity, R.string.toast_no_log_data, Toast.LENGTH_SHORT).show();
		}
		catch (Exception exception)
		{
			ErrorLogger.getInstance().logError(exception, "SBAIndia", "PreferenceActivity : handleEMailCallback ");
		}		
	}
}
