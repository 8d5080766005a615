/*
 * Handles the cancel button of the save dialog by recording a saveCancel analytics link and
 * closing the dialog. The receipt is neither saved nor discarded, and the edit screen stays open.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

// save cancel click
public final class EditSRSaveCancelListener implements DialogInterface.OnClickListener {
    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRSaveCancelListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    /***
     * onClick
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The event is logged under the same addSalesReceipt page name as the other edit-screen
        // choices.
        AnalyticsTracker2.create(parent.getApplication()).trackLink("addSalesReceipt", "saveCancel");
        dialog.dismiss();
    }
}
