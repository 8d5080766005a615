/*
 * Runs on the UI thread after HideTimerTask posts it, and hides the background sync container only
 * when the success strip in the owner's activity is currently shown.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.smba.offline.R;

final class HideStripRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        try
        {
            // The owner holds the activity weakly, so a collected activity yields null and no view
            // is touched.
            Activity activity = (Activity)task.owner.activityRef.get();
            if(activity != null)
            {
                View successStrip = activity.findViewById(R.id.report_success_section);
                if(successStrip != null && successStrip.isShown())
                {
                    View mainStrip = activity.findViewById(R.id.background_sync_container);
                    if(mainStrip != null)
                    {
                        String message = "DelayHideTimerTask : hiding the successStrip ";
                        Utils.debugLog("SBAIndia", message);
                        mainStrip.setVisibility(View.GONE);
                    }
                } else
                {
                    String message = "DelayHideTimerTask : successStrip not shown.";
                    Utils.debugLog("SBAIndia", message);
                }
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            String message = "Exception occured in run().";
            ErrorLogger.logError(exception, "DelayHideDataSyncStrip", message);
        }
        // Runs after the try block even when an exception was logged, so the owner's timer thread
        // is stopped once the hide attempt ends.
        task.owner.timer.cancel();
    }

    HideStripRunnable(HideTimerTask hideTimerTask)
    {
        task = hideTimerTask;
    }

    private HideTimerTask task;
}
