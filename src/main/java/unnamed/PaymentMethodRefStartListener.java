package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Event handlers to populate values by parsing sync payload
 */

final class PaymentMethodRefStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    PaymentMethodRefStartListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    /**
     * Ids not longer than minIdLength are skipped, leaving payment_method_id unset; if
     * that length were 1, "7" is dropped and "17" kept.
     */
    @Override
    public final void start(Attributes attributes) {
        String methodId = attributes.getValue("externalId");
        if(methodId != null && methodId.length() > SalesReceiptSyncEntity.minIdLength){
            owner.receiptValues.put("payment_method_id", attributes.getValue("externalId"));
        }
    }
}
