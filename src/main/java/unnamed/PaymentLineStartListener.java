/*
 * Begins each payment line: clears paymentLineValues so nothing carries over from the previous
 * txn, links the line to owner.paymentId as set by PaymentStartListener, and uses the txnId
 * attribute for both external_id and transaction_id.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Parser for payment line item data
 */

final class PaymentLineStartListener implements StartElementListener {

    private PaymentSyncRequest owner;

    PaymentLineStartListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.paymentLineValues.clear();
        owner.paymentLineValues.put("payment_id", owner.paymentId);
        owner.paymentLineValues.put("external_id",attributes.getValue("txnId"));
        owner.paymentLineValues.put("transaction_id",attributes.getValue("txnId"));
        owner.paymentLineValues.put("amount",attributes.getValue("amount"));
    }
}
