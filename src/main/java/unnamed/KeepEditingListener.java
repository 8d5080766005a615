/*
 * Handles the keep-editing button: it tells the activity the prompt closed, dismisses the dialog
 * and saves the invoice, so the screen stays open.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class KeepEditingListener implements DialogInterface.OnClickListener {
   private AddInvoiceActivity activity;

   public KeepEditingListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      AddInvoiceActivity.onPromptClosed(this.activity);
      dialog.dismiss();
      this.activity.saveInvoice();
   }
}
