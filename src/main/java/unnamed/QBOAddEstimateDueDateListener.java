/*
 * Stores the date chosen in the due-date picker into the activity's due date, with monthOfYear
 * zero-based as DatePicker reports it, then flags the controller's date as manually set and the
 * due date as changed.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

public final class QBOAddEstimateDueDateListener implements DatePickerDialog.OnDateSetListener {
	private QBOAddEstimateActivity activity;

	public QBOAddEstimateDueDateListener(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		QBOAddEstimateActivity.getDueDate(activity).set(year, monthOfYear, dayOfMonth);
		QBOAddEstimateActivity.getEstimateController(activity).setManualDate(true);
		QBOAddEstimateActivity.setDueDateChanged(activity, true);
	}
}
