/*
 * Handles progress reports from a sync dialog on behalf of a data sync broadcast receiver. Steps
 * 7000 and 7002 only start an analytics session. For any other step, if the receiver holds error
 * info, error types 0 and 2 open the preferences screen and type 1 opens the login screen, and an
 * analytics session is started after that. Other error types open nothing. With no error info,
 * nothing happens at all.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.receiver.DataSyncBroadcastReceiver;
import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class SyncActionCallback
        extends DialogCallbackStub {
    private DataSyncBroadcastReceiver receiver;

    public SyncActionCallback(DataSyncBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onProgress(int code, int step) {
        // code is ignored; only step selects the branch.
        if ((step == 7000) || (step == 7002)) {
            AnalyticsTracker2.create(
                    DataSyncBroadcastReceiver.getActivity(this.receiver).getApplication());
            AnalyticsTracker2.startSession();
        }
        else if (receiver.errorInfo != null) {
            SyncErrorInfo info = receiver.errorInfo;
            Context context = DataSyncBroadcastReceiver.getActivity(receiver);
            switch (info.errorType) {
                case 0:
                case 2:
                    context.startActivity(
                            new Intent(context, PreferencesActivity.class));
                    break;
                case 1:
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing login screen
                    // in the task instead of stacking a new copy on top.
                    Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The extra is the string "true", not a boolean, so the receiving screen must
                    // read it as a string.
                    intent.putExtra("show_login_activity", "true");
                    context.startActivity(intent);
                    break;
            }
            AnalyticsTracker2.create(
                    DataSyncBroadcastReceiver.getActivity(this.receiver).getApplication());
            AnalyticsTracker2.startSession();
        }
    }
}
