/*
 * Handles No on the save prompt: the dialog is dismissed, a saveNo analytics link is logged and
 * the edit activity finishes without calling triggerSave.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt save no listener
 */
public final class EditSRSaveNoListener implements DialogInterface.OnClickListener {
    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     * @param parentActivity
     */
    public EditSRSaveNoListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        AnalyticsTracker2.create(parent.getApplication()).trackLink("addSalesReceipt", "saveNo");

        // No draft is deleted and no service is unbound here, unlike the cancel and exit-confirm
        // paths.
        parent.finish();
    }
}
