/*
 * When the feedback dialog is cancelled, it dismisses the dialog, deletes the activity's saved
 * entry and unbinds the activity from its data service, in that order.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedbackCancelListener implements DialogInterface.OnCancelListener 
{
	private FeedBackActivity activity;
	public FeedbackCancelListener(FeedBackActivity feedBackActivity) 
	{
		activity = feedBackActivity;		
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		dialog.dismiss();
		FeedBackActivity.deleteSavedEntry(activity);
		activity.unbindDataService();
	}    
}
