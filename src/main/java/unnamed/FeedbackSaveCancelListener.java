/*
 * Handles the cancel choice of the save-feedback prompt by dismissing the prompt and recording a
 * "saveCancel" link event under "feedback". The activity stays open and nothing is submitted.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedbackSaveCancelListener implements DialogInterface.OnClickListener 
{
	private FeedBackActivity activity;
	public FeedbackSaveCancelListener(FeedBackActivity feedBackActivity) 
	{
		activity = feedBackActivity;		
	}

    public void onClick(DialogInterface parentDialog, int which) 
    {
    	parentDialog.dismiss();
    	AnalyticsTracker2.getInstance(activity.getApplication()).trackLink("feedback", "saveCancel");
    }
}
