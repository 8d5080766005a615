package unnamed;

import android.sax.EndElementListener;

final class ItemGroupItemEndListener implements EndElementListener {
    private ItemGroupComponentSyncParser owner;

    ItemGroupItemEndListener(ItemGroupComponentSyncParser s) {
        owner = s;
    }

    @Override
    public final void end() {
        // The group's components were deleted when the group started, so
        // each component is simply inserted.
        owner.applyOperation(1, ItemGroupColumns.itemGroupsUri, owner.pendingValues);

        // Checked after the insert is queued; processedCount counts groups, not components, so it
        // is not changed here.
        if(owner.syncControl.enabled) {
            throw new AppException(1099);
        }
    }
}
