/*
 * Handles the "yes" button of the invoice save prompt. It dismisses the dialog, records a
 * "saveYes" link under "addInvoice" and starts the save.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class AddInvoiceSaveYesListener implements DialogInterface.OnClickListener {
   private AddInvoiceActivity activity;

   public AddInvoiceSaveYesListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Records the choice in analytics, then saves the invoice.
      dialog.dismiss();
      AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addInvoice", "saveYes");
      // The dialog is already closed when the save starts. Whether the screen closes afterwards is
      // decided by saveInvoice.
      this.activity.saveInvoice();
   }
}
