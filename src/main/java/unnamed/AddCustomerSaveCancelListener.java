/*
 * Handles the cancel button of the add-customer save dialog. It dismisses the dialog and records a
 * "saveCancel" link under an event name built from "CustomerPageName".
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerSaveCancelListener implements DialogInterface.OnClickListener
{
    private AddCustomerActivity activity;

    public AddCustomerSaveCancelListener(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Cancel only closes the dialog and logs the choice; the activity stays open.
        dialog.dismiss();
        String str = AddCustomerActivity.buildEventName(activity, "CustomerPageName");
        AnalyticsTracker2.create(activity.getApplication()).trackLink(str, "saveCancel");
    }
}
