/*
 * Resets the shared values for each component and fills item_id with its prefix stripped, the raw
 * quantity string, and the group id recorded by the enclosing group's start listener.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ItemGroupItemStartListener implements StartElementListener {
    private ItemGroupComponentSyncParser owner;

    ItemGroupItemStartListener(ItemGroupComponentSyncParser s) {
        owner = s;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.pendingValues.clear();
        owner.pendingValues.put("item_id", owner.stripPrefix(attributes.getValue("id")));
        owner.pendingValues.put("quantity", attributes.getValue("quantity"));
        owner.pendingValues.put("group_item_id", owner.groupItemId);
    }
}
