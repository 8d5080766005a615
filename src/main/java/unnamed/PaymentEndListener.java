/*
 * Closes each payment element: reads and removes the "deleted" flag, queues a delete (code 2) when
 * it is exactly "true" and an insert (code 1) otherwise, then counts the payment.
 */
package unnamed;

import android.sax.EndElementListener;

final class PaymentEndListener implements EndElementListener {
    private PaymentSyncRequest owner;

    PaymentEndListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void end() {
        int opType;

        String deleted = owner.paymentValues.getAsString("deleted");
        owner.paymentValues.remove("deleted");
        if(deleted != null && "true".equals(deleted)) {
            opType = 2;
            owner.queueOperation(opType, PaymentsContract.paymentsUri, owner.paymentValues);
        } else {
            opType = 1;
            owner.queueOperation(opType, PaymentsContract.paymentsUri, owner.paymentValues);
        }
        // Checked after queueing, so a set flag stops parsing with AppException 1099 while this
        // payment is already queued but not yet counted.
        if(owner.syncControl.enabled){
            throw new AppException(1099);
        }
        owner.processedCount += 1;
    }
}
