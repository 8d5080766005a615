/*
 * At the end of each entity result element, finishes the bookkeeping in the shared SyncState. It
 * makes sure a sync-details values record exists, broadcasts progress, adds the count to SyncStats
 * and decides whether the entity is finished or needs another page. The state's batch is then
 * applied and cleared even when the state is inactive.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.sax.EndElementListener;

import java.util.HashMap;

final class SyncResultEndListener implements EndElementListener {
   private SyncState state;

   SyncResultEndListener(SyncState state) {
      this.state = state;
   }

   @Override
   public final void end() {
      // Default record with name "S" and the state's lastUpdateTime, stored only if this type has
      // none yet, so values stored earlier take precedence.
      if(this.state.active && !this.state.valuesByEntity.containsKey(this.state.entityType)) {
         ContentValues values = new ContentValues(3);
         values.put("name", "S");
         values.put("last_update_time", this.state.lastUpdateTime);
         this.state.valuesByEntity.put(this.state.entityType, values);
      }

      if(this.state.active) {
         BaseCustomerOperation entity = (BaseCustomerOperation)this.state.entities.get(this.state.entityType);
         int count = entity.getProcessedCount();
         Intent intent = new Intent();
         // Page 1 of this entity counts as the first page; OperationBatchTask raises the page
         // number for each later page.
         if("1".equals(entity.pageNumber)) {
             intent.putExtra("SyncStatusIsFirstPage", true);
         } else {
             intent.putExtra("SyncStatusIsFirstPage", false);
         }

         intent.setAction("com.intuit.quickbooks.intent.action.SYNCLOADINGSCREENSTATS");
         intent.putExtra("SyncStatEntityType", this.state.entityType);
         this.state.context.sendBroadcast(intent);
         SyncStats.getInstance().addEntityCount(this.state.entityType, count);
         StringBuilder message = (new StringBuilder()).append("MGReadResponse: Type = ").append(this.state.entityType).append(" Count = ");
         Utils.debugLog("SBAIndia", message.append(count).toString());
         // With page size 100: a count of 100 and isComplete true asks for another page; a count
         // of 37, or isComplete false, treats the entity as finished and writes its sync-details
         // row.
         if(count < entity.getPageSize() || !entity.isComplete()) {
            // Record the sync details row for this entity type
            int entityTypeId = DataSyncHelper.getEntityTypeId(this.state.entityType);
            ContentValues entityValues = (ContentValues)this.state.valuesByEntity.get(this.state.entityType);
            // Updates the row whose id is the entity-type id, using the stored name and
            // last_update_time.
            this.state.batch.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(SyncDetailsTable.SYNC_URI, entityTypeId)).withValue("_id", Integer.valueOf(entityTypeId)).withValue("name", entityValues.getAsString("name")).withValue("last_update_time", entityValues.getAsString("last_update_time")).build());
            // Drops the entity from pageCounts once it is finished; the map is keyed by entity
            // object, not by type name.
            if(this.state.pageCounts != null && this.state.pageCounts.containsKey(entity)) {
               this.state.pageCounts.remove(entity);
            }
         } else {
            if(this.state.pageCounts == null) {
               this.state.pageCounts = new HashMap();
            }
            // Marks the entity for one more page before handing the state to finishEntity.
            this.state.pageCounts.put(entity, 1);
            SyncState.finishEntity(this.state, true);
         }
      }

      try {
          // Applies whatever earlier listeners queued, together with any update added above, as
          // one batch.
          this.state.context.getContentResolver().applyBatch("com.smba.offline.data.QBContentProvider", this.state.batch);
      } catch (AppException appException) {
         throw appException;
      } catch (Exception exception) {
         throw new AppException(8000, "Database batch operation failure.", exception);
      } finally {
         // Clearing in finally leaves the shared batch empty for the next element, even after a
         // failure.
         this.state.batch.clear();
      }

   }
}
