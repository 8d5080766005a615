package unnamed;

import com.intuit.quickbooks.datasync.service.DataSyncService;

public final class DataSyncServiceCallback extends ServiceCallbackStub {
   private DataSyncService service;

   public DataSyncServiceCallback(DataSyncService service) {
      this.service = service;
   }

   @Override
   public final void setActivityCallback(ActivityCallback callback) {
      // The callback is stored before startSync runs, so the sync can already use it.
      this.service.callback = callback;
      this.service.startSync();
   }

   @Override
   public final void notifyFinished() {
      this.service.stopSync();
   }
}
