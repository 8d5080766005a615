/*
 * Copies the text of a receipt's note element into the owner's receiptValues under "memo".
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesReceiptMemoListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptMemoListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end(String body) {
        this.owner.receiptValues.put("memo", body);
    }
}
