/*
 * Finishes each sales receipt element: removes the "deleted" flag from receiptValues, passes the
 * receipt to queueDelete when the flag is exactly "true" and otherwise to applyBatch with code 1
 * and the sales receipts URI, then counts it.
 */
package unnamed;

import android.sax.EndElementListener;

final class SalesReceiptEndListener implements EndElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptEndListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void end() {
        String deleted = owner.receiptValues.getAsString("deleted");
        owner.receiptValues.remove("deleted");
        if(deleted != null && "true".equals(deleted)) {
            owner.queueDelete(owner.receiptValues);
        } else {
            owner.applyBatch(1, SalesReceiptContract.salesReceiptsUri, owner.receiptValues);
        }
        // Checked after the receipt is handed off, so a set flag stops parsing with AppException
        // 1099 before processedCount increases.
        if(owner.syncControl.enabled){
            throw new AppException(1099);
        }
        owner.processedCount += 1;
    }
}
