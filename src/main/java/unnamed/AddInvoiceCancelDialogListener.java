package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

/**
 * User cancels new invoice add. Delete the invoice, pending edit, and exit.
 *
 */
public final class AddInvoiceCancelDialogListener implements
        DialogInterface.OnCancelListener {
    /** The activity. */
    private AddInvoiceActivity activity;

    /**
     * Constructor.
     * @param act the activity
     */
    public AddInvoiceCancelDialogListener(final AddInvoiceActivity act) {
        this.activity = act;
    }

    /******************************************************************************
     * Override Methods
     ******************************************************************************/
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // On cancel, the invoice at the activity's data URI is deleted, the service is
        // unbound, and the activity is closed.
        dialog.dismiss();
        InvoiceManager2.deleteInvoice(activity.getIntent().getData(), false);
        AddInvoiceActivity.onPromptClosed(activity);
        activity.finish();
    }
}
