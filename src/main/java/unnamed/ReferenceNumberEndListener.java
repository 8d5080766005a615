/*
 * Stores the referenceNumber element's text in paymentValues as reference_number when the element
 * ends.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ReferenceNumberEndListener implements EndTextElementListener {
    private PaymentSyncRequest owner;

    ReferenceNumberEndListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void end(String body) {
        owner.paymentValues.put("reference_number",body);
    }
}
