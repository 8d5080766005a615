/*
 * Confirms a discard: it dismisses the dialog, deletes the invoice named by the activity's intent
 * data, tells the activity the prompt closed, then finishes the screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class DiscardConfirmListener implements DialogInterface.OnClickListener {
   private AddInvoiceActivity activity;

   public DiscardConfirmListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      InvoiceManager2.deleteInvoice(this.activity.getIntent().getData(), false);
      AddInvoiceActivity.onPromptClosed(this.activity);
      this.activity.finish();
   }
}
