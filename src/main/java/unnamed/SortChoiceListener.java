/*
 * The clicked position is saved as the static sort index before the requery, so the reloaded list
 * uses it. The choice is then tracked and the dialog is closed.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Applies the sort picked in the customer list's sort dialog and reloads the list.
 */
public final class SortChoiceListener implements DialogInterface.OnClickListener
{
    private CustomerListActivity activity;

    public SortChoiceListener(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CustomerListActivity.setSortIndex(which);
        CustomerListActivity.requeryList(activity);
        // which must be a valid index into getSortLabels().
        AnalyticsTracker2.create(activity.getApplication()).trackLink("listCustomer", "customerlist.sort_" + CustomerListActivity.getSortLabels()[which]);
        dialog.dismiss();
    }
}
