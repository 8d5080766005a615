/*
 * Click handler for the feedback dialog that does the same work as the cancel handler: it
 * dismisses the dialog, deletes the saved entry and then unbinds the data service, whichever
 * button was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedbackDismissListener implements DialogInterface.OnClickListener 
{
	private FeedBackActivity activity;
	public FeedbackDismissListener(FeedBackActivity feedBackActivity) 
	{
		activity = feedBackActivity;		
	}

    public void onClick(DialogInterface dialog, int which) 
    {
    	dialog.dismiss();
		FeedBackActivity.deleteSavedEntry(activity);
		activity.unbindDataService();
    }
}
