/*
 * Stores the text body of the element this listener is bound to under "tax" in the owning
 * estimate's values.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class TaxTextListener implements EndTextElementListener {
    private EstimateEntity owner;

    TaxTextListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void end(String body) {
        this.owner.estimateValues.put("tax", body);
    }
}
