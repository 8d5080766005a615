/*
 * Service connection for the test drive service on the try-it-now screen. Once the service is
 * bound, it wraps the binder as a ServiceCallback and registers the activity's callback with it,
 * so the service can send results back to that activity. Disconnection is only logged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.oauth.ui.ftu.FTUTryItNowActivity;

public final class FtuTestDriveConnection implements ServiceConnection {

   private FTUTryItNowActivity activity;

   public FtuTestDriveConnection(final FTUTryItNowActivity whichActivity) {
      activity = whichActivity;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      ServiceCallback serviceCallBack = ServiceCallbackStub.asInterface(service);

      try {

         // Registration is a remote call. On RemoteException the failure is only logged, and the
         // connection is left with no callback registered.
         serviceCallBack.setActivityCallback(FTUTryItNowActivity.getCallback(activity));
         Utils.debugLog("SBAIndia", "FTUTryItNowActivity : TestDriveService connected.");

      }
      catch (RemoteException remoteException) {
         ErrorLogger.getInstance();
         ErrorLogger.logError(remoteException, "SBAIndia", "FTUTryItNowActivity :Error with IPC");
      }

   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      Utils.debugLog("SBAIndia", "FTUTryItNowActivity : TestDriveService disconnected.");

   }
}
