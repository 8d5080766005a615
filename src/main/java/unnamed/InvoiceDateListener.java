/*
 * Invoice-date picker callback: stores the picked year, zero-based month and day in the invoice
 * calendar, then has the activity save its changes.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

public final class InvoiceDateListener implements DatePickerDialog.OnDateSetListener {
	private QBOAddInvoiceActivity activity;
	public InvoiceDateListener(QBOAddInvoiceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		QBOAddInvoiceActivity.getInvoiceCalendar(activity).set(year, monthOfYear, dayOfMonth);	
		QBOAddInvoiceActivity.saveChanges(activity, true);
	}
}
