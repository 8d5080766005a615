/*
 * Copies the year, month and day chosen in a date dialog into the activity's created-date
 * calendar, then asks the activity to refresh that date, passing true.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

public final class EstimateDateListener
    implements DatePickerDialog.OnDateSetListener
{

    public EstimateDateListener(QBOAddEstimateActivity qboestimateactivity)
    {
        activity = qboestimateactivity;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        QBOAddEstimateActivity.getCreatedDate(activity).set(i, j, k);
        QBOAddEstimateActivity.refreshCreatedDate(activity, true);
    }

    private QBOAddEstimateActivity activity;
}
