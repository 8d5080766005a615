/*
 * Stores the item's name text in the shared values before the item's end listener queues its
 * operation.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ItemNameListener implements EndTextElementListener {
    private ItemSyncParser owner;

    ItemNameListener(ItemSyncParser o) {
        owner = o;
    }

    @Override
    public final void end(String value) {
        owner.pendingValues.put("name", value);
    }
}
