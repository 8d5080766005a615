package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Back press on the customer refresh progress: stops listening to the sync (unbinds the service;
 * an unbind failure is only logged) and clears the syncing state.
 */
public final class SyncCancelListener implements DialogInterface.OnCancelListener
{
    private CustomerListActivity activity;

    public SyncCancelListener(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        try
        {
            activity.unbindService(CustomerListActivity.getSyncConnection(activity));
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "CustomerListActivity: Error unbinding service");
        }
        CustomerListActivity.dismissSyncDialog(activity);
        Utils.debugLog("SBAIndia", "CustomerListActivity: Back key pressed on Progress Bar");
    }
}
