package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Event handlers to populate values by parsing sync payload
 */

final class PaymentMethodRefStartListener implements StartElementListener {
    private SalesSyncRequest owner;

    PaymentMethodRefStartListener(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * Ids not longer than externalIdMinLength are skipped, leaving payment_method_id unset; if
     * that length were 1, "7" is dropped and "17" kept.
     */
    @Override
    public final void start(Attributes attributes) {
        String methodId = attributes.getValue("externalId");
        if(methodId != null && methodId.length() > SalesSyncRequest.externalIdMinLength){
            owner.salesValues.put("payment_method_id", attributes.getValue("externalId"));
        }
    }
}
