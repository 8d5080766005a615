/*
 * At the start of a line's item element, copies its externalId and type attributes into the
 * owner's lineValues; a missing attribute is stored as null.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesReceiptItemStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptItemStartListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void start(Attributes atts) {
        this.owner.lineValues.put("item_external_id", atts.getValue("externalId"));
        this.owner.lineValues.put("item_type", atts.getValue("type"));
    }
}
