/*
 * Receives the log-upload result from the bound help service. It first unbinds the activity's
 * helpConnection, then hides the activity's progress indicator, and finally passes progress and
 * filePath to onLogUploadResult. Because the unbind runs first, the activity is released from the
 * service before it handles the result.
 */
package unnamed;

import com.intuit.quickbooks.prefs.PreferencesHelpActivity;

public final class HelpServiceCallback extends ActivityCallbackStub {
	private PreferencesHelpActivity activity;
	public HelpServiceCallback(PreferencesHelpActivity helpActivity) 
	{
		activity = helpActivity;
	}
	
	/**
	 * An unbind failure is only logged, so dismissProgress and onLogUploadResult still run;
	 * requestCode is unused.
	 */
	@Override
	public void onResult(int requestCode, int progress, String filePath) {
		try
		{
			activity.unbindService(activity.helpConnection);
		}
		catch(Exception exception)
		{
			ErrorLogger.getInstance().logError(exception, "SBAIndia", "PreferenceActivity : Error unbinding service " +
					"mLogCollectServiceConnection");
		}
		
		PreferencesHelpActivity.dismissProgress(activity);			
		activity.onLogUploadResult(progress, filePath);		
	}
}
