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
        // The data service binding is released before the customer is reloaded, and the busy flag
        // is set along with it.
        handler.unbindDataService();
        dialog.dismiss();
        AddCustomerActivity.refreshCustomer(handler.activity);
    }
}
