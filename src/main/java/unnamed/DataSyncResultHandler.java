/*
 * Turns sync completion messages into outcomes on the sync activity; arg1 carries the result code
 * and obj the message text, and both are logged first. Code 0 ends the analytics session, starts
 * the sync and runs a database statistics task. Every other code records a failure event and shows
 * an error dialog chosen by code group, with 2 as the last dialog argument for the expired key and
 * account codes and 1 for the rest.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.smba.offline.R;

/**
 * Implementation of Handler to show errors if DataSync fails.
 */
public final class DataSyncResultHandler extends Handler {

    /**
     * QBDataSyncActivity that implements the UI for message display.
     */
    private QBDataSyncActivity activity;

    /**
     * @param activity QBDataSyncActivity that implements the UI for message display.
     */
    public DataSyncResultHandler(QBDataSyncActivity activity) {
        this.activity = activity;
    }

    /**
     * Displays any error message received after DataSync. 
     * 
     */
    @Override
    public final void handleMessage(Message msg) {
            // Both values are formatted with %s, so a null message text is logged as "null".
            Utils.debugLog("SBAIndia", String.format("QBDataSyncActivity: Data Sync completed %s - %s", msg.arg1, msg.obj));
            	
            int errorCode = msg.arg1;

            // any other code above 4000 is reported as a general server error
            if (msg.arg1 > 4000 && msg.arg1 != 4001) {
                // For example 4502 becomes 5000 and reaches the general server error group; 4001
                // and codes up to 4000 keep their own value.
                errorCode = 5000;
            }
                switch (errorCode) {
                // On success, the analytics session ends before the sync starts, and then the
                // statistics task is run with the application.
                case 0:
                	AnalyticsTracker2.create(activity.getApplication());
                	AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1);
					AnalyticsCustomVariable.syncLabel(activity.getIntent(), 3);
					AnalyticsTracker2.endSession();
					Utils.debugLog("SBAIndia", "QBDataSyncActivity : Performance Testing - STOP");
                    activity.startSync();
                    new DbStatsTrackTask().execute(activity.getApplication());
                    break;
                    
                case 101:
                case 127:
                case 128:
                case 130:
    				AnalyticsTracker2 tracker1 = AnalyticsTracker2.create(activity.getApplication());
    				// Each failure event uses category 1, the label syncLabel gives for this
    				// intent with 1, and a text built as failure|code|message; e.g. code 151 with
    				// message "expired" gives "failure|151|expired".
    				tracker1.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
    				// Codes 101, 127, 128 and 130 report an expired consumer key and, like 151,
    				// pass 2 as the dialog's last argument.
    				QBDataSyncActivity.showErrorDialog(activity, R.string.error_consumer_key_expired, 2);
                    break;

                case 151:
                    AnalyticsTracker2 tracker2 = AnalyticsTracker2.create(activity.getApplication());
                    tracker2.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    QBDataSyncActivity.showErrorDialog(activity, R.string.error_account_expired, 2);
                    break;

                case 132:
                    AnalyticsTracker2 tracker5 = AnalyticsTracker2.create(activity.getApplication());
                    tracker5.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    // Codes 132, 113 and 112 report network faults: host unreachable, network
                    // disconnected and request timed out.
                    QBDataSyncActivity.showErrorDialog(activity, R.string.host_unreachable, 1);
                    break;
                    
                case 113:
                    AnalyticsTracker2 tracker6 = AnalyticsTracker2.create(activity.getApplication());
                    tracker6.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    QBDataSyncActivity.showErrorDialog(activity, R.string.network_disconnected, 1);
                    break;
                    
                case 112:
                    AnalyticsTracker2 tracker7 = AnalyticsTracker2.create(activity.getApplication());
                    tracker7.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    QBDataSyncActivity.showErrorDialog(activity, R.string.request_timed_out, 1);
                    break;

                case 3001:
                case 3002:
                case 3101:
                case 3102:
                // 5000 also catches every code above 4000 that was remapped above, apart from
                // 4001.
                case 5000:
                	AnalyticsTracker2 tracker3 = AnalyticsTracker2.create(activity.getApplication());
                	tracker3.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    QBDataSyncActivity.showErrorDialog(activity, R.string.general_server_error, 1);
                    break;

                // Codes 2000 to 2003 share the general database error.
                case 2000:
                case 2001:
                case 2002:
                case 2003:
                	AnalyticsTracker2 tracker4 = AnalyticsTracker2.create(activity.getApplication());
                	tracker4.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    QBDataSyncActivity.showErrorDialog(activity, R.string.general_database_error, 1);
                    break;
                	
                // Codes 3016, 3601 and 3701 share the access permission error.
                case 3016:
                case 3601:
                case 3701:
                	AnalyticsTracker2 tracker12 = AnalyticsTracker2.create(activity.getApplication());
                	tracker12.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                	QBDataSyncActivity.showErrorDialog(activity, R.string.qbo_error_access_permission, 1);
                	break;

                // 4001 is kept out of the remap so that it reaches its own server-not-responding
                // message.
                case 4001:
                	AnalyticsTracker2 tracker13 = AnalyticsTracker2.create(activity.getApplication());
                	tracker13.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                	QBDataSyncActivity.showErrorDialog(activity, R.string.server_not_responding_error, 1);
                	break;

                // Any unlisted code, including negative values and 1099, shows the generic sync
                // error.
                default:
                	AnalyticsTracker2 tracker21 = AnalyticsTracker2.create(activity.getApplication());
                	tracker21.trackEvent((short) 1, (AnalyticsCustomVariable.syncLabel(activity.getIntent(), 1)), "failure|" + errorCode + "|" + msg.obj);
                    QBDataSyncActivity.showErrorDialog(activity, R.string.error_sync, 1);
                    break;
                }
    }
}
