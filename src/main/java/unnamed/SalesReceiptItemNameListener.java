/*
 * Stores the text of a line's item name element under "name" in the owner's shared lineValues.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesReceiptItemNameListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptItemNameListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end(String body) {
        this.owner.lineValues.put("name", body);
    }
}
