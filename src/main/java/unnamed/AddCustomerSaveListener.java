/*
 * Positive-button handler for a save prompt in AddCustomerActivity: it dismisses the dialog,
 * records a saveYes analytics link event, then starts the save with the flag set to true.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerSaveListener implements DialogInterface.OnClickListener
{
	public AddCustomerSaveListener(AddCustomerActivity adda) {
	       this.activity = adda;
		}
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        AnalyticsTracker2.create(activity.getApplication()).trackLink(AddCustomerActivity.buildEventName(activity,"CustomerPageName"), "saveYes");
       AddCustomerActivity.startSave(activity,true);
    }

 private AddCustomerActivity activity; 	
     
}
