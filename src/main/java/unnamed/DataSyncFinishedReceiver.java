/*
 * Broadcast receiver tied to one sync activity; every broadcast it receives, whatever its extras,
 * makes that activity refresh its status display.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;

public final class DataSyncFinishedReceiver extends BroadcastReceiver
{
  private QBDataSyncActivity activity;

  public DataSyncFinishedReceiver(QBDataSyncActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // refresh the activity status
    QBDataSyncActivity.refreshActivityStatus(activity);
  }
}
