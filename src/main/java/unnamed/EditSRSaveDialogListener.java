package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt save dialog listener
 */
public final class EditSRSaveDialogListener implements DialogInterface.OnClickListener {

    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRSaveDialogListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    /**
     * for Save Dialog click
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditSRActivity.unbindServiceOf(parent);

        dialog.dismiss();
        parent.triggerSave();
    }
}
