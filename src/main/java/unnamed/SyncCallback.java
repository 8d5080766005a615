package unnamed;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Receives the customer refresh result from QBDataSyncService and posts it to the list's handler,
 * so it is handled on the UI thread: what = operation, arg1 = response code, obj = message.
 */
public final class SyncCallback extends ActivityCallbackStub
{
    private CustomerListActivity activity;

    public SyncCallback(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(int operation, int responseCode, String message)
    {
        CustomerListActivity.getHandler(activity).sendMessage(CustomerListActivity.getHandler(activity).obtainMessage(operation, responseCode, 0, message));
    }
}
