/*
 * Handles Yes on the save prompt: the dialog is dismissed, a saveYes analytics link is logged and
 * the edit activity is asked to save the receipt.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt save yes listener
 */
public final class EditSRSaveYesListener implements DialogInterface.OnClickListener {
    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRSaveYesListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    //save yes click
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        AnalyticsTracker2.create(parent.getApplication()).trackLink("addSalesReceipt", "saveYes");

        // This listener does not finish the activity; what happens after the save is left to
        // triggerSave.
        parent.triggerSave();
    }
}
