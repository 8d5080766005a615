/*
 * Handles the "no" choice of the save-feedback prompt: it dismisses the prompt, records a "saveNo"
 * link event under "feedback", then finishes the activity without calling submitFeedback.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedbackSaveNoListener implements DialogInterface.OnClickListener 
{
	private FeedBackActivity activity;
	public FeedbackSaveNoListener(FeedBackActivity feedBackActivity) 
	{
		activity = feedBackActivity;		
	}

    public void onClick(DialogInterface parentDialog, int which) 
    {
    	parentDialog.dismiss();
    	AnalyticsTracker2.getInstance(activity.getApplication()).trackLink("feedback", "saveNo");
    	activity.finish();    	
    }
}
