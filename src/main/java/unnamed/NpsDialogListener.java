/*
 * On a dialog click it unbinds the activity's data service, dismisses the dialog and then submits
 * feedback; unlike the feedback dismiss handler, the unbind comes before the dismiss here.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.nps.ui.NPSActivity;

public final class NpsDialogListener implements DialogInterface.OnClickListener 
{
	private NPSActivity activity;
	public NpsDialogListener(NPSActivity npsActivity) 
	{
		activity = npsActivity;		
	}

    public void onClick(DialogInterface dialog, int which) 
    {
    	activity.unbindDataService();
    	dialog.dismiss();
    	activity.submitFeedback();    	
    }
}
