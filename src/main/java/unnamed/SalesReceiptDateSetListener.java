/*
 * Date-picker listener for the sales-receipt editor. It writes the chosen year, month and day into
 * the activity's date calendar, then tells the activity to apply the date; the zero-based
 * DatePicker month matches Calendar.set.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

public final class SalesReceiptDateSetListener implements DatePickerDialog.OnDateSetListener {
    private QBOEditSRActivity activity;

    public SalesReceiptDateSetListener(final QBOEditSRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month,
            int day) {
        QBOEditSRActivity.accessDateCalendar(activity).set(year, month, day);
        QBOEditSRActivity.accessApplyDate(activity, true);
    }

}
