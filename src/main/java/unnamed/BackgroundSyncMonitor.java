/*
 * Owns a ten-second background poll and a ForegroundTimer, and shares its context and timer fields
 * with BackgroundCheckTask, which swaps them as the app changes state. startScheduler may be
 * called again, because it first cancels any earlier task and timer.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;

public final class BackgroundSyncMonitor {
   public static boolean inBackground = false;
   /**
    * 3,600,000 ms is one hour: the minimum age of the last sync before a return to the foreground
    * starts a new one.
    */
   static long backgroundSyncIntervalMs = 3600000L;
   Context context = null;
   private BackgroundCheckTask backgroundTask = null;
   Timer backgroundTimer = null;
   ForegroundTimer foregroundTimer;

   public BackgroundSyncMonitor(Context context) {
    this.foregroundTimer = null;
    this.context = context;
   }

   public final void startScheduler() {
      // Create a timer if needed
      if(this.backgroundTask != null) {
         this.backgroundTask.cancel();
      }

      if(this.backgroundTimer != null) {
         this.backgroundTimer.cancel();
      }

      if(!AppConfig.isInitialized()) {
         this.backgroundTask = new BackgroundCheckTask(this, (byte)0);
         this.backgroundTimer = new Timer();
         // The first check runs after one second, then every ten seconds.
         this.backgroundTimer.schedule(this.backgroundTask, 1000L, 10000L);
         Utils.debugLog("SBAIndia", "BackgroundTimer: startScheduler() - backgroundTimer created.");
      } else {
         Utils.debugLog("SBAIndia", "BackgroundTimer: In testdrive mode, backgroundTimer not created.");
      }

      // Create the foreground timer if needed
      if(this.foregroundTimer == null) {
         this.foregroundTimer = new ForegroundTimer(context);
         this.foregroundTimer.startScheduler();
      }

   }

   /**
    * Leaves the foreground timer running; only the polling task and its Timer are cancelled.
    */
   public final void stopScheduler() {
      if(this.backgroundTask != null) {
         this.backgroundTask.cancel();
      }

      if(this.backgroundTimer != null) {
         this.backgroundTimer.cancel();
      }

   }
}
