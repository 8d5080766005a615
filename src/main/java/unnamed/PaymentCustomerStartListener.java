/*
 * When a payment's customer element starts, copies its externalId into paymentValues as
 * customer_id.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PaymentCustomerStartListener implements StartElementListener {
    private PaymentSyncRequest owner;

    PaymentCustomerStartListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        String customerExternalId = attributes.getValue("externalId");
        // A missing externalId leaves customer_id unset; since PaymentStartListener clears
        // paymentValues, queueOperation then reads null for it.
        if(customerExternalId != null){
            owner.paymentValues.put("customer_id",customerExternalId);
        }
    }
}
