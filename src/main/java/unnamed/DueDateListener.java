/*
 * Due-date picker callback: stores the picked date in the activity's due calendar, refreshes the
 * date state, and marks the dates as set manually and to be kept.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

public final class DueDateListener implements DatePickerDialog.OnDateSetListener {
	private QBOAddInvoiceActivity activity;
	public DueDateListener(QBOAddInvoiceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months are zero-based, as Calendar.set expects.
		QBOAddInvoiceActivity.getDueCalendar(activity).set(year, monthOfYear, dayOfMonth);
		QBOAddInvoiceActivity.prepareDateState(activity, true);
		
		QBOAddInvoiceActivity.getInvoiceModel(activity).setManualDate(true);
		QBOAddInvoiceActivity.markKeepDates(activity, true);
	}
}
