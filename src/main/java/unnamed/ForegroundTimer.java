/*
 * Runs ForegroundTimerTask every fifteen minutes, and keeps in syncCount the number of syncs that
 * task has started, which the task reads and raises. startScheduler cancels any existing timer and
 * task, resets the count and records a foreground start time. Its failures are logged, not thrown.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;

public final class ForegroundTimer {
   /**
    * 900,000 ms is 15 minutes, used as both the first delay and the period, so the first run comes
    * 15 minutes after start.
    */
   private static long foregroundIntervalMs = 900000L;
   Context context = null;
   private ForegroundTimerTask foregroundTask = null;
   private Timer timer = null;
   int syncCount;

   public ForegroundTimer(Context context) {
      this.syncCount = 0;
      this.context = context;
   }

   public final void startScheduler() {
     try {
       Utils.debugLog("SBAIndia", "ForegroundTimer: before foregroundTimer created");
       if(this.timer != null) {
         this.timer.cancel();
         this.timer = null;
       }

       if(this.foregroundTask != null) {
         this.foregroundTask.cancel();
       }

       if(!AppConfig.isInitialized()) {
          // Resetting lets the task start up to ten syncs again after each start.
          this.syncCount = 0;
          this.foregroundTask = new ForegroundTimerTask(this, (byte)0);
          this.timer = new Timer();
          this.timer.schedule(this.foregroundTask, foregroundIntervalMs, foregroundIntervalMs);
          Utils.debugLog("SBAIndia", "ForegroundTimer: startScheduler() - foregroundTimer created.");
          // This "start" is paired with the "end" that BackgroundCheckTask records when the app
          // leaves the foreground.
          Utils.trackForegroundTime(this.context, "foreground_time_", "start");
       } else {
          Utils.debugLog("SBAIndia", "ForegroundTimer: In testdrive mode, foregroundTimer not created.");
       }
     } catch (Exception exception) {
       ErrorLogger.getInstance();
       ErrorLogger.logError(exception, "ForegroundTimer", "Exception occured in ForegroundTimer.");
     }

   }

   /**
    * Does not reset syncCount; startScheduler can still be called afterwards because it builds a
    * new Timer.
    */
   public final void stopScheduler() {
      if(this.foregroundTask != null) {
         this.foregroundTask.cancel();
      }

      if(this.timer != null) {
         this.timer.cancel();
      }

   }
}
