/*
 * Handles cancellation of a dialog on the sales receipt edit screen by discarding the work. The
 * dialog is dismissed, the draft at the activity's intent data URI is deleted, the activity's
 * service is unbound and the activity finishes.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit sales receipt cancel listener
 */
public final class EditSRCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRCancelListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();

        // Delete draft
        SalesReceiptManager2.deleteDraft(parent.getIntent().getData(), true);
        EditSRActivity.unbindServiceOf(parent);
        parent.finish();
    }
}
