package unnamed;

import android.content.DialogInterface;

/**
 * Cancel choice in the add-customer error and data-conflict dialogs: closes the dialog and
 * releases the data service binding, leaving the form as it is.
 */
final class ConflictCancelClickListener implements DialogInterface.OnClickListener
{
    private AddCustomerResultHandler handler;

    ConflictCancelClickListener(AddCustomerResultHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        handler.unbindDataService();
    }
}
