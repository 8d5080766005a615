/*
 * Stores the chosen date as the payment's transaction date and shows it, formatted with style 2,
 * in the created-date field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener
{

	private QBOAddPaymentActivity activity;

	public DateSetListener(QBOAddPaymentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		Calendar calendar = Calendar.getInstance();
		// monthOfYear is zero-based like Calendar's, so it is passed through unchanged; the hour
		// and minute keep the current time from getInstance.
		calendar.set(year, monthOfYear, dayOfMonth);
		QBOAddPaymentActivity.getPaymentManager(activity).setTxnDate(calendar);
		QBOAddPaymentActivity.getCreatedDateField(activity).setText(Utils.formatDate(QBOAddPaymentActivity.getPaymentManager(activity).payment.date.getTime(), 2));
	}


}
