/*
 * Handles result messages from the test drive service on the try-it-now screen. Only a message
 * with what 0 and arg1 6 is acted on. For that message the handler unbinds the service, clears the
 * app key and device name, closes the test drive dialog if it is showing, stores the test drive as
 * done, opens the login screen in a new task and records a success event. All other messages are
 * ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.oauth.ui.ftu.FTUTryItNowActivity;

public final class FtuTryItNowHandler extends Handler {

   private FTUTryItNowActivity activity;

   public FtuTryItNowHandler(final FTUTryItNowActivity whichActivity) {
      activity = whichActivity;
   }

   @Override
   public final void handleMessage(final Message message) {
      switch (message.what) {

      case 0:
         switch (message.arg1) {

         case 6: {

            // unbind the test drive service
            try {
               // Unbinding throws if the connection is not registered; the error is logged and the
               // remaining steps still run.
               activity.unbindService(FTUTryItNowActivity.getTestDriveConnection(activity));
            }
            catch (Exception exception) {
               ErrorLogger.getInstance();
               ErrorLogger.logError(exception, "SBAIndia", "FTUTryItNowActivity : Error unbinding test drive service");
            }

            // reset appkey
            AppConfig.appKey = null;
            AppConfig.deviceName = null;

            // The dialog may never have been created or may already be closed, so both conditions
            // are checked before dismiss.
            if (FTUTryItNowActivity.getTestDriveDialog(activity) != null && FTUTryItNowActivity.getTestDriveDialog(activity).isShowing()) {
               FTUTryItNowActivity.getTestDriveDialog(activity).dismiss();
            }

            Utils.debugLog("SBAIndia", "FTUTryItNowActivity : Test Drive data insertion completed.");

            AppPreferences.getInstance(activity.getApplicationContext()).putBoolean("testdrive", true);

            // after finishing test drive, start login activity

            activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            // mark the test drive as installed
            AppPreferences.getInstance(activity.getApplicationContext()).putBoolean("testdrive", true);

            AnalyticsTracker2.create(activity.getApplication()).trackSuccess("testdrive | success");
            break;
         }
         }

         break;

      default:
         break;
      }
   }

}
