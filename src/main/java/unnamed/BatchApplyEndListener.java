/*
 * When its element closes, applies all content-provider operations the parser has queued in
 * pendingOperations as one batch, then empties the list.
 */
package unnamed;

import android.sax.EndElementListener;

final class BatchApplyEndListener implements EndElementListener {
   private OperationResponseParser owner;

   BatchApplyEndListener(OperationResponseParser owner) {
      this.owner = owner;
   }

   @Override
   public final void end() {
     try {
       owner.context.getContentResolver().applyBatch("com.smba.offline.data.QBContentProvider", owner.pendingOperations);
     } catch (AppException appException) {
         // An AppException passes through unchanged; any other failure is wrapped with code 8000.
         throw appException;
     } catch (Exception exception) {
         throw new AppException(8000, "Database batch operation failure.", exception);
     } finally {
         // Clearing in finally means the next element starts with an empty list, even after a
         // failed batch.
         owner.pendingOperations.clear();
     }

   }
}
