package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

/**
 * This is listener which is called when the cancel choice of the save dialog is clicked.
 * 
 */
public final class SaveCancelClickListener implements DialogInterface.OnClickListener {
    private QBOAddInvoiceActivity activity;
    
    public SaveCancelClickListener(QBOAddInvoiceActivity activity){
        this.activity = activity;
    }

    /**
     * Records "saveCancel" and closes the dialog only, so the activity stays open and nothing is
     * saved.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker2.create(activity.getApplication()).trackLink("addInvoice", "saveCancel");
        dialog.dismiss();
    }
}
