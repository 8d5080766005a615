/*
 * Resets the shared values for each payment method and copies id with its prefix stripped, plus
 * type, active, externalId and deleted. Missing attributes become null, and the values are kept
 * for the end-of-element handling.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PaymentMethodStartListener implements StartElementListener {
    private PaymentMethodSyncParser owner;

    PaymentMethodStartListener(PaymentMethodSyncParser y) {
        owner = y;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.pendingValues.clear();
        owner.pendingValues.put("_id", owner.stripPrefix(attributes.getValue("id")));
        owner.pendingValues.put("type", attributes.getValue("type"));
        owner.pendingValues.put("active", attributes.getValue("active"));
        owner.pendingValues.put("external_id", attributes.getValue("externalId"));
        owner.pendingValues.put("deleted", attributes.getValue("deleted"));
    }
}
