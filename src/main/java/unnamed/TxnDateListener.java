/*
 * Handles the transaction-date picker: it sets the activity's transaction calendar to the picked
 * date and refreshes its display. Unlike the due-date handler, it sets no changed flag and does
 * not copy the date into the invoice data.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class TxnDateListener implements DatePickerDialog.OnDateSetListener {
   private AddInvoiceActivity activity;

   public TxnDateListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      // DatePicker months are zero-based and are passed on unchanged.
      AddInvoiceActivity.getTxnCalendar(this.activity).set(year, month, day);
      AddInvoiceActivity.refreshTxnDate(this.activity);
   }
}
