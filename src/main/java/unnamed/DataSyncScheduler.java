/*
 * Lazily created singleton that owns at most one BackgroundSyncMonitor. start builds and starts
 * the monitor; the static stop tears down both the monitor and the singleton. Creation and start
 * are both skipped while AppConfig.isInitialized() is true, so getInstance can return null and
 * callers must check for it.
 */
package unnamed;

import android.content.Context;

public final class DataSyncScheduler {
   private static DataSyncScheduler instance = null;
   private BackgroundSyncMonitor timerManager = null;

   private DataSyncScheduler() {
   }

   public static synchronized DataSyncScheduler getInstance() {
      Utils.debugLog("SBAIndia", "DataSyncScheduler: getInstance()");
      if(instance == null && !AppConfig.isInitialized()) {
         instance = new DataSyncScheduler();
      }

      return instance;
   }

   public final synchronized void start(Context context) {
      Utils.debugLog("SBAIndia", "DataSyncScheduler: start()");
      // Once a monitor exists, further start calls do nothing until stop clears it.
      if(instance != null && instance.timerManager == null && !AppConfig.isInitialized()) {
         if(this.timerManager != null) {
            this.timerManager.stopScheduler();
         }

         this.timerManager = new BackgroundSyncMonitor(context);
         this.timerManager.startScheduler();
      }

   }

   /**
    * Stops the monitor and drops the singleton, so the next getInstance() builds a fresh one.
    */
   public static void stop() {
      if(instance != null && instance.timerManager != null) {
         instance.timerManager.stopScheduler();
         instance.timerManager = null;
      }

      instance = null;
   }
}
