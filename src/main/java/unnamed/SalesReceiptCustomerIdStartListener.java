package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesReceiptCustomerIdStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptCustomerIdStartListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    /**
     * customer_id is set only for ids strictly longer than minIdLength; shorter or missing
     * ids leave it unchanged.
     */
    @Override
    public final void start(Attributes attributes) {
        String customerId = attributes.getValue("externalId");
        if(customerId != null && customerId.length() > SalesReceiptSyncEntity.minIdLength){
            owner.receiptValues.put("customer_id", customerId);
        }
    }
}
