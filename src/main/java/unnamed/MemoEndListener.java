/*
 * Copies the element's text into paymentValues as "memo" when it closes; parseElement attaches it
 * to the note element.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class MemoEndListener implements EndTextElementListener {
    private PaymentSyncRequest owner;

    MemoEndListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void end(String body) {

        owner.paymentValues.put("memo",body);
    }
}
