package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.intuit.quickbooks.datasync.service.QBDataSyncService;
import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.smba.offline.R;

/*
* DataSyncServiceConnection class implements ServiceConnection to
* receive ServiceCallback reference of the bound service.
*/
public final class DataSyncServiceConnection implements ServiceConnection {

    /**
     * QBDataSyncActivity that implements the DataSync UI.
     */
    QBDataSyncActivity activity;

    /**
     * @param activity QBDataSyncActivity that implements the DataSync UI.
     */
    public DataSyncServiceConnection(QBDataSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Get the reference of the service callback stub
        activity.callback = ServiceCallbackStub.asInterface(service);

        // Progress is shown before the worker thread starts, since that thread finishes the
        // activity.
        activity.showProgress(activity.getString(R.string.progress_bar_text));

        // notifyFinished is a remote call, so it runs on its own thread instead of the main thread
        // that delivers this callback.
        DataSyncServiceConnectedThread th = new DataSyncServiceConnectedThread(this);
        th.start();

        QBDataSyncActivity.hideStatViews(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            Utils.debugLog("SBAIndia", "QBDataSyncActivity: " + "QBDataSyncService disconnected.");
            // On disconnect the service is also stopped; any failure is only logged.
            activity.stopService(new Intent(activity.getApplicationContext(), QBDataSyncService.class));
        }
        catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "QBDataSyncActivity: Error in onServiceDisconnected() ");
        }
    }
}
