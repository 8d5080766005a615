/*
 * Receives the date picked in the picker, writes it into the edit activity's transaction date and
 * then tells the activity the date has changed.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt date picker listener
 */
public final class EditSRDateSetListener implements DatePickerDialog.OnDateSetListener
{
    private EditSRActivity parent;

    /**
     * class constructor
     *
     * @param parentActivity
     */
    public EditSRDateSetListener(final EditSRActivity parentActivity)
    {
        parent = parentActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based (January is 0) and is stored as given, so March arrives
        // and is set as 2.
        EditSRActivity.getTransactionDate(parent).set(year, month,dayOfMonth);
        // The date is stored first so the activity reads the new value when it is notified.
        EditSRActivity.onTransactionDateSet(parent);
    }
}
