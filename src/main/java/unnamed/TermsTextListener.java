/*
 * Stores the text body of the element this listener is bound to under "terms" in the owning
 * estimate's values.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class TermsTextListener implements EndTextElementListener {
    private EstimateEntity owner;

    TermsTextListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void end(String body) {
        this.owner.estimateValues.put("terms", body);
    }
}
