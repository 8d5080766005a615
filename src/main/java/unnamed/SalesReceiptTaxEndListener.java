/*
 * Stores the element's text body in the owner's receiptValues as "tax" when the element ends.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesReceiptTaxEndListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptTaxEndListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void end(String tax) {
        owner.receiptValues.put("tax", tax);
    }
}
