package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CustomerIdStartListener3 implements StartElementListener {
    private SalesSyncRequest owner;

    CustomerIdStartListener3(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * customer_id is set only for ids strictly longer than externalIdMinLength; shorter or missing
     * ids leave it unchanged.
     */
    @Override
    public final void start(Attributes attributes) {
        String customerId = attributes.getValue("externalId");
        if(customerId != null && customerId.length() > SalesSyncRequest.externalIdMinLength){
            owner.salesValues.put("customer_id", customerId);
        }
    }
}
