/*
 * Finishes each parsed item by queuing a delete or an insert for the values the start and name
 * listeners collected, then checks the abort flag and counts the item.
 */
package unnamed;

import android.sax.EndElementListener;

final class ItemEndListener implements EndElementListener {
    private ItemSyncParser owner;

    ItemEndListener(ItemSyncParser o) {
        owner = o;
    }

    @Override
    public final void end() {
        // Deleted or inactive items are removed; all others are inserted.
        String deleted = owner.pendingValues.getAsString("deleted");
        // "deleted" is read and then dropped from the shared values; the comparison ignores case,
        // so "TRUE" also deletes.
        owner.pendingValues.remove("deleted");
        if(deleted != null && "true".equalsIgnoreCase(deleted)) {
            owner.applyOperation(2, ItemColumns.itemsUri, owner.pendingValues);
        }
        else {
            String active = owner.pendingValues.getAsString("active");
            // A missing active attribute counts as active, and any other value than "true", e.g.
            // "false", deletes.
            if (active != null && !active.equalsIgnoreCase("true")) {
                owner.applyOperation(2, ItemColumns.itemsUri, owner.pendingValues);
            } else {
                owner.applyOperation(1, ItemColumns.itemsUri, owner.pendingValues);
            }
        }

        // The abort check comes after queuing, so an aborted item's operation is queued but not
        // counted.
        if(owner.syncControl.enabled) {
            throw new AppException(1099);
        }

        owner.processedCount++;
    }
}
