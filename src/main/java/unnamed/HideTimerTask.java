/*
 * Timer task that fires on the Timer's background thread and hands the view work to the activity's
 * UI thread by posting a HideStripRunnable that shares this task's owner.
 */
package unnamed;

import android.app.Activity;

import java.util.TimerTask;

final class HideTimerTask extends TimerTask
{

    @Override
    public final void run()
    {
        try
        {
            String message = "DelayHideTimerTask : Hiding the data sync strip.";
            Utils.debugLog("SBAIndia", message);
            Activity activity = (Activity)owner.activityRef.get();
            // Views may only be changed on the UI thread, hence the post; when the activity is
            // gone, nothing is posted.
            if(activity != null)
                activity.runOnUiThread(new HideStripRunnable(this));
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            String message = "Exception occured in ForegroundTimerTask.";
            ErrorLogger.logError(exception, "DelayHideDataSyncStrip", message);
        }
    }

    HideTimerTask(StripHideScheduler stripHideScheduler)
    {
        super();
        owner = stripHideScheduler;
    }

    StripHideScheduler owner;
}
