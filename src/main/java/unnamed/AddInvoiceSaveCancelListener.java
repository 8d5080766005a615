/*
 * Handles the cancel button of an add-invoice save prompt by recording a "saveCancel" analytics
 * link and dismissing the dialog. Unlike AddInvoiceCancelDialogListener, it leaves the invoice and
 * the activity untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

/**
 * User cancels new invoice add. Track Event
 *
 */
public final class AddInvoiceSaveCancelListener implements
        DialogInterface.OnClickListener {
    /** The activity. */
    private AddInvoiceActivity activity;

    /**
     * Constructor.
     *
     * @param act the act
     */
    public AddInvoiceSaveCancelListener(final AddInvoiceActivity act) {
        this.activity = act;
    }

    /******************************************************************************
     * Override Methods
     ******************************************************************************/
    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AnalyticsTracker2.create(activity.getApplication())
                .trackLink("addInvoice", "saveCancel");
        // Dismissing is the only effect on the screen; the activity is not finished.
        dialog.dismiss();
    }
}
