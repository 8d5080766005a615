package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

/**
 * Refresh choice in the data-conflict dialog.
 */
final class RefreshClickListener implements DialogInterface.OnClickListener
{
    private AddCustomerResultHandler handler;

    RefreshClickListener(AddCustomerResultHandler addCustomerresultHandler)
    {
        handler = addCustomerresultHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The data service binding (and any draft at the intent URI) is released before the
        // customers are refreshed.
        handler.unbindDataService();
        dialog.dismiss();
        AddCustomerActivity.startRefresh(handler.activity);
    }
}
