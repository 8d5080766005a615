/*
 * Stores the text body of the element this listener is bound to under "name" in the owning
 * estimate's values, replacing any earlier name.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class CustomerNameListener implements EndTextElementListener {
    private EstimateEntity owner;

    CustomerNameListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void end(String body) {
        this.owner.estimateValues.put("name", body);
    }
}
