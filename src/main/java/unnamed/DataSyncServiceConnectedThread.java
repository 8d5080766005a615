package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.intuit.oauth.ui.LoginActivity;

/*
* Thread class that runs when data sync service is connected
*/
final class DataSyncServiceConnectedThread extends Thread
{
    private DataSyncServiceConnection connection;
    
    /**
     * @param conn The ServiceConnection  that starts the thread.
     */
    DataSyncServiceConnectedThread(DataSyncServiceConnection conn) {
        this.connection = conn;
    }

    @Override
    public final void run() {
        try {
            // Runs on this thread, not the main thread; callback was set in onServiceConnected
            // before the thread started.
            connection.activity.callback.notifyFinished();
                // If data sync is started from non-login activity then go back there after sync finished
                if(connection.activity.getIntent().getIntExtra("sync_from_non_login", -1) == 100)
                {
                    Intent intent = new Intent(connection.activity.getApplicationContext(),
                            LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    connection.activity.startActivity(intent);
                }
            // The result is always RESULT_CANCELED on this path; if any earlier step throws, the
            // activity is not finished.
            connection.activity.setResult(Activity.RESULT_CANCELED);
            connection.activity.finish();
        }
        catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia","QBDataSyncActivity: Error in onServiceConnected() ");
        }
    }
}
