package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerSaveNoListener implements DialogInterface.OnClickListener
{
    private AddCustomerActivity activity;

    public AddCustomerSaveNoListener(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Declining to save discards the form: the entry saved at the intent URI is deleted, the
        // choice is logged and the activity closes.
        AddCustomerActivity.deleteSavedEntry(activity, false);
        dialog.dismiss();
        String str = AddCustomerActivity.buildEventName(activity, AddCustomerActivity.buildEventName(activity, "CustomerPageName"));
        AnalyticsTracker2.create(activity.getApplication()).trackLink(str, "saveNo");
        activity.finish();
    }
}
