/*
 * When its element starts, stores the externalId attribute as deposit_account in the owner's
 * paymentValues, putting null if the attribute is absent.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class DepositAccountStartListener implements StartElementListener {
    private PaymentSyncRequest owner;

    DepositAccountStartListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.paymentValues.put("deposit_account",
                attributes.getValue("externalId"));
    }
}
