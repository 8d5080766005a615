package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt exit confirm dialog listener
 */
public final class EditSRExitConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRExitConfirmListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    /**
     *  Dialog Yes click
     *
     * @param dialog
     * @param which
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // dismiss dialog
        dialog.dismiss();

        SalesReceiptManager2.deleteDraft(parent.getIntent().getData(), true);
        EditSRActivity.unbindServiceOf(parent);
        parent.finish();
    }
}
