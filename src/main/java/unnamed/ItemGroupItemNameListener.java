/*
 * Stores a component's name text in the shared values, where the component's end listener reads it
 * for the insert.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ItemGroupItemNameListener implements EndTextElementListener {
    private ItemGroupComponentSyncParser owner;

    ItemGroupItemNameListener(ItemGroupComponentSyncParser s) {
        owner = s;
    }

    @Override
    public final void end(String value) {
        owner.pendingValues.put("name", value);
    }
}
