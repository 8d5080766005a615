/*
 * Handles the "yes" choice of the save-feedback prompt: it dismisses the prompt, records a
 * "saveYes" link event under "feedback", then calls submitFeedback, so the event is tracked before
 * submission starts.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedbackSaveYesListener implements DialogInterface.OnClickListener 
{
	private FeedBackActivity activity;
	public FeedbackSaveYesListener(FeedBackActivity feedBackActivity) 
	{
		activity = feedBackActivity;		
	}

    public void onClick(DialogInterface parentDialog, int which) 
    {
    	parentDialog.dismiss();
    	AnalyticsTracker2.getInstance(activity.getApplication()).trackLink("feedback", "saveYes");
    	activity.submitFeedback();
    }
}
