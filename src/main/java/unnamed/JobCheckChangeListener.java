package unnamed;

import android.widget.CompoundButton;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

/**
 * The "is this a job" checkbox switches the add/edit screen between customer and job mode, which
 * sets the tracking names and the pull_data code of the save (2/17 customer, 29/30 job).
 */
public final class JobCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private AddCustomerActivity activity;

    public JobCheckChangeListener(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        AddCustomerActivity.changeMode(activity, isChecked);
    }
}
