/*
 * Hides one activity's background sync strip after a delay: delayHideStrip starts a Timer whose
 * HideTimerTask posts HideStripRunnable to the UI thread. The activity is held only through a
 * WeakReference, and HideTimerTask and HideStripRunnable read the package-private activityRef and
 * timer fields.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Timer;

public final class StripHideScheduler
{
    private HideTimerTask hideTask;
    WeakReference activityRef;
    Timer timer;

    public StripHideScheduler(Activity activity)
    {
        hideTask = null;
        timer = null;
        activityRef = null;
        activityRef = new WeakReference(activity);
    }

    public final void delayHideStrip(long delayMillis)
    {
        try
        {
            String message = (new StringBuilder("DelayHideDataSyncStrip: hide sata sync strip after ")).append(delayMillis).toString();
            Utils.debugLog("SBAIndia", message);
            // Cancelling the previous task and timer first leaves only the latest delay pending,
            // and a new Timer is needed because a cancelled one cannot schedule again.
            if(hideTask != null)
                hideTask.cancel();
            if(timer != null)
                timer.cancel();
            hideTask = new HideTimerTask(this);
            timer = new Timer();
            timer.schedule(hideTask, delayMillis);
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            String message = (new StringBuilder("Exception occured in DelayHideDataSyncStrip:")).append(exception).toString();
            ErrorLogger.logError(exception, "DelayHideDataSyncStrip", message);
        }
    }
}
