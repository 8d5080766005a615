/*
 * Stores the element's text body in the owner's receiptValues as payment_method_name when the
 * element ends.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PaymentMethodNameEndListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    PaymentMethodNameEndListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void end(String body) {
        owner.receiptValues.put("payment_method_name", body);
    }
}
