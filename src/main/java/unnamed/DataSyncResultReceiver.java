/*
 * Receives sync result broadcasts and passes failed results of sync type 2 to the activity's
 * handler for display.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;

public final class DataSyncResultReceiver extends BroadcastReceiver
{
  private QBDataSyncActivity activity;

  public DataSyncResultReceiver(QBDataSyncActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Extract the sync type extra.
    int syncType = intent.getIntExtra("com.intuit.quickbooks.datasync.syncExtra", 1);
    
    // Only sync results of type 2 are handled here.
    if (syncType != 2)
    {
      return;
    }
    
    // Check if sync failed.
    int operationCode = intent.getIntExtra("operation_code", 0);
    int errorCode = intent.getIntExtra("response_code", 0);
    String message = intent.getStringExtra("message");
    // Codes 0 and 1099 are not forwarded. Any other code is posted with the operation code as
    // what, the error code as arg1 and the message text as obj, which is how DataSyncResultHandler
    // reads it.
    if((errorCode != 1099) && (errorCode != 0))
    {
    	QBDataSyncActivity.getHandler(activity).sendMessage(QBDataSyncActivity.getHandler(activity).obtainMessage(operationCode, errorCode, 0, message));
    }
  }
}
