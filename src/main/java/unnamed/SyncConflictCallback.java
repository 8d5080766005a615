/*
 * On progress code 1, refreshes the sync status strip on the receiver's activity and starts an
 * analytics session; other codes do nothing. An exception thrown during that work is logged
 * through ErrorLogger instead of being rethrown.
 */
package unnamed;

import com.intuit.quickbooks.datasync.receiver.DataSyncBroadcastReceiver;

public final class SyncConflictCallback extends DialogCallbackStub {

    private DataSyncBroadcastReceiver receiver;

    public SyncConflictCallback(DataSyncBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onProgress(int code, int step) {
        try {
            if (code == 1) {
                if (DataSyncBroadcastReceiver.getActivity(receiver) != null) {
                    // The strip is refreshed only while the receiver has an activity. The last
                    // argument is true when the sync was not started by the user.
                    SyncErrorInfo.updateSyncStrip(DataSyncBroadcastReceiver.getActivity(this.receiver), false, !DataSyncBroadcastReceiver.isUserInitiated(this.receiver));
                }

                AnalyticsTracker2.create(DataSyncBroadcastReceiver.getActivity(this.receiver).getApplication());
                AnalyticsTracker2.startSession();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "DataSyncBroadcastReceiver: mConflictDialogCallback  ");
        }
    }
}
