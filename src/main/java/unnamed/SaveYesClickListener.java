package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

/**
 * This is listener which is called when the Save button on Save/Cancel dialog is clicked.
 * 
 */
public final class SaveYesClickListener implements DialogInterface.OnClickListener {
    private QBOAddInvoiceActivity activity;
    
    public SaveYesClickListener(QBOAddInvoiceActivity activity){
        this.activity = activity;
    }
    
    /**
     * Closes the dialog and records "saveYes" before saving, passing true to setLoading.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsTracker2.create(activity.getApplication()).trackLink("addInvoice", "saveYes");
        activity.setLoading(true);
    }
}
