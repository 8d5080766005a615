package unnamed;

import com.intuit.quickbooks.prefs.PreferencesHelpActivity;

public final class HelpServiceCallback extends ActivityCallbackStub {
	private PreferencesHelpActivity activity;
	public HelpServiceCallback(PreferencesHelpActivity helpActivity) 
	{
		activity = helpActivity;
	}
	
	/**
	 * An unbind failure is only logged, so onLogCollectFinished and showResult still run;
	 * requestCode is unused.
	 */
	@Override
	public void onResult(int requestCode, int progress, String filePath) {
		try
		{
			activity.unbindService(activity.logCollectConnection);
		}
		catch(Exception exception)
		{
			ErrorLogger.getInstance().logError(exception, "SBAIndia", "PreferenceActivity : Error unbinding service " +
					"mLogCollectServiceConnection");
		}
		
		PreferencesHelpActivity.onLogCollectFinished(activity);			
		activity.showResult(progress, filePath);		
	}
}
