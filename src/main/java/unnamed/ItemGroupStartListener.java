/*
 * On each item group, records its stripped id for the components that follow. It also queues a
 * delete of every existing row with that group_item_id ahead of the component inserts, so the
 * synced components replace the old ones.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ItemGroupStartListener implements StartElementListener {
    private ItemGroupComponentSyncParser owner;

    ItemGroupStartListener(ItemGroupComponentSyncParser s) {
        owner = s;
    }

    @Override
    public final void start(Attributes attributes) {
        String id = attributes.getValue("id");
        owner.groupItemId = owner.stripPrefix(id);
        owner.operations.add(ContentProviderOperation.newDelete(ItemGroupColumns.itemGroupsUri)
                .withSelection("group_item_id=?", new String[] { owner.groupItemId })
                .build());
    }
}
