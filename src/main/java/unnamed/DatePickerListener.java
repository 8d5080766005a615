/*
 * Applies the date chosen in a date picker dialog to the add-estimate screen's calendar, then
 * tells the screen that a date was selected.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class DatePickerListener
implements DatePickerDialog.OnDateSetListener
{
  private AddEstimateActivity activity;

  public DatePickerListener(AddEstimateActivity parent)
  {
    this.activity = parent;
  }

  public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    // The picker's month is zero-based, as Calendar.set expects, so the three values pass through
    // unchanged.
    AddEstimateActivity.getCalendar(this.activity).set(year, monthOfYear, dayOfMonth);
    AddEstimateActivity.onDateSelected(this.activity);
  }
}
