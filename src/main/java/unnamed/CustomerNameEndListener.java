/*
 * Copies the text of the element this listener is attached to into the owner's shared
 * receiptValues as "name" when that element ends.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class CustomerNameEndListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    CustomerNameEndListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void end(String body) {
        owner.receiptValues.put("name", body);
    }
}
