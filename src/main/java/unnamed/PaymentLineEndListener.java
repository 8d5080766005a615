/*
 * When a txn element ends, queues the collected paymentLineValues as a line insert (operation 4)
 * on the payment lines URI.
 */
package unnamed;

import android.sax.EndElementListener;

final class PaymentLineEndListener implements EndElementListener {

    private PaymentSyncRequest owner;

    PaymentLineEndListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void end() {
        owner.queueOperation(4, PaymentLinesContract.paymentLinesUri,
            owner.paymentLineValues);
    }
}
