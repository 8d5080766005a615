package unnamed;

import android.content.DialogInterface;

/**
 * Back press on the add-customer error and data-conflict dialogs: same as their Cancel button.
 */
final class ConflictCancelListener implements DialogInterface.OnCancelListener
{
    private AddCustomerResultHandler handler;

    ConflictCancelListener(AddCustomerResultHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        handler.unbindDataService();
    }
}
