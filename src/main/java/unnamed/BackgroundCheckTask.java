/*
 * Polls, on the monitor's timer, whether the app's own process is running with foreground
 * importance, and switches sync scheduling to match. On leaving the foreground it cancels the
 * monitor's timers, stops the DataSyncScheduler singleton and sets the shared static inBackground
 * flag. On returning it starts a fresh ForegroundTimer and may start a sync at once. All state
 * lives on the BackgroundSyncMonitor passed in, whose fields the task reads and replaces directly,
 * and any exception is swallowed.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

final class BackgroundCheckTask extends TimerTask {
   private BackgroundSyncMonitor owner;

   private BackgroundCheckTask(BackgroundSyncMonitor owner) {
      this.owner = owner;
   }

   /**
    * The byte argument is ignored; this constructor only forwards to the private one.
    */
   BackgroundCheckTask(BackgroundSyncMonitor owner, byte unused) {
      this(owner);
   }

   @Override
   public final void run() {
      try {
         // The app is in the foreground when its process has foreground importance
         boolean inForeground = false;
         List processes = ((ActivityManager)this.owner.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
         // A null process list leaves inForeground false, so the app is then treated as being in
         // the background.
         if(processes != null) {
            String packageName = this.owner.context.getPackageName();
            Iterator iterator = processes.iterator();

            while(iterator.hasNext()) {
               ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)iterator.next();
               // Both conditions must hold: a process of this package that is merely visible, or
               // any process under another name, does not count.
               if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(packageName)) {
                  inForeground = true;
                  break;
               }
            }
         }

         if(!inForeground) {
            Utils.debugLog("SBAIndia", "App is in background.");
            if(this.owner.backgroundTimer != null) {
               // Cancelling the monitor's Timer also discards this task, so checks stop until
               // BackgroundSyncMonitor.startScheduler runs again.
               this.owner.backgroundTimer.cancel();
            }

            if(this.owner.foregroundTimer != null) {
               this.owner.foregroundTimer.stopScheduler();
            }

            // The returned instance is discarded; the static stop() clears the singleton whether
            // or not getInstance created one.
            DataSyncScheduler.getInstance();
            DataSyncScheduler.stop();
            BackgroundSyncMonitor.inBackground = true;
            Utils.trackForegroundTime(this.owner.context, "foreground_time_", "end");
         } else {
            // Only a background-to-foreground change enters this block; polls while already in the
            // foreground skip straight to clearing the flag.
            if(BackgroundSyncMonitor.inBackground) {
               Utils.debugLog("SBAIndia", "App has come in foreground.");
               if(this.owner.foregroundTimer != null) {
                  this.owner.foregroundTimer.stopScheduler();
               }

               this.owner.foregroundTimer = new ForegroundTimer(this.owner.context);
               this.owner.foregroundTimer.startScheduler();
               if(AppConfig.verbose && !AppConfig.isInitialized() && LoginManager.getInstance(this.owner.context).hasValidAccessToken() && Utils.isNetworkAvailable(this.owner.context)) {
                  try {
                     long lastSyncTime = SyncStatusManager.getLastSyncTime(this.owner.context);
                     // With the one-hour interval of 3,600,000 ms, a last sync 90 minutes ago
                     // gives 5,400,000 > 3,600,000, so a sync starts.
                     if(System.currentTimeMillis() - lastSyncTime > BackgroundSyncMonitor.backgroundSyncIntervalMs && SyncStatusManager.canStartSync(this.owner.context)) {
                        DataSyncHelper.startSync(this.owner.context, 24);
                        Utils.debugLog("SBAIndia", "BackgroundTimer : Background sync, syncing now...");
                     }
                  } catch (Exception ignored) {
                  }
               }
            }

            BackgroundSyncMonitor.inBackground = false;
            Utils.debugLog("SBAIndia", "App is in foreground.");
         }

      } catch (Exception ignored) {
      }
   }
}
