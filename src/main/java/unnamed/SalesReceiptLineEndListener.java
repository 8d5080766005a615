/*
 * At the end of each line element, either records the line as the receipt's shipping fee or queues
 * an insert of the line through the owner's applyBatch with action 4. Any failure comes out as an
 * AppException.
 */
package unnamed;

import android.sax.EndElementListener;

final class SalesReceiptLineEndListener implements EndElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptLineEndListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end() {
        try {
            // A shipping line sets shippingFees from its amount and is never stored as a line row.
            if ("QBO!SHIPPING_LINE_ID".equals(this.owner.lineValues.getAsString("item_external_id"))) {
                this.owner.receiptValues.put("shippingFees", this.owner.lineValues.getAsFloat("amount"));
                return;
            }
            if (!this.owner.receiptValues.containsKey("shippingFees")) {
                this.owner.receiptValues.putNull("shippingFees");
            }
            this.owner.applyBatch(4, SalesReceiptLineContract.salesReceiptLinesUri, this.owner.lineValues);
        } catch (Exception userFriendlyException) {
            if (userFriendlyException instanceof AppException) {
                throw ((AppException) userFriendlyException);
            }
            // Any other exception is wrapped with code 2007.
            throw new AppException(2007);
        }
    }
}
