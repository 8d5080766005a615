/*
 * Handles the due-date picker result for the invoice screen: it writes the picked date into the
 * activity's due calendar, marks the due date as changed, copies that calendar into the invoice
 * data and then redraws the due-date display.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class AddInvoiceDueDateListener implements DatePickerDialog.OnDateSetListener {
   private AddInvoiceActivity activity;

   public AddInvoiceDueDateListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      AddInvoiceActivity.getDueCalendar(this.activity).set(year, month, day);
      AddInvoiceActivity.setDueDateChanged(this.activity, true);
      AddInvoiceActivity.getInvoiceData(this.activity).setDueDate(AddInvoiceActivity.getDueCalendar(this.activity));
      AddInvoiceActivity.refreshDueDate(this.activity);
   }
}
