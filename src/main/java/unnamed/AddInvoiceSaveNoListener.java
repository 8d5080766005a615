/*
 * Handles the "no" button of the invoice save prompt. It dismisses the dialog, records a "saveNo"
 * link under "addInvoice" and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class AddInvoiceSaveNoListener implements DialogInterface.OnClickListener {
   private AddInvoiceActivity activity;

   public AddInvoiceSaveNoListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Records the choice in analytics, then leaves without saving.
      dialog.dismiss();
      AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addInvoice", "saveNo");
      this.activity.finish();
   }
}
