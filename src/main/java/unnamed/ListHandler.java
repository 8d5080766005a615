package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.smba.offline.R;

/**
 * Handles the customer refresh result posted by SyncCallback (arg1 = response code, obj = message).
 * 0 checks for data conflicts and reloads the list; 127, 128 and 130 (consumer key expired) and 151
 * (account expired) show an error whose back press returns to login; any other code shows the sync
 * error. Every result ends the refresh: the progress dialog closes and the service is unbound.
 */
public final class ListHandler extends Handler
{
    private CustomerListActivity activity;

    public ListHandler(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        Utils.debugLog("SBAIndia", "CustomerListActivity: Data Sync completed " + msg.arg1 + " - " + msg.obj);
        if (CustomerListActivity.isSyncing(activity))
        {
            CustomerListActivity.dismissSyncDialog(activity);
        }
        try
        {
            activity.unbindService(CustomerListActivity.getSyncConnection(activity));
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "CustomerListActivity: Error unbinding service");
        }
        switch (msg.arg1)
        {
            case 0:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess("customer.list.dataSync | success");
                CustomerListActivity.isSearchVisible(activity);
                CustomerListActivity.requeryList(activity);
                break;
            case 127:
            case 128:
            case 130:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess("customer.list.dataSync | failure | " + msg.arg1 + " | " + msg.obj);
                CustomerListActivity.showDialogWithListener(activity, R.string.error_consumer_key_expired, android.R.drawable.ic_dialog_alert);
                break;
            case 151:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess("customer.list.dataSync | failure | " + msg.arg1 + " | " + msg.obj);
                CustomerListActivity.showDialogWithListener(activity, R.string.error_account_expired, android.R.drawable.ic_dialog_alert);
                break;
            default:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess("customer.list.dataSync | failure | " + msg.arg1 + " | " + msg.obj);
                CustomerListActivity.showSyncError(activity, R.string.error_sync);
                break;
        }
    }
}
