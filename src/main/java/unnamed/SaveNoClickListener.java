/*
 * Handles the "no" answer of the add-invoice save dialog. It dismisses the dialog, records an
 * "addInvoice"/"saveNo" link event and then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

public final class SaveNoClickListener implements android.content.DialogInterface.OnClickListener {
    private QBOAddInvoiceActivity activity;
    
    public SaveNoClickListener(QBOAddInvoiceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsTracker2.create(activity.getApplication()).trackLink("addInvoice", "saveNo");
        activity.finish();
    }
}
