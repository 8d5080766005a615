/*
 * When the paymentMethod element starts, stores its externalId as payment_method_id in
 * paymentValues, with no null or length check.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PaymentPaymentMethodStartListener implements StartElementListener {
    private PaymentSyncRequest owner;

    PaymentPaymentMethodStartListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.paymentValues.put("payment_method_id", attributes.getValue("externalId"));
    }
}
