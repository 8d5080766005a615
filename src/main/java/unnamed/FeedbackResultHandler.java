/*
 * Dialog callback that opens the feedback help screen when onProgress reports id 7000; any other
 * id, and the percent value, is ignored.
 */
package unnamed;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedbackResultHandler extends DialogCallbackStub 
{
	private FeedBackActivity activity;
	
	public FeedbackResultHandler(FeedBackActivity feedBackActivity) 
	{
		activity = feedBackActivity;				
	}
	
	@Override
	public void onProgress(int percent, int id) 
	{
		if (id == 7000)
		{
			activity.openFeedbackHelp();
		}
	}		
}
