/*
 * Counts each finished item group, not its components, in processedCount.
 */
package unnamed;

import android.sax.EndElementListener;

final class ItemGroupEndListener implements EndElementListener {
    private ItemGroupComponentSyncParser owner;

    ItemGroupEndListener(ItemGroupComponentSyncParser s) {
        owner = s;
    }

    @Override
    public final void end() {
        owner.processedCount++;
    }
}
