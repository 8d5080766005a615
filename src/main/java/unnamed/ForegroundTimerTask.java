/*
 * On each timer tick, starts a sync when every condition holds and then raises the owning
 * ForegroundTimer's syncCount. Exceptions are logged so the timer keeps firing.
 */
package unnamed;

import android.os.PowerManager;
import android.content.Context;

import java.util.TimerTask;

final class ForegroundTimerTask extends TimerTask {
   private ForegroundTimer owner;

   private ForegroundTimerTask(ForegroundTimer owner) {
     this.owner = owner;
   }

   ForegroundTimerTask(ForegroundTimer owner, byte unused) {
     this(owner);
   }

   @Override
   public final void run() {
     try {
       StringBuilder message = (new StringBuilder()).append("ForegroundTimer : Foreground timer completed. No of times f/g sync completed = ");
       Utils.debugLog("SBAIndia", message.append(this.owner.syncCount).toString());
       // Requires the screen on, verbose set, a valid token, AppConfig not initialized,
       // canStartSync, fewer than ten syncs and a network. At one run per 15 minutes, ten syncs
       // take at least 150 minutes before the cap stops further ones.
       if((((PowerManager) this.owner.context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) && AppConfig.verbose && LoginManager.getInstance(this.owner.context).hasValidAccessToken() && !AppConfig.isInitialized() && SyncStatusManager.canStartSync(this.owner.context) && this.owner.syncCount < 10 && Utils.isNetworkAvailable(this.owner.context)) {
          Utils.debugLog("SBAIndia", "ForegroundTimer : Foreground timer completed. Attempt to start background Sync...");
          DataSyncHelper.startSync(this.owner.context, 24);
          ForegroundTimer timer = this.owner;
          // Raised only after startSync returns; if startSync throws, the count stays the same.
          ++timer.syncCount;
       }
     } catch (Exception exception) {
       ErrorLogger.getInstance();
       ErrorLogger.logError(exception, "ForegroundTimerTask", "Exception occured in ForegroundTimerTask.");
     }

   }
}
