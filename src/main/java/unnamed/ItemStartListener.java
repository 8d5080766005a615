/*
 * Resets the shared values at each item and copies its attributes in; only id is altered, through
 * stripPrefix.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ItemStartListener implements StartElementListener {
    private ItemSyncParser owner;

    ItemStartListener(ItemSyncParser o) {
        owner = o;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.pendingValues.clear();
        String id = attributes.getValue("id");
        owner.pendingValues.put("_id", owner.stripPrefix(id));
        owner.pendingValues.put("desc", attributes.getValue("descriptionText"));
        owner.pendingValues.put("type", attributes.getValue("type"));
        // Boolean.valueOf gives true only for "true" in any letter case; a missing or other value
        // gives false.
        owner.pendingValues.put("taxable", Boolean.valueOf(attributes.getValue("taxable")));
        owner.pendingValues.put("unit_price", attributes.getValue("unitPrice"));
        owner.pendingValues.put("percent", attributes.getValue("ratePercent"));
        // Absent attributes are stored as null; active and deleted are read back by the end
        // listener to choose between delete and insert.
        owner.pendingValues.put("active", attributes.getValue("active"));
        owner.pendingValues.put("external_id", attributes.getValue("externalId"));
        owner.pendingValues.put("deleted", attributes.getValue("deleted"));
    }
}
