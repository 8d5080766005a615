/*
 * Stores the element's text body as "name" in the owner's shared lineValues when the element ends,
 * for the line currently being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ItemNameEndListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    ItemNameEndListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void end(String body) {
        owner.lineValues.put("name", body);
    }
}
